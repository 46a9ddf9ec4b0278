/*
 * Runs EnhancedM3u8DownloadManager against HLS episodes the StubServer serves on port 8081. The
 * test reads the manager's callbacks together with the records UserDataManager keeps. The first
 * case follows one episode to a decrypted, merged file and a completed record. The second fails
 * one episode on its key and another on its third segment. Waits use stepMs = 0 because the
 * download work runs on background threads in real time, not on the looper clock.
 */
package com.example.awyy1.download

import android.app.Application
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
import stubserver.MediaRoutes
import stubserver.StubServer

/** HLS download engine: an HLS episode from the stand-in, AES-128 segments decrypted, merged, recorded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnhancedM3u8DownloadManagerTest {
    private lateinit var server: StubServer
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * The playlist sits under the vod id and episode 1. The routes overridden below show that the
     * key and segments are under hls beside it.
     */
    private fun url(id: Int) = "http://${StubServer.HOST}:8081/media/vod/$id/1/index.m3u8"

    @Before
    fun start() {
        server = StubServer.start()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun anEpisodeIsDecryptedMergedAndItsRecordMovesFromDownloadingToCompleted() {
        val users = UserDataManager(context)
        val downloadingAt = mutableListOf<Int>()
        var path: String? = null
        // A progress value is added only if the stored downloading record already shows it when
        // the callback fires. If onProgress(40) ran while the record still held 20, nothing would
        // be added and 40 would be missing from the list. The record must therefore be updated
        // before each report.
        EnhancedM3u8DownloadManager(context, users).addDownload(
            "vod-1001-1", "剧集", url(1001), episodeName = "第1集",
            onProgress = { p -> users.getDownloadingRecords().filter { it.progress == p }.forEach { downloadingAt += it.progress } },
            onComplete = { path = it }
        )

        waitUntil(stepMs = 0) { path != null }
        val plain = (0 until MediaRoutes.SEGMENTS).map { MediaRoutes.segmentBytes("vod/1001/1", "seg$it") }
        // The merged file must equal the plain segments joined in order seg0, seg1 and so on, so
        // every segment was decrypted and none was skipped or reordered.
        assertArrayEquals(plain.reduce(ByteArray::plus), File(path!!).readBytes())
        // Each step of 20 up to 100 was stored in the downloading record before it was reported,
        // including the last.
        assertEquals(listOf(20, 40, 60, 80, 100), downloadingAt)
        val record = users.getCompletedRecords().single()
        // The completed record has status 1, progress 100, the path given to onComplete and the
        // episode name.
        assertEquals(listOf<Any?>(1, 100, path, "第1集"), listOf(record.status, record.progress, record.filePath, record.episodeName))
        assertTrue(users.getDownloadingRecords().isEmpty())
    }

    @Test
    fun aMissingKeyOrAFailedSegmentEndsTheTaskInOnError() {
        // Episode 1002 loses its key and 1003 its third segment, seg2. All other paths keep their
        // default routes.
        server.route("/media/vod/1002/1/hls/key.key") { StubServer.text(404, "no key") }
        server.route("/media/vod/1003/1/hls/seg2.ts") { StubServer.text(500, "broken") }
        val users = UserDataManager(context)
        val manager = EnhancedM3u8DownloadManager(context, users)
        val errors = mutableMapOf<Int, String>()
        for (id in listOf(1002, 1003)) {
            // onComplete also writes into errors. A task that wrongly completes still ends the
            // wait and fails the assertions instead of timing out.
            manager.addDownload("vod-$id", "片$id", url(id), onComplete = { errors[id] = "completed" }, onError = { errors[id] = it })
        }

        waitUntil(stepMs = 0) { errors.size == 2 }
        assertTrue(errors[1002]!!, errors[1002]!!.startsWith("下载失败") && errors[1002]!!.endsWith("/hls/key.key"))
        assertTrue(errors[1003]!!, errors[1003]!!.startsWith("下载失败") && "500" in errors[1003]!!)
        assertTrue(users.getCompletedRecords().isEmpty())
        // Both records stay in the downloading list. 1002 is at 0 because its key failed before
        // any segment. 1003 is at 40 after seg0 and seg1, at 20 each.
        assertEquals(listOf(0, 40), users.getDownloadingRecords().map { it.progress }.sorted())
    }
}
