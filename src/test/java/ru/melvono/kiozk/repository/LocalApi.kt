package ru.melvono.kiozk.repository

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import ru.melvono.kiozk.FlavorParameters
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.user.UserIdTokenProvider

/**
 * Test fixture, a stand-in for the backend's answers in these tests: an HTTP server on this
 * machine (127.0.0.1, a free port) that answers each path with what a test put in [answers] (HEAD
 * with its length, a Range with its part) and keeps what it was sent. kiozk.apiDomain points the app's RequestBuilder at it; every test class
 * calls [start] before RequestBuilder is first used.
 */
object LocalApi {
    class Answer(val status: Int = 200, val body: String = "{}", val headers: Map<String, String> = emptyMap(), val bytes: ByteArray? = null, val drop: Boolean = false)
    class Seen(val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>, val body: String)

    val answers = ConcurrentHashMap<String, Answer>()
    val seen = CopyOnWriteArrayList<Seen>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { ex ->
            val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
                java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            seen += Seen(ex.requestMethod, ex.requestURI.path, query,
                ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
                ex.requestBody.readBytes().decodeToString())
            val answer = answers[ex.requestURI.path] ?: Answer(404, "[]")
            if (answer.drop) { ex.close(); return@createContext }
            answer.headers.forEach { ex.responseHeaders.add(it.key, it.value) }
            var bytes = answer.bytes ?: answer.body.toByteArray()
            if (ex.requestMethod == "HEAD") {
                ex.responseHeaders.add("Content-Length", bytes.size.toString())
                ex.sendResponseHeaders(answer.status, -1)
                ex.close()
                return@createContext
            }
            val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")?.map { it.toInt() }
            if (range != null) bytes = bytes.copyOfRange(range[0], minOf(range[1] + 1, bytes.size))
            ex.sendResponseHeaders(if (range != null) 206 else answer.status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("kiozk.apiDomain", url)
    }

    /** Joins the repositories to the app as MainApplication does, with a signed-in user 5. */
    fun start() {
        answers.clear()
        seen.clear()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // the device's part: a device always has an ANDROID_ID
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        RepositoryModule.init(context, FlavorParameters.defaultCmsSettings)
        ConnectorModule.userIdTokenProvider = object : UserIdTokenProvider {
            override fun userId() = 5
            override fun campaign() = ""
            override fun token() = "tok-5"
        }
    }

    fun hmacSha1(text: String) = Mac.getInstance("HmacSHA1").run {
        init(SecretKeySpec("kiozk-local-digest-key".toByteArray(), "HmacSHA1"))
        doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** The check a backend makes on a GET: sorted query pairs, the path without v3, the session. */
    fun signedGet(request: Seen): Boolean {
        val sorted = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).apply { putAll(request.query) }
        val text = sorted.entries.joinToString("") { "${it.key}=${it.value}" } +
            request.path.split("/").filter { it.isNotEmpty() && it != "v3" }.joinToString("/") + request.headers["x-session"]
        return request.headers["x-digest"] == hmacSha1(text)
    }
}
