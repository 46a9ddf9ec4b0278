/*
 * Stand-in for the video player library's render settings (com.shuyu.gsyvideoplayer): keeps the render type;
 * the stand-in player draws nothing.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;
    private static int renderType = TEXTURE;

    public static void setRenderType(int type) {
        renderType = type;
    }
}
