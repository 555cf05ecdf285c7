// TestDispatcher's constructor is internal to kotlinx-coroutines-test (the compose rule takes any TestDispatcher), and
// so is the context that yield() passes to a dispatcher that needs no dispatch.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package ru.melvono.kiozk

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.YieldContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.TestScope

/**
 * The compose rules' dispatcher for the tests' compositions: their coroutines (effects, the states they
 * collect, the recomposition itself) are posted to the main looper, which the tests run, as the app's own dispatcher
 * posts them to the main thread; delays go by the rule's test clock. kotlinx-coroutines-test's own dispatchers would
 * run that work on the thread that resumed it (unconfined: an app worker then touches the views off their thread) or
 * keep it in the test clock's queue (standard: the app's endless effects never let Compose be idle).
 */
class MainThreadTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()

    /** Always, as under the app's dispatcher (an effect starts after the frame that made it), but for the test's body. */
    override fun isDispatchNeeded(context: CoroutineContext) =
        !(context[Job] is TestScope && Looper.myLooper() == Looper.getMainLooper())

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // the rule's runTest yields before the test's body, on the test's thread: the body goes on at once
        val yielding = context[YieldContext]
        if (yielding != null && !isDispatchNeeded(context)) yielding.dispatcherWasUnconfined = true
        else Handler(Looper.getMainLooper()).post(block)
    }
}
