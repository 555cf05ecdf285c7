package ru.melvono.kiozk.screens.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import ru.melvono.kiozk.views.common.ReleaseImage

/**
 * Shows the image at [url], loaded from the network, scaled by [contentScale].
 */
@Composable
fun ImageFromInternet(url: String, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    ReleaseImage(modifier = modifier, image = url, contentScale = contentScale)
}
