package ru.melvono.kiozk.repository

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Test fixture, canned answers for Call's error paths and paging rules: an HTTP server on this
 * machine (127.0.0.1, a free port) that answers each path with what a test put in [answers] and
 * keeps what it was sent. [start] points the app's RequestBuilder at it (kiozk.apiDomain) before
 * RepositoryModule.init chooses the domain. The jobs run against the backend stand-in ([StandIn]).
 */
object LocalApi {
    class Answer(val status: Int = 200, val body: String = "{}", val headers: Map<String, String> = emptyMap(), val drop: Boolean = false)
    class Seen(val method: String, val path: String, val query: Map<String, String>)

    val answers = ConcurrentHashMap<String, Answer>()
    val seen = CopyOnWriteArrayList<Seen>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { ex ->
            val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            seen += Seen(ex.requestMethod, ex.requestURI.path, query)
            val answer = answers[ex.requestURI.path] ?: Answer(404, "[]")
            if (answer.drop) { ex.close(); return@createContext }
            answer.headers.forEach { ex.responseHeaders.add(it.key, it.value) }
            val bytes = answer.body.toByteArray()
            ex.sendResponseHeaders(answer.status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** Joins the repositories to the app as MainApplication does, pointed at this server, with a signed-in user 5. */
    fun start() {
        answers.clear()
        seen.clear()
        StandIn.join(5, url)
    }

    fun hmacSha1(text: String) = Mac.getInstance("HmacSHA1").run {
        init(SecretKeySpec("kiozk-local-digest-key".toByteArray(), "HmacSHA1"))
        doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
