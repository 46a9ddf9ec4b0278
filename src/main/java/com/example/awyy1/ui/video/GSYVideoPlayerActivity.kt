package com.example.awyy1.ui.video

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.awyy1.R
import com.example.awyy1.util.DiskCachedMediaLoader
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.coroutines.launch

/**
 * 用户视频播放页
 *
 * Extras: video_url, title, is_encrypted; an encrypted video is first decrypted to a cache file by
 * DiskCachedMediaLoader with encryption_key / encryption_iv, and that file is played.
 */
class GSYVideoPlayerActivity : AppCompatActivity() {

    private lateinit var videoPlayer: StandardGSYVideoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gsy_video_player)
        videoPlayer = findViewById(R.id.videoPlayer)

        val videoUrl = intent.getStringExtra("video_url").orEmpty()
        val title = intent.getStringExtra("title").orEmpty()
        if (!intent.getBooleanExtra("is_encrypted", false)) {
            play(videoUrl, title)
            return
        }
        lifecycleScope.launch {
            val path = DiskCachedMediaLoader.loadMedia(
                this@GSYVideoPlayerActivity,
                videoUrl,
                DiskCachedMediaLoader.MediaType.VIDEO,
                DiskCachedMediaLoader.EncryptionType.AES_ENCRYPTION,
                intent.getStringExtra("encryption_key"),
                intent.getStringExtra("encryption_iv")
            )
            if (path == null) {
                Toast.makeText(this@GSYVideoPlayerActivity, "视频加载失败", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                play(path, title)
            }
        }
    }

    private fun play(url: String, title: String) {
        videoPlayer.setUp(url, true, title)
        videoPlayer.startPlayLogic()
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.release()
    }
}
