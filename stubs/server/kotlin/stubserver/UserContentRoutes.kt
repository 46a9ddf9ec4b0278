/*
 * Stand-in for the user-content server (home feed, SearchUserContentActivity, PublishContentDialog) and its upload
 * hosts, over the items of stubs/server/data/user_contents.json and those published since ("{origin}" in a URL of the
 * data file becomes the address the request reached). Replies {code, msg, data}: code 1 = ok.
 * - api.php/user_content/getLatest?page&limit&type&status: published items (status 1) newest first, an admin's
 *   (group 1) also those awaiting review; search?keyword&content_type&sort_by=latest|hot&page&limit: published items
 *   whose title, description, tags or author hold the keyword (each keyword searched counts for getHotKeywords).
 * - upload (Bearer token, JSON UploadContentRequest): stores a new item awaiting review (status 0); reviewContent
 *   (admin; JSON or form content_id, status 1 = pass, 2 = reject).
 * - checkLikeStatus?content_ids, like (JSON content_id, action like|unlike), recordView, recordShare (JSON or form
 *   content_id): the caller's likes and the counters.
 * - /file.php (multipart file, type, encrypted, key_version) and /img.php (multipart cover), both signed with
 *   md5(timestamp + nonce + secret): store the file and hand out its URL (/uploads/<name>), which serves it back.
 *   img.php also stands in for the feedback screenshots' upload host, whose secret differs.
 */
package stubserver

import com.google.gson.JsonParser
import java.security.MessageDigest

object UserContentRoutes {

    /** Fields named as the app's UserContent reads them. */
    data class Item(
        val id: Int, val user_id: Int, val username: String?, val title: String, val description: String?,
        val content_type: String, val media_urls: String, val cover_url: String?, val duration: Int, val file_size: Long,
        val category_id: Int, val tags: String?, var view_count: Int, var like_count: Int, var share_count: Int,
        var status: Int, val created_at: Long, val is_encrypted: Boolean, val encryption_key: String?,
        val encryption_iv: String?, val key_version: Int, val comment_count: Int = 0, val is_liked: Boolean = false,
    )

    private const val SECRET = "YOUR_SECRET_HERE"
    private const val FEEDBACK_SECRET = "YOUR_UPLOAD_SECRET"

    fun register(s: StubServer) {
        val data = JsonParser.parseString(StubServer.dataFile("user_contents.json")).asJsonObject
        val now = System.currentTimeMillis() / 1000
        val items = data.getAsJsonArray("contents").map {
            val o = it.asJsonObject
            fun str(k: String) = o[k]?.takeIf { v -> !v.isJsonNull }?.asString
            fun int(k: String) = o[k]?.asInt ?: 0
            Item(int("id"), int("user_id"), str("username"), str("title")!!, str("description"), str("content_type")!!,
                str("media_urls")!!, str("cover_url"), int("duration"), 0, 0, str("tags"), int("view_count"), int("like_count"),
                0, int("status"), now - int("hours_ago") * 3600L, false, null, null, 1)
        }.toMutableList()
        val searched = data.getAsJsonArray("hot_keywords").associate {
            it.asJsonObject["keyword"].asString to it.asJsonObject["search_count"].asInt
        }.toMutableMap()
        val likes = mutableSetOf<Pair<Int, Int>>()
        val files = mutableMapOf<String, Pair<ByteArray, String>>()
        s.state["userContents"] = items
        s.state["userContentFiles"] = files

        fun reply(code: Int, msg: String, data: Any? = null, http: Int = 200) =
            StubServer.json(mapOf("code" to code, "msg" to msg, "data" to data), http)
        fun fields(req: StubServer.Request): Map<String, String> =
            if (req.contentType.startsWith("application/json")) {
                JsonParser.parseString(String(req.body)).asJsonObject.entrySet().filter { it.value.isJsonPrimitive }
                    .associate { it.key to it.value.asString }
            } else req.form
        fun contentId(req: StubServer.Request) = fields(req)["content_id"]?.toDoubleOrNull()?.toInt()
        fun listing(req: StubServer.Request, user: UserRoutes.User?, chosen: List<Item>): Map<String, Any> {
            val page = req.param("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val limit = req.param("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
            val list = chosen.drop((page - 1) * limit).take(limit).map {
                it.copy(media_urls = it.media_urls.replace("{origin}", req.origin), cover_url = it.cover_url?.replace("{origin}", req.origin),
                    is_liked = user != null && (user.id to it.id) in likes)
            }
            return mapOf("list" to list, "page" to page, "limit" to limit, "total" to chosen.size)
        }
        fun counter(path: String, bump: (Item) -> Unit) = s.route(path) { req ->
            val item = synchronized(s.state) { items.find { it.id == contentId(req) }?.also(bump) } ?: return@route reply(0, "内容不存在")
            reply(1, "ok", mapOf("view_count" to item.view_count, "share_count" to item.share_count))
        }
        fun upload(part: String, vararg secrets: String) = { req: StubServer.Request ->
            val signs = secrets.map { secret -> MessageDigest.getInstance("MD5")
                .digest("${req.form["timestamp"]}${req.form["nonce"]}$secret".toByteArray()).joinToString("") { "%02x".format(it) } }
            val file = req.parts.find { it.name == part && it.fileName != null }
            when {
                req.form["sign"] !in signs -> reply(0, "签名错误")
                file == null -> reply(0, "没有文件")
                else -> {
                    val name = synchronized(s.state) { "${files.size + 1}-${file.fileName!!.replace(Regex("[^\\w.-]"), "_")}".also {
                        files[it] = file.data to (file.type ?: "application/octet-stream")
                    } }
                    reply(1, "上传成功", mapOf("url" to "${req.origin}/uploads/$name"))
                }
            }
        }

        s.route("/api.php/user_content/getLatest") { req ->
            val user = UserRoutes.user(s, req)
            val admin = user?.groupId?.split(",")?.any { it.trim() == "1" } == true
            val status = req.param("status")?.toIntOrNull() ?: 1
            val type = req.param("type")?.takeIf { it.isNotEmpty() }
            val chosen = synchronized(s.state) {
                items.filter { (it.status == status || admin && it.status == 0) && (type == null || it.content_type == type) }
            }.sortedWith(compareByDescending<Item> { it.created_at }.thenByDescending { it.id })
            reply(1, "ok", listing(req, user, chosen))
        }
        s.route("/api.php/user_content/search") { req ->
            val keyword = req.param("keyword").orEmpty().trim()
            val type = req.param("content_type").orEmpty()
            val chosen = synchronized(s.state) {
                if (keyword.isNotEmpty()) searched.merge(keyword, 1, Int::plus)
                items.filter { item ->
                    item.status == 1 && (type.isEmpty() || item.content_type == type) &&
                        listOfNotNull(item.title, item.description, item.tags, item.username).any { it.contains(keyword, true) }
                }
            }
            val sorted = if (req.param("sort_by") == "hot") chosen.sortedByDescending { it.like_count + it.view_count }
                else chosen.sortedByDescending { it.created_at }
            reply(1, "ok", listing(req, UserRoutes.user(s, req), sorted))
        }
        s.route("/api.php/user_content/getHotKeywords") {
            val top = synchronized(s.state) { searched.entries.sortedByDescending { it.value }.take(10) }
            reply(1, "ok", top.map { mapOf("keyword" to it.key, "search_count" to it.value) })
        }
        s.route("/api.php/user_content/upload") { req ->
            val user = UserRoutes.user(s, req) ?: return@route reply(401, "请先登录", http = 401)
            val f = fields(req)
            if (f["title"].isNullOrBlank() || f["media_urls"].isNullOrBlank()) return@route reply(0, "标题和媒体不能为空", http = 400)
            val item = synchronized(s.state) {
                Item((items.maxOfOrNull { it.id } ?: 0) + 1, user.id, user.username, f["title"]!!, f["description"],
                    f["content_type"] ?: "image", f["media_urls"]!!, f["cover_url"], f["duration"]?.toDouble()?.toInt() ?: 0,
                    f["file_size"]?.toDouble()?.toLong() ?: 0, f["category_id"]?.toDouble()?.toInt() ?: 0, f["tags"], 0, 0, 0, 0,
                    System.currentTimeMillis() / 1000, f["is_encrypted"] == "true", f["encryption_key"], f["encryption_iv"],
                    f["key_version"]?.toDouble()?.toInt() ?: 1).also { items += it }
            }
            reply(1, "发布成功，等待审核", mapOf("content_id" to item.id))
        }
        s.route("/api.php/user_content/reviewContent") { req ->
            val user = UserRoutes.user(s, req) ?: return@route reply(401, "请先登录")
            if (user.groupId.split(",").none { it.trim() == "1" }) return@route reply(403, "无权审核")
            val status = fields(req)["status"]?.toDoubleOrNull()?.toInt()
            if (status != 1 && status != 2) return@route reply(0, "审核状态无效")
            synchronized(s.state) { items.find { it.id == contentId(req) }?.also { it.status = status } } ?: return@route reply(0, "内容不存在")
            reply(1, if (status == 1) "审核通过" else "已拒绝")
        }
        s.route("/api.php/user_content/checkLikeStatus") { req ->
            val user = UserRoutes.user(s, req) ?: return@route reply(401, "请先登录")
            val ids = req.param("content_ids").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
            reply(1, "ok", mapOf("liked_ids" to synchronized(s.state) { ids.filter { (user.id to it) in likes } }))
        }
        s.route("/api.php/user_content/like") { req ->
            val user = UserRoutes.user(s, req) ?: return@route reply(401, "请先登录")
            val like = fields(req)["action"] != "unlike"
            val item = synchronized(s.state) {
                items.find { it.id == contentId(req) }?.also {
                    if (like && likes.add(user.id to it.id)) it.like_count++
                    if (!like && likes.remove(user.id to it.id)) it.like_count--
                }
            } ?: return@route reply(0, "内容不存在")
            reply(1, if (like) "点赞成功" else "已取消点赞", mapOf("like_count" to item.like_count, "is_liked" to like))
        }
        counter("/api.php/user_content/recordView") { it.view_count++ }
        counter("/api.php/user_content/recordShare") { it.share_count++ }
        s.route("/file.php", upload("file", SECRET))
        s.route("/img.php", upload("cover", SECRET, FEEDBACK_SECRET))
        s.routePrefix("/uploads/") { req ->
            val file = synchronized(s.state) { files[req.path.removePrefix("/uploads/")] } ?: return@routePrefix StubServer.text(404, "no such file")
            StubServer.bytes(file.first, file.second)
        }
    }
}
