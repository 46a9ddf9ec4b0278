/*
 * Checks that DecryptInterceptor leaves plain JSON untouched. The same request is fetched twice,
 * once through a bare OkHttp client and once through one with the interceptor, and the bodies are
 * compared as strings. One path is a route the StubServer already serves. The other is registered
 * here to return a JSON array, so both object-shaped and array-shaped replies are covered.
 */
package com.example.awyy1.data.remote

import android.app.Application
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Reply decryption: a plain JSON reply (object or array) comes through DecryptInterceptor unchanged. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecryptInterceptorTest {
    @Test
    fun plainJsonRepliesPassThrough() {
        val server = StubServer.start()
        try {
            server.route("/api.php/test/array") { StubServer.json(listOf(1, 2)) }
            val plain = OkHttpClient()
            val decrypting = OkHttpClient.Builder().addInterceptor(DecryptInterceptor()).build()
            for (path in listOf("api.php/provide/vod/?ac=class", "api.php/test/array")) {
                val request = Request.Builder().url(DataSourceConfig.DEFAULT_SOURCE + path).build()
                // The bare client's body is the reference, so the test needs no knowledge of the
                // exact JSON.
                val expected = plain.newCall(request).execute().use { it.body!!.string() }
                assertEquals(expected, decrypting.newCall(request).execute().use { it.body!!.string() })
            }
        } finally {
            server.stop()
        }
    }
}
