/*
 * Stand-in for the MacCMS digg endpoint of the data sources (index.php/ajax/digg.html?mid=&id=&type=up|down, which
 * the player's like button calls): counts up and down votes per source, module and item, a vod's up count starting
 * from its vod_up in the source's data file; replies {code, msg, up, down}. An unknown vod gets code 0.
 */
package stubserver

import com.google.gson.JsonParser

object DiggRoutes {

    fun register(s: StubServer) {
        val vodUp = StubServer.PORTS.values.associateWith { source ->
            JsonParser.parseString(StubServer.dataFile("vod_$source.json")).asJsonObject.getAsJsonArray("vods")
                .associate { it.asJsonObject["vod_id"].asInt to it.asJsonObject["vod_up"].asInt }
        }
        val counts = mutableMapOf<String, IntArray>()
        s.state["digg"] = counts
        s.route("/index.php/ajax/digg.html") { req ->
            val mid = req.param("mid")?.toIntOrNull() ?: 0
            val id = req.param("id")?.toIntOrNull() ?: 0
            val type = req.param("type")
            val start = if (mid == 1) vodUp.getValue(req.source)[id] else 0
            if (start == null || type !in listOf("up", "down")) {
                return@route StubServer.json(mapOf("code" to 0, "msg" to "数据不存在"))
            }
            val count = synchronized(counts) {
                counts.getOrPut("${req.source}:$mid:$id") { intArrayOf(start, 0) }.apply { if (type == "up") this[0]++ else this[1]++ }
            }
            StubServer.json(mapOf("code" to 1, "msg" to "操作成功！", "up" to count[0], "down" to count[1]))
        }
    }
}
