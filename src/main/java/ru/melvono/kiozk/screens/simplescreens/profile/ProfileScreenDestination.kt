/*
 * Builds the profile screen in Jetpack Compose: a top bar above a scrolling list of rows showing
 * the user's name, birthday, gender, phone, mail and password state, all read from the view
 * model's userData flow. Tapping a row calls one of the view model's open...Dialog methods.
 * ProfileScreenDialogs watches userDialogs and composes the one dialog that matches it. Each
 * dialog's cancel or save button passes control back to the view model through closeDialog, a save
 * method or logout. Dialog text fields keep what the user types in local remembered state until
 * save is pressed, and birthdays are stored as strings that are parsed and reformatted for display
 * and for the date picker.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import ru.melvono.kiozk.R
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.screens.EntryViewModel
import ru.melvono.kiozk.screens.utils.DialogButton
import ru.melvono.kiozk.screens.utils.InfoText
import ru.melvono.kiozk.screens.utils.CustomTextField
import ru.melvono.kiozk.screens.utils.Divider
import ru.melvono.kiozk.screens.utils.RadioText
import ru.melvono.kiozk.screens.utils.ScreenModifier
import ru.melvono.kiozk.screens.utils.SettingsChangeDialog
import ru.melvono.kiozk.screens.utils.SettingsRow
import ru.melvono.kiozk.stories.StoriesViewModel
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.LazyColumnWithPadding
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.getStringResource

/**
 * Clicking outside the content, the back button and the close button all call navBack, so they
 * behave the same. The dialogs are composed outside ScreenModifier and depend only on userDialogs,
 * not on the list.
 */
@Composable
fun ProfileScreenDestination(viewModel: ProfileScreenViewModel) {
    // Collected here so the first list item can read the current user data.
    val userData = viewModel.userData.collectAsState()
    ScreenModifier(outsideClick = { viewModel.navBack() }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ViewsModule.colors.mainDarkColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NavAppBar(
                backItem = TopBarButton.BackItem { viewModel.navBack() },
                closeItem = TopBarButton.CloseItem { viewModel.navBack() },
                title = getStringResource(id = R.string.profile)
            )
            // weight(1f) gives the list all the height left below the app bar. Each profile
            // section is a separate lazy item, and the last row leads to logout through the view
            // model.
            LazyColumnWithPadding(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                content = {
                    item(content = ProfileScreenItem1(userData))
                    item { UserNameInfo(viewModel) }
                    item { UserContacts(viewModel) }
                    item { Socials(viewModel) }
                    item { SettingsRow(clickAction = LogoutAction(viewModel), content = lambda2) }
                },
            )
        }
    }
    ProfileScreenDialogs(model = viewModel)
}

// Subscribes to the user data but shows no content yet
@Composable
internal fun Socials(model: ProfileScreenViewModel) {
    val userData = model.userData.collectAsState()
}

/**
 * Both name rows open the same username dialog, which edits first and last name together. The
 * birthday row opens the picker dialog, and gender is chosen inline.
 */
@Composable
internal fun UserNameInfo(model: ProfileScreenViewModel) {
    val locale = LocaleHolder.currentLocale.collectAsState()
    // Birthdays are stored as "yyyy-MM-dd" and shown as day, full month name and year in the
    // current locale. For example, "2001-03-05" is shown as "05 March 2001" under an English
    // locale. The formats are rebuilt on every recomposition, so a locale change in LocaleHolder
    // also reformats the date shown.
    val needFormat = SimpleDateFormat("dd MMMM yyyy", locale.value)
    val defaultFormat = SimpleDateFormat("yyyy-MM-dd", locale.value)
    // A plain local rather than Compose state, because it is recomputed from userData on every
    // recomposition. A null birthday leaves it null, and the row then shows an empty value.
    var birthday: String? = null
    val userData = model.userData.collectAsState()
    userData.value.birthday?.let {
        val date = defaultFormat.parse(it)
        date?.let { date->
            birthday = needFormat.format(date)
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SettingsRow(
            clickAction = { model.openUsernameDialog() },
            content = {
                InfoText(
                    text = userData.value.firstName,
                    hint = getStringResource(id = R.string.hint_first_name)
                )
            }
        )
        Divider()
        SettingsRow(
            clickAction = { model.openUsernameDialog() },
            content = {
                InfoText(
                    text = userData.value.lastName,
                    hint = getStringResource(id = R.string.hint_last_name)
                )
            }
        )
        Divider()
        SettingsRow(
            clickAction = { model.openBirthdayDialog() },
            content = {
                InfoText(
                    text = getStringResource(id = R.string.birthday),
                    value = birthday ?: ""
                )
            }
        )
        Divider()
        // A null clickAction makes the row itself do nothing. Gender changes only through
        // RadioText, which calls setGender with key 0 for male or 1 for female, and
        // userData.gender selects the checked option.
        SettingsRow(
            clickAction = null,
            content = {
                RadioText(
                    getStringResource(id = R.string.gender),
                    listOf(
                        0 to getStringResource(id = R.string.male),
                        1 to getStringResource(id = R.string.female)
                    ),
                    userData.value.gender
                ) { model.setGender(it) }
            }
        )
    }
}

/**
 * Only one dialog is composed at a time, and EMPTY composes nothing. SET_PASSWORD and
 * CHANGE_PASSWORD share one dialog and differ only in the change flag.
 */
@Composable
private fun ProfileScreenDialogs(model: ProfileScreenViewModel) {
    model.userDialogs.collectAsState().value.let { userDialog ->
        when (userDialog) {
            CurrentUserDialog.EMPTY -> Unit
            CurrentUserDialog.USERNAME -> UsernameChangeDialog(model)
            CurrentUserDialog.BIRTHDAY -> BirthdayChangeDialog(model)
            CurrentUserDialog.MAIL -> SetMailDialog(model)
            CurrentUserDialog.SET_PASSWORD -> SetPasswordDialog(model, change = false)
            CurrentUserDialog.CHANGE_PASSWORD -> SetPasswordDialog(model, change = true)
            CurrentUserDialog.PHONE -> SetPhoneInputDialog(model)
            CurrentUserDialog.PHONE_VERIFY -> SetPhoneVerifyDialog(model)
            CurrentUserDialog.LOG_OUT -> { LogOutDialog(model = model) }
        }
    }
}

@Composable
internal fun UserContacts(model: ProfileScreenViewModel) {
    val userData = model.userData.collectAsState()
    // A null phone becomes "", which makes hasPhoneNumber false.
    val phoneNumber = userData.value.phone?.toString() ?: ""
    val hasPhoneNumber = phoneNumber.isNotEmpty()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The set-phone dialog opens only while no number is stored. Once a number exists, the row
        // only displays the "my phone number" label with the number as its value.
        SettingsRow(
            clickAction = { if (!hasPhoneNumber) model.openSetPhoneDialog() },
            content = {
                InfoText(
                    text = if (!hasPhoneNumber) ""
                    else getStringResource(id = R.string.my_phone_number),
                    hint = getStringResource(id = R.string.set_phone),
                    value = userData.value.phone?.toString() ?: ""
                )
            }
        )
        // The mail and password rows appear only when cmsSettings.hasEmail is true.
        if (AppSettings.cmsSettings.hasEmail) {
            Divider()
            // The mail dialog opens only while mail is null or empty. After that, the row just
            // displays the address.
            SettingsRow(
                clickAction = {
                    if ((userData.value.mail ?: "").isEmpty())
                        model.openSetMailDialog()
                },
                content = {
                    InfoText(
                        text = userData.value.mail ?: "",
                        hint = getStringResource(id = R.string.set_mail)
                    )
                }
            )
            // The password row is shown only when emptyPassword is non-null. If it is true,
            // tapping opens the set-password dialog. If it is false, tapping opens the
            // change-password dialog, which also asks for the old password.
            userData.value.emptyPassword?.let { emptyPassword ->
                Divider()
                SettingsRow(
                    clickAction = {
                        if (emptyPassword) model.openSetPasswordDialog()
                        else model.openChangePasswordDialog()
                    },
                    content = {
                        InfoText(
                            text = getStringResource(
                                id = if (emptyPassword) R.string.set_password
                                else R.string.change_password
                            )
                        )
                    }
                )
            }
        }
    }
}

/**
 * A confirmation dialog with a logout button and a cancel click but no separate cancel button. It
 * gets the stories and entry view models from Hilt so that confirming can also reset their state.
 */
@Composable
private fun LogOutDialog(model: ProfileScreenViewModel) {
    val storiesModel = hiltViewModel< StoriesViewModel>()
    val entryModel = hiltViewModel<EntryViewModel>()
    val context = LocalContext.current
    val applicationContext = context.applicationContext
    // On confirm, the audio player is destroyed first, using the application context. Then
    // model.logout runs, and the stories model is cleared last.
    SettingsChangeDialog(
        titleText = getStringResource(id = R.string.exit_approve_message),
        cancelClick = { model.closeDialog() },
        saveButton = DialogButton(
            text = getStringResource(id = R.string.logout),
            click = {
                entryModel.audioViewModel.destroyPlayer(applicationContext)
                model.logout()
                storiesModel.clear()
            }
        )
    ) {}
}
/**
 * The fields are seeded from userData once, when the dialog enters composition. Later userData
 * emissions while it is open do not overwrite what the user has typed. Save sends both strings to
 * saveCurrentUsername as they are.
 */
@Composable
private fun UsernameChangeDialog(model: ProfileScreenViewModel) {
    val userData by model.userData.collectAsState()
    var newName by remember { mutableStateOf(userData.firstName) }
    var lastName by remember { mutableStateOf(userData.lastName) }
    SettingsChangeDialog(
        titleText = getStringResource(id = R.string.enter_first_last_name),
        cancelClick = { model.closeDialog() },
        cancelButton = DialogButton(
            text = getStringResource(id = R.string.cancel_button),
            click = { model.closeDialog() }
        ),
        saveButton = DialogButton(
            text = getStringResource(id = R.string.continue_button),
            click = { model.saveCurrentUsername(newName, lastName) }
        )
    ) {
        CustomTextField(
            value = newName,
            hint = getStringResource(id = R.string.first_name),
            onValueChange = { newName = it }
        )
        CustomTextField(
            value = lastName,
            hint = getStringResource(id = R.string.last_name),
            onValueChange = { lastName = it }
        )
    }
}

@Composable
private fun BirthdayChangeDialog(model: ProfileScreenViewModel) {
    val userData by model.userData.collectAsState()
    // Seeded once from the stored birthday. A missing birthday gives the current time, the date
    // the picker opens at, which is saved if the user confirms without moving the picker.
    val currentDate = remember {
        mutableStateOf(
            value = userData.birthday?.let {
                // A stored birthday that parse turns into null also falls back to the current
                // time.
                model.dateFormat.parse(it)?.time ?: Date().time
            } ?: Date().time
        )
    }
    SettingsChangeDialog(
        widthDp = 700.dp,
        titleText = getStringResource(id = R.string.set_birthday),
        cancelClick = { model.closeDialog() },
        cancelButton = DialogButton(
            text = getStringResource(id = R.string.cancel_button),
            click = { model.closeDialog() }
        ),
        saveButton = DialogButton(
            text = getStringResource(id = R.string.continue_button),
            click = { model.saveCurrentBirthday(currentDate.value) }
        )
    ) {
        // The factory builds the picker once, opened at the stored birthday. The update step calls
        // init with the picker's own current year, month and day, so the shown date stays the same
        // and only the change listener is attached. Each pick stores local midnight of that day:
        // choosing 5 March 2001 arrives as month index 2 and becomes GregorianCalendar(2001, 2,
        // 5).timeInMillis.
        AndroidView(
            factory = { context -> getDatePicker(context, userData.birthday, model.dateFormat) },
            update = { datePicker ->
                datePicker.init(datePicker.year, datePicker.month, datePicker.dayOfMonth) { _, year, month, day ->
                    currentDate.value = GregorianCalendar(year, month, day).timeInMillis
                }
            }
        )
    }
}

// Picker opened at the given date (or today); dates after today can't be chosen
internal fun getDatePicker(context: Context, startDate: String?, dateFormat: DateFormat): DatePicker {
    // Holds the time the picker opens at.
    val calendar: Calendar = GregorianCalendar()
    // Read once so that the fallback start date and the upper limit are the same instant.
    val now = Date().time
    // A null startDate, or one that parse turns into null, starts the picker at now.
    calendar.timeInMillis = startDate?.let { dateFormat.parse(it)?.time } ?: now
    // A DatePickerDialog is created only to take its DatePicker view with the Holo dialog theme
    // applied, and the dialog itself is not shown here. The listener is null because
    // BirthdayChangeDialog attaches its own through init.
    val datePicker = DatePickerDialog(
        ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog),
        null,
        calendar[Calendar.YEAR],
        calendar[Calendar.MONTH],
        calendar[Calendar.DAY_OF_MONTH]
    ).datePicker
    // Picks after today are blocked, so a birthday can't be in the future.
    datePicker.maxDate = now
    return datePicker
}

/**
 * The number starts empty each time the dialog enters composition, rather than being taken from
 * userData.
 */
@Composable
private fun SetPhoneInputDialog(model: ProfileScreenViewModel) {
    var phoneNumber by remember { mutableStateOf("") }
    SettingsChangeDialog(
        titleText = getStringResource(id = R.string.set_phone_number),
        cancelClick = { model.closeDialog() },
        cancelButton = DialogButton(
            text = getStringResource(id = R.string.cancel_button),
            click = { model.closeDialog() }
        ),
        saveButton = DialogButton(
            text = getStringResource(id = R.string.continue_button),
            click = { model.closeDialog() }
        )
    ) {
        // Only digits are kept, so typing "+7 (912)" leaves "7912".
        CustomTextField(
            value = phoneNumber,
            hint = getStringResource(id = R.string.phone_number),
            onValueChange = { phoneNumber = it },
            filter = { it.filter { char -> char.isDigit() } }
        )
    }
}

/**
 * All three fields start empty each time the dialog opens. No validation or matching happens here,
 * and the values go to saveMail exactly as entered.
 */
@Composable
private fun SetMailDialog(model: ProfileScreenViewModel) {
    var newMail by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var repeatPassword by remember { mutableStateOf("") }
    SettingsChangeDialog(
        titleText = getStringResource(id = R.string.set_mail),
        cancelClick = { model.closeDialog() },
        cancelButton = DialogButton(
            text = getStringResource(id = R.string.cancel_button),
            click = { model.closeDialog() }
        ),
        saveButton = DialogButton(
            text = getStringResource(id = R.string.continue_button),
            click = { model.saveMail(newMail, newPassword, repeatPassword) }
        )
    ) {
        CustomTextField(
            value = newMail,
            hint = getStringResource(id = R.string.mail),
            onValueChange = { newMail = it },
            filter = { it.filterNot { char -> char.isWhitespace() } }
        )
        CustomTextField(
            value = newPassword,
            hint = getStringResource(id = R.string.new_password),
            onValueChange = { newPassword = it },
            filter = { it.filterNot { char -> char.isWhitespace() } },
            isPassword = true
        )
        CustomTextField(
            value = repeatPassword,
            hint = getStringResource(id = R.string.repeat_password),
            onValueChange = { repeatPassword = it },
            filter = { it.filterNot { char -> char.isWhitespace() } },
            isPassword = true
        )
    }
}

/**
 * When change is true, the old-password field is shown and its value is sent with needOldPassword
 * = true. When change is false, oldPassword is sent as null with needOldPassword = false. The
 * title is the same in both modes.
 */
@Composable
private fun SetPasswordDialog(model: ProfileScreenViewModel, change: Boolean) {
    var oldPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var repeatPassword by remember { mutableStateOf("") }
    SettingsChangeDialog(
        titleText = getStringResource(id = R.string.set_password),
        cancelClick = { model.closeDialog() },
        cancelButton = DialogButton(
            text = getStringResource(id = R.string.cancel_button),
            click = { model.closeDialog() }
        ),
        saveButton = DialogButton(
            text = getStringResource(id = R.string.continue_button),
            click = { model.savePassword(
                oldPassword = if (change) oldPassword else null,
                newPassword = newPassword,
                passwordCheck = repeatPassword,
                needOldPassword = change
            ) }
        )
    ) {
        // The old-password field exists only in change mode. In set mode, its remembered value
        // stays "" and is never sent.
        if (change)
            CustomTextField(
                value = oldPassword,
                hint = getStringResource(id = R.string.old_password),
                onValueChange = { oldPassword = it },
                filter = { it.filterNot { char -> char.isWhitespace() } },
                isPassword = true
            )
        // The new password and its repeat are passed to savePassword as typed, with whitespace
        // already removed. Whether they match is not checked in this composable.
        CustomTextField(
            value = newPassword,
            hint = getStringResource(id = R.string.new_password),
            onValueChange = { newPassword = it },
            filter = { it.filterNot { char -> char.isWhitespace() } },
            isPassword = true
        )
        CustomTextField(
            value = repeatPassword,
            hint = getStringResource(id = R.string.repeat_password),
            onValueChange = { repeatPassword = it },
            filter = { it.filterNot { char -> char.isWhitespace() } },
            isPassword = true
        )
    }
}

@Composable
private fun SetPhoneVerifyDialog(model: ProfileScreenViewModel) {
    // Collected as State, so the dialog recomposes when currentPhone changes.
    val currentPhone = model.currentPhone.collectAsState()
    var smsCode by remember { mutableStateOf("") }
    SettingsChangeDialog(
        titleText = getStringResource(id = R.string.verify_phone_number),
        cancelClick = { model.closeDialog() },
        cancelButton = DialogButton(
            text = getStringResource(id = R.string.cancel_button),
            click = { model.closeDialog() }
        ),
        saveButton = DialogButton(
            text = getStringResource(id = R.string.continue_button),
            click = { model.closeDialog() }
        )
    ) {
        // The code field accepts only digits, so pasting "12-34" leaves "1234".
        CustomTextField(
            value = smsCode,
            hint = getStringResource(id = R.string.sms_code),
            onValueChange = { smsCode = it },
            filter = { it.filter { char -> char.isDigit() } }
        )
    }
}
