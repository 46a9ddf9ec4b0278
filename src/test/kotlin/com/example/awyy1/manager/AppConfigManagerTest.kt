/*
 * Checks AppConfigManager's caching by counting requests to the StubServer's checkUpdate route. A
 * first call fetches and parses the config. A second manager instance returns an equal config
 * without a request, and a forced refresh requests again. After the server is stopped, a forced
 * refresh still returns a config, taken from the cache.
 */
package com.example.awyy1.manager

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.example.awyy1.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/** App config: fetched once and cached, fetched again on a forced refresh, the cache kept when the server is down. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigManagerTest {
    @Test
    fun cachesRefreshesAndFallsBackToCache() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        ApiClient.init(context)
        // Built before the server starts; the first fetch happens only when getAppConfig is
        // called.
        val manager = AppConfigManager(context)
        val server = StubServer.start()
        val fetches = { server.requests.count { it.startsWith("GET /api.php/app/checkUpdate") } }
        try {
            val config = manager.getAppConfig()!!
            assertEquals("1001,1002,1003,1005", config.sxRecom)
            assertEquals(listOf(15f), config.adInfo!!.single().seconds)
            assertFalse(config.maintenance!!.isMaintenance)
            assertEquals(1, fetches())

            // A fresh instance still sees the cached config, so the cache outlives the manager
            // object.
            assertEquals(config, AppConfigManager(context).getAppConfig())
            assertEquals(1, fetches())
            manager.getAppConfig(forceRefresh = true)
            assertEquals(2, fetches())
        } finally {
            server.stop()
        }
        // Runs after server.stop(), so the forced refresh cannot reach the server, and the
        // returned awRecom comes from the cache.
        assertEquals("2001,2002,2003,2005", manager.getAppConfig(forceRefresh = true)!!.awRecom)
    }
}
