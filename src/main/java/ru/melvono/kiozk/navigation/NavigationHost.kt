/*
 * Hosts a named navigation stack in Compose. NavigationHost obtains a NavigationController by
 * name, applies the view-model provider and the builder's destinations, and seeds the stack from
 * the initial destination only when no controller of that name existed. It then draws every entry
 * from the controller's entries flow and routes system back presses through controller.back.
 * screen is the builder helper that registers a Destination.
 */
package ru.melvono.kiozk.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun NavigationHost(
    modifier: Modifier = Modifier.fillMaxSize(),
    controllerName: String,
    initialDestination: InitialDestination,
    viewModelProvider: ViewModelProvider,
    backHandler: (String?) -> Unit = {},
    finishHandler: (String?) -> Unit = {},
    defaultTopComposable: (NavigationEntry) -> Unit = { },
    builder: NavigationController.() -> Unit
) {
    // Read before getController; when true the stack is kept, so recompositions don't reset it to
    // the initial destination.
    val controllerExists = NavigationController.hasController(controllerName)
    val controller = NavigationController.getController(
        controllerName,
        finishHandler = finishHandler,
        backHandler = backHandler,
        defaultTopComposable = defaultTopComposable
    )
    controller.viewModelProvider = viewModelProvider
    // The builder runs on every composition, registering destinations again each time.
    builder(controller)
    if (! controllerExists) {
        controller.replaceStack(
            initialStack = initialDestination.screen,
            initialRoute = initialDestination.route,
            initialArgs = initialDestination.arguments
        )
    }
    val entries by controller.entries.collectAsState()
    if (entries.isNotEmpty()) {
        Box (modifier, contentAlignment = Alignment.TopStart) {
            // All entries are composed, later ones drawn over earlier ones; key ties each entry's
            // composition state to that entry.
            entries.forEach { key(it) { it.content(it) } }
        }
        BackHandler(true) {
            // Nothing left to go back to: notify and tear down the controller
            if (! controller.back()) {
                controller.backHandler(null)
                controller.finishHandler(null)
                controller.destroy()
            } else {
                // After a successful pop the handler gets the name of the now-current stack.
                controller.backHandler(controller.currentStackName())
            }
        }
    }
}

fun NavigationController.screen(
    route: String,
    isTopComposable: (NavigationEntry) -> Unit = { },
    content: @Composable (NavigationEntry) -> Unit,
) {
    addDestination(Destination(route, isTopComposable, content))
}
