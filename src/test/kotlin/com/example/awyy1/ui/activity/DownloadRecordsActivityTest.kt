/*
 * Exercises DownloadRecordsActivity, whose pager holds a downloading tab and a completed tab.
 * Downloads start two ways: from PlayerActivity's download button and from the activity's own
 * new-task dialog. Routes for the key or file are held on a CountDownLatch, so the row can be seen
 * at its connecting stage before the test releases it and follows the task into the completed tab.
 * Rows are read through the fragments' RecyclerViews and checked against the records
 * UserDataManager stores. A magnet link exercises the failure path, which leaves no record.
 */
package com.example.awyy1.ui.activity

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.example.awyy1.App
import com.example.awyy1.R
import com.example.awyy1.ui.fragment.CompletedFragment
import com.example.awyy1.ui.fragment.DownloadingFragment
import com.example.awyy1.ui.player.PlayerActivity
import com.example.awyy1.ui.player.openPlayer
import com.example.awyy1.waitUntil
import com.example.awyy1.widget.CustomDouyinPlayer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.MediaRoutes
import stubserver.StubServer

/** Downloads on the records screen: from the player and the new-task dialog through the records tabs. */
@RunWith(RobolectricTestRunner::class)
class DownloadRecordsActivityTest {
    /**
     * Fields initialise in declaration order, so the server is running before the records activity
     * below is built and set up.
     */
    private val server = StubServer.start()
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Set up once per test instance and left on screen while downloads start elsewhere, so its
     * tabs must reflect changes as they happen.
     */
    private val records = Robolectric.buildActivity(DownloadRecordsActivity::class.java).setup().get()

    @After
    fun tearDown() = server.stop()

    /**
     * A tab's fragment or view may not exist yet, which gives null rather than an error.
     * singleOrNull also gives null if two fragments of that type exist.
     */
    private inline fun <reified T> list(): RecyclerView? =
        records.supportFragmentManager.fragments.singleOrNull { it is T }?.view?.findViewById(R.id.recyclerView)

    /** Each shown row of a tab as "title status progress"; none while the tab shows its empty view. */
    private inline fun <reified T> rows(): List<String> {
        val list = list<T>()
        // A missing list and a hidden one, as when the tab shows its empty view, both read as no
        // rows.
        if (list == null || !list.isShown) return emptyList()
        return list.children.map { row ->
            listOf(R.id.tvTitle, R.id.tvStatus, R.id.tvProgress).joinToString(" ") { row.findViewById<TextView>(it).text }
        }.toList()
    }

    private fun addTask(url: String) {
        // Calls the menu handler directly with a fake item instead of opening the real options
        // menu.
        records.onOptionsItemSelected(RoboMenuItem(R.id.action_menu))
        // The first dialog is a menu. Choosing new task opens a second dialog, now the latest,
        // which takes the URL.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.menuNewTask).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etDownloadUrl)!!.setText(url)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun anHlsEpisodeFromThePlayerIsDownloadingThenCompletedAndPlaysLocally() {
        val gate = CountDownLatch(1)
        // The key request blocks until gate is released, holding the task at its connecting stage.
        // If the gate is not released within 10 s, the key is served anyway.
        server.route("/media/vod/1001/1/hls/key.key") { gate.await(10, TimeUnit.SECONDS); StubServer.bytes(MediaRoutes.key("vod/1001/1"), "") }
        val player = openPlayer(1001, source = 0, episode = 0)
        player.findViewById<View>(R.id.iv_download).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Steps of a second let any delayed row refresh run. The single row must show the title,
        // the connecting status and 0%.
        waitUntil(stepMs = 1000) { rows<DownloadingFragment>() == listOf("星河守望者 连接中... 0%") }
        gate.countDown()
        // Releasing the key lets the download run; an empty downloading tab means the task has
        // left it.
        waitUntil(stepMs = 1000) { rows<DownloadingFragment>().isEmpty() }
        // Page 1 is the completed tab, whose list is read once it is shown.
        records.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil(stepMs = 0) { rows<CompletedFragment>() == listOf("星河守望者 已完成 100%") }
        val path = app.getUserDataManager().getCompletedRecords().single().filePath
        // The stored size must match the written file's length.
        assertEquals(File(path).length(), app.getUserDataManager().getCompletedRecords().single().fileSize)

        // A second download of the same episode is refused with a toast and adds no record.
        player.findViewById<View>(R.id.iv_download).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil(stepMs = 0) { ShadowToast.getTextOfLatestToast() == "下载失败: 此视频已下载过" }
        assertEquals(1, app.getUserDataManager().getDownloadRecords().size)

        // Tapping the completed row starts the player. Building the player from that intent checks
        // it plays the local file's Uri rather than a network url.
        list<CompletedFragment>()!!.getChildAt(0).performClick()
        val local = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(records).nextStartedActivity).setup().get()
        waitUntil(stepMs = 0) { local.findViewById<CustomDouyinPlayer>(R.id.playerView).url == Uri.fromFile(File(path)).toString() }
    }

    @Test
    fun anHttpLinkDownloadsWithItsProgressShown() {
        val gate = CountDownLatch(1)
        val url = "http://${StubServer.HOST}:8081/media/file/movie.mp4"
        // Serves 300000 bytes as video/mp4, also held by the gate so the connecting row can be
        // seen.
        server.route("/media/file/movie.mp4") { gate.await(10, TimeUnit.SECONDS); StubServer.bytes(MediaRoutes.fileBytes("movie.mp4", 300000), "video/mp4") }
        addTask(url)

        waitUntil(stepMs = 1000) { rows<DownloadingFragment>() == listOf("movie.mp4 连接中... 0%") }
        gate.countDown()
        waitUntil(stepMs = 1000) { rows<DownloadingFragment>().isEmpty() }
        records.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        waitUntil(stepMs = 0) { rows<CompletedFragment>() == listOf("movie.mp4 已完成 100%") }
        val record = app.getUserDataManager().getCompletedRecords().single()
        // The whole body was written: the file is exactly the 300000 bytes served.
        assertEquals(300000L, File(record.filePath).length())
    }

    @Test
    fun aMagnetLinkFailsAsTheEngineReports() {
        // The failure must show as a toast, leave the downloading tab empty and store no record.
        addTask("magnet:?xt=urn:btih:0123456789abcdef&dn=film")
        waitUntil(stepMs = 0) { ShadowToast.getTextOfLatestToast() == "磁力链解析失败" }
        // Large steps give any delayed removal of the row time to run before the tab is read.
        waitUntil(stepMs = 1000) { rows<DownloadingFragment>().isEmpty() }
        assertTrue(app.getUserDataManager().getDownloadRecords().isEmpty())
    }
}
