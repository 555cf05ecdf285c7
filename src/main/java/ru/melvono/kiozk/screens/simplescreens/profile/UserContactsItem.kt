/*
 * Lazy-list item that renders UserContacts for the view model, then a divider with default
 * paddings to separate it from the next item.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.screens.utils.Divider

class UserContactsItem(val viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {

        UserContacts(viewModel)

        Divider(true)

    }
}
