/*
 * Stand-in for the video player library's standard player view (com.shuyu.gsyvideoplayer), written from the
 * app's callers only. A player library is a renderer and this machine has no media output, so nothing is
 * decoded and nothing is fetched: the view inflates the subclass's getLayoutId() layout into itself, keeps the
 * URL, headers, title, callback and position the code sets, and "plays" every source as a silent clip of
 * NOMINAL_DURATION ms on the main looper's clock (a missing local file or an empty URL gives onError instead),
 * moving through the CURRENT_STATE_* states and calling the hooks the subclasses override.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    /** Length of the silent clip every source plays as. */
    public static final long NOMINAL_DURATION = 60_000L;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData;
    protected boolean mCache;
    protected boolean mLooping;
    protected boolean mIfCurrentIsFullscreen;
    /** Position (ms) at mPlayStartTime; while playing the clock adds the time since. */
    protected long mCurrentPosition;
    protected long mDuration;
    protected View mStartButton;
    protected View mBackButton;
    protected View mThumbImageView;
    protected TextView mTitleTextView;
    protected GSYSampleCallBack mVideoAllCallBack;
    private long mPlayStartTime;
    private StandardGSYVideoPlayer mSmallPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTicker = this::tick;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Inflates getLayoutId() into this view and finds the views named start, back, title, thumb if it has them. */
    protected void init(Context context) {
        // getLayoutId() returns 0 in this stub, so the view stays empty unless a subclass names a
        // layout; the library's standard player returns its own standard layout.
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        // The stub finds these views by id name in the app's package, unlike the library, which
        // finds them by its own resource ids.
        mStartButton = find("start");
        mBackButton = find("back");
        mThumbImageView = find("thumb");
        View title = find("title");
        mTitleTextView = title instanceof TextView ? (TextView) title : null;
    }

    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public int getLayoutId() {
        return 0;
    }

    public View getStartButton() { return mStartButton; }
    public View getBackButton() { return mBackButton; }
    public View getThumbImageView() { return mThumbImageView; }
    public TextView getTitleTextView() { return mTitleTextView; }

    /** No touch widgets and no network tip here: accepted and ignored. */
    public void setIsTouchWiget(boolean isTouchWiget) { }
    public void setNeedShowWifiTip(boolean needShowWifiTip) { }

    public boolean isLooping() { return mLooping; }
    public void setLooping(boolean looping) { mLooping = looping; }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mMapHeadData = null;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        return true;
    }

    public String getUrl() { return mUrl; }
    public Map<String, String> getMapHeadData() { return mMapHeadData; }
    public void setMapHeadData(Map<String, String> headers) { mMapHeadData = headers; }
    public void setVideoAllCallBack(GSYSampleCallBack callBack) { mVideoAllCallBack = callBack; }
    public GSYVideoManager getGSYVideoManager() { return GSYVideoManager.instance(); }
    public int getCurrentState() { return mCurrentState; }
    public long getDuration() { return mDuration; }
    @Override public boolean isIfCurrentIsFullscreen() { return mIfCurrentIsFullscreen; }

    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return mCurrentPosition;
        return Math.min(mDuration, mCurrentPosition + SystemClock.uptimeMillis() - mPlayStartTime);
    }

    public void startPlayLogic() {
        mHandler.removeCallbacks(mTicker);
        mCurrentPosition = 0;
        mDuration = 0;
        mCurrentState = CURRENT_STATE_PREPAREING;
        GSYVideoManager.instance().setLastListener(this);
        mHandler.post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) return;
            if (playable()) onPrepared();
            else onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        });
    }

    private boolean playable() {
        if (mUrl == null || mUrl.isEmpty()) return false;
        if (mUrl.startsWith("/")) return new File(mUrl).isFile();
        if (mUrl.startsWith("file:")) return new File(String.valueOf(Uri.parse(mUrl).getPath())).isFile();
        return true;
    }

    public void onPrepared() {
        mDuration = NOMINAL_DURATION;
        mCurrentState = CURRENT_STATE_PLAYING;
        mPlayStartTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTicker, 1000);
        onVideoSizeChanged();
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
    }

    /**
     * The body is empty in this stub; the library updates its render view for the new video size
     * here.
     */
    public void onVideoSizeChanged() { }

    /**
     * The stub ignores this; the library handles buffering-start, buffering-end and rotation info
     * here.
     */
    public void onInfo(int what, int extra) { }

    public void onError(int what, int extra) {
        mHandler.removeCallbacks(mTicker);
        mCurrentState = CURRENT_STATE_ERROR;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this);
    }

    public void onAutoCompletion() {
        mHandler.removeCallbacks(mTicker);
        mCurrentPosition = mDuration;
        mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    /** Once a second while playing: reports progress, then completes (or loops) at the end of the clip. */
    private void tick() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        long position = getCurrentPositionWhenPlaying();
        mCurrentPosition = position;
        mPlayStartTime = SystemClock.uptimeMillis();
        setProgressAndTime(position * 100 / mDuration, 100, position, mDuration, false);
        if (position >= mDuration) {
            if (!mLooping) {
                onAutoCompletion();
                return;
            }
            mCurrentPosition = 0;
        }
        mHandler.postDelayed(mTicker, 1000);
    }

    /**
     * The body is empty in this stub; the library moves the seek bar and sets the current-time and
     * total-time labels here. Subclasses that override it get the values that tick() passes.
     */
    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime,
                                      boolean forceChange) { }

    public void seekTo(long position) {
        mCurrentPosition = Math.max(0, mDuration > 0 ? Math.min(position, mDuration) : position);
        mPlayStartTime = SystemClock.uptimeMillis();
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mCurrentPosition = getCurrentPositionWhenPlaying();
        mCurrentState = CURRENT_STATE_PAUSE;
        mHandler.removeCallbacks(mTicker);
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Resumes a paused clip; a completed one plays again from the start. */
    @Override
    public void onVideoResume(boolean seek) {
        // The library's resume acts only on a paused player; restarting a completed clip from the
        // start happens only in this stub.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) mCurrentPosition = 0;
        else if (mCurrentState != CURRENT_STATE_PAUSE) return;
        mCurrentState = CURRENT_STATE_PLAYING;
        mPlayStartTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTicker, 1000);
    }

    public void release() {
        mHandler.removeCallbacks(mTicker);
        mCurrentState = CURRENT_STATE_NORMAL;
        mCurrentPosition = 0;
        mDuration = 0;
        GSYVideoManager.instance().releaseListener(this);
    }

    /**
     * Puts a copy of this player (same class, made with its (Context) constructor) over the activity's content,
     * in a container with id R.id.full_id; the copy takes over the source, state and position.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The stub does not use actionBar or statusBar, while the library hides the action bar and
        // status bar as they ask.
        Activity activity = CommonUtil.scanForActivity(context);
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FrameLayout box = new FrameLayout(activity);
        box.setId(R.id.full_id);
        box.addView(full, new FrameLayout.LayoutParams(-1, -1));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(box, new FrameLayout.LayoutParams(-1, -1));
        full.mIfCurrentIsFullscreen = true;
        full.mSmallPlayer = this;
        handOver(this, full);
        return full;
    }

    /** Called by GSYVideoManager.backFromWindowFull: gives the state back to the player it was copied from. */
    public void backFromFull() {
        if (mSmallPlayer != null) handOver(this, mSmallPlayer);
        ((ViewGroup) getParent().getParent()).removeView((View) getParent());
    }

    private static void handOver(StandardGSYVideoPlayer from, StandardGSYVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mTitle = from.mTitle;
        to.mMapHeadData = from.mMapHeadData;
        to.mCache = from.mCache;
        to.mLooping = from.mLooping;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mDuration = from.mDuration;
        to.mCurrentPosition = from.getCurrentPositionWhenPlaying();
        to.mCurrentState = from.mCurrentState;
        to.mPlayStartTime = SystemClock.uptimeMillis();
        from.mHandler.removeCallbacks(from.mTicker);
        if (to.mCurrentState == CURRENT_STATE_PLAYING) to.mHandler.postDelayed(to.mTicker, 1000);
        GSYVideoManager.instance().setLastListener(to);
    }
}
