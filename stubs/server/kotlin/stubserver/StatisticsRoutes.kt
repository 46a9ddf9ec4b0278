/*
 * Stand-in for the usage-statistics server (api/upload_statistics.php) and the crash-log server
 * (crash/crash-report.php). Both store what they get: the statistics upload's session and page records
 * (state[SESSIONS], state[PAGES], as JSON objects) and each crash report (state[CRASHES]).
 * The statistics reply says how many records of each kind it processed.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object StatisticsRoutes {
    const val SESSIONS = "statistics.sessions"
    const val PAGES = "statistics.pages"
    const val CRASHES = "statistics.crashes"

    fun register(s: StubServer) {
        val sessions = mutableListOf<JsonObject>()
        val pages = mutableListOf<JsonObject>()
        val crashes = mutableListOf<JsonObject>()
        s.state[SESSIONS] = sessions
        s.state[PAGES] = pages
        s.state[CRASHES] = crashes

        s.route("/api/upload_statistics.php") { req ->
            val upload = JsonParser.parseString(String(req.body)).asJsonObject
            val newSessions = upload.getAsJsonArray("session_records")?.map { it.asJsonObject }.orEmpty()
            val newPages = upload.getAsJsonArray("page_records")?.map { it.asJsonObject }.orEmpty()
            if (upload["device_id"]?.asString.isNullOrEmpty()) {
                return@route StubServer.json(mapOf("success" to false, "message" to "缺少设备ID"), 400)
            }
            synchronized(sessions) { sessions.addAll(newSessions); pages.addAll(newPages) }
            StubServer.json(mapOf("success" to true, "message" to "ok",
                "processed" to mapOf("sessions" to newSessions.size, "page_visits" to newPages.size),
                "timestamp" to System.currentTimeMillis()))
        }
        s.route("/crash/crash-report.php") { req ->
            val report = JsonParser.parseString(String(req.body)).asJsonObject
            synchronized(crashes) { crashes.add(report) }
            StubServer.json(mapOf("code" to 1, "msg" to "ok"))
        }
    }
}
