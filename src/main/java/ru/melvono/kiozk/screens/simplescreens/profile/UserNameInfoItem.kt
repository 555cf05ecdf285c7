/*
 * Lazy-list item that renders UserNameInfo for the view model, then a default-padded divider. It
 * follows the same pattern as UserContactsItem with different content.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.screens.utils.Divider

class UserNameInfoItem(val viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {

        UserNameInfo(viewModel)

        Divider(isDefaultPaddings = true)

    }
}
