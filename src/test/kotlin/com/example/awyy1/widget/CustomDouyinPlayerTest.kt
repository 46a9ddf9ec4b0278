/*
 * Opens the player for item 1009 against a StubServer, with a UPnP service bound in-process, and
 * taps the cast button twice: first with an empty registry, then after a remote device with an
 * AVTransport service has been added. The service's binder is registered with the shadow
 * application, so the player's bindService gets this exact instance and sees the devices the test
 * adds to its registry. The AVTransport service records the actions sent to it, in order, in
 * invocations.
 */
package com.example.awyy1.widget

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.IBinder
import android.view.View
import com.example.awyy1.R
import com.example.awyy1.ui.player.openPlayer
import com.example.awyy1.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.vellerio.android.AndroidUpnpService
import org.vellerio.android.AndroidUpnpServiceImpl
import org.vellerio.model.meta.DeviceDetails
import org.vellerio.model.meta.DeviceIdentity
import org.vellerio.model.meta.RemoteDevice
import org.vellerio.model.meta.Service
import org.vellerio.model.types.UDAServiceType
import org.vellerio.model.types.UDN
import stubserver.StubServer

/** DLNA cast from the player's cast button: no renderer found is said; a found one gets the episode URL, then Play. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomDouyinPlayerTest {
    @Test
    fun castSendsTheEpisodeToAFoundRendererElseSaysNoneFound() {
        val app: Application = RuntimeEnvironment.getApplication()
        // setupService creates the service, and onBind hands out the binder that is also used as
        // the AndroidUpnpService.
        val upnp = Robolectric.setupService(AndroidUpnpServiceImpl::class.java).onBind(Intent()) as AndroidUpnpService
        // Any bindService for this component now receives this binder, so the player and the test
        // share one registry.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AndroidUpnpServiceImpl::class.java), upnp as IBinder)
        val server = StubServer.start()
        // try/finally stops the server even when an assertion or a wait fails.
        try {
            val cast = openPlayer(1009, source = 0, episode = 1).findViewById<View>(R.id.iv_cast)
            cast.performClick()
            // 未发现可投屏设备 is the toast shown when the search finds no renderer.
            waitUntil(stepMs = 3000) { ShadowToast.getTextOfLatestToast() == "未发现可投屏设备" }

            val avTransport = Service<RemoteDevice, Service<*, *>>(UDAServiceType("AVTransport"))
            // A device with only a UDN, a friendly name and one AVTransport service is enough for
            // the player to list it.
            upnp.registry.addDevice(RemoteDevice(DeviceIdentity(UDN("uuid:tv")), DeviceDetails("客厅电视"), avTransport))
            cast.performClick()
            waitUntil(stepMs = 3000) { ShadowAlertDialog.getLatestAlertDialog() != null }
            // Item 0 is the only device in the picker.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            // Casting sends two actions in this order: set the URI, then Play.
            assertEquals(listOf("SetAVTransportURI", "Play"), avTransport.invocations.map { it.actionName })
            // openPlayer was given episode = 1, and the URI sent is the playlist under /1009/2/.
            assertEquals("http://${StubServer.HOST}:8081/media/vod/1009/2/index.m3u8", avTransport.invocations[0].input["CurrentURI"])
        } finally {
            server.stop()
        }
    }
}
