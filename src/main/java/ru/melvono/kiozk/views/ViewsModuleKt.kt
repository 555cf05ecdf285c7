@file:JvmName("ViewsModuleKt")

package ru.melvono.kiozk.views

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The returned Job belongs to the outer launch, so cancelling it also cancels the IO block.
 */
fun CoroutineScope.launchIO(block: suspend CoroutineScope.() -> Unit): Job {
    return launch {
        // the block runs on IO but keeps the launched coroutine's scope as receiver
        val blockScope = this
        // Suspends the outer coroutine until block finishes.
        withContext(Dispatchers.IO) {
            block(blockScope)
        }
    }
}

/**
 * The same as [launchIO], with the scope passed as a parameter.
 */
@JvmName("launchIOIn")
fun launchIO(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchIO(block)
