/*
 * Stand-in for the video player library's player manager (com.shuyu.gsyvideoplayer), written from the app's
 * callers only: a singleton holding the player that last started (its "listener"); the static calls act on it.
 * A playing source reports the stand-in's nominal frame size (see StandardGSYVideoPlayer).
 */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    public static final int NOMINAL_WIDTH = 1280;
    public static final int NOMINAL_HEIGHT = 720;
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private StandardGSYVideoPlayer listener;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public GSYVideoPlayer lastListener() {
        return listener;
    }

    public void setLastListener(StandardGSYVideoPlayer player) {
        listener = player;
    }

    /** Forgets the player if it is the current one (it was released). */
    public void releaseListener(StandardGSYVideoPlayer player) {
        if (listener == player) listener = null;
    }

    public long getCurrentPosition() {
        return listener == null ? 0 : listener.getCurrentPositionWhenPlaying();
    }

    public int getCurrentVideoWidth() {
        // Width and height are fixed at 1280×720 whenever a duration is known, unlike the library,
        // which reports the playing video's real size.
        return listener != null && listener.getDuration() > 0 ? NOMINAL_WIDTH : 0;
    }

    public int getCurrentVideoHeight() {
        return listener != null && listener.getDuration() > 0 ? NOMINAL_HEIGHT : 0;
    }

    public static void releaseAllVideos() {
        if (INSTANCE.listener != null) INSTANCE.listener.release();
    }

    public static void onPause() {
        if (INSTANCE.listener != null) INSTANCE.listener.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.listener != null) INSTANCE.listener.onVideoResume();
    }

    /** Leaves window fullscreen: false when the activity shows no fullscreen copy (R.id.full_id). */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        View box = activity == null ? null : activity.findViewById(R.id.full_id);
        if (!(box instanceof ViewGroup) || ((ViewGroup) box).getChildCount() == 0) return false;
        ((StandardGSYVideoPlayer) ((ViewGroup) box).getChildAt(0)).backFromFull();
        return true;
    }
}
