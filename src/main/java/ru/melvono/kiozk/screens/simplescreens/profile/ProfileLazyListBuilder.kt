/*
 * Fills a lazy list with the profile screen's six rows each time it is invoked with a
 * LazyListScope. The first row reads the user data state, the next four and the logout click take
 * the view model, and the last row wraps that click in a settings row.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import ru.melvono.kiozk.screens.utils.SettingsRow

internal class ProfileLazyListBuilder(
    private val userData: State<ProfileScreenUserData>,
    private val viewModel: ProfileScreenViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumnWithPadding: LazyListScope) {
        // Items appear in call order, so reordering these calls reorders the screen.
        lazyColumnWithPadding.item(content = ProfileScreenItem1(userData))
        lazyColumnWithPadding.item(content = ProfileScreenItem2(viewModel))
        lazyColumnWithPadding.item(content = ProfileScreenItem3(viewModel))
        lazyColumnWithPadding.item(content = ProfileScreenItem4(viewModel))
        lazyColumnWithPadding.item(content = ProfileScreenItem5(viewModel))
        lazyColumnWithPadding.item(
            content = {
                SettingsRow(
                    clickAction = LogoutAction(viewModel),
                    content = lambda2
                )
            }
        )
    }
}
