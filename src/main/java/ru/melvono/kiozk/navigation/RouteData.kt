/*
 * Holds a route destination and its query arguments, also exposed as route and args.
 */
package ru.melvono.kiozk.navigation

data class RouteData(val destination: String? = null, val queryArgs: Map<String, Any?>) {
    val route get() = destination
    val args get() = queryArgs
}
