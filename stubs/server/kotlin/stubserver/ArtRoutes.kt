/*
 * Stand-in for the MacCMS article API as the gallery uses it (api.php/provide/art/, image sets of type 22) and for
 * the picture host of those sets. Only source_aw has image sets (stubs/server/data/art_source_aw.json); on source_sx
 * the same path is the novel list (NovelRoutes).
 * - api.php/provide/art/?ac=list|detail&t=&pg=&limit=&ids=&wd=: the arts, filtered, newest first, paged.
 *   art_content names one image-list script per page ("$$$" between them), art_pic_screenshot is "1" for old-style sets.
 * - /media/artjs/<id>/<page>.js: the image list as the app reads it: var urls="<a>#<b>...", each entry the Base64 of
 *   an image URL without its first five characters (the "aHR0c" every http URL's Base64 starts with).
 * - /media/artimg/<id>/<page>_<n>.png: a solid PNG ([image]); for an old-style set it comes after 123 filler bytes.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

object ArtRoutes {
    const val OLD_STYLE_PADDING = 123

    fun register(s: StubServer) {
        val arts = JsonParser.parseString(StubServer.dataFile("art_source_aw.json")).asJsonObject
            .getAsJsonArray("arts").map { it.asJsonObject }
        val byId = arts.associateBy { it["art_id"].asInt }
        s.route("/api.php/provide/art", "source_aw") { req -> StubServer.json(reply(arts, req)) }
        s.routePrefix("/media/artjs/") { req ->
            val (id, page) = req.path.removePrefix("/media/artjs/").removeSuffix(".js").split('/').map { it.toIntOrNull() ?: 0 }
            val art = byId[id]
            if (art == null || page !in 1..art["pages"].asInt) return@routePrefix StubServer.text(404, "no such list")
            val urls = (1..art["images"].asInt).joinToString("#") { n ->
                Base64.getEncoder().encodeToString("${req.origin}/media/artimg/$id/${page}_$n.png".toByteArray()).substring(5)
            }
            StubServer.text(200, "var urls=\"$urls\";\n", "application/javascript")
        }
        s.routePrefix("/media/artimg/") { req ->
            val id = req.path.removePrefix("/media/artimg/").substringBefore('/').toIntOrNull()
            val art = byId[id] ?: return@routePrefix StubServer.text(404, "no such image")
            val png = image(req.path)
            StubServer.bytes(if (art["old_style"].asBoolean) ByteArray(OLD_STYLE_PADDING) { (it * 7 + id!!).toByte() } + png else png, "image/png")
        }
    }

    /** The plain PNG of image [path]: 48x64, one colour that follows the path. */
    fun image(path: String): ByteArray {
        val image = BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB)
        val rgb = path.hashCode() and 0x7F7F7F or 0x404040
        for (x in 0 until 48) for (y in 0 until 64) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun reply(arts: List<JsonObject>, req: StubServer.Request): Map<String, Any?> {
        val ids = req.param("ids")?.split(',')?.mapNotNull { it.trim().toIntOrNull() }
        val type = req.param("t")?.toIntOrNull()
        val keyword = req.param("wd")?.takeIf { it.isNotBlank() }
        val found = arts.filter { a ->
            (ids == null || a["art_id"].asInt in ids) && (type == null || type == 0 || type == 22) &&
                (keyword == null || a["art_name"].asString.contains(keyword, ignoreCase = true))
        }.sortedBy { it["hours_ago"].asInt }
        val limit = req.param("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val page = req.param("pg")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val list = found.drop((page - 1) * limit).take(limit).map { a ->
            val id = a["art_id"].asInt
            val item = mapOf(
                "art_id" to id, "type_id" to 22, "art_name" to a["art_name"].asString, "art_en" to "art$id",
                "art_time" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(Date(System.currentTimeMillis() - a["hours_ago"].asLong * 3_600_000)),
                "art_remarks" to "${a["pages"].asInt * a["images"].asInt}P", "art_pic" to "${req.origin}/media/pic/art/$id.png",
                "art_blurb" to a["art_blurb"].asString, "art_author" to a["art_author"].asString, "art_up" to a["art_up"].asInt,
                "group_id" to a["group_id"].asInt, "art_points" to a["art_points"].asInt, "art_class" to a["art_class"].asString,
                "art_content" to (1..a["pages"].asInt).joinToString("$$$") { "${req.origin}/media/artjs/$id/$it.js" },
                "art_pic_screenshot" to if (a["old_style"].asBoolean) "1" else "0",
            )
            if (req.param("ac") == "list") item - setOf("art_content", "art_blurb", "art_pic_screenshot") else item
        }
        return mapOf("code" to 1, "msg" to "数据列表", "page" to page, "pagecount" to maxOf(1, (found.size + limit - 1) / limit),
            "limit" to limit, "total" to found.size, "list" to list)
    }
}
