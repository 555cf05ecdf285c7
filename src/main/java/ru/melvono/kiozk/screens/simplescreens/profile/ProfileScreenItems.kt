/*
 * Builds the profile screen's list rows as lambdas for LazyColumn items. The first row shows the
 * avatar centred and opens the photo action on tap. The middle rows draw the name, contacts and
 * socials from the view model, and the last row hands the interests route to the view model's
 * navReplace.
 */
package ru.melvono.kiozk.screens.simplescreens.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.screens.utils.Divider
import ru.melvono.kiozk.screens.utils.SettingsRow
import ru.melvono.kiozk.views.common.UserAvatar

/**
 * The profile list's items in ProfileLazyListBuilder order (plain lambdas standing for
 * UserAvatarItem, UserNameInfoItem, UserContactsItem, SocialsItem and SettingsRowItem).
 */
internal fun ProfileScreenItem1(userData: State<ProfileScreenUserData>): @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // userData.value is read inside the lambda, so the avatar redraws when the state changes,
        // not only when the item is built.
        UserAvatar(
            userAvatar = userData.value.userAvatar,
            imageWidth = 80.dp,
            clickAction = { Actions.openPhotoAction.invoke() }
        )
    }
}

internal fun ProfileScreenItem2(viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit = {
    UserNameInfo(viewModel)
    Divider(true)
}

internal fun ProfileScreenItem3(viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit = {
    UserContacts(viewModel)
    Divider(true)
}

/**
 * Unlike the rows around it, the socials row has no divider after it.
 */
internal fun ProfileScreenItem4(viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit = {
    Socials(viewModel)
}

internal fun ProfileScreenItem5(viewModel: ProfileScreenViewModel): @Composable LazyItemScope.() -> Unit = {
    SettingsRow({ viewModel.navReplace("choose_user_interests") }) {
        // stringResource reads the context's own resources, so this text does not follow
        // LocaleHolder's locale as getStringResource does.
        Text(text = stringResource(uz.beeline.kiosk.R.string.user_interests))
    }
    Divider(true)
}
