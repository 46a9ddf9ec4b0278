/*
 * Stand-in for the media hosts (video CDN and picture host): HLS streams and pictures made from the stand-in's data.
 * - /media/<line>/<id>/<ep>/index.m3u8: a master playlist naming one variant, hls/index.m3u8.
 * - /media/<line>/<id>/<ep>/hls/index.m3u8: the media playlist: AES-128 (#EXT-X-KEY with key URI and IV), five 10 s
 *   segments; on the "advod" line an ad block of AD_SECONDS (the app config's ad_info) stands between
 *   #EXT-X-DISCONTINUITY tags after the third segment.
 * - .../hls/key.key: the 16-byte key; .../hls/seg<n>.ts and ad<n>.ts: the segment bytes, AES-128-CBC encrypted.
 * - /media/pic/<any>.png: a small solid PNG whose colour follows the path.
 * - /media/file/<name>?size=<bytes>: a plain file of [fileBytes] (default 256 KiB), for the other downloads.
 * The segment plain bytes are [segmentBytes] so tests can check a merged download.
 */
package stubserver

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

object MediaRoutes {
    const val SEGMENTS = 5
    const val SEGMENT_SECONDS = 10.0
    const val AD_SECONDS = 15.0
    val IV = ByteArray(16) { (it + 1).toByte() }

    /** The 16-byte key of a stream. */
    fun key(stream: String): ByteArray = MessageDigest.getInstance("MD5").digest("key:$stream".toByteArray())

    /** The plain bytes of segment [name] ("seg0", "ad0") of a stream. */
    fun segmentBytes(stream: String, name: String): ByteArray = "TS $stream $name ".repeat(64).toByteArray()

    /** The bytes of the plain file [name] of [size] bytes. */
    fun fileBytes(name: String, size: Int): ByteArray = ByteArray(size) { (name.hashCode() + it * 31 + it / 251).toByte() }

    fun register(s: StubServer) {
        s.routePrefix("/media/file/") { req ->
            StubServer.bytes(fileBytes(req.path.substringAfterLast('/'), req.param("size")?.toIntOrNull() ?: 262144), "application/octet-stream")
        }
        s.routePrefix("/media/pic/") { req -> StubServer.bytes(png(req.path), "image/png") }
        for (line in listOf("vod", "advod")) {
            s.routePrefix("/media/$line/") { req -> hls(line, req) }
        }
    }

    private fun hls(line: String, req: StubServer.Request): StubServer.Response {
        val rest = req.path.removePrefix("/media/$line/").split('/')
        if (rest.size < 3) return StubServer.text(404, "no stream")
        val stream = "$line/${rest[0]}/${rest[1]}"
        val file = rest.drop(2).joinToString("/")
        return when {
            file == "index.m3u8" -> m3u8("#EXTM3U\n#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=800000,RESOLUTION=1280x720\nhls/index.m3u8\n")
            file == "hls/index.m3u8" -> m3u8(playlist(line == "advod"))
            file == "hls/key.key" -> StubServer.bytes(key(stream), "application/octet-stream")
            file.startsWith("hls/") && file.endsWith(".ts") -> {
                val name = file.removePrefix("hls/").removeSuffix(".ts")
                val valid = name.startsWith("seg") && (name.removePrefix("seg").toIntOrNull() ?: -1) in 0 until SEGMENTS ||
                    line == "advod" && name == "ad0"
                if (!valid) StubServer.text(404, "no segment") else StubServer.bytes(encrypt(stream, segmentBytes(stream, name)), "video/mp2t")
            }
            else -> StubServer.text(404, "no such media")
        }
    }

    private fun playlist(withAd: Boolean): String = buildString {
        append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:15\n#EXT-X-MEDIA-SEQUENCE:0\n")
        append("#EXT-X-KEY:METHOD=AES-128,URI=\"key.key\",IV=0x${IV.joinToString("") { "%02x".format(it) }}\n")
        for (i in 0 until SEGMENTS) {
            if (withAd && i == 3) append("#EXT-X-DISCONTINUITY\n#EXTINF:$AD_SECONDS,\nad0.ts\n#EXT-X-DISCONTINUITY\n")
            append("#EXTINF:$SEGMENT_SECONDS,\nseg$i.ts\n")
        }
        append("#EXT-X-ENDLIST\n")
    }

    private fun encrypt(stream: String, plain: ByteArray): ByteArray =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(key(stream), "AES"), IvParameterSpec(IV))
        }.doFinal(plain)

    private fun m3u8(text: String) = StubServer.Response(200, "application/vnd.apple.mpegurl", text.toByteArray())

    private fun png(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val rgb = path.hashCode() and 0x7F7F7F or 0x404040
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
