/*
 * Stand-in for the video player library's Exo kernel (tv.danmaku.ijk.media.exo2): only its class is named by
 * the app (PlayerFactory.setPlayManager).
 */
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here, unlike the library's Exo kernel class, which carries the player's methods.
 */
public class Exo2PlayerManager {
}
