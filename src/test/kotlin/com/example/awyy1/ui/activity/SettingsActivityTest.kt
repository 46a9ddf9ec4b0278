package com.example.awyy1.ui.activity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.manager.SettingsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsActivityTest {
    @Test
    fun switchesSourceAndUserContent() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        ApiClient.init(app)
        val server = StubServer.start()
        val got = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context?, i: Intent?) { got += i?.getStringExtra("sourceId") }
        }, IntentFilter("com.example.awyy1.DATA_SOURCE_CHANGED"))
        try {
            val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            val b = activity.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(activity) as com.example.awyy1.databinding.ActivitySettingsBinding
            b.switchUserContent.performClick()
            assertFalse(SettingsManager(app).isUserContentEnabled())
            b.btnAw.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            for (i in 0 until 100) { shadowOf(Looper.getMainLooper()).idle(); if (got.isNotEmpty()) break; Thread.sleep(100) }
            assertEquals(listOf("source_aw"), got)
            val vod = ApiClient.apiService.getVodDetail(vodId = 2001).body()!!
            assertEquals(2001, vod.list.single().vodId)
        } finally {
            ApiClient.switchDataSource("source_sx")
            server.stop()
        }
    }
}
