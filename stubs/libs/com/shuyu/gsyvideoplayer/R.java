/*
 * Stand-in for the video player library's resource ids (com.shuyu.gsyvideoplayer.R): the one id the app reads,
 * given by the stand-in player to the container of a window-fullscreen copy.
 */
package com.shuyu.gsyvideoplayer;

public final class R {
    public static final class id {
        public static final int full_id = 0x7e000001;
    }
}
