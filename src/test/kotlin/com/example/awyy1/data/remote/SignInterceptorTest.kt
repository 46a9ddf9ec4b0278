/*
 * Verifies SignInterceptor's headers by recomputing the signature on the server side. Before each
 * test, a route is registered that records every request in seen and answers with a small JSON
 * object. A POST with a body and a GET are sent. For each, x-sign must equal
 * SignHelper.generateSign over that request's x-timestamp, x-nonce, path and body.
 */
package com.example.awyy1.data.remote

import android.app.Application
import com.example.awyy1.util.SignHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** Request signing: the headers SignInterceptor adds verify under SignHelper's rule on the server side. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SignInterceptorTest {
    private lateinit var server: StubServer
    /**
     * Filled by the route handler. Requests land in sending order because each execute() blocks
     * until its reply arrives.
     */
    private val seen = mutableListOf<StubServer.Request>()

    @Before
    fun start() {
        server = StubServer.start()
        server.route("/api.php/test/signed") { req -> seen.add(req); StubServer.json(mapOf("code" to 1)) }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun signCoversTimestampNoncePathAndPostBody() {
        val client = OkHttpClient.Builder().addInterceptor(SignInterceptor()).build()
        val url = DataSourceConfig.DEFAULT_SOURCE + "api.php/test/signed"
        client.newCall(Request.Builder().url(url).post("{\"a\":1}".toRequestBody()).build()).execute().close()
        client.newCall(Request.Builder().url(url).build()).execute().close()

        // Destructuring needs at least two recorded requests, so a missing request fails here.
        val (post, get) = seen
        for ((req, body) in listOf(post to "{\"a\":1}", get to "")) {
            // The path is passed without host or query, and a GET is signed with an empty body.
            val sign = SignHelper.generateSign(req.headers.getValue("x-timestamp").toLong(), req.headers.getValue("x-nonce"), "/api.php/test/signed", body)
            assertEquals(sign, req.headers["x-sign"])
        }
        // Each request gets its own nonce.
        assertNotEquals(post.headers["x-nonce"], get.headers["x-nonce"])
        // Changing only the body changes the signature, so the POST body is part of what is
        // signed.
        assertNotEquals(post.headers["x-sign"], SignHelper.generateSign(post.headers.getValue("x-timestamp").toLong(), post.headers.getValue("x-nonce"), "/api.php/test/signed", "{\"a\":2}"))
    }
}
