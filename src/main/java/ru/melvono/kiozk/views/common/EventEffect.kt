/*
 * Composable helpers that run a suspend action for a triggered one-shot state event and then
 * report the event consumed.
 */
package ru.melvono.kiozk.views.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import ru.melvono.kiozk.modulesconnector.stateevents.StateEvent
import ru.melvono.kiozk.modulesconnector.stateevents.StateEventWithContent
import ru.melvono.kiozk.modulesconnector.stateevents.StateEventWithContentTriggered

@Composable
fun EventEffectNoData(
    event: StateEvent,
    onConsumed: () -> Unit,
    action: suspend () -> Unit,
) {
    // The effect restarts whenever event or onConsumed changes. onConsumed runs only after action
    // finishes, so it is skipped if the effect is cancelled while action is suspended.
    LaunchedEffect(event, onConsumed) {
        if (event is StateEvent.Triggered) {
            action()
            onConsumed()
        }
    }
}

@Composable
fun <T> EventEffect(
    event: StateEventWithContent<T>,
    onConsumed: () -> Unit = {},
    action: suspend (T) -> Unit
) {
    LaunchedEffect(event, onConsumed) {
        if (event is StateEventWithContentTriggered) {
            action(event.content)
            onConsumed()
        }
    }
}
