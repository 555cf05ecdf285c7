/*
 * Exercises the navigation layer: the registry of named controllers, the stack operations, the
 * Compose host, per-entry view models and link parsing. A shared provider records every view model
 * it builds, so tests can count creations. Each test registers routes a, b and c on a controller
 * fetched by name. Controllers live in a global registry, so tearDown clears it after every test.
 * Some view-model clears are posted to the main looper, so tests idle it before checking.
 */
package ru.melvono.kiozk.navigation

import android.app.Application
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.os.Looper
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.MainThreadTestDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NavigationStackTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    /**
     * Holds the type string passed to the provider on each creation. Tests match it against the id
     * given to getNavViewModel.
     */
    private val made = ArrayList<String>()
    private val provider = object : ViewModelProvider() {
        override fun getViewModelByType(type: String, args: Map<String, Any>): NavigationViewModel {
            made.add(type)
            return NavigationViewModel(args, null)
        }
    }

    @After
    fun tearDown() = NavigationController.clear()

    /**
     * When tops is given, it collects the route of each new top entry that the controller passes
     * to its default top composable.
     */
    private fun controller(name: String = "C", tops: MutableList<String>? = null) =
        NavigationController.getController(name, defaultTopComposable = { tops?.add(it.destination.route) }).apply {
            viewModelProvider = provider
            listOf("a", "b", "c").forEach { route -> screen(route) { } }
        }

    /**
     * The routes of the entries now shown, bottom first.
     */
    private fun NavigationController.shown() = entries.value.map { it.destination.route }

    @Test
    fun hostShowsTheTopEntryAndTheViewModelsNavigate() {
        compose.setContent {
            NavigationHost(controllerName = "Host", initialDestination = InitialDestination("a", hashMapOf("n" to 1)), viewModelProvider = provider) {
                screen("a") { entry ->
                    val model = entry.getNavViewModel(id = "first", args = entry.args)
                    Button({ model.navReplace("b", hashMapOf("n" to 2)) }) { Text("a ${model.getArgs()["n"]}") }
                }
                screen("b") { entry ->
                    val model = entry.getNavViewModel(id = "second", args = entry.args)
                    Button({ model.navBack() }) { Text("b ${model.getArgs()["n"]}") }
                }
            }
        }
        compose.onNodeWithText("a 1").performClick()
        compose.onNodeWithText("b 2").assertExists()
        compose.onNodeWithText("a 1").assertDoesNotExist()
        compose.onNodeWithText("b 2").performClick()
        compose.onNodeWithText("a 1").assertExists()
        // The model for a is built once: it survives while a is hidden under b, so going back does
        // not call the provider again.
        assertEquals(listOf("first", "second"), made)
    }

    @Test
    fun replaceHidesTheScreenAddShowsOverItBackReturns() {
        val tops = ArrayList<String>()
        val c = controller(tops = tops)
        c.replaceStack("tab", "a")
        c.replace("b")
        // replace hides a instead of dropping it: only b is shown, yet the later back calls land
        // on a.
        assertEquals(listOf("b"), c.shown())
        c.add("c")
        assertEquals(listOf("b", "c"), c.shown())
        assertTrue(c.back())
        assertTrue(c.back())
        assertEquals(listOf("a"), c.shown())
        assertFalse(c.back())
        // A route with no registered screen is ignored, and the top composable is not called for
        // it.
        c.add("nowhere")
        assertEquals(listOf("a"), c.shown())
        // One entry per change of top: a, b and c, then b and a again as the two back calls pop.
        assertEquals(listOf("a", "b", "c", "b", "a"), tops)
        assertEquals("tab", c.currentStackName())
    }

    @Test
    fun backToFirstReplaceStackAndReplaceSingle() {
        val c = controller()
        c.replaceStack("one", "a")
        c.replace("b")
        c.add("c")
        c.backToFirst()
        assertEquals(listOf("a"), c.shown())
        c.replace("b")
        // replaceSingle drops b rather than hiding it, since back then returns to a.
        // popUpToController also removes the "Other" controller from the registry.
        c.replaceSingle("c", popUpToController = "Other".also { controller(it) })
        assertFalse(NavigationController.hasController("Other"))
        assertEquals(listOf("c"), c.shown())
        assertTrue(c.back())
        assertEquals(listOf("a"), c.shown())
        c.replace("b")
        // clearStack leaves nothing under c, so back has nowhere to go.
        c.replaceSingle("c", clearStack = true)
        assertFalse(c.back())
        // A null argument value is accepted, and replaceStack renames the current stack.
        c.replaceStack("two", "b", hashMapOf("x" to null))
        assertEquals(listOf("b"), c.shown())
        assertEquals("two", c.currentStackName())
    }

    @Test
    fun registryKeepsOneControllerPerName() {
        // getCreatedController only looks a controller up, while getController creates one on a
        // miss.
        assertNull(NavigationController.getCreatedController("C"))
        val c = controller()
        assertSame(c, NavigationController.getController("C"))
        assertSame(c, NavigationController.getCreatedController("C"))
        NavigationController.remove("C")
        assertFalse(NavigationController.hasController("C"))
        assertNotSame(c, controller())
        controller("D")
        NavigationController.clear()
        assertFalse(NavigationController.hasController("C") || NavigationController.hasController("D"))
    }

    @Test
    fun viewModelIsMadeOncePerEntryAndClearedWhenTheEntryLeaves() {
        val c = controller()
        c.replaceStack(null, "a", hashMapOf("k" to "v"))
        val entry = c.entries.value.single()
        val model = entry.getNavViewModel(id = "vm", args = entry.args)
        var closed = false
        model.addCloseable { closed = true }
        // The second call finds the entry's model by id and ignores the new args. A different
        // scopeKey builds a second model, which is why made ends with two "vm" entries.
        assertSame(model, entry.getNavViewModel(id = "vm", args = HashMap()))
        assertNotSame(model, entry.getNavViewModel(scopeKey = "other", id = "vm", args = HashMap()))
        assertEquals("v", model.getArgs()["k"])
        c.add("b")
        assertFalse(closed)
        c.back()
        assertFalse(closed)
        // The model is cleared only when a's entry leaves the stack, and that clear is posted to
        // the main looper.
        c.replaceSingle("b")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(closed)
        assertEquals(listOf("vm", "vm"), made)
    }

    /** What a view model launched goes on when it closes its entry (an upload after navBack); then it is cleared. */
    @Test
    fun workGoesOnAfterItsEntryLeavesThenTheViewModelIsCleared() {
        val c = controller()
        c.replaceStack(null, "a")
        c.add("b")
        val model = c.entries.value.last().let { it.getNavViewModel(id = "vm", args = it.args) }
        var closed = false
        model.addCloseable { closed = true }
        val upload = CompletableDeferred<Unit>()
        val work = model.viewModelScope.async(Dispatchers.IO) { model.navBack(); upload.await(); "uploaded" }
        // navBack called from the IO thread is applied asynchronously, so the test polls until
        // only a is shown.
        while (c.shown() != listOf("a")) Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
        // The entry has gone, but the model stays uncleared while work in its scope is still
        // running.
        assertFalse(closed)
        upload.complete(Unit)
        assertEquals("uploaded", runBlocking { work.await() })
        // (the clear comes back on the main thread)
        repeat(100) { if (!closed) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        assertTrue(closed)
    }

    @Test
    fun linksBecomeRoutes() = runBlocking {
        // A known path maps to its route plus fixed args. The support path has no route and only a
        // query arg. A link without a scheme gives null.
        assertEquals(RouteData("about", mapOf("about_tab" to 0)), ApplicationRouter.parseLink("https://host/about"))
        assertEquals(RouteData("podcasts", emptyMap()), ApplicationRouter.parseLink("https://host/podcasts"))
        assertEquals(RouteData(queryArgs = mapOf("type" to "feedback")), ApplicationRouter.parseLink("https://host/support"))
        assertNull(ApplicationRouter.parseLink("host/about"))
    }
}
