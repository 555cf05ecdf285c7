/*
 * Builds the settings screen from composables that all read from one SettingsScreenViewModel. The
 * top-level destination lays out an app bar and a lazy list of sections. Each private section
 * collects the view model's settingsInfo flow itself and turns row taps into view model calls, so
 * a new emitted value recomposes the affected rows. Tapping outside the screen, the back button or
 * the close button all call navBack. The only state the screen keeps itself is the feedback error
 * flag.
 */
package ru.melvono.kiozk.screens.simplescreens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.res.booleanResource

import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.utils.LocaleHolder
import ru.melvono.kiozk.core.utils.IntentUtils
import ru.melvono.kiozk.screens.utils.ScreenModifier
import ru.melvono.kiozk.screens.utils.Divider
import ru.melvono.kiozk.screens.utils.InfoText
import ru.melvono.kiozk.screens.utils.SettingsRow
import ru.melvono.kiozk.screens.utils.ToggleButtonItem
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.LazyColumnWithPadding
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.EllipsisText
import ru.melvono.kiozk.views.common.getStringResource
import ru.melvono.kiozk.views.common.noRippleClickable
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.R

@Composable
fun SettingsScreenDestination(viewModel: SettingsScreenViewModel) {
    val textStyleProvider = ViewsModule.textStyleProvider
    val context = LocalContext.current
    val isTablet = booleanResource(id = R.bool.tablet)

    // Set to true by the failure callback given to IntentUtils.feedback; once true, the feedback
    // text shows the error string for as long as this composition remembers the flag.
    var error by remember { mutableStateOf(false) }

    ScreenModifier(
        outsideClick = { viewModel.navBack() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(ViewsModule.colors.mainDarkColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            NavAppBar(
                backItem = TopBarButton.BackItem { viewModel.navBack() },
                title = getStringResource(R.string.settings),
                closeItem = TopBarButton.CloseItem { viewModel.navBack() }
            )
            // weight(1f) gives the list the height left below the app bar inside the Column, so
            // the list scrolls instead of pushing content off screen.
            LazyColumnWithPadding(Modifier.fillMaxSize().weight(1f)) {
                item {
                    CacheControl(viewModel)
                    Divider(true)
                }
                item {
                    LocalSettingsControl(viewModel)
                    Divider(true)
                }
                item {
                    AboutApplication(viewModel)
                    Divider(true)
                }
                item {
                    Text(
                        text = if (error) {
                            getStringResource(R.string.feedback_error)
                        } else {
                            getStringResource(R.string.write_us)
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                            .noRippleClickable {
                                // Once sending feedback has failed, further taps are ignored
                                if (!error) {
                                    // If getUserProfile returns null the tap does nothing and
                                    // error stays false, so a later tap can try again.
                                    viewModel.getUserProfile()?.let { profile ->
                                        IntentUtils.feedback(context, profile) { error = true }
                                    }
                                }
                            },
                        color = ViewsModule.colors.mainThemeColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        style = textStyleProvider.regular
                    )
                }
            }
        }
    }
}

@Composable
private fun LanguageGroup(viewModel: SettingsScreenViewModel) {
    // collectAsState recomposes the group whenever LocaleHolder emits a new locale, so the
    // highlight moves to the newly selected language.
    val currentLocale by LocaleHolder.currentLocale.collectAsState()
    // Only the language part of each locale is kept and compared, so a locale's region plays no
    // role in which entry is shown or highlighted.
    val availableLocales =
        AppSettings.cmsSettings.availableLocales.map { it.language }
    val language = currentLocale.language
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .fillMaxHeight(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        availableLocales.forEach {
            // Each code is upper-cased for display, e.g. "en" becomes EN, and the entry equal to
            // the current language gets dark text on a theme-colored fill. The outer 8dp padding
            // comes before clickable, border and background, so the gaps between entries are not
            // tappable, while the inner 4dp vertical padding is inside them.
            EllipsisText(
                text = it.uppercase(),
                color = if (it == language) ViewsModule.colors.nearlyBlack else ViewsModule.colors.white75Color,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(8.dp)
                    .width(40.dp)
                    .clickable() { viewModel.selectLocale(it) }
                    .border(
                        1.dp,
                        ViewsModule.colors.white75Color,
                        RoundedCornerShape(8.dp)
                    )
                    .background(
                        color = if (it == language) ViewsModule.colors.mainThemeColor else Color.Transparent,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(vertical = 4.dp)
            )
        }
    }
}

@Composable
private fun CacheControl(viewModel: SettingsScreenViewModel) {
    // Every section collects the same settingsInfo flow on its own, so all of them show the same
    // current values.
    val settings by viewModel.settingsInfo.collectAsState()
    // Cache
    Divider()
    // Tapping asks the view model to clear that storage; the size next to the label changes only
    // when settingsInfo emits a new value.
    SettingsRow(clickAction = { viewModel.clearCache() }) {
        InfoText(
            text = getStringResource(R.string.clear_cache),
            value = settings.cacheSize,
        )
    }
    Divider()
    SettingsRow(clickAction = { viewModel.clearDownloads() }) {
        InfoText(
            text = getStringResource(R.string.clear_downloads),
            value = settings.downloadsSize,
        )
    }
}

@Composable
private fun LocalSettingsControl(viewModel: SettingsScreenViewModel) {
    val settings by viewModel.settingsInfo.collectAsState()
    // The row's own click does nothing; a change happens only through the toggle's clickAction,
    // which receives the toggle's new value.
    SettingsRow(clickAction = { }) {
        ToggleButtonItem(
            title = getStringResource(R.string.push_notifications),
            startedValue = settings.push,
            clickAction = { viewModel.receivePushMessages(it) },
        )
    }
    Divider()
    SettingsRow(clickAction = { }) {
        ToggleButtonItem(
            title = getStringResource(R.string.load_wifi_only),
            startedValue = settings.wifi,
            clickAction = { viewModel.useWiFiForDownloads(it) },
        )
    }
    Divider()
    SettingsRow(clickAction = { }) {
        // The toggle shows the inverse of settings.economy and inverts again when reporting, so
        // switching it on calls isBatteryEconomy(false) and switching it off calls
        // isBatteryEconomy(true).
        ToggleButtonItem(
            title = getStringResource(R.string.economy_mode),
            startedValue = !settings.economy,
            clickAction = { viewModel.isBatteryEconomy(!it) },
        )
    }
}

@Composable
private fun AboutApplication(viewModel: SettingsScreenViewModel) {
    val settings by viewModel.settingsInfo.collectAsState()
    // The empty click action leaves the version row informational only.
    SettingsRow(clickAction = { }) {
        InfoText(
            text = getStringResource(R.string.app_version),
            value = settings.version,
        )
    }
    Divider()
    // The weighted Spacer takes the free width between the label and the language buttons, pushing
    // the buttons to the row's end.
    SettingsRow {
        InfoText(text = getStringResource(R.string.language))
        Spacer(Modifier.fillMaxWidth().weight(1f))
        LanguageGroup(viewModel)
    }
    Divider()
    // Opening the about page is handed to the view model, like every other navigation on this
    // screen.
    SettingsRow(clickAction = { viewModel.openAbout() }) {
        InfoText(text = getStringResource(uz.beeline.kiosk.R.string.about_app))
    }
}
