@file:JvmName("CleanupContextKt")

package ru.melvono.kiozk.audio.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Starts in scope but runs block on Dispatchers.IO; cancelling the returned Job
 * cancels block.
 */
fun launchIO(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job {
    return scope.launch {
        withContext(Dispatchers.IO) {
            // The receiver is the withContext scope, so coroutines block starts from it use
            // Dispatchers.IO.
            block(this)
        }
    }
}
