/*
 * Stand-in for the video site the in-app browser opens (video-site.example, moved here by the server setting)
 * and for the uploaded HLS playlists of the media host (media.example/uploads/m3u8/...).
 * - "/": a small HTML page with a stylesheet and a <video> whose source is an uploaded playlist of this server.
 * - /uploads/m3u8/<dir>/.../<name>.m3u8: a master playlist naming the stand-in stream /media/vod/<dir>/1/
 *   (see MediaRoutes), served as application/vnd.apple.mpegurl (also to HEAD requests).
 */
package stubserver

object VideoSiteRoutes {
    fun register(s: StubServer) {
        s.route("/") { req ->
            val video = "${req.origin}/uploads/m3u8/site/${req.source}/index.m3u8"
            StubServer.text(200, """<!DOCTYPE html><html><head><title>示例视频站</title>
                |<link rel="stylesheet" href="${req.origin}/site.css"></head>
                |<body><h1>示例视频站</h1><video controls src="$video"></video></body></html>""".trimMargin(),
                "text/html; charset=utf-8")
        }
        s.route("/site.css") { StubServer.text(200, "body{margin:0}", "text/css") }
        s.routePrefix("/uploads/m3u8/") { req ->
            if (!req.path.endsWith(".m3u8")) return@routePrefix StubServer.text(404, "no such playlist")
            val dir = req.path.removePrefix("/uploads/m3u8/").substringBefore('/')
            StubServer.text(200, "#EXTM3U\n#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000,RESOLUTION=1280x720\n" +
                "${req.origin}/media/vod/$dir/1/hls/index.m3u8\n", "application/vnd.apple.mpegurl")
        }
    }
}
