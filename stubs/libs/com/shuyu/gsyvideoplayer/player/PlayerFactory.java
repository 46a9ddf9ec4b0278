/*
 * Stand-in for the video player library's kernel factory (com.shuyu.gsyvideoplayer), written from the app's
 * callers only: it keeps the chosen kernel class; the stand-in player renders alike with every kernel.
 */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
