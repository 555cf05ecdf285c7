/*
 * Renders one story tile: a round thumbnail with an optional colored ring, a video or image
 * preview under a dark bottom gradient, and a centered title below. All data comes from the per-id
 * view model's state flow, so the tile recomposes whenever that state emits. The ring disappears
 * once the story is opened or when it is shown as a favorite.
 */
package ru.melvono.kiozk.stories

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.inappstory.sdk.stories.ui.video.VideoPlayer
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ReleaseImage
import ru.melvono.kiozk.views.common.parse

@Composable
fun StoryListItemView(id: String, isFavorite: Boolean) {
    // collectAsState subscribes during composition, and every new value recomposes the readers of
    // state.value below.
    val state =
        StoryListItemViewModel.get(id).storyListItemState.collectAsState()
    val textProvider = ViewsModule.textStyleProvider
    val medium = textProvider.regular
    // The fixed 86 by 144 dp column leaves 58 dp under the 86 dp circle for the title and its
    // padding.
    Column(
        Modifier
            .width(86.dp)
            .background(Color.Transparent)
            .height(144.dp)
    ) {
        // A 43 dp corner radius is half of the 86 dp size, so the border draws a full circle; the
        // 5 dp padding insets the content to 76 dp.
        Box(
            modifier = Modifier
                .border(
                    1.dp,
                    if ((state.value.opened || isFavorite)) Color.Transparent
                    else ViewsModule.colors.mainThemeColor,
                    shape = RoundedCornerShape(43.dp),
                )
                .background(Color.Transparent)
                .size(86.dp)
                .padding(5.dp)
        ) {
            // Clipping with 38 dp, half of the inset 76 dp, keeps the media inside a circle.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(38.dp))
                    .background(Color(state.value.backgroundColor))
            ) {
                // Video wins over the image; when both paths are null only the background color
                // and gradient show.
                if (state.value.videoLocalPath != null) {
                    // The factory runs when the view is first created; with no update block, the
                    // player keeps the path it was first given.
                    AndroidView(
                        factory = { context ->
                            val videoPlayer = VideoPlayer(context)
                            videoPlayer.loadVideo(state.value.videoLocalPath)
                            videoPlayer
                        }
                    )
                } else {
                    state.value.imageLocalPath?.let { path ->
                        ReleaseImage(
                            modifier =
                            Modifier.fillMaxSize(),
                            image = path,
                            asFile = true
                        )
                    }
                }
                // Drawn after the media so it overlays it, darkening the bottom for contrast.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.parse("#00000000"),
                                    Color.parse("#DD333333")
                                )
                            )
                        )
                )
            }
        }

        // fontSize overrides the size from the style, and text past three lines is cut off.
        Text(
            state.value.title,
            modifier = Modifier
                .padding(start = 4.dp, top = 3.dp, end = 4.dp)
                .fillMaxWidth(),
            color = Color.Black,
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = medium,
            fontSize = 12.sp
        )
    }
}
