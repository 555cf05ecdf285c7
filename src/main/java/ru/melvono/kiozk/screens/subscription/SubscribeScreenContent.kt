/*
 * Lays out the subscription screen as a vertically centred lazy list whose items are built from
 * the screen state and view model.
 */
package ru.melvono.kiozk.screens.subscription

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun AnimatedVisibilityScope.SubscribeScreenContent(
    scope: ColumnScope,
    state: State<SubscribeScreenData>,
    viewModel: SubscribeScreenViewModel
) {
    LazyColumn(
        modifier = with(scope) { Modifier.fillMaxSize().weight(1f) },
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        content = SubscribeScreenLazyColumnContent(state, viewModel)
    )
}
