package com.example.awyy1.manager

import android.app.Application
import com.example.awyy1.data.remote.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The licence check stays in force: the stand-in licence server activates no device and accepts no code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivationManagerTest {
    @Test
    fun noDeviceIsActivatedAndNoCodeAccepted() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        ApiClient.init(context)
        val server = StubServer.start()
        try {
            val manager = ActivationManager(context)
            assertEquals(Pair(false, null), manager.checkDeviceInDatabase())
            assertEquals(ActivationResult.InvalidCode, manager.validateActivationCode("ANYCODE1"))
            assertFalse(manager.isActivated())
        } finally {
            server.stop()
        }
    }
}
