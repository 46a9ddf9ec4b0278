/*
 * Stand-in for the comment API of the data sources (CommentManager / CommentsBottomSheet):
 * - api.php/comment/get_list?mid&rid&offset&limit&orderby: the comments (replies included) of one resource,
 *   newest first ("time") or most liked first ("up"), paged by offset and limit, as {code, msg, info}.
 * - api.php/comment/add (form mid, rid, uid, content, name, pid): stores a comment; a pid above 0 makes it a reply
 *   and counts it on its parent.
 * - comment/digg (form mid, id, type up|down): counts a like or dislike on a comment.
 * Comments start empty and live in the server's state, separately for each data source.
 */
package stubserver

object CommentRoutes {

    private class Comment(
        val comment_id: Int, val comment_mid: Int, val comment_rid: Int, val comment_pid: Int, val user_id: Int,
        val comment_name: String, val comment_content: String, val comment_time: String, val comment_ip: String,
        val comment_status: Int = 1, var comment_up: Int = 0, var comment_down: Int = 0, var comment_reply: Int = 0,
    )

    fun register(s: StubServer) {
        @Suppress("UNCHECKED_CAST")
        fun comments(source: String) = s.state.getOrPut("comments:$source") { mutableListOf<Comment>() } as MutableList<Comment>

        s.route("/api.php/comment/get_list") { req ->
            val mid = req.param("mid")?.toIntOrNull() ?: 1
            val rid = req.param("rid")?.toIntOrNull() ?: 0
            val offset = req.param("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
            val limit = req.param("limit")?.toIntOrNull()?.coerceIn(1, 100) ?: 20
            val all = synchronized(s.state) { comments(req.source).filter { it.comment_mid == mid && it.comment_rid == rid } }
            val sorted = if (req.param("orderby") == "up") all.sortedByDescending { it.comment_up }
                else all.sortedByDescending { it.comment_id }
            val info = mapOf("offset" to offset, "limit" to limit, "total" to all.size, "rows" to sorted.drop(offset).take(limit))
            StubServer.json(mapOf("code" to 1, "msg" to "评论列表", "info" to info))
        }
        s.route("/api.php/comment/add") { req ->
            synchronized(s.state) {
                val list = comments(req.source)
                val pid = req.param("pid")?.toIntOrNull() ?: 0
                list += Comment(
                    list.size + 1, req.param("mid")?.toIntOrNull() ?: 1, req.param("rid")?.toIntOrNull() ?: 0, pid,
                    req.param("uid")?.toIntOrNull() ?: 0, req.param("name") ?: "匿名用户", req.param("content") ?: "",
                    (System.currentTimeMillis() / 1000).toString(), "127.0.0.1",
                )
                list.find { it.comment_id == pid }?.let { it.comment_reply++ }
            }
            StubServer.json(mapOf("code" to 1, "msg" to "评论成功"))
        }
        s.route("/comment/digg") { req ->
            val comment = synchronized(s.state) {
                comments(req.source).find { it.comment_id == req.param("id")?.toIntOrNull() }?.also {
                    if (req.param("type") == "down") it.comment_down++ else it.comment_up++
                }
            } ?: return@route StubServer.json(mapOf("code" to 0, "msg" to "评论不存在"))
            StubServer.json(mapOf("code" to 1, "msg" to "操作成功", "up" to comment.comment_up, "down" to comment.comment_down))
        }
    }
}
