/*
 * Stand-in for the video player library's option builder (com.shuyu.gsyvideoplayer), written from the app's
 * callers only: build() hands the URL, cache flag, title, headers and callback to the player. The rotation and
 * fullscreen display options have no effect in the stand-in player and are accepted and ignored.
 */
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import java.util.Map;

public class GSYVideoOptionBuilder {
    private String url;
    private String title;
    private boolean cacheWithPlay;
    private Map<String, String> headers;
    private GSYSampleCallBack callBack;

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { this.cacheWithPlay = cacheWithPlay; return this; }
    public GSYVideoOptionBuilder setMapHeadData(Map<String, String> headers) { this.headers = headers; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) { this.callBack = callBack; return this; }
    /**
     * The tag is dropped here, while the library stores it on the player as its play tag.
     */
    public GSYVideoOptionBuilder setPlayTag(String playTag) { return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean value) { return this; }
    public GSYVideoOptionBuilder setLockLand(boolean value) { return this; }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean value) { return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean value) { return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean value) { return this; }
    public GSYVideoOptionBuilder setRotateWithSystem(boolean value) { return this; }

    /** A callback set on the player before stays when this builder has none. */
    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, cacheWithPlay, title);
        player.setMapHeadData(headers);
        if (callBack != null) player.setVideoAllCallBack(callBack);
    }
}
