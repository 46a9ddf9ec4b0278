package com.example.awyy1.data.manager

import com.example.awyy1.App
import com.example.awyy1.StandInServer
import com.example.awyy1.data.model.PageVisitRecord
import com.example.awyy1.data.model.UserOnlineRecord
import com.example.awyy1.waitUntil
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StatisticsRoutes

/** Usage statistics: a session and its page visits are stored, uploaded by the next start's manager and marked uploaded. */
@RunWith(RobolectricTestRunner::class)
class StatisticsManagerTest {
    @get:Rule val server = StandInServer()

    @Test
    fun recordsAreUploadedAtTheNextStartAndMarked() {
        val app = RuntimeEnvironment.getApplication() as App
        val sessions = app.dbHelper.getDao(UserOnlineRecord::class.java)
        val pages = app.dbHelper.getDao(PageVisitRecord::class.java)
        // as MainActivity calls it: resume, two destinations, pause, destroy, in quick succession
        listOf<StatisticsManager.() -> Unit>({ startSession() }, { onPageEnter("首页") }, { onPageEnter("用户中心") },
            { endSession() }, { onPageExit() }).forEach { it(app.statisticsManager) }
        // The test polls until exactly one session row and two page-visit rows are stored, and
        // only then builds the second manager.
        waitUntil { sessions.countOf() == 1L && pages.countOf() == 2L }

        // Constructing a new manager, as a restarted app would, is what starts the upload here.
        // The instance is not kept.
        StatisticsManager(app, app.dbHelper)
        @Suppress("UNCHECKED_CAST") val got = server.it.state[StatisticsRoutes.PAGES] as List<JsonObject>
        waitUntil { sessions.queryForAll().all { it.isUploaded } && pages.queryForAll().all { it.isUploaded } }
        val session = sessions.queryForAll().single()
        @Suppress("UNCHECKED_CAST") val sent = (server.it.state[StatisticsRoutes.SESSIONS] as List<JsonObject>).single()
        assertEquals(session.sessionId, sent["session_id"].asString)
        // Page names must arrive in the order they were entered, and the first carries the stored
        // session's id, which ties the visits to that session.
        assertEquals(listOf("首页", "用户中心"), got.map { it["page_name"].asString })
        assertEquals(session.sessionId, got.first()["session_id"].asString)
    }
}
