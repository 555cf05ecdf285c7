package ru.melvono.kiozk.navigation

import ru.melvono.kiozk.views.common.SafeClickViewModel

/**
 * The base of the screens' view models: holds the entry's arguments and navigates on the
 * controller of the entry that made it (nothing happens without one).
 */
abstract class NavViewModel(private val args: Map<String, Any>) : SafeClickViewModel() {

    internal var ownerController: NavigationController? = null

    open fun getArgs(): Map<String, Any> = args

    fun navBack() {
        ownerController?.back()
    }

    fun navAdd(route: String, args: Map<String, Any?> = HashMap()) {
        ownerController?.add(route, args)
    }

    fun navReplace(route: String, parameters: Map<String, Any?> = HashMap()) {
        ownerController?.replace(route, parameters)
    }

    fun navReplaceSingle(
        route: String,
        args: Map<String, Any?>? = null,
        clearStack: Boolean = false,
        controllerName: String? = null,
    ) {
        ownerController?.replaceSingle(route, args, clearStack, controllerName)
    }
}
