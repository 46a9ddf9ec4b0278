/*
 * Stand-in server, not part of the app: it stands in for the app's servers (the two MacCMS-style data sources
 * on ports 8081 = source_sx and 8082 = source_aw, and the other hosts the code names, which the awyy1.server
 * setting moves onto this machine). Tests and the start command run it in-process on loopback. Each route file
 * of this folder does the real work of its endpoints over the data files in stubs/server/data.
 */
package stubserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.Collections
import java.util.concurrent.Executors

class StubServer private constructor() {

    /** One request as the routes see it. [source] is the data source of the port it came in on. */
    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: ByteArray,
        val source: String,
        /** "http://host:port" this request reached, for URLs the reply hands out. */
        val origin: String,
    ) {
        val contentType: String get() = headers["content-type"] ?: ""

        /** Form fields of an urlencoded or multipart body, else empty. */
        val form: Map<String, String> by lazy {
            when {
                contentType.startsWith("application/x-www-form-urlencoded") -> parseQuery(String(body))
                contentType.startsWith("multipart/") -> parts.filter { it.fileName == null }.associate { it.name to String(it.data) }
                else -> emptyMap()
            }
        }

        /** The parts of a multipart body. */
        val parts: List<Part> by lazy { if (contentType.startsWith("multipart/")) parseMultipart(contentType, body) else emptyList() }

        /** A value from the query or the form. */
        fun param(name: String): String? = query[name] ?: form[name]

        fun <T> json(type: Class<T>): T = gson.fromJson(String(body), type)
    }

    class Part(val name: String, val fileName: String?, val type: String?, val data: ByteArray)

    class Response(val code: Int, val type: String, val body: ByteArray, val headers: Map<String, String> = emptyMap())

    private val servers = mutableListOf<HttpServer>()
    private var portLock: FileLock? = null
    private val routes = mutableMapOf<String, (Request) -> Response>()
    private val prefixRoutes = mutableMapOf<String, (Request) -> Response>()

    /** "METHOD /path?query" of each request, in order: what the app asked for. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** State the route files keep between requests (users, comments, likes...), by their own keys. */
    val state: MutableMap<String, Any> = Collections.synchronizedMap(mutableMapOf())

    /** Serves [path] (no trailing slash needed: "/api.php/provide/vod" also answers "/api.php/provide/vod/"). */
    fun route(path: String, handler: (Request) -> Response) { routes[path.trimEnd('/')] = handler }

    /** Serves [path] for the requests of one [source] only; it comes before a route of [path] for every source. */
    fun route(path: String, source: String, handler: (Request) -> Response) { routes["${path.trimEnd('/')}@$source"] = handler }

    /** Serves every path that starts with [prefix]. */
    fun routePrefix(prefix: String, handler: (Request) -> Response) { prefixRoutes[prefix] = handler }

    fun stop() {
        servers.forEach { it.stop(0) }
        servers.clear()
        portLock?.let { it.release(); it.channel().close() }
        portLock = null
    }

    private fun handle(exchange: HttpExchange, source: String) {
        try {
            val uri = exchange.requestURI
            val path = uri.rawPath
            requests.add("${exchange.requestMethod} ${uri.rawPath}${uri.rawQuery?.let { "?$it" } ?: ""}")
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            val origin = "http://${exchange.localAddress.hostString}:${exchange.localAddress.port}"
            val request = Request(exchange.requestMethod, URLDecoder.decode(path, "UTF-8"), parseQuery(uri.rawQuery ?: ""),
                headers, exchange.requestBody.readBytes(), source, origin)
            val handler = routes["${request.path.trimEnd('/')}@$source"] ?: routes[request.path.trimEnd('/')]
                ?: prefixRoutes.entries.filter { request.path.startsWith(it.key) }.maxByOrNull { it.key.length }?.value
            val response = try {
                handler?.invoke(request) ?: text(404, "no route: ${request.path}")
            } catch (e: Exception) {
                text(500, "stand-in error: $e")
            }
            response.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            exchange.responseHeaders.set("Content-Type", response.type)
            // no keep-alive: a restarted server leaves no stale pooled connection in the app's clients
            exchange.responseHeaders.set("Connection", "close")
            val length = if (exchange.requestMethod == "HEAD" || response.body.isEmpty()) -1L else response.body.size.toLong()
            exchange.sendResponseHeaders(response.code, length)
            if (length > 0) exchange.responseBody.write(response.body)
        } finally {
            exchange.close()
        }
    }

    companion object {
        /** The address of the server setting (awyy1.server), where the app sends its requests. */
        val HOST: String = System.getProperty("awyy1.server") ?: "127.0.0.1"
        val PORTS = linkedMapOf(8081 to "source_sx", 8082 to "source_aw")

        val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

        /** Every route file's register function; each job's endpoints come in with it. */
        private val ROUTE_FILES: List<(StubServer) -> Unit> = listOf(
            VodRoutes::register,
            AppConfigRoutes::register,
            ActivationRoutes::register,
            MediaRoutes::register,
            CommentRoutes::register,
            DiggRoutes::register,
            UserRoutes::register,
            UserContentRoutes::register,
            ArtRoutes::register,
            NovelRoutes::register,
            FeedbackRoutes::register,
            StatisticsRoutes::register,
            VideoSiteRoutes::register,
        )

        /** Starts a fresh server (new state from the data files) on both data-source ports of [HOST]. */
        fun start(): StubServer {
            val server = StubServer()
            // one stand-in on these ports at a time: test runs of other processes wait here until it stops
            server.portLock = FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "awyy1-stub-server-$HOST.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock()
            try {
                ROUTE_FILES.forEach { it(server) }
                for ((port, source) in PORTS) {
                    val http = HttpServer.create(InetSocketAddress(HOST, port), 50)
                    http.createContext("/") { server.handle(it, source) }
                    http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server-$port").apply { isDaemon = true } }
                    http.start()
                    server.servers.add(http)
                }
            } catch (e: Exception) {
                server.stop()
                throw e
            }
            return server
        }

        fun json(value: Any?, code: Int = 200): Response = Response(code, "application/json; charset=utf-8", gson.toJson(value).toByteArray())
        fun text(code: Int, value: String, type: String = "text/plain; charset=utf-8"): Response = Response(code, type, value.toByteArray())
        fun bytes(value: ByteArray, type: String): Response = Response(200, type, value)

        /** A data file of stubs/server/data (on the test class path). */
        fun dataFile(name: String): String =
            StubServer::class.java.getResourceAsStream("/stubdata/$name")?.use { String(it.readBytes()) }
                ?: error("no data file $name")

        fun parseQuery(raw: String): Map<String, String> = raw.split('&').filter { it.isNotEmpty() }.associate {
            val key = it.substringBefore('=')
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

        private fun parseMultipart(contentType: String, body: ByteArray): List<Part> {
            val boundary = contentType.substringAfter("boundary=", "").trim('"').ifEmpty { return emptyList() }
            val text = String(body, Charsets.ISO_8859_1)
            return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
                val head = chunk.substringBefore("\r\n\r\n", "")
                if (head.isEmpty()) return@mapNotNull null
                val data = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                val disposition = head.lines().firstOrNull { it.lowercase().startsWith("content-disposition") } ?: ""
                val name = Regex("(?<!file)name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val type = head.lines().firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(':')?.trim()
                Part(name, fileName, type, data.toByteArray(Charsets.ISO_8859_1))
            }
        }
    }
}
