package ru.melvono.kiozk.navigation

/**
 * route may be null; args holds values under String keys.
 */
data class RouteData(val route: String?, val args: Map<String, Any>)
