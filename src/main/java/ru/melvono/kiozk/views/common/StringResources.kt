package ru.melvono.kiozk.views.common

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import java.util.Locale
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder

/**
 * Resources of the context in the locale that LocaleHolder holds, so texts follow the language
 * chosen in the app rather than the device's.
 */
fun Context.localizedResources(locale: Locale = LocaleHolder.currentLocale.value): Resources {
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    return createConfigurationContext(configuration).resources
}

fun Context.getStringResource(@StringRes id: Int, vararg formatArgs: Any): String =
    localizedResources().getString(id, *formatArgs)

@Composable
private fun localizedResources(): Resources {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Recomposes with the new texts when the app's locale changes
    val locale = LocaleHolder.currentLocale.collectAsState().value
    return remember(context, configuration, locale) { context.localizedResources(locale) }
}

@Composable
fun getStringResource(@StringRes id: Int, vararg formatArgs: Any): String =
    localizedResources().getString(id, *formatArgs)

@Composable
@JvmName("getStringResourceOf")
fun @receiver:StringRes Int.getStringResource(vararg formatArgs: Any): String =
    getStringResource(id = this, *formatArgs)

@Composable
fun getPluralStringResource(@PluralsRes id: Int, count: Int, vararg formatArgs: Any): String =
    localizedResources().getQuantityString(id, count, *formatArgs)

@Composable
@JvmName("getPluralStringResourceOf")
fun @receiver:PluralsRes Int.getPluralStringResource(count: Int, vararg formatArgs: Any): String =
    getPluralStringResource(id = this, count, *formatArgs)

/**
 * The item at index of a string array. An index outside the array throws
 * IndexOutOfBoundsException.
 */
@Composable
fun @receiver:ArrayRes Int.getStringArrayResource(index: Int): String =
    localizedResources().getStringArray(this)[index]
