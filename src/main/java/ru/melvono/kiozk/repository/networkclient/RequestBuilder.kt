/*
 * Builds signed Ktor requests against the test or production API from Request descriptions.
 * getBuilder fills in the token, path and query parameters, the URL and a body, then calls
 * createHeaders. createHeaders signs the query and form values, the body, the URL path and the
 * session id into an X-Digest header. The object holds shared state: the chosen domain and a
 * session id made once per process. Because the signature reads the builder's URL, the URL must be
 * set before the headers are made.
 */
package ru.melvono.kiozk.repository.networkclient

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.http.contentType
import io.ktor.utils.io.core.buildPacket
import io.ktor.utils.io.core.writeFully
import java.io.File
import java.util.TreeMap
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder

object RequestBuilder {
    /**
     * Chosen only by domain(true). Otherwise prodDomain applies, which reads the property on each
     * access.
     */
    private var testDomain = "https://api2.test.newsstand.example/"
    private val prodDomain get() = System.getProperty("kiozk.apiDomain") ?: "https://api.newsstand.example/"
    private var domain = prodDomain
    private val sessionId: String

    init {
        // The session id is the first 40 characters of a hash of the load time, so the hash must
        // be at least 40 long. It stays fixed for the process and goes into both X-Session and the
        // digest input.
        val digest = EncoderDecoder().hash(System.currentTimeMillis().toString())
        sessionId = digest.substring(0 .. 39)
    }

    /**
     * Only affects requests built after this call. prodDomain reads the kiozk.apiDomain setting, so
     * an init after it changed points the app at the new address.
     */
    fun domain(isTest: Boolean) {
        domain = if(isTest) {
            testDomain
        } else {
            prodDomain
        }
    }

    suspend fun getBuilder(request: Request): HttpRequestBuilder {
        val requestBuilder = HttpRequestBuilder()
        if (request.useToken) {
            // This writes into the request's own queryParams map, so the token is sent in the URL
            // and also included in the signature that createHeaders later builds from the same
            // map. A missing provider fails the whole build.
            request.queryParams["token"] = ConnectorModule.userIdTokenProvider?.token() ?: throw Exception("Need to set token provider")
        }
        requestBuilder.run {
            var newPath = request.url
            // Each "{key}" placeholder in the path is replaced with its value's text. A null value
            // becomes the literal "null".
            request.pathParams.forEach  {
                newPath = newPath.replace("{${it.key}}", "${it.value}")
            }
            url("$domain$newPath")
            method = request.method
            request.queryParams.forEach { p ->
                p.value?.let {
                        parameter(p.key, it.toString())
                }
            }

            when (request.method) {
                HttpMethod.Get,
                HttpMethod.Options,
                HttpMethod.Head -> {
                    //skip
                }
                else -> {
                    // Only one body is set, in this order: a file upload first, then form fields,
                    // then a JSON body. Requests of the Get, Options and Head methods get none.
                    if (request.file != null) {
                        setBody(MultiPartFormDataContent(
                            formData{
                                val file = File(request.file!!)
                                appendInput("file",
                                       Headers.build {
                                           append(HttpHeaders.ContentType, "image/jpg")
                                           append(HttpHeaders.ContentDisposition, "filename=${file.absolutePath}")
                                       },
                                       file.length()) {
                                    // The whole file is read into memory when the packet is built.
                                    buildPacket { writeFully(file.readBytes()) }
                                }
                            }
                        ))
                    } else if (request.fieldParams.isNotEmpty()) {
                        setBody(FormDataContent(Parameters.build {
                            request.fieldParams.forEach { p ->
                                p.value?.let {
                                    when(it){
                                        is List<*> -> {
                                            // A list value becomes repeated fields with the same
                                            // key, one per element.
                                            it.forEach { value ->
                                               append(p.key, "$value")
                                            }
                                        }
                                        else -> {
                                            append(p.key, it.toString())
                                        }
                                    }
                                }
                            }
                        }))
                    } else if (request.body != null) {
                        contentType(ContentType.Application.Json)
                        setBody(request.body)
                    }
                }
            }
            // Runs after url() is called, because the digest uses builder.url. skipBody keeps
            // request.body out of the signature for file uploads.
            createHeaders(request, this, skipBody = (request.file != null)).forEach {
                header(it.key, it.value)
            }
        }
        return requestBuilder
    }

    /**
     * Gives the current locale's language if the CMS lists it, or else the first listed language.
     * An empty list makes first() throw.
     */
    private fun getAcceptLanguage(): String {
        val currentLanguage = LocaleHolder.currentLocale.value.language
        val availableLanguages = AppSettings.cmsSettings.availableLocales
            .map { it.language }
            .contains(currentLanguage)
        return if (availableLanguages) {
            currentLanguage
        } else {
            AppSettings.cmsSettings.availableLocales.first().language
        }
    }

    private fun createHeaders(request: Request, builder: HttpRequestBuilder, skipBody: Boolean = false): Map<String, String> {
        val result = hashMapOf<String, String>(
            HttpHeaders.UserAgent to AppSettings.userAgent,
            "Accept-Language" to getAcceptLanguage(),
            HttpHeaders.Accept to "application/json",
            "X-Application-Id" to AppSettings.cmsSettings.appId.toString(),
            "X-Session" to sessionId
        )

        // Keys are ordered ignoring case, so "Token" and "token" land in one entry and the later
        // value replaces the earlier.
        val sortedParams = TreeMap<String, String> { o1, o2 ->
            o1.lowercase().compareTo(o2.lowercase())
        }

        request.queryParams.forEach { p ->
            p.value?.let {
                sortedParams[p.key] = it.toString()
            }
        }

        var stringToSign = ""

        when (request.method) {
            HttpMethod.Get,
            HttpMethod.Options,
            HttpMethod.Head -> {
            }
            else -> {
                // When a body is present, its text is signed and the field params are not.
                // Otherwise list fields go straight into the string in order, for example
                // "tag=atag=b", and scalar fields are sorted together with the query params.
                if (request.body != null) {
                    if(!skipBody)
                        stringToSign += "${request.body}"
                } else {
                    request.fieldParams.forEach { p ->
                        p.value?.let {
                            when(it){
                                is List<*> -> {
                                    it.forEach { value ->
                                        stringToSign += p.key + "=" + value
                                    }
                                }
                                else -> {
                                    sortedParams[p.key] = it.toString()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Pairs are joined with no separator: {b=2, a=1} gives "a=1b=2".
        sortedParams.forEach { stringToSign += "${it.key}=${it.value}" }

        // X-Digest
        val path = builder.url.pathSegments
        // The "v3" segments are removed, then the first remaining segment is dropped. The rest is
        // joined with "/" and followed by the session id.
        stringToSign += (path.filter { it != "v3" })
                            .subList(1, path.filter { it != "v3" }.size)
                            .joinToString("/")+sessionId

        // The signature is an HMAC-SHA1 of the assembled string, keyed with the CMS digest key.
        result["X-Digest"] = EncoderDecoder().hmacSha1(stringToSign, AppSettings.cmsSettings.digestKey)

        return result
    }
}
