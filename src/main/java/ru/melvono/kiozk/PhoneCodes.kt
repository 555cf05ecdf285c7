/*
 * Maps the "+998" dialing prefix to one input mask string.
 */
package ru.melvono.kiozk

import java.util.HashMap

object PhoneCodes {
    val codes: HashMap<String, String> = hashMapOf("+998" to "\u2212\u2212 \u2212\u2212\u2212 \u2212\u2212\u2212\u2212")
}
