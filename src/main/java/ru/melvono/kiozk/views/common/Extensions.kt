/*
 * Formatting and collection helpers for views: color strings become Compose colors, a seconds
 * count becomes clock-style text, and two checks test values against a vararg list. The time
 * helpers format a Date built from the millisecond count in UTC, so the distance from the epoch
 * reads directly as elapsed hours, minutes and seconds.
 */
package ru.melvono.kiozk.views.common

import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.roundToLong
import ru.melvono.kiozk.views.R
import android.graphics.Color as AndroidColor

fun Color.Companion.parse(colorString: String) = Color(AndroidColor.parseColor(colorString))

@Composable
fun convertToHMSText(seconds: Float): String {
    val milliseconds = seconds * 1000
    // The pattern follows the size of the value; for example, 75 s is 75000 ms, which is at least
    // a minute but under an hour, so the minutes pattern is used.
    val simpleDataFormat: SimpleDateFormat? = when {
        milliseconds >= DateUtils.HOUR_IN_MILLIS -> getStringResource(
            R.string.hours_pattern
        ).getSimpleDateFormat()
        milliseconds >= DateUtils.MINUTE_IN_MILLIS -> getStringResource(
            R.string.minutes_pattern
        ).getSimpleDateFormat()
        else -> getStringResource(R.string.seconds_pattern).getSimpleDateFormat()
    }
    // Falls back to the dotted format when the localized pattern is invalid
    return simpleDataFormat?.apply { timeZone = TimeZone.getTimeZone("UTC") }
        ?.format(Date(milliseconds.roundToLong()))
        ?: seconds.convertToHMSDotted()
}

private fun String.getSimpleDateFormat(): SimpleDateFormat? {
    return try {
        // Any exception the constructor throws for a malformed localized pattern becomes null,
        // which sends convertToHMSText to convertToHMSDotted.
        SimpleDateFormat(this)
    } catch (e: Exception) {
        null
    }
}

fun Float.convertToHMSDotted(): String {
    val milliseconds = this * 1000
    val simpleDataFormat: SimpleDateFormat = when {
        milliseconds >= DateUtils.HOUR_IN_MILLIS -> SimpleDateFormat("HH:mm:ss")
        else -> SimpleDateFormat("mm:ss")
    }
    return simpleDataFormat.apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(milliseconds.roundToLong()))
}

fun <T> List<T>.containsOneOf(vararg args: T): Boolean {
    return args.any { contains(it) }
}

fun String.notEquals(vararg args: String): Boolean {
    return args.all { this != it }
}
