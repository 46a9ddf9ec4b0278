/*
 * Checks how BackupUrlRetryInterceptor, installed on a plain OkHttp client, treats failing calls
 * to the default source address. One test counts route calls to show that a 500 reply is retried
 * until a 200 comes back. Another shows that a 401, a POST that times out and a cancelled call
 * each reach the server at most once and mark no address failed. The last test starts no server
 * and reads the ApiClient log for the failed-address line.
 */
package com.example.awyy1.data.remote

import android.app.Application
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/** Backup-address retry: a server error reply is tried again, a client error, timed-out POST or cancel is not; connection failures mark the source's address failed. */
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
            // The first call gets 500 and later calls get 200, so a count of exactly two means one
            // retry after the error.
            server.route("/api.php/test/flaky") { if (++calls == 1) StubServer.text(500, "down") else StubServer.text(200, "up") }
            client.newCall(Request.Builder().url(url).build()).execute().use {
                assertEquals(200, it.code)
                assertEquals("up", it.body!!.string())
            }
            assertEquals(2, calls)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aClientErrorATimedOutPostAndACancelledCallAreNotTriedAgain() {
        val server = StubServer.start()
        try {
            val calls = mutableMapOf<String, Int>()
            server.route("/api.php/test/login") { calls.merge("login", 1, Int::plus); StubServer.text(401, "密码错误") }
            // The 600 ms sleep outlasts the 200 ms read timeout set below, so the POST fails on
            // the client while the route still counts its one arrival.
            server.route("/api.php/test/slow") { calls.merge("slow", 1, Int::plus); Thread.sleep(600); StubServer.text(200, "done") }
            client.newCall(Request.Builder().url(DataSourceConfig.DEFAULT_SOURCE + "api.php/test/login").build()).execute().use {
                assertEquals(listOf(401, "密码错误"), listOf(it.code, it.body!!.string()))
            }

            val slow = DataSourceConfig.DEFAULT_SOURCE + "api.php/test/slow"
            val post = Request.Builder().url(slow).post("评论".toRequestBody()).build()
            // newBuilder keeps the interceptor, so only the read timeout differs from client.
            val quick = client.newBuilder().readTimeout(200, TimeUnit.MILLISECONDS).build()
            assertTrue(runCatching { quick.newCall(post).execute() }.exceptionOrNull() is SocketTimeoutException)
            assertEquals(mapOf("login" to 1, "slow" to 1), calls)

            // Clearing the log first means the check below sees only lines written during the
            // cancelled call.
            ShadowLog.clear()
            val call = client.newCall(Request.Builder().url(slow).build())
            // Cancelling from another thread after 100 ms ends the call while the route is still
            // in its 600 ms sleep.
            Thread { Thread.sleep(100); call.cancel() }.start()
            assertTrue(runCatching { call.execute() }.exceptionOrNull() is IOException)
            // No line with the failed-address prefix that the last test looks for may appear,
            // because a cancel must not mark the address failed.
            assertEquals(listOf<String>(), ShadowLog.getLogsForTag("ApiClient").map { it.msg }.filter { it.startsWith("标记URL为失败") })
        } finally {
            server.stop()
        }
    }

    @Test
    fun connectionFailureMarksTheAddressFailedAndThrows() {
        ShadowLog.clear()
        // This test starts no stub server, so connecting to the default source fails and execute
        // throws.
        val thrown = runCatching { client.newCall(Request.Builder().url(url).build()).execute() }.exceptionOrNull()
        assertTrue(thrown is IOException)
        val marked = ShadowLog.getLogsForTag("ApiClient").map { it.msg }
        // The whole log is the assertion message, so a failure shows what was written instead.
        assertTrue(marked.toString(), marked.any { it.startsWith("标记URL为失败: ${DataSourceConfig.DEFAULT_SOURCE}") })
    }
}
