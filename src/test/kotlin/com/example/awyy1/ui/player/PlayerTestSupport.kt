package com.example.awyy1.ui.player

import android.app.Application
import android.os.Looper
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.widget.CustomDouyinPlayer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Idles the main looper (advancing its clock by [stepMs] each round) until [done] holds; at most 10 s of real time. */
internal fun waitFor(stepMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
        Thread.sleep(20)
    }
}

/** Fetches vod [vodId] from the running stand-in as the app does and opens PlayerActivity on one of its episodes. */
internal fun openPlayer(vodId: Int, source: Int, episode: Int): CustomDouyinPlayer {
    val app: Application = RuntimeEnvironment.getApplication()
    ApiClient.init(app)
    val vod = runBlocking { ApiClient.apiService.getVodDetail(vodId = vodId).body()!!.list.single() }
    val intent = PlayerActivity.intentWithEpisode(app, vod, source, episode)
    return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get().findViewById(R.id.playerView)
}
