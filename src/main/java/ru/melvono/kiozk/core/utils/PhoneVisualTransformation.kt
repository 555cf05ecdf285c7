package ru.melvono.kiozk.core.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import ru.melvono.kiozk.PhoneCodes

private const val MASK_DIGIT = '\u2212'

/**
 * A phone number, or its beginning: an optional "+" and digits only.
 */
fun String.phoneMatch(): Boolean = matches(Regex("^\\+?[0-9]+$"))

/**
 * Shows a number that starts with a code from [PhoneCodes] as the code, a space and the code's
 * mask, whose placeholders are filled by the typed digits in turn (for "+998": "+998 90 123 −−−−").
 * Digits beyond the mask follow it; text without a known code is shown as typed.
 */
class PhoneVisualTransformation : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        val raw = text.text
        val code = PhoneCodes.codes.keys.filter { raw.startsWith(it) }.maxByOrNull { it.length }
            ?: return TransformedText(text, OffsetMapping.Identity)
        val mask = PhoneCodes.codes.getValue(code)
        val digits = raw.substring(code.length)

        // Positions (in the shown text) of each typed digit
        val digitPositions = ArrayList<Int>()
        val shown = StringBuilder(code).append(' ')
        var next = 0
        for (c in mask) {
            if (c == MASK_DIGIT && next < digits.length) {
                digitPositions += shown.length
                shown.append(digits[next++])
            } else shown.append(c)
        }
        while (next < digits.length) {
            digitPositions += shown.length
            shown.append(digits[next++])
        }

        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                if (offset <= code.length) return offset
                val k = offset - code.length
                return if (k == 0) code.length else digitPositions[k - 1] + 1
            }

            override fun transformedToOriginal(offset: Int): Int {
                if (offset <= code.length) return offset
                return code.length + digitPositions.count { it < offset }
            }
        }
        return TransformedText(AnnotatedString(shown.toString()), mapping)
    }
}
