/*
 * Draws a banner as a rounded card: either an empty grey placeholder, or the banner image from a
 * per-banner view model whose state flow drives recomposition. A click passes through the model's
 * click guard and a connection check before the caller's callback receives the banner id.
 */
package ru.melvono.kiozk.views.content.banner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import ru.melvono.kiozk.modulesconnector.utils.checkConnectionAndInvoke
import ru.melvono.kiozk.views.common.ReleaseImage

@Composable
fun BannerCellContent(
    modifier: Modifier = Modifier, bannerId: Int, cellClick: (Int) -> Unit
) {
    // The same bannerId always returns the same cached model, so state survives recomposition.
    val model = BannerCellViewModel.get(bannerId)
    val state by model.state.collectAsState()

    Card(
        modifier = modifier.clickable {
            model.preventMultipleClicks {
                checkConnectionAndInvoke {
                    cellClick(bannerId)
                }
            }
        },
        shape = RoundedCornerShape(8.dp),
        backgroundColor = Color.Transparent
    ) {
        // Until updateBanner supplies an image, the card stays empty and transparent.
        state.image?.also {
            ReleaseImage(modifier = Modifier.fillMaxSize(), image = it)
        }
    }
}

@Composable
fun BannerCell(
    modifier: Modifier = Modifier,
    bannerId: Int,
    isPlaceholder: Boolean = false,
    cellClick: (Int) -> Unit
) {
    // The placeholder ignores bannerId and cellClick and cannot be clicked.
    if (isPlaceholder) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            backgroundColor = Color.LightGray
        ) {
        }
    } else {
        BannerCellContent(modifier = modifier, bannerId = bannerId, cellClick = cellClick)
    }
}
