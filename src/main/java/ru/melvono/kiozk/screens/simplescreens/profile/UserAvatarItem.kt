/*
 * Lazy-list item that shows the user's avatar centred across the full width, with 16 dp above and
 * below. The photo is read from userData.value inside the composable, so the item recomposes when
 * that state changes. Clicks go to the shared Actions.openPhotoAction rather than to a view model.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.views.common.UserAvatar

class UserAvatarItem(val userData: State<ProfileScreenUserData>): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {

        Box(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The click lambda looks up Actions.openPhotoAction only when tapped, so whichever
            // handler the property holds at that moment is invoked.
            UserAvatar(
                photo = userData.value.userAvatar,
                cornersRadius = 80.dp,
                clickAction = { Actions.openPhotoAction.invoke() }
            )
        }

    }
}
