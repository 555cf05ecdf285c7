/*
 * Checks three small login rules: the SMS code parser, the field error callback's routing of error
 * bodies by status code, and the phone mask's placeholders and cursor mapping.
 */
package ru.melvono.kiozk.core

import androidx.compose.ui.text.AnnotatedString
import java.util.regex.Pattern
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.melvono.kiozk.core.errors.FieldErrorCallback
import ru.melvono.kiozk.core.sms.SmsParserImpl
import ru.melvono.kiozk.core.utils.PhoneVisualTransformation
import ru.melvono.kiozk.core.utils.phoneMatch
import ru.melvono.kiozk.repository.networkclient.Captcha
import ru.melvono.kiozk.repository.networkclient.FieldError

class CoreRulesTest {

    @Test
    fun smsParserTakesTheWordAfterTheFirstMatchingPattern() {
        val parser = SmsParserImpl(listOf("BeeKiozk"), listOf(
            Pattern.compile(Pattern.quote("Your code") + "\\s*([a-zA-Z0-9]+)(\\s[a-zA-Z0-9]+)*"),
            Pattern.compile("PIN (\\d+)")
        ))
        // The first pattern takes the word right after the phrase; the trailing words and the next
        // line are not part of it.
        assertEquals("A1b2", parser.parseSMS("Hi! Your code A1b2 x\nFA+9qCX9VSu"))
        assertEquals("12", parser.parseSMS("PIN 77, Your code 12"))  // pattern order, not position
        assertEquals("77", parser.parseSMS("PIN 77"))
        // No match and no text both give null.
        assertNull(parser.parseSMS("Nothing here"))
        assertNull(parser.parseSMS(null))
    }

    @Test
    fun fieldErrorsAndCaptchaALoginCanMeet() {
        val errors = mutableListOf<FieldError>()
        val captchas = mutableListOf<Captcha>()
        // Errors for the field code go to the first callback, captchas to the second.
        val callback = FieldErrorCallback("code", { errors += it }, { captchas += it })
        val body = """[{"field":"session_id","message":"expired"},{"field":"code","message":"wrong"}]"""

        callback.onError(422, body)  // validation: only this field's error
        // A validation error on another field is dropped.
        callback.onError(422, """{"field":"session_id","message":"expired"}""")
        callback.onError(500, body)  // any other code: the first error of any field
        callback.onError(449, """{"captcha_sid":"s","captcha_img":"http://i/c.png"}""")
        // A captcha code with a body that is not JSON, and a non-JSON error body, report nothing.
        callback.onError(449, "not json")
        callback.onError(500, "<html>")

        // Only the code error from the 422 and the session error from the 500, in that order.
        assertEquals(listOf(FieldError("code", "wrong"), FieldError("session_id", "expired")), errors)
        assertEquals(listOf(Captcha("s", "http://i/c.png")), captchas)
    }

    @Test
    fun phoneMaskFillsItsPlaceholdersAndMapsTheCursor() {
        val shown = PhoneVisualTransformation().filter(AnnotatedString("+99890123"))
        // The mask fills in the typed digits and shows each missing one as a minus sign (U+2212).
        assertEquals("+998 90 123 \u2212\u2212\u2212\u2212", shown.text.text)
        val map = shown.offsetMapping
        // Offsets shift by the inserted spaces: 6 becomes 7 after one space, 9 becomes 11 after
        // two.
        assertEquals(listOf(0, 4, 7, 11), listOf(0, 4, 6, 9).map { map.originalToTransformed(it) })
        // Positions on placeholders map back to the end of the input, 9.
        assertEquals(listOf(4, 6, 9, 9), listOf(5, 7, 11, 15).map { map.transformedToOriginal(it) })
        // Text without the leading plus is shown as it is.
        assertEquals("12345", PhoneVisualTransformation().filter(AnnotatedString("12345")).text.text)

        assertTrue("+998".phoneMatch())
        // A space inside breaks the match, and empty text fails it.
        assertFalse("+99 8".phoneMatch())
        assertFalse("".phoneMatch())
    }
}
