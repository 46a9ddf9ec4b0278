/*
 * Shared by the player tests: builds the play intent from the detail response the server returns,
 * so PlayerActivity gets the same vod data the app would pass it.
 */
package com.example.awyy1.ui.player

import android.app.Application
import com.example.awyy1.R
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.widget.CustomDouyinPlayer
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Fetches vod [vodId] from the running stand-in as the app does and opens PlayerActivity on one of its episodes. */
internal fun openPlayer(vodId: Int, source: Int, episode: Int): CustomDouyinPlayer {
    val app: Application = RuntimeEnvironment.getApplication()
    ApiClient.init(app)
    // single() fails unless the detail list holds exactly one vod.
    val vod = runBlocking { ApiClient.apiService.getVodDetail(vodId = vodId).body()!!.list.single() }
    val intent = PlayerActivity.intentWithEpisode(app, vod, source, episode)
    // The returned view is the activity's CustomDouyinPlayer, whose url the tests read.
    return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get().findViewById(R.id.playerView)
}
