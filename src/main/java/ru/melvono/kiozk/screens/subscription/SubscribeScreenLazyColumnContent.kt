/*
 * Fills a lazy column from the screen state in a fixed order: one item per operator group, one
 * shared item for all in-app subscriptions, then one item per extra subscription.
 */
package ru.melvono.kiozk.screens.subscription

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import ru.melvono.kiozk.modulesconnector.utils.nonNull

internal class SubscribeScreenLazyColumnContent(
    private val state: State<SubscribeScreenData>,
    private val viewModel: SubscribeScreenViewModel,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // An empty list adds no items for its section.
        if (state.value.operatorSubscriptions.isNotEmpty()) {
            state.value.operatorSubscriptions.forEach {
                // Each section passes its own first argument to subClick: 1 here, 0 for in-app and
                // 2 for extra.
                scope.item { OperatorSubItem(viewModel, it.operatorCodeName.nonNull(), it.subscriptions) { sku -> viewModel.subClick(1, sku) } }
            }
        }
        if (state.value.inAppSubscriptions.isNotEmpty()) {
            // All in-app subscriptions are rendered inside a single item.
            scope.item { InAppSubItems(viewModel, state.value.inAppSubscriptions) { sku -> viewModel.subClick(0, sku) } }
        }
        if (state.value.extraSubscriptions.isNotEmpty()) {
            state.value.extraSubscriptions.forEach {
                scope.item {
                    ExtraSubItem(it) { sku -> viewModel.subClick(2, sku) }
                }
            }
        }
    }
}
