/*
 * Provides three Ktor HTTP clients on the Android engine and uses them for plain requests,
 * whole-file downloads and downloads in byte ranges to local files. All three set expectSuccess,
 * so a response with a status of 300 or more makes execute throw. Only the default client installs
 * HttpTimeout. Only the default and long clients install HttpCache, and only from API 24 up. Both
 * download methods return the file's absolute path and make no network call when the file already
 * has content.
 */
package ru.melvono.kiozk.repository.networkclient

import android.os.Build
import android.util.Size
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.onDownload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.readBytes
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.cancellation.CancellationException
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.modulesconnector.utils.JSON
import ru.melvono.kiozk.repository.filecache.FileSystemUtils

object NetworkClient {

    /**
     * Used only by request. Each of its three timeouts is 30 * 1000 = 30000 ms.
     */
    private val client = HttpClient(Android) {
        expectSuccess = true

        install(Logging) {
            level = LogLevel.NONE
            logger = CustomHttpLogger()
        }

        install(HttpTimeout) {
            requestTimeoutMillis = 30 * 1000L
            connectTimeoutMillis = 30 * 1000L
            socketTimeoutMillis = 30 * 1000L
        }

        // VERSION_CODES.N is API 24, so older devices get no HttpCache on this client.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install(HttpCache)
        }

        install(ContentNegotiation) {
            json(JSON.json)
        }
    }

    /**
     * Used by downloadFile and longRequest. It installs no HttpTimeout, so none of the 30-second
     * limits above apply to it, and it logs everything.
     */
    private val longClient = HttpClient(Android) {
        expectSuccess = true

        install(Logging) {
            level = LogLevel.ALL
            logger = CustomHttpLogger()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install(HttpCache)
        }

        install(ContentNegotiation) {
            json(JSON.json)
        }
    }

    /**
     * Sends the HEAD and ranged GET requests of downloadFilePartially. It has no HttpCache, so
     * each ranged response comes from the server.
     */
    private val partialClient = HttpClient(Android) {
        expectSuccess = true

        install(Logging) {
            level = LogLevel.ALL
            logger = CustomHttpLogger()
        }

        install(ContentNegotiation) {
            json(JSON.json)
        }
    }

    /**
     * Reads the whole body into memory. If limitBitmapSize is given, the bytes go to
     * saveCompressedFile and needToEncode and passphrase are not used. Otherwise the bytes pass
     * through encode and then saveFile.
     */
    internal suspend fun downloadFile(
        url: String,
        file: File,
        limitBitmapSize: Size? = null,
        listener: (suspend (Long, Long) -> Unit)? = null,
        needToEncode: Boolean = false,
        passphrase: String = "",
    ): String {
        // Any existing file with content counts as already downloaded. An empty file left by an
        // earlier failed run is fetched again.
        if (file.exists() && file.length() > 0) return file.absolutePath

        try {
            if (!file.exists()) {
                try {
                    // A failure here is only printed, and the later save call decides whether the
                    // download can still succeed.
                    file.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val builder = HttpRequestBuilder().apply {
                url(url)
                onDownload(listener)
                method = HttpMethod.Get
            }

            val statement = HttpStatement(builder, longClient)
            val response = statement.execute()

            when (response.status.isSuccess()) {
                true -> {
                    val byteArray = response.readBytes()
                    limitBitmapSize?.let {
                        FileSystemUtils.saveCompressedFile(byteArray, file, limitBitmapSize)
                    } ?: FileSystemUtils.saveFile(encode(needToEncode, byteArray, passphrase), file)
                    return file.absolutePath
                }
                else -> {
                    throw Exception("File download error $url")
                }
            }
        } catch (e: Exception) {
            // A cancellation is rethrown unchanged so the coroutine stops normally and does not
            // turn into a download error.
            if (e is CancellationException) throw e
            // Every failure in the try block is rethrown with the same message and the original
            // cause attached.
            throw Exception("File download error $url", e)
        }
    }

    /**
     * Sends a HEAD request to learn the size, then sends GET requests of at most 512 KB each, one
     * after another, and appends each body to the file.
     */
    internal suspend fun downloadFilePartially(
        url: String,
        file: File,
        listener: (suspend (Long, Long) -> Unit)? = null,
    ): String {
        if (file.exists() && file.length() > 0) return file.absolutePath

        try {
            if (!file.exists()) {
                try {
                    file.createNewFile()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // 0x80000 is 524288 bytes.
            val partitionSize = 0x80000 // 512 KB

            val headBuilder = HttpRequestBuilder().apply {
                url(url)
                method = HttpMethod.Head
            }
            val headRequestStatement = HttpStatement(headBuilder, partialClient)
            val headResponse = headRequestStatement.execute()
            // A missing Content-Length header throws here and takes the cleanup path in the outer
            // catch.
            val contentLength = headResponse.headers[HttpHeaders.ContentLength]!!.toLong()

            var byteArray: ByteArray

            var rangeStart: Long = 0

            // The early return means the file is new or empty at this point, so appending starts
            // at offset 0.
            val output = FileOutputStream(file, true) // true to append data to an existing file

            try {
                do {
                    // With contentLength 1200000 the ranges are 0-524287, 524288-1048575 and
                    // 1048576-1199999. The last one is clamped by the check below.
                    var rangeEnd = rangeStart + partitionSize - 1

                    if (rangeEnd > contentLength - 1) {
                        rangeEnd = contentLength - 1
                    }

                    val builder = HttpRequestBuilder().apply {
                        url(url)
                        // Progress is offset by rangeStart, so the listener gets the bytes
                        // downloaded across all chunks so far, paired with the full size.
                        onDownload { bytesSentTotal, _ ->
                            listener?.invoke(rangeStart + bytesSentTotal, contentLength)
                        }
                        header("Range", "bytes=$rangeStart-$rangeEnd")
                        method = HttpMethod.Get
                    }
                    val requestStatement = HttpStatement(builder, partialClient)
                    val response = requestStatement.execute()

                    when (response.status.isSuccess()) {
                        true -> {
                            byteArray = response.readBytes()
                            output.write(byteArray)
                        }

                        else -> {
                            throw Exception("File download error $url")
                        }
                    }

                    rangeStart = rangeEnd + 1
                } while (rangeStart < contentLength)
            } finally {
                // The stream is closed on both success and failure, before the outer catch deletes
                // the file.
                output.close()
            }

            return file.absolutePath
        } catch (e: Exception) {
            // Any exception leaves no partial file behind. The caller then gets the generic
            // exception below without the original cause.
            e.printStackTrace()
            file.delete()
        }

        throw Exception("File download error $url")
    }

    /**
     * When needToEncode is set, the bytes go to EncoderDecoder.encodeAES with the passphrase.
     * Otherwise they are returned unchanged.
     */
    private fun encode(needToEncode: Boolean, bytes: ByteArray, passphrase: String): ByteArray = when (needToEncode) {
        true -> {
            EncoderDecoder().encodeAES(bytes, passphrase, 1023)
        }
        false -> bytes
    }

    /**
     * The caller builds the whole request. This call runs it on the client with timeouts and
     * returns the response without reading its body.
     */
    internal suspend fun request(httpRequestBuilder: HttpRequestBuilder): HttpResponse = HttpStatement(httpRequestBuilder, client).execute()

    /**
     * Same as request but runs on longClient, which has no timeout plugin and logs everything.
     */
    internal suspend fun longRequest(httpRequestBuilder: HttpRequestBuilder): HttpResponse = HttpStatement(httpRequestBuilder, longClient).execute()
}
