/*
 * Checks three pieces: CustomTextField's input filtering, SettingsChangeDialog's buttons and
 * CaptchaDialog's confirm path. Each is drawn alone with the compose rule on
 * MainThreadTestDispatcher. The text field tests record every value passed to onValueChange, so a
 * refused input shows up as no entry at all. The captcha test first sets ConnectorModule's network
 * listener and files repository, which are shared module state.
 */
package ru.melvono.kiozk.screens.utils

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.repository.networkclient.Captcha

/** The dialogs and the text field the settings screens are made of. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsViewsTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun textFieldKeepsLettersDigitsAndSpacesAndRefusesLongInput() {
        val values = mutableListOf<String>()
        rule.setContent {
            // The value is kept in state so the field shows each accepted change.
            var value by remember { mutableStateOf("") }
            CustomTextField(value = value, hint = "Name", onValueChange = { value = it; values += it })
        }
        val field = rule.onNode(hasSetTextAction())
        // The hyphen is dropped, while the letters, the digit and the space stay, giving "AnnMarie
        // 2".
        field.performTextInput("Ann-Marie 2")
        field.performTextInput("x".repeat(20)) // 31 characters: refused whole
        // Only the first input is recorded; the long one never reaches onValueChange.
        assertEquals(listOf("AnnMarie 2"), values)
    }

    @Test
    fun passwordFieldAppliesTheCallersFilter() {
        val values = mutableListOf<String>()
        // value stays "", so values records only what reaches onValueChange after filtering.
        rule.setContent {
            CustomTextField(value = "", hint = "Password", onValueChange = { values += it },
                filter = { it.filterNot { c -> c.isWhitespace() } }, isPassword = true)
        }
        rule.onNode(hasSetTextAction()).performTextInput("se cret!")
        assertEquals(listOf("secret!"), values)
    }

    @Test
    fun dialogButtonsRunTheirClicks() {
        val clicks = mutableListOf<String>()
        rule.setContent {
            // Neither button triggers cancelClick. The list gets only "save" and "cancel", in the
            // order the buttons were pressed.
            SettingsChangeDialog(
                titleText = "Set name",
                cancelClick = { clicks += "dismiss" },
                cancelButton = DialogButton("Cancel") { clicks += "cancel" },
                saveButton = DialogButton("Continue") { clicks += "save" }
            ) {}
        }
        rule.onNodeWithText("Set name").assertExists()
        rule.onNodeWithText("Continue").performClick()
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(listOf("save", "cancel"), clicks)
    }

    @Test
    fun captchaIsConfirmedWithItsSidAndTheTypedCode() {
        val confirmed = mutableListOf<Pair<String, String>>()
        // offline, with nothing cached: the captcha image is not loaded
        ConnectorModule.networkStatusListener = fake<NetworkStatusListener> { name, _ -> if (name == "isConnected") false else null }.instance
        // These assignments change ConnectorModule state, which any later test in the same process
        // will also see.
        ConnectorModule.filesRepository = fake<FilesRepository>().instance
        rule.setContent {
            // The last lambda receives the captcha's sid and the typed code; the middle lambda is
            // left empty.
            CaptchaDialog(Captcha(captchaSid = "sid-1", captchaImg = "http://127.0.0.1:1/c.png"), {}) { sid, code -> confirmed += sid to code }
        }
        rule.onNode(hasSetTextAction()).performTextInput("x7k2")
        rule.onNodeWithText("send").performClick()
        // The confirm call pairs the sid from the Captcha object with the typed text, "x7k2".
        assertEquals(listOf("sid-1" to "x7k2"), confirmed)
    }
}
