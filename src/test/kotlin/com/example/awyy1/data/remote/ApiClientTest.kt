/*
 * Exercises ApiClient's data-source switch end to end against a StubServer. The same getVodList
 * query (type 13, page 1, limit 5) is made before and after switching to source_aw. The two
 * replies are compared by size, page count, id range and names. Because ApiClient's source choice
 * is static, finally restores source_sx whatever the outcome.
 */
package com.example.awyy1.data.remote

import android.app.Application
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Data-source switch: after switchDataSource the same vod list call reaches the other source's server and data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    @Test
    fun switchingTheSourceMovesVodCallsToItsServer() = runBlocking {
        ApiClient.init(RuntimeEnvironment.getApplication())
        val server = StubServer.start()
        try {
            // Made before the switch, so it goes to the default source, whose ids are expected in
            // 1001..1025.
            val sx = ApiClient.apiService.getVodList(t = 13, pageNum = 1, limit = 5).body()!!
            assertTrue(ApiClient.switchDataSource("source_aw"))
            val aw = ApiClient.apiService.getVodList(t = 13, pageNum = 1, limit = 5).body()!!

            assertEquals("source_aw", ApiClient.getCurrentDataSource().id)
            // Both replies hold five items, matching limit = 5, and both report two pages.
            assertEquals(listOf(5, 5, 2, 2), listOf(sx.list.size, aw.list.size, sx.pageCount, aw.pageCount))
            assertTrue(sx.list.all { it.vodId in 1001..1025 && it.vodType == "国产剧" })
            assertTrue(aw.list.all { it.vodId in 2001..2025 && it.vodType == "国产剧" })
            // The type is the same but the titles differ, which shows the second reply came from
            // the other source and not from the first one again.
            assertNotEquals(sx.list.map { it.vodName }, aw.list.map { it.vodName })
        } finally {
            ApiClient.switchDataSource("source_sx")
            server.stop()
        }
    }
}
