/*
 * Drives EnhancedM3u8DownloadManager against a stub server that is started before and stopped
 * after each test, serving HLS playlists under /media/vod/<id>/1. Tests compare the merged output
 * file with the plain segment bytes from MediaRoutes and read the records kept by UserDataManager.
 * Single routes (key, segment, playlist) are overridden to force failures or to serve a playlist
 * without an IV. Completion, error and batch callbacks write into local variables, which waitUntil
 * polls.
 */
package com.example.awyy1.download

import android.app.Application
import com.example.awyy1.data.manager.UserDataManager
import com.example.awyy1.waitUntil
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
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

/** HLS download engine: an HLS episode from the stand-in, AES-128 segments decrypted, merged, recorded; batches counted. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnhancedM3u8DownloadManagerTest {
    private lateinit var server: StubServer
    /**
     * This is a getter, so each use fetches the application of the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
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
        EnhancedM3u8DownloadManager(context, users).addDownload(
            "vod-1001-1", "剧集", url(1001), episodeName = "第1集",
            onProgress = { p -> users.getDownloadingRecords().filter { it.progress == p }.forEach { downloadingAt += it.progress } },
            onComplete = { path = it }
        )

        waitUntil(stepMs = 0) { path != null }
        val plain = (0 until MediaRoutes.SEGMENTS).map { MediaRoutes.segmentBytes("vod/1001/1", "seg$it") }
        assertArrayEquals(plain.reduce(ByteArray::plus), File(path!!).readBytes())
        // Progress must appear in five equal steps, each one also seen in a downloading record.
        assertEquals(listOf(20, 40, 60, 80, 100), downloadingAt)
        val record = users.getCompletedRecords().single()
        // Status 1 marks the completed record here; the failure test below expects 2 for failed
        // records.
        assertEquals(listOf<Any?>(1, 100, path, "第1集"), listOf(record.status, record.progress, record.filePath, record.episodeName))
        assertTrue(users.getDownloadingRecords().isEmpty())
    }

    @Test
    fun aMissingKeyOrAFailedSegmentEndsTheTaskInOnError() {
        // The key of 1002 answers 404 and segment 2 of 1003 answers 500, so one task cannot fetch
        // its key and the other breaks on its third segment.
        server.route("/media/vod/1002/1/hls/key.key") { StubServer.text(404, "no key") }
        server.route("/media/vod/1003/1/hls/seg2.ts") { StubServer.text(500, "broken") }
        val users = UserDataManager(context)
        val manager = EnhancedM3u8DownloadManager(context, users)
        val errors = mutableMapOf<Int, String>()
        for (id in listOf(1002, 1003)) {
            manager.addDownload("vod-$id", "片$id", url(id), onComplete = { errors[id] = "completed" }, onError = { errors[id] = it })
        }

        waitUntil(stepMs = 0) { errors.size == 2 }
        assertTrue(errors[1002]!!, errors[1002]!!.startsWith("下载失败") && errors[1002]!!.endsWith("/hls/key.key"))
        assertTrue(errors[1003]!!, errors[1003]!!.startsWith("下载失败") && "500" in errors[1003]!!)
        assertTrue(users.getCompletedRecords().isEmpty())
        assertTrue(users.getDownloadingRecords().isEmpty())
        // Both failed tasks keep a record with status 2, and that record is in neither the
        // completed nor the downloading list.
        assertEquals(listOf(2, 2), users.getDownloadRecords().map { it.status })
    }

    @Test
    fun aBatchCountsItsSuccessesAndItsFailures() {
        // Both episodes of the second batch fail on segment 2, so that batch should report zero
        // successes and two failures.
        for (id in listOf(1003, 1006)) server.route("/media/vod/$id/1/hls/seg2.ts") { StubServer.text(500, "broken") }
        val manager = EnhancedM3u8DownloadManager(context, UserDataManager(context))
        val counts = mutableListOf<Pair<Int, Int>>()
        for ((title, ids) in listOf("全集" to listOf(1001, 1004), "坏集" to listOf(1003, 1006))) {
            manager.addBatchDownloads(title, ids.mapIndexed { i, id -> "第${i + 1}集" to url(id) }, null, "线路", onBatchComplete = { ok, failed -> counts += ok to failed })
            // Waiting for each batch's callback before adding the next one keeps counts in batch
            // order.
            waitUntil(stepMs = 0) { counts.size == (if (title == "全集") 1 else 2) }
        }
        assertEquals(listOf(2 to 0, 0 to 2), counts)
    }

    @Test
    fun withoutAnIvEachSegmentIsDecryptedWithItsMediaSequenceNumber() {
        val stream = "vod/1005/1"
        server.route("/media/$stream/hls/index.m3u8") {
            // The playlist starts at media sequence 7 and names an AES-128 key but no IV
            // attribute, and it lists two segments.
            StubServer.text(200, "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:7\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.key\"\n#EXTINF:10,\nseg0.ts\n#EXTINF:10,\nseg1.ts\n#EXT-X-ENDLIST\n")
        }
        for (n in 0..1) server.route("/media/$stream/hls/seg$n.ts") {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // Under HLS rules, the IV is the segment's sequence number as a 16-byte big-endian
            // value. Segment n gets 7 + n in the last byte, so seg1 is encrypted with an IV ending
            // in 8.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MediaRoutes.key(stream), "AES"), IvParameterSpec(ByteArray(16).also { it[15] = (7 + n).toByte() }))
            StubServer.bytes(cipher.doFinal(MediaRoutes.segmentBytes(stream, "seg$n")), "video/mp2t")
        }
        var path: String? = null
        // onError also sets path, so a failure ends the wait and then fails when the file is read,
        // rather than hanging.
        EnhancedM3u8DownloadManager(context, UserDataManager(context)).addDownload("vod-1005-1", "续集", url(1005), onComplete = { path = it }, onError = { path = it })

        waitUntil(stepMs = 0) { path != null }
        assertArrayEquals(MediaRoutes.segmentBytes(stream, "seg0") + MediaRoutes.segmentBytes(stream, "seg1"), File(path!!).readBytes())
    }
}
