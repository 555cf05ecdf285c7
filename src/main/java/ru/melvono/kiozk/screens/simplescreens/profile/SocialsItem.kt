/*
 * Lazy-list item that renders the Socials composable for the given view model. Unlike the contacts
 * and name items, it adds no divider after it.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class SocialsItem(val viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {

        Socials(viewModel)

    }
}
