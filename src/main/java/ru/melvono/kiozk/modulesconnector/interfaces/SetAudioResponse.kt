/*
 * Three-valued result: TRUE, FALSE, or NON_SUBSCRIBED, a case a plain Boolean can't carry.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

enum class SetAudioResponse {
    TRUE,
    FALSE,
    NON_SUBSCRIBED
}
