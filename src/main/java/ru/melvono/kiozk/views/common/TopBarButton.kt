/*
 * Defines a closed set of top bar button kinds, each pairing a fixed string resource and drawable
 * resource with a click action supplied by the caller.
 */
package ru.melvono.kiozk.views.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.melvono.kiozk.views.R

/**
 * Because the class is sealed, a when over TopBarButton can be exhaustive without an else branch.
 * The resources are fixed per subclass, so action is the only value that varies between instances.
 */
sealed class TopBarButton(
    @StringRes val resourceId: Int,
    @DrawableRes val imageResourceId: Int,
    val action: () -> Unit
) {
    class Search(action: () -> Unit) : TopBarButton(
        R.string.search,
        R.drawable.ic_search,
        action = action
    )

    class Profile(action: () -> Unit) : TopBarButton(
        R.string.profile,
        R.drawable.ic_profile,
        action = action
    )

    class Settings(action: () -> Unit) : TopBarButton(
        R.string.settings,
        R.drawable.ic_settings,
        action = action
    )

    class TocItem(action: () -> Unit) : TopBarButton(
        R.string.toc,
        R.drawable.ic_toc,
        action = action
    )

    class BackItem(action: () -> Unit) : TopBarButton(
        R.string.back,
        R.drawable.ic_back,
        action = action
    )

    class CloseItem(action: () -> Unit) : TopBarButton(
        R.string.close,
        R.drawable.ic_cross,
        action = action
    )

    class MenuItem(action: () -> Unit) : TopBarButton(
        R.string.menu,
        R.drawable.ic_dots,
        action = action
    )
}
