/*
 * Stand-in for the app configuration endpoint of the data sources (api.php/app/checkUpdate, which
 * AppConfigManager reads): the config of stubs/server/data/app_config.json (banner vod ids, ad segment
 * lengths, update info, maintenance), wrapped as {code, msg, data}. has_update is worked out from the
 * version_code the app sends; addresses in the file are filled in for this server ({origin}, {sx}, {aw}).
 * The file offers no newer version; a test makes the server offer one by putting update_info fields in
 * s.state[UPDATE] (e.g. version_code 2, force_update). Also the update's APK files (/media/app/<name>.apk,
 * from stubs/server/data/app: awyy1-1.1.apk signed with the app's key, awyy1-1.1-other.apk with another).
 */
package stubserver

import com.google.gson.JsonParser

object AppConfigRoutes {
    const val UPDATE = "update_info"

    fun register(s: StubServer) {
        s.route("/api.php/app/checkUpdate") { req ->
            val config = JsonParser.parseString(StubServer.dataFile("app_config.json")).asJsonObject
            (s.state[UPDATE] as? Map<*, *>)?.forEach { (k, v) ->
                config.getAsJsonObject("update_info").add(k.toString(), StubServer.gson.toJsonTree(v))
            }
            val ports = StubServer.PORTS.entries.associate { (port, source) -> source to "http://${StubServer.HOST}:$port" }
            val text = config.toString()
                .replace("{origin}", req.origin)
                .replace("{sx}", ports.getValue("source_sx"))
                .replace("{aw}", ports.getValue("source_aw"))
            val data = JsonParser.parseString(text).asJsonObject
            val update = data.getAsJsonObject("update_info")
            val current = req.param("version_code")?.toIntOrNull() ?: 0
            update.addProperty("has_update", current < update["version_code"].asInt)
            StubServer.json(mapOf("code" to 1, "msg" to "ok", "data" to data))
        }
        s.routePrefix("/media/app/") { req ->
            val apk = StubServer::class.java.getResourceAsStream("/stubdata/app/${req.path.substringAfterLast('/')}")
            apk?.use { StubServer.bytes(it.readBytes(), "application/vnd.android.package-archive") }
                ?: StubServer.text(404, "no such apk")
        }
    }
}
