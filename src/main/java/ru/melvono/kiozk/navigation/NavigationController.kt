package ru.melvono.kiozk.navigation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A named controller holding one stack of entries. Entries opened with [replace] (and the first
 * one) hide what lies under them; entries opened with [add] are shown over the screen under them.
 * The companion object is the registry of the controllers by name.
 */
class NavigationController private constructor(private val name: String) {

    var backHandler: (String?) -> Unit = {}
    var finishHandler: (String?) -> Unit = {}
    var defaultTopComposable: (NavigationEntry) -> Unit = {}
    lateinit var viewModelProvider: ViewModelProvider

    private val destinations = HashMap<String, Destination>()
    private val stack = ArrayList<NavigationEntry>()
    private var stackName: String? = null
    private var top: NavigationEntry? = null

    private val _entries = MutableStateFlow<List<NavigationEntry>>(emptyList())

    /** The entries on show, bottom first: the last one opened by a replace and those added over it. */
    val entries: StateFlow<List<NavigationEntry>> = _entries.asStateFlow()

    fun addDestination(destination: Destination) {
        destinations[destination.route] = destination
    }

    fun currentStackName(): String? = stackName

    /** Drops the whole stack and starts the stack [initialStack] with one entry. */
    @Synchronized
    fun replaceStack(initialStack: String?, initialRoute: String, initialArgs: Map<String, Any?> = HashMap()) {
        val entry = createEntry(initialRoute, initialArgs, added = false) ?: return
        stackName = initialStack
        stack.forEach { it.clear() }
        stack.clear()
        stack.add(entry)
        update()
    }

    /** Opens the route over the current screen, which stays on show under it. */
    @Synchronized
    fun add(route: String, args: Map<String, Any?> = HashMap()) {
        stack.add(createEntry(route, args, added = true) ?: return)
        update()
    }

    /** Opens the route in place of the current screen; back returns to it. */
    @Synchronized
    fun replace(route: String, args: Map<String, Any?> = HashMap()) {
        stack.add(createEntry(route, args, added = false) ?: return)
        update()
    }

    /**
     * Puts the route in place of the top entry (of the whole stack with [clearStack]), with no way
     * back to it, then removes the controller named [popUpToController].
     */
    fun replaceSingle(
        destinationRoute: String,
        args: Map<String, Any?>? = null,
        clearStack: Boolean = false,
        popUpToController: String? = null,
    ) {
        synchronized(this) {
            val entry = createEntry(destinationRoute, args ?: HashMap(), added = false) ?: return
            repeat(if (clearStack) stack.size else minOf(1, stack.size)) {
                stack.removeAt(stack.lastIndex).clear()
            }
            stack.add(entry)
            update()
        }
        popUpToController?.let { remove(it) }
    }

    /** Closes the top entry; false when it is the only one left. */
    @Synchronized
    fun back(): Boolean {
        if (stack.size < 2) return false
        stack.removeAt(stack.lastIndex).clear()
        update()
        return true
    }

    /** Closes every entry above the first one of the stack. */
    @Synchronized
    fun backToFirst() {
        while (stack.size > 1) {
            stack.removeAt(stack.lastIndex).clear()
        }
        update()
    }

    fun finish(stackName: String?) {
        finishHandler(stackName)
    }

    /** Removes this controller from the registry and drops its entries. */
    fun destroy() {
        synchronized(Companion) {
            if (controllers[name] === this) controllers.remove(name)
        }
        dropAll()
    }

    @Synchronized
    private fun dropAll() {
        stack.forEach { it.clear() }
        stack.clear()
        top = null
        _entries.value = emptyList()
    }

    private fun createEntry(route: String, args: Map<String, Any?>, added: Boolean): NavigationEntry? {
        // A route with no destination here is not opened.
        val destination = destinations[route] ?: return null
        return NavigationEntry(destination, args, added, this)
    }

    private fun update() {
        val shownFrom = stack.indexOfLast { !it.added }.coerceAtLeast(0)
        _entries.value = stack.subList(shownFrom, stack.size).toList()
        val newTop = stack.lastOrNull()
        if (newTop != null && newTop !== top) {
            top = newTop
            newTop.destination.isTopComposable(newTop)
            defaultTopComposable(newTop)
        }
    }

    companion object {
        private val controllers = HashMap<String, NavigationController>()

        @Synchronized
        fun getCreatedController(name: String): NavigationController? = controllers[name]

        @Synchronized
        fun hasController(name: String): Boolean = controllers.containsKey(name)

        /** Returns the controller named [name], creating it if there is none; given handlers replace its own. */
        @Synchronized
        fun getController(
            name: String,
            finishHandler: ((String?) -> Unit)? = null,
            backHandler: ((String?) -> Unit)? = null,
            defaultTopComposable: ((NavigationEntry) -> Unit)? = null,
        ): NavigationController {
            val controller = controllers.getOrPut(name) { NavigationController(name) }
            finishHandler?.let { controller.finishHandler = it }
            backHandler?.let { controller.backHandler = it }
            defaultTopComposable?.let { controller.defaultTopComposable = it }
            return controller
        }

        fun remove(name: String) {
            getCreatedController(name)?.destroy()
        }

        fun clear() {
            synchronized(this) { controllers.values.toList() }.forEach { it.destroy() }
        }
    }
}
