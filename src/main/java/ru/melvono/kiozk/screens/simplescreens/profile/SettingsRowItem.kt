/*
 * Lazy-list item that draws one settings row, labelled with the user-interests string resource,
 * followed by a divider. Tapping the row passes the route "choose_user_interests" to the view
 * model's navReplace().
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.utils.Divider
import ru.melvono.kiozk.screens.utils.SettingsRow

class SettingsRowItem(val viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {

        SettingsRow (
            { viewModel.navReplace("choose_user_interests") }
        ) {
            Text(text = stringResource(R.string.user_interests))
        }

        // Divider(true) sets the same flag that UserNameInfoItem passes by name as
        // isDefaultPaddings.
        Divider(true)

    }
}
