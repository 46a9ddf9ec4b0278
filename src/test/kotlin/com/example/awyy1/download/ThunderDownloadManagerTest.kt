package com.example.awyy1.download

import android.app.Application
import com.cyvolio.downloadlib.XLTaskHelper
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.waitUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.MediaRoutes
import stubserver.StubServer

/** Job 12, the engine: an http link downloads through the engine with its progress recorded; a magnet link fails. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThunderDownloadManagerTest {
    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = StubServer.start()
        XLTaskHelper.init(context) // as App.onCreate does
    }

    @After
    fun stop() = server.stop()

    @Test
    fun anHttpLinkDownloadsWithProgressAndAMagnetLinkFailsAsTheEngineReports() {
        val users = UserDataManager(context)
        val manager = ThunderDownloadManager(context, users)
        var taskId = 0L
        manager.addDownloadTask("http://${StubServer.HOST}:8081/media/file/movie.mp4?size=300000", "电影", "c1", onTaskAdded = { taskId = it })
        assertTrue(taskId > 0)
        waitUntil(stepMs = 0) { manager.updateAllProgressV2(); users.getCompletedRecords().isNotEmpty() }
        val record = users.getCompletedRecords().single()
        assertEquals(listOf<Any>("c1-task-$taskId", 100, 300000L, 300000L),
            listOf(record.contentId, record.progress, record.fileSize, record.downloadedSize))
        assertArrayEquals(MediaRoutes.fileBytes("movie.mp4", 300000), File(record.filePath).readBytes())

        var magnetTask = 0L
        manager.addDownloadTask("magnet:?xt=urn:btih:0123456789abcdef&dn=film", "磁力", "c2", onTaskAdded = { magnetTask = it })
        assertTrue(magnetTask > 0)
        waitUntil(stepMs = 0) { ShadowToast.getTextOfLatestToast() == "磁力链解析失败" }
        assertTrue(users.getDownloadRecords().none { it.contentId.startsWith("c2") })
    }
}
