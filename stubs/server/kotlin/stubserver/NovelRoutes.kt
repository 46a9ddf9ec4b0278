/*
 * Stand-in for the novel side of the servers, over stubs/server/data/novels.json:
 * - the MacCMS article API api.php/provide/art/ of source_sx, where the app lists its novels: paged (pg, limit),
 *   filtered by type (t), group (g) and keyword (wd, in name or author), newest first;
 * - the novel chapter host: /ebook/<group>/<first letter>/<art_en>/<from>-<to>/<n>.txt answers chapter n's text
 *   (chapters are filed in folders of 500), 404 for a path that names no chapter of the data.
 * A chapter's text is its title line and paragraphs made from the data's sample lines.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NovelRoutes {
    const val TYPE_ID = 22
    const val PARAGRAPHS = 12

    fun register(s: StubServer) {
        val data = JsonParser.parseString(StubServer.dataFile("novels.json")).asJsonObject
        val novels = data.getAsJsonArray("novels").map { it.asJsonObject }
        val lines = data.getAsJsonArray("lines").map { it.asString }
        s.route("/api.php/provide/art", "source_sx") { req -> StubServer.json(list(novels, req)) }
        s.routePrefix("/ebook/") { req ->
            val n = req.path.substringAfterLast('/').removeSuffix(".txt").toIntOrNull() ?: 0
            val novel = novels.firstOrNull { chapterPath(it, n) == req.path }
            if (novel == null) StubServer.text(404, "no chapter: ${req.path}") else StubServer.text(200, chapterText(novel, n, lines))
        }
    }

    /** The path of chapter [n] of [novel], or null past its last chapter. */
    private fun chapterPath(novel: JsonObject, n: Int): String? {
        if (n !in 1..novel.getAsJsonArray("chapters").size()) return null
        val en = novel["art_en"].asString
        val from = (n - 1) / 500 * 500 + 1
        return "/ebook/${novel["group_id"].asInt}/${en.first()}/$en/$from-${from + 499}/$n.txt"
    }

    /** Chapter [n]'s text: "第n章 title", then [PARAGRAPHS] paragraphs of the sample lines. */
    fun chapterText(novel: JsonObject, n: Int, lines: List<String>): String {
        val title = novel.getAsJsonArray("chapters")[n - 1].asString
        val paragraphs = (0 until PARAGRAPHS).map { p ->
            (0 until 3).joinToString("") { k -> lines[(novel["art_id"].asInt + n * 7 + p * 3 + k) % lines.size] }
        }
        return "第${n}章 $title\n\n" + paragraphs.joinToString("\n\n") { "　　$it" }
    }

    private fun list(novels: List<JsonObject>, req: StubServer.Request): Map<String, Any?> {
        val type = req.param("t")?.toIntOrNull()
        val group = req.param("g")?.toIntOrNull()
        val keyword = req.param("wd")?.takeIf { it.isNotBlank() }
        val found = novels.filter { v ->
            (type == null || type == 0 || type == TYPE_ID) &&
                (group == null || v["group_id"].asInt == group) &&
                (keyword == null || v["art_name"].asString.contains(keyword, true) || v["art_author"].asString.contains(keyword, true))
        }.sortedBy { it["hours_ago"].asInt }
        val limit = req.param("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val page = req.param("pg")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val now = System.currentTimeMillis()
        val items = found.drop((page - 1) * limit).take(limit).map { v ->
            val id = v["art_id"].asInt
            val chapters = v.getAsJsonArray("chapters")
            mapOf(
                "art_id" to id, "type_id" to TYPE_ID, "art_name" to v["art_name"].asString, "art_en" to v["art_en"].asString,
                "art_pic" to "${req.origin}/media/pic/art/$id.png", "art_author" to v["art_author"].asString,
                "art_blurb" to "${v["art_name"].asString}：共${chapters.size()}章的小说。", "art_remarks" to v["art_remarks"].asString,
                "art_up" to v["art_up"].asInt, "group_id" to v["group_id"].asInt, "art_points" to chapters.size(),
                "art_note" to "第${chapters.size()}章 ${chapters.last().asString}", "art_class" to v["art_class"].asString,
                "art_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(now - v["hours_ago"].asLong * 3_600_000)),
            )
        }
        return mapOf(
            "code" to 1, "msg" to "数据列表", "page" to page, "pagecount" to maxOf(1, (found.size + limit - 1) / limit),
            "limit" to limit, "total" to found.size, "list" to items
        )
    }
}
