/*
 * Records the date a user picks in a DatePicker into a shared Compose state as epoch milliseconds,
 * so other code reading currentDate sees the new birthday. An instance is passed wherever a
 * (DatePicker) -> Unit callback is expected. The API level decides how the listener is attached.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import android.os.Build
import android.widget.DatePicker
import androidx.compose.runtime.MutableState
import java.util.Calendar

class BirthdayDateListenerSetup (val currentDate: MutableState<Long>): (DatePicker) -> Unit {
    override fun invoke(views: DatePicker) {

        // Calendar.getInstance() starts at the current moment in the default time zone. Only year,
        // month and day are replaced, so the hour, minute and seconds of the change stay in the
        // stored millis. DatePicker's zero-based month matches Calendar.MONTH directly.
        val listener = DatePicker.OnDateChangedListener { view, year, month, day ->
            Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month)
                set(Calendar.DAY_OF_MONTH, day)

                currentDate.value = timeInMillis
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            views.setOnDateChangedListener(listener)
        } else {
            // Before API 26 the listener can only be attached through init()
            Calendar.getInstance().apply {
                timeInMillis = currentDate.value
                // init() also moves the shown date, so it is given the stored birthday.
                views.init(
                    get(Calendar.YEAR),
                    get(Calendar.MONTH),
                    get(Calendar.DAY_OF_MONTH),
                    listener
                )
            }
        }

    }
}
