/*
 * Stand-in for the video player library's sample callback (com.shuyu.gsyvideoplayer), written from the app's
 * callers only: the stand-in player calls these with the URL and (title, player) as objects.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) { }

    public void onPlayError(String url, Object... objects) { }

    public void onAutoComplete(String url, Object... objects) { }
}
