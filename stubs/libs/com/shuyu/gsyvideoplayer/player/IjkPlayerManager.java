/*
 * Stand-in for the video player library's IJK kernel (com.shuyu.gsyvideoplayer): only its class is named by
 * the app (PlayerFactory.setPlayManager).
 */
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
}
