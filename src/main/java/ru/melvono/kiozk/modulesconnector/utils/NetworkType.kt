/*
 * Transport kinds tracked; EMPTY covers no network and unrecognized transports.
 */
package ru.melvono.kiozk.modulesconnector.utils

enum class NetworkType {
    WIFI,
    MOBILE,
    EMPTY,
}
