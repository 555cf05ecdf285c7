package ru.melvono.kiozk.navigation

import androidx.lifecycle.ViewModelStore

/**
 * One screen on a controller's stack. Its view models are made once through the controller's
 * [ViewModelProvider] and kept until the entry leaves the stack.
 */
class NavigationEntry internal constructor(
    val destination: Destination,
    args: Map<String, Any?>,
    /** Opened with add: shown over the entry under it. */
    internal val added: Boolean,
    private val controller: NavigationController,
) {
    /** The entry's own copy of its arguments. */
    val args: MutableMap<String, Any?> = HashMap(args)

    val content get() = destination.content

    private val viewModelStore = ViewModelStore()

    /**
     * The view model of type [id] kept under [scopeKey] (or [id]); the first call makes it with
     * [args].
     */
    @Synchronized
    fun getNavViewModel(scopeKey: String? = null, id: String, args: Map<String, Any?>): NavigationViewModel {
        val key = scopeKey ?: id
        (viewModelStore[key] as NavigationViewModel?)?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val viewModel = controller.viewModelProvider.getViewModelByType(id, args.filterValues { it != null } as Map<String, Any>)
        viewModel.ownerController = controller
        viewModelStore.put(key, viewModel)
        return viewModel
    }

    /** Clears the entry's view models once it has left the stack. */
    @Synchronized
    internal fun clear() {
        viewModelStore.clear()
    }
}
