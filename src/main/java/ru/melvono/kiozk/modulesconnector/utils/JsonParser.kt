/*
 * Serializes objects and decodes JSON through the shared JSON.json instance, resolving serializers
 * from runtime classes and turning decode failures into null or empty results.
 */
package ru.melvono.kiozk.modulesconnector.utils

import kotlin.reflect.KClass
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.serializer

object JsonParser {

    fun createJson(value: Any): String {
        val json = JSON.json
        return json.encodeToString(serializer(value.javaClass), value)
    }

    fun <T> getJsonList(text: String, classType: KClass<*>): MutableList<T>? {
        val json = JSON.json
        val list: MutableList<T> = mutableListOf()
        try {
            // Text that is not an array is retried as a single object, giving a one-element list.
            list.addAll(json.decodeFromString(ListSerializer(serializer(classType.java)), text) as List<T>)
        } catch (e: Exception) {
            try {
                list.add(json.decodeFromString(serializer(classType.java), text) as T)
            } catch (e2: java.lang.Exception) {
            }
        }
        // Never null; if both decodes fail the list is empty.
        return list
    }

    fun <T> getJson(text: String, classType: KClass<*>): T? {
        val json = JSON.json
        var result: T? = null
        try {
            // Any decode exception leaves result null.
            result = (json.decodeFromString(serializer(classType.java), text) as T)
        } catch (e2: java.lang.Exception) {
        }

        return result
    }
}
