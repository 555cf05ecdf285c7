/*
 * Registers and unregisters this device for push messages with the backend. register reads the
 * Android ID, a model label and the OS version, adds the given token and platform code 2, and
 * enqueues a PushRegisterRequest expecting an Int. unregister enqueues a PushUnregisterRequest
 * with the token alone. The device properties are recomputed on every read.
 */
package ru.melvono.kiozk.userservice.push

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale
import ru.melvono.kiozk.modulesconnector.interfaces.PushRegistrationManager
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.repository.networkclient.Call

internal class PushRegistrationManagerImpl(
    val context: Context
) : PushRegistrationManager {

    @Suppress("FunctionName")
    override suspend fun register(deviceToken: String) {
        // Both lists must keep the same order, because PushRegisterRequest pairs each name with
        // the value at the same index.
        Call(
            request = PushRegisterRequest(
                fieldNames = listOf(
                    "device_id",
                    "device_model",
                    "device_system_version",
                    "device_token",
                    "device_platform"
                ),
                fieldValues = listOf(
                    deviceId,
                    deviceModel,
                    deviceSystemVersion,
                    deviceToken,
                    devicePlatform
                )
            )
        )
            .enqueue(Int::class)
    }

    @Suppress("FunctionName")
    override suspend fun unregister(deviceToken: String) {
        Call(
            request = PushUnregisterRequest(deviceToken)
        )
            .enqueue(Int::class)
    }

    // May be null on some devices; passed on as is
    val deviceId
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    val deviceSystemVersion: String
        get() = Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE

    /**
     * Uppercases only the first character. Null or empty input gives an empty string, and a string
     * that already starts uppercase is returned unchanged.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            first.uppercaseChar().toString() + s.substring(1)
        }
    }

    val deviceModel: String
        get() {
            val manufacturer: String = Build.MANUFACTURER
            val model: String = Build.MODEL
            val locale: Locale = LocaleHolder.currentLocale.value
            // A model that already starts with the manufacturer name, compared case-insensitively
            // in the current locale, is used alone. Otherwise the name is prefixed: manufacturer
            // "samsung" and model "SM-G991B" give "Samsung SM-G991B".
            return if (model.lowercase(
                    locale
                ).startsWith(manufacturer.lowercase(locale))
            ) capitalize(model) else capitalize(manufacturer) + " " + model
        }

    private val devicePlatform
        get() = 2
}
