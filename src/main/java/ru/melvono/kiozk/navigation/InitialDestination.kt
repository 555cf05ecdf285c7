package ru.melvono.kiozk.navigation

/** The first route a NavigationHost opens, in the stack named [screen]. */
class InitialDestination(
    val route: String,
    val arguments: Map<String, Any?> = HashMap(),
    val screen: String? = route,
)
