package ru.melvono.kiozk.modulesconnector.utils

import kotlinx.serialization.json.Json

/**
 * The one kotlinx Json that the app parses and writes with: the backend's answers carry fields the
 * models leave out, and a null where a model has a default takes that default.
 */
object JSON {
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        coerceInputValues = true
        encodeDefaults = true
    }
}
