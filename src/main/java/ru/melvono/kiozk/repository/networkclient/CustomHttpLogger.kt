/*
 * Routes Ktor HTTP log messages to Android's debug log under the tag HttpClient.
 */
package ru.melvono.kiozk.repository.networkclient

import android.util.Log
import io.ktor.client.plugins.logging.Logger

class CustomHttpLogger : Logger {

    override fun log(message: String) {
        Log.d("HttpClient", message)
    }
}
