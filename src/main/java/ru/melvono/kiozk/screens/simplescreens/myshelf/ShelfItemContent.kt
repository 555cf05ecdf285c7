/*
 * Renders the subscription section of a shelf list item, picking one block from the current
 * subscription status. The status comes from a Compose State, so reading it here makes the content
 * recompose when it changes, and nothing is shown while it is null. Button callbacks are handler
 * objects built around the shelf view model, and the promo code submit also gets the entry view
 * model.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.core.user.ShelfNonSubscribedBlock
import ru.melvono.kiozk.core.user.ShelfPromoCodesBlock
import ru.melvono.kiozk.core.user.ShelfSubscribedInAppBlock
import ru.melvono.kiozk.core.user.ShelfSubscribedOperatorBlock
import ru.melvono.kiozk.core.user.SubscribedStatus
import ru.melvono.kiozk.screens.EntryViewModel

internal class ShelfItemContent(
    private val subscriptionStatusState: State<SubscribedStatus?>,
    private val viewModel: MyShelfScreenViewModel,
    private val entryViewModel: EntryViewModel
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Column() {
            // Fades the subscription block in once the status has been loaded
            AnimatedVisibility(
                visible = subscriptionStatusState.value != null,
                enter = fadeIn(tween(500, easing = LinearOutSlowInEasing)),
            ) {
                // The value is read again here because the content can stay composed during the
                // exit animation after the status turns null, and the check below handles that
                // case.
                val subscribedStatus = subscriptionStatusState.value
                if (subscribedStatus != null) {
                    // Subscribed operator users get the block with refresh and unsubscribe
                    // actions, while other subscribed users get the in-app block without
                    // callbacks.
                    if (subscribedStatus.subscribed) {
                        if (subscribedStatus.isOperator) {
                            ShelfSubscribedOperatorBlock(
                                subscribedStatus,
                                RefreshProfileClick(viewModel),
                                UnsubscribeClick(viewModel),
                            )
                        } else {
                            ShelfSubscribedInAppBlock(subscribedStatus)
                        }
                    } else {
                        Column {
                            ShelfNonSubscribedBlock(
                                subscribedStatus,
                                SubscribeClick(viewModel)
                            )
                            // Promo codes show only when the user is unsubscribed and lacks
                            // content access, so with hasContentAccess true only the subscribe
                            // block appears.
                            if (!subscribedStatus.hasContentAccess) {
                                Spacer(Modifier.height(8.dp))
                                ShelfPromoCodesBlock(PromoCodeSubmit(viewModel, entryViewModel))
                            }
                        }
                    }
                }
            }
        }
    }
}
