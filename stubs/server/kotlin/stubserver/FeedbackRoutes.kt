/*
 * Stand-in for the feedback endpoints: the MacCMS captcha (index.php/verify/index.html) and guestbook
 * (index.php/gbook/saveData) of the data sources. (The screenshots' upload host, img.php, is UserContentRoutes'.)
 * - The captcha is a PNG of 4 random digits (drawn as seven-segment figures); the code is kept per PHPSESSID
 *   cookie session in state[CAPTCHA] (session -> code) and used up by the next saveData of that session.
 * - saveData refuses a wrong or missing code and an empty text with HTTP 500 and a JSON msg, and stores an
 *   accepted gbook_content in state[MESSAGES].
 */
package stubserver

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.random.Random

object FeedbackRoutes {
    const val CAPTCHA = "feedback.captcha"
    const val MESSAGES = "feedback.messages"
    private val SEGMENTS = intArrayOf(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F)

    fun register(s: StubServer) {
        val captcha = mutableMapOf<String, String>()
        val messages = mutableListOf<String>()
        s.state[CAPTCHA] = captcha
        s.state[MESSAGES] = messages

        s.route("/index.php/verify/index.html") { req ->
            val session = session(req) ?: UUID.randomUUID().toString().replace("-", "")
            val code = (1..4).map { Random.nextInt(10) }.joinToString("")
            synchronized(captcha) { captcha[session] = code }
            StubServer.Response(200, "image/png", png(code), mapOf("Set-Cookie" to "PHPSESSID=$session; path=/"))
        }
        s.route("/index.php/gbook/saveData") { req ->
            val expected = session(req)?.let { synchronized(captcha) { captcha.remove(it) } }
            val content = req.param("gbook_content").orEmpty()
            when {
                expected == null || req.param("verify") != expected -> StubServer.json(mapOf("code" to 1002, "msg" to "验证码错误"), 500)
                content.isBlank() -> StubServer.json(mapOf("code" to 1001, "msg" to "留言内容不能为空"), 500)
                else -> {
                    synchronized(messages) { messages.add(content) }
                    StubServer.json(mapOf("code" to 1, "msg" to "留言成功"))
                }
            }
        }
    }

    private fun session(req: StubServer.Request): String? =
        req.headers["cookie"]?.split(';')?.map { it.trim() }?.firstOrNull { it.startsWith("PHPSESSID=") }?.substringAfter('=')

    /** The digits in black seven-segment figures on white, 100 x 40. */
    private fun png(code: String): ByteArray {
        val image = BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = java.awt.Color.WHITE
        g.fillRect(0, 0, 100, 40)
        g.color = java.awt.Color.BLACK
        code.forEachIndexed { i, c ->
            val m = SEGMENTS[c - '0']
            val x = 8 + i * 23
            // a, b, c, d, e, f, g: top, upper right, lower right, bottom, lower left, upper left, middle
            val rects = listOf(intArrayOf(x, 5, 14, 3), intArrayOf(x + 12, 5, 3, 15), intArrayOf(x + 12, 19, 3, 15),
                intArrayOf(x, 32, 14, 3), intArrayOf(x, 19, 3, 15), intArrayOf(x, 5, 3, 15), intArrayOf(x, 18, 14, 3))
            rects.forEachIndexed { bit, r -> if (m shr bit and 1 == 1) g.fillRect(r[0], r[1], r[2], r[3]) }
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
