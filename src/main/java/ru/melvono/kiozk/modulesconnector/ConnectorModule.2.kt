package ru.melvono.kiozk.modulesconnector

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun startDelayedJob(
    delayTime: Long = 500,
    action: suspend () -> Unit
): Job {
    // A fresh parentless scope is made on each call, so only the returned Job can cancel it.
    return CoroutineScope(Dispatchers.Default)
        .launch {
            delay(delayTime)
            action()
        }
}
