package ru.melvono.kiozk.reader

import android.os.Looper
import java.lang.reflect.Proxy
import java.time.Duration
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.robolectric.Shadows.shadowOf

/**
 * A test double of interface T: each call is recorded as (name, arguments without the coroutine
 * continuation) and answered by [answer]; unanswered calls return false, 0 or null by their
 * return type.
 */
class Fake<T : Any>(type: Class<T>, private val answer: (String, List<Any?>) -> Any? = { _, _ -> null }) {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    @Suppress("UNCHECKED_CAST")
    val instance: T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, rawArgs ->
        val args = rawArgs?.toList().orEmpty().filterNot { it is kotlin.coroutines.Continuation<*> }
        when (method.name) {
            "toString" -> "Fake(${type.simpleName})"
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args.firstOrNull()
            else -> {
                synchronized(calls) { calls.add(method.name to args) }
                answer(method.name, args) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    else -> null
                }
            }
        }
    } as T

    fun calls(name: String) = synchronized(calls) { calls.filter { it.first == name }.map { it.second } }
}

inline fun <reified T : Any> fake(noinline answer: (String, List<Any?>) -> Any? = { _, _ -> null }) =
    Fake(T::class.java, answer)

/**
 * Runs the main looper, its clock moving on 10 ms a turn, until [done] holds; for at most
 * [timeoutMs] of real time.
 */
fun awaitUntil(timeoutMs: Long = 5_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Waits as [ComposeTestRule.waitUntil] does, with the main looper's clock moving on 10 ms a turn. */
fun ComposeTestRule.waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) = waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    done()
}
