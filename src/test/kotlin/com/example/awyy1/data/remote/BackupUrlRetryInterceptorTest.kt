/*
 * Tests BackupUrlRetryInterceptor alone in a bare OkHttp client. In one case a route fails with
 * 500 once and then answers 200, showing that a single retry yields the good reply. In the other,
 * no server is started, so the call cannot connect. The IOException must reach the caller, and the
 * default source's address must be logged as failed.
 */
package com.example.awyy1.data.remote

import android.app.Application
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.io.IOException

/** Backup-address retry: an error reply is tried again; connection failures mark the source's address failed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackupUrlRetryInterceptorTest {
    private val client = OkHttpClient.Builder().addInterceptor(BackupUrlRetryInterceptor()).build()
    private val url = DataSourceConfig.DEFAULT_SOURCE + "api.php/test/flaky"

    @Test
    fun errorReplyIsRetriedUntilOneSucceeds() {
        val server = StubServer.start()
        try {
            var calls = 0
            // calls counts every hit on the route: the first hit returns 500, every later one 200.
            server.route("/api.php/test/flaky") { if (++calls == 1) StubServer.text(500, "down") else StubServer.text(200, "up") }
            client.newCall(Request.Builder().url(url).build()).execute().use {
                assertEquals(200, it.code)
                assertEquals("up", it.body!!.string())
            }
            // Exactly two hits means one failed reply and one retry, with no further attempt after
            // the success.
            assertEquals(2, calls)
        } finally {
            server.stop()
        }
    }

    @Test
    fun connectionFailureMarksTheAddressFailedAndThrows() {
        // Cleared first so that log lines from earlier work cannot satisfy the check.
        ShadowLog.clear()
        // No StubServer is started in this test, so the request has nothing to connect to.
        val thrown = runCatching { client.newCall(Request.Builder().url(url).build()).execute() }.exceptionOrNull()
        assertTrue(thrown is IOException)
        val marked = ShadowLog.getLogsForTag("ApiClient").map { it.msg }
        // The logged messages serve as the assertion message, so a failure shows what was actually
        // logged.
        assertTrue(marked.toString(), marked.any { it.startsWith("标记URL为失败: ${DataSourceConfig.DEFAULT_SOURCE}") })
    }
}
