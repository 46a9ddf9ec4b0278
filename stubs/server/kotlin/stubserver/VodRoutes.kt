/*
 * Stand-in for the MacCMS video API of the two data sources (api.php/provide/vod/ on source_sx and source_aw).
 * Each source serves its own data file (stubs/server/data/vod_<source>.json): categories and vods, paged,
 * filtered by type, keyword, ids, year, area and hours, ordered by time, hits or score. Play addresses are
 * built from the request's origin so they reach this server: source 1 "/media/vod/<id>/<ep>/index.m3u8",
 * source 2 "/media/advod/<id>/<ep>/index.m3u8" (the line whose playlists carry ad segments).
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object VodRoutes {

    fun register(s: StubServer) {
        val data = StubServer.PORTS.values.associateWith {
            JsonParser.parseString(StubServer.dataFile("vod_$it.json")).asJsonObject
        }
        s.route("/api.php/provide/vod") { req -> StubServer.json(reply(data.getValue(req.source), req)) }
    }

    private fun reply(data: JsonObject, req: StubServer.Request): Map<String, Any?> {
        val classes = data.getAsJsonArray("class").map { it.asJsonObject }
        val className = classes.associate { it["type_id"].asInt to it["type_name"].asString }
        val ac = req.param("ac") ?: "list"
        if (ac == "class") {
            return mapOf("code" to 1, "msg" to "分类列表", "class" to classes, "list" to emptyList<Any>())
        }
        val now = System.currentTimeMillis()
        val ids = req.param("ids")?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
        val type = req.param("t")?.toIntOrNull()
        val keyword = req.param("wd")?.takeIf { it.isNotBlank() }
        val hours = req.param("h")?.toIntOrNull()
        var vods = data.getAsJsonArray("vods").map { it.asJsonObject }.filter { v ->
            (ids == null || v["vod_id"].asInt in ids) &&
                (type == null || type == 0 || v["type_id"].asInt == type) &&
                (keyword == null || v["vod_name"].asString.contains(keyword, ignoreCase = true)) &&
                (req.param("year").isNullOrBlank() || v["vod_year"].asString == req.param("year")) &&
                (req.param("area").isNullOrBlank() || v["vod_area"].asString == req.param("area")) &&
                (hours == null || v["hours_ago"].asInt <= hours)
        }
        vods = when (req.param("order")) {
            "hits" -> vods.sortedByDescending { it["vod_hits"].asInt }
            "score" -> vods.sortedByDescending { it["vod_score"].asString.toDouble() }
            else -> vods.sortedBy { it["hours_ago"].asInt }
        }
        val limit = (req.param("pagesize") ?: req.param("limit"))?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val page = req.param("pg")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val pageCount = maxOf(1, (vods.size + limit - 1) / limit)
        val items = vods.drop((page - 1) * limit).take(limit).map { v ->
            val full = item(v, data, className, req.origin, now)
            if (ac == "list") full.filterKeys { it in LIST_FIELDS } else full
        }
        val reply = mutableMapOf<String, Any?>(
            "code" to 1, "msg" to "数据列表", "page" to page, "pagecount" to pageCount,
            "limit" to limit, "total" to vods.size, "list" to items
        )
        if (ac == "list") reply["class"] = classes
        return reply
    }

    private val LIST_FIELDS = setOf("vod_id", "vod_name", "type_id", "type_name", "vod_en", "vod_time", "vod_remarks", "vod_play_from")

    private fun item(v: JsonObject, data: JsonObject, className: Map<Int, String>, origin: String, now: Long): Map<String, Any?> {
        val id = v["vod_id"].asInt
        val episodes = 1..v["episodes"].asInt
        val lines = listOf("vod", "advod")
        val playUrl = lines.joinToString("$$$") { line ->
            episodes.joinToString("#") { ep -> "第${ep}集$$origin/media/$line/$id/$ep/index.m3u8" }
        }
        val time = Date(now - v["hours_ago"].asLong * 3_600_000)
        return mapOf(
            "vod_id" to id,
            "vod_name" to v["vod_name"].asString,
            "type_id" to v["type_id"].asInt,
            "type_name" to className[v["type_id"].asInt],
            "vod_en" to "vod$id",
            "vod_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time),
            "vod_remarks" to v["vod_remarks"].asString,
            "vod_play_from" to data.getAsJsonArray("play_from").joinToString("$$$") { it.asString },
            "vod_play_url" to playUrl,
            "vod_pic" to "$origin/media/pic/vod/$id.png",
            "vod_pic_slide" to "$origin/media/pic/vod/$id.png",
            "vod_blurb" to v["vod_blurb"].asString,
            "vod_director" to v["vod_director"].asString,
            "vod_actor" to v["vod_actor"].asString,
            "vod_lang" to "国语",
            "vod_year" to v["vod_year"].asString,
            "vod_area" to v["vod_area"].asString,
            "vod_hits" to v["vod_hits"].asInt,
            "vod_score" to v["vod_score"].asString,
            "vod_up" to v["vod_up"].asInt,
        )
    }
}
