package ru.melvono.kiozk.screens.simplescreens.podcasts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.views.content.podcast.AudioContentPageState
import ru.melvono.kiozk.views.content.podcast.AudioContentPageViewModel

/**
 * The single item of an audio content page: the page's sections, or placeholder cards until the
 * content has loaded. Sections come in one after another: a section is drawn once every section
 * before it has been shown (its index is at most allowIndex).
 */
@Composable
fun audioContentPageItem(
    topPadding: Dp,
    state: AudioContentPageState,
    contentPageViewModel: AudioContentPageViewModel,
    screenViewModel: NavigationViewModel,
    pageIndex: Int,
    allowScroll: Boolean,
    coroutineScope: CoroutineScope,
    allowIndex: Int,
    onAllowIndexChange: (Int) -> Unit,
) {
    Column(
        Modifier
            .padding(horizontal = 8.dp)
            .wrapContentHeight(),
    ) {
        Spacer(modifier = Modifier.fillMaxWidth().height(topPadding + 8.dp))

        if (state.contentIsLoaded) {
            state.subcategories.forEachIndexed { index, subcategory ->
                SubCategoryItem(
                    contentPageViewModel = contentPageViewModel,
                    screenViewModel = screenViewModel,
                    pageIndex = pageIndex,
                    index = index,
                    contentSection = subcategory,
                    allowScroll = allowScroll,
                    allowToShow = index <= allowIndex,
                    shown = {
                        coroutineScope.launch {
                            onAllowIndexChange(it + 1)
                        }
                    }
                )
                Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
            }
        } else {
            // Placeholder cards while the content is loading
            (0..10).forEach { _ ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(0.5f)
                        .height(240.dp),
                    shape = RoundedCornerShape(8.dp),
                    backgroundColor = Color.White,
                    content = lambda1
                )
                Spacer(modifier = Modifier.fillMaxWidth().height(8.dp))
            }
        }
    }
}
