/*
 * Holds one-shot deep-link events for opening a podcast or story by nullable id, or for opening a
 * tab; each event starts as consumed(), so none fires until one is set.
 */
package ru.melvono.kiozk.screens

import ru.melvono.kiozk.modulesconnector.stateevents.StateEventWithContent
import ru.melvono.kiozk.modulesconnector.stateevents.consumed

data class DeeplinkActionState(
    val openPodcastAction: StateEventWithContent<String?> = consumed(),
    val openStoryAction: StateEventWithContent<String?> = consumed(),
    val openTabAction: StateEventWithContent<OpenTabData> = consumed(),
)
