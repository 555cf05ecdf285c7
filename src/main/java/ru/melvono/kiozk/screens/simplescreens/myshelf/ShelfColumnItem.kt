/*
 * Renders a lazy-list item as one card holding four shelf buttons that share this view model. Each
 * button gets a text resource, an icon, a route and a route-argument map. History, Favorites and
 * Downloads all use the route "shelf_content" and differ only in their contentType argument.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.melvono.kiozk.R
import ru.melvono.kiozk.views.common.ColumnCard
import uz.beeline.kiosk.R as KioskR

internal class ShelfColumnItem(private val viewModel: MyShelfScreenViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ColumnCard {
            ShelfButton(
                textId = R.string.history,
                iconId = KioskR.drawable.ic_history,
                route = "shelf_content",
                args = hashMapOf("contentType" to "History"),
                viewModel = viewModel
            )

            ShelfButton(
                textId = R.string.favorites,
                iconId = KioskR.drawable.ic_star_fill,
                route = "shelf_content",
                args = hashMapOf("contentType" to "Favorites"),
                viewModel = viewModel
            )

            // Downloads is the only button that passes an extra positional false after viewModel,
            // so the other three use that parameter's default.
            ShelfButton(
                textId = R.string.downloads,
                iconId = KioskR.drawable.ic_articles_download,
                route = "shelf_content",
                args = hashMapOf("contentType" to "Downloads"),
                viewModel = viewModel,
                false
            )

            // New issues has its own route and an empty argument map, so it sends no contentType.
            ShelfButton(
                textId = R.string.new_issues,
                iconId = KioskR.drawable.ic_menu_magazine,
                route = "fresh_issues",
                args = hashMapOf(),
                viewModel = viewModel
            )
        }
    }
}
