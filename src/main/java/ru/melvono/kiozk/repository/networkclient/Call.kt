/*
 * Sends one Request through NetworkClient, using a builder from RequestBuilder. A successful body
 * is decoded with kotlinx.serialization into the requested class, and the headers named in
 * waitForHeaders are collected into a Response. The reified enqueue turns a type argument into a
 * class and a list flag, then delegates to the non-inline enqueue. Failures go to the optional
 * ErrorCallback and produce null. Timeouts and socket errors get one retry, and cancellation is
 * rethrown.
 */
package ru.melvono.kiozk.repository.networkclient

import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KClass
import kotlin.reflect.typeOf
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.serializer
import ru.melvono.kiozk.modulesconnector.utils.JSON

class Call(private val request: Request, private val errorCallback: ErrorCallback? = null) {

    private val client = NetworkClient
    private val requestBuilder = RequestBuilder
    var ex: Exception? = null
    /**
     * Set only on a successful response; a failed call leaves the earlier value in place.
     */
    var statusCode: Int? = null

    /**
     * The result type given as a type argument: List<X> asks for a list of X.
     */
    suspend inline fun <reified T> enqueue(retry: Boolean = true, longRequest: Boolean = false): Response<T>? {
        val type = typeOf<T>()
        val isList = type.classifier == List::class
        // For List<User> the classifier is List, so the class of the first type argument, User, is
        // used instead.
        val classType = (if (isList) type.arguments[0].type?.classifier else type.classifier) as KClass<Any>
        // For a list, the inner call's result actually holds a List<X>, so this cast restores the
        // caller's type.
        return enqueue(classType, isList, retry, longRequest) as Response<T>?
    }

    @OptIn(InternalSerializationApi::class)
    suspend fun <T : Any> enqueue(
        classType: KClass<T>,
        isList: Boolean = false,
        retry: Boolean = true,
        longRequest: Boolean = false
    ): Response<T>? {
        var response: HttpResponse
        try {
            if (longRequest) {
                response = client.longRequest(requestBuilder.getBuilder(request))
            } else {
                response = client.request(requestBuilder.getBuilder(request))
            }
            // A non-success response that does not throw skips decoding and reaches return null
            // without any callback.
            if (response.status.isSuccess()) {
                statusCode = response.status.value
                val json = response.bodyAsText()
                // Asking for Int returns the status code itself, for example 204, and ignores the
                // body text.
                val responseObj: T = if (classType == Int::class) {
                    statusCode as T
                } else if(isList) {
                    // Wrapping the element serializer lets a JSON array decode to a list, which is
                    // then cast to T.
                    JSON.json.decodeFromString(deserializer = ListSerializer(classType.serializer()), string = json) as T
                } else {
                    JSON.json.decodeFromString(deserializer = classType.serializer(), string = json) as T
                }
                val headerResponse = HashMap<String, String>()
                // Header names missing from the response are left out of the map rather than
                // stored.
                request.waitForHeaders.forEach { waitHeader ->
                    response.headers[waitHeader]?.let {
                        headerResponse[waitHeader] = it
                    }
                }
                return Response(
                    result = responseObj,
                    headers = headerResponse
                )
            }
        } catch (e: Exception) {
            when (e) {
                is ClientRequestException -> {
                    // The exception carries the failed response, so the callback receives its
                    // status, for example 401, and its body text.
                    if (errorCallback != null) errorCallback.onError(
                        e.response.status.value,
                        e.response.bodyAsText()
                    )
                }

                is SocketTimeoutException, is SocketException, is HttpRequestTimeoutException -> {
                    // This also fires when the retried call times out, so onTimeout can run twice
                    // for one enqueue.
                    errorCallback?.onTimeout()
                    // single retry on the same call, without further retries
                    if (retry) return enqueue(
                        classType,
                        isList,
                        false,
                        longRequest
                    )
                }

                is CancellationException -> throw e

                else -> {
                    // Any other exception goes here, including errors thrown while decoding the
                    // body.
                    errorCallback?.onCustomError()
                }
            }
            // Printed for every caught failure except when the retry returns its own result.
            e.printStackTrace()
        }
        // Null covers both a failure and a non-success status.
        return null
    }


}
