/*
 * Stand-in for the app configuration endpoint of the data sources (api.php/app/checkUpdate, which
 * AppConfigManager reads): the config of stubs/server/data/app_config.json (banner vod ids, ad segment
 * lengths, update info, maintenance), wrapped as {code, msg, data}. has_update is worked out from the
 * version_code the app sends; addresses in the file are filled in for this server ({origin}, {sx}, {aw}).
 */
package stubserver

import com.google.gson.JsonParser

object AppConfigRoutes {

    fun register(s: StubServer) {
        s.route("/api.php/app/checkUpdate") { req ->
            val ports = StubServer.PORTS.entries.associate { (port, source) -> source to "http://${StubServer.HOST}:$port" }
            val text = StubServer.dataFile("app_config.json")
                .replace("{origin}", req.origin)
                .replace("{sx}", ports.getValue("source_sx"))
                .replace("{aw}", ports.getValue("source_aw"))
            val config = JsonParser.parseString(text).asJsonObject
            val update = config.getAsJsonObject("update_info")
            val current = req.param("version_code")?.toIntOrNull() ?: 0
            update.addProperty("has_update", current < update["version_code"].asInt)
            StubServer.json(mapOf("code" to 1, "msg" to "ok", "data" to config))
        }
    }
}
