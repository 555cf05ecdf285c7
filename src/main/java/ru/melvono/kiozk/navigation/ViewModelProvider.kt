package ru.melvono.kiozk.navigation

/** Makes the view model of an entry from its type name and arguments. */
abstract class ViewModelProvider {
    abstract fun getViewModelByType(type: String, args: Map<String, Any>): NavigationViewModel
}
