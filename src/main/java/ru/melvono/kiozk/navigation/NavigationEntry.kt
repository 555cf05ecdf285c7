package ru.melvono.kiozk.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * One screen on a controller's stack. Its view models are made once through the controller's
 * [ViewModelProvider] and kept until the entry leaves the stack; what they launched since they
 * were made (a screen's save or upload as it closes) goes on to its end before they are cleared.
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
    private val viewModels = ArrayList<ViewModel>()
    /** The work the view models started as they were made (their loads and subscriptions). */
    private val startedWork = ArrayList<Job>()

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
        viewModels.add(viewModel)
        startedWork.addAll(viewModel.viewModelScope.coroutineContext.job.children)
        return viewModel
    }

    /**
     * Once the entry has left the stack: the work its view models started as they were made ends
     * now, and they are cleared when what they launched since has ended (looked at on the main
     * thread, after what its caller there does as it closes the screen).
     */
    @Synchronized
    internal fun clear() {
        startedWork.forEach { it.cancel() }
        val scopes = viewModels.map { it.viewModelScope.coroutineContext.job }
        MainScope().launch {
            while (true) scopes.flatMap { it.children.toList() }.ifEmpty { null }?.joinAll() ?: break
            viewModelStore.clear()
        }
    }
}
