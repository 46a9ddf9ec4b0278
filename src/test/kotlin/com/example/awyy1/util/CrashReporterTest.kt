/*
 * Throws from a named worker thread and checks both outputs of the crash handler: a JSON report
 * that the test server received, and a log file whose parent folder is crash_logs. The report must
 * carry the thread name, the exception's simple type name, its message and a stack trace.
 * CrashReporter.getInstance must be non-null by the time the thread throws.
 */
package com.example.awyy1.util

import com.example.awyy1.StandInServer
import com.example.awyy1.waitUntil
import com.google.gson.JsonObject
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StatisticsRoutes

/** Crash reports: an uncaught exception is written to crash_logs/ and posted to the crash-log server that App names. */
@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    /**
     * The rule runs the test server around each test. Its state map holds the posted crash bodies
     * under StatisticsRoutes.CRASHES.
     */
    @get:Rule val server = StandInServer()

    @Test
    fun aCrashIsWrittenAndPosted() {
        RuntimeEnvironment.getApplication()
        val reporter = CrashReporter.getInstance()!!
        // join returns once the thread has died, but the report may still be on its way, hence the
        // polling below.
        thread(name = "crashing-worker") { throw IllegalStateException("boom in worker") }.join()

        @Suppress("UNCHECKED_CAST") val posted = server.it.state[StatisticsRoutes.CRASHES] as List<JsonObject>
        waitUntil { posted.any { it["exceptionMessage"].asString == "boom in worker" } }
        val report = posted.first { it["exceptionMessage"].asString == "boom in worker" }
        assertEquals(listOf("crashing-worker", "IllegalStateException"), listOf(report["threadName"].asString, report["exceptionType"].asString))
        // The stack trace holds a frame of this test class because the throwing lambda is compiled
        // inside it.
        assertTrue(report["stackTrace"].asString.contains("CrashReporterTest"))
        val log = reporter.getAllCrashLogs().first { it.readText().contains("boom in worker") }
        assertEquals("crash_logs", log.parentFile!!.name)
    }
}
