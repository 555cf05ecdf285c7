/*
 * Builds the birthday DatePicker for a view-creating callback from a Context. The start date comes
 * from the current user data and the format from the view model. userData.value is read once per
 * created picker, so later state changes are not passed in again by this factory.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import android.content.Context
import android.widget.DatePicker
import androidx.compose.runtime.State

class BirthdayDatePickerFactory (val viewModel: ProfileScreenViewModel, val userData: State<ProfileScreenUserData>): (Context) -> DatePicker {
    override fun invoke(context: Context): DatePicker {

        return getDatePicker(
            context = context,
            startDate = userData.value.birthday,
            dateFormat = viewModel.dateFormat
        )

    }
}
