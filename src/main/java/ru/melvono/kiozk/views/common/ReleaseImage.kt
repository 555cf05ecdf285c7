/*
 * Shows a release image through Coil, with a spinning placeholder while it loads, parallax
 * offsets, and one fallback to a second address on error. ReleaseImage keeps the current
 * ImageRequest in remembered state. Composition fills that state when reading a file or when
 * online, and a LaunchedEffect fills it when offline. AsyncImage draws the request, and its
 * callbacks either mark the image loaded or switch to the fallback address. In preview mode a
 * bundled test drawable is drawn instead, and InfiniteLoader supplies the rotating placeholder.
 */
package ru.melvono.kiozk.views.common

import android.graphics.drawable.Drawable
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.io.File
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.views.R

@Composable
fun ReleaseImage(
	modifier: Modifier,
	image: String,
	loadSuccess: (drawable: Drawable) -> Unit = {},
	loadError: () -> Unit = {},
	parallax: ParallaxParameters = ParallaxParameters(),
	allowHardware: Boolean = true,
	contentScale: ContentScale = ContentScale.Crop,
	alignment: Alignment = Alignment.Center,
	asFile: Boolean = false,
	showPlaceholder: Boolean = true,
	subImage: String = "",
	crossfade: Boolean = true,
) {
	val context = LocalContext.current
	// Shared between the composition path and the offline effect below; while it stays null
	// nothing but the placeholder is drawn.
	val requestBuilder: MutableState<ImageRequest?> = remember {
		mutableStateOf(null)
	}
	// Preview branch, so the design tool never touches ConnectorModule or the network.
	if (LocalInspectionMode.current) {
		Box(modifier.background(Color.Blue), contentAlignment = Alignment.Center) {
			Image(
				painter = painterResource(R.drawable.test_image_for_previews),
				contentDescription = "",
				modifier = modifier
					.negativePadding(
						parallax.offsetXStart,
						parallax.offsetYStart,
						parallax.offsetXEnd,
						parallax.offsetYEnd
					)
					.offset(parallax.transitionX, parallax.transitionY),
				alignment = alignment,
				contentScale = contentScale,
			)
		}
	} else {
		// Holds the address being tried; starts as image and may switch to subImage after an error.
		val urlState = remember { mutableStateOf(image) }
		// Reassigned on every recomposition while a file is used or the device is online; offline
		// remote images leave it untouched for the effect to fill.
		if (asFile || ConnectorModule.networkStatusListener.isConnected()) {
			requestBuilder.value = ImageRequest.Builder(context)
				.data(if (asFile) File(urlState.value) else urlState.value)
				.crossfade(crossfade)
				.allowHardware(allowHardware)
				.build()
		}
		// Becomes true on success and also on the final error, so the spinner stops in both cases.
		val loaded = remember { mutableStateOf(false) }
		Box(modifier, contentAlignment = Alignment.Center) {
			val myModifier = modifier
				.negativePadding(
					parallax.offsetXStart,
					parallax.offsetYStart,
					parallax.offsetXEnd,
					parallax.offsetYEnd
				)
				.offset(parallax.transitionX, parallax.transitionY)
			// The spinner shows only while not loaded, when allowed and when online; tween(500,
			// 500) waits 500 ms, then fades over another 500 ms.
			AnimatedVisibility(
				!loaded.value && showPlaceholder && ConnectorModule.networkStatusListener.isConnected(),
				exit = fadeOut(tween(500, 500, LinearEasing))
			) {
				InfiniteLoader()
			}
			requestBuilder.value?.let {
				AsyncImage(
					model = it,
					contentDescription = "",
					modifier = myModifier,
					alignment = alignment,
					contentScale = contentScale,
					onSuccess = { successState ->
						loaded.value = true
						loadSuccess(successState.result.drawable)
					},
					onError = {
						// Retry once with the fallback url before reporting the error
						val url = urlState.value
						if (url == subImage) {
							// Stops the spinner even though nothing was shown.
							loaded.value = true
							loadError()
						} else {
							// Changing urlState recomposes and rebuilds the request with subImage;
							// if urlState already equals subImage, the error is reported instead, so
							// only one retry happens.
							urlState.value = subImage
						}
					}
				)
			}
		}
	}
	// Keyed on a constant, so it runs once when the image enters composition and does not run
	// again if the connection returns later.
	LaunchedEffect(true) {
		// Offline: use a locally stored copy of the image if there is one
		if (ConnectorModule.networkStatusListener.isConnected()) return@LaunchedEffect
		// Uses the original image, not urlState, so the offline path never tries subImage.
		val filePath = ConnectorModule.filesRepository.downloadOrGetFile(
			image,
			{},
			false
		)
		// Falls back to the remote image when no stored file path is returned.
		requestBuilder.value = ImageRequest.Builder(context)
			.data(if (filePath != null) File(filePath) else image)
			.crossfade(crossfade)
			.allowHardware(allowHardware)
			.build()

	}
}

/**
 * Draws a 48 dp icon that turns one full circle every 1200 ms at constant speed, then restarts
 * from 0; for example, it sits at 180 degrees after 600 ms.
 */
@Composable
fun InfiniteLoader() {
	val infiniteTransition = rememberInfiniteTransition()
	val angle = infiniteTransition.animateFloat(
		initialValue = 0f,
		targetValue = 360f,
		animationSpec = infiniteRepeatable(
			animation = tween(1200, easing = LinearEasing),
			repeatMode = RepeatMode.Restart
		)
	)
	Image(
		painter = painterResource(id = R.drawable.ic_untitled),
		contentDescription = "",
		modifier = Modifier
			.width(48.dp)
			.height(48.dp)
			.rotate(angle.value),
		alignment = Alignment.Center,
		contentScale = ContentScale.Fit
	)
}
