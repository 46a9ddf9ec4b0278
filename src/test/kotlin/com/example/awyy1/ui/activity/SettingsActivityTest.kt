/*
 * Starts MainActivity first and keeps its DataSourceViewModel's dataSourceChanged value, which
 * begins as null. It then works SettingsActivity: turning the user-content switch off must persist
 * in SettingsManager, and choosing the other source through a confirmation dialog must reach
 * MainActivity's model. After the switch, a real ApiClient call must go to the new source, and the
 * settings screen must close itself.
 */
package com.example.awyy1.ui.activity

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.example.awyy1.R
import com.example.awyy1.StandInServer
import com.example.awyy1.data.remote.ApiClient
import com.example.awyy1.manager.SettingsManager
import com.example.awyy1.ui.DataSourceViewModel
import com.example.awyy1.ui.MainActivity
import com.example.awyy1.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The settings switch user content off and move the app to the other data source, which MainActivity hears. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule val server = StandInServer()

    @Test
    fun switchingTheSourceReachesMainAndMovesTheNextCall() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ViewModel is scoped to the main activity, so a non-null value later shows the change
        // reached MainActivity and not just the settings screen.
        val sourceChanged = ViewModelProvider(main)[DataSourceViewModel::class.java].dataSourceChanged
        assertNull(sourceChanged.value)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        settings.findViewById<View>(R.id.switchUserContent).performClick()
        // A new SettingsManager reads the stored flag, which shows the switch saved the setting
        // rather than only changing the view.
        assertFalse(SettingsManager(settings).isUserContentEnabled())

        settings.findViewById<View>(R.id.btnAw).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { sourceChanged.value != null }
        assertEquals("source_aw", ApiClient.getCurrentDataSource().id)
        // This call goes through the shared apiService after the switch, and the assertion message
        // says vod 2001 exists only on source_aw, so a result proves the base URL changed.
        val vod = runBlocking { ApiClient.apiService.getVodDetail(vodId = 2001).body()!! }
        assertEquals("only source_aw (port 8082) holds vod 2001", 2001, vod.list.single().vodId)
        // The settings screen finishes once the switch is done.
        waitUntil { settings.isFinishing }
    }
}
