/*
 * Renders the reader's bottom overlay: a full-size column that stacks its content at the bottom
 * end, with an optional mode toggle button above the page previews. Four view model flows are
 * collected as Compose state. The toggle calls changeReaderType, and the read mode flow then picks
 * the button icon. Page, reader and pager state go unchanged to IssuePagePreviews.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.previews.IssuePagePreviews
import ru.melvono.kiozk.views.ViewsModule

@Composable
fun BottomPanel(
    viewModel: IssuesReaderViewModel,
    pdfPagerState: PagerState,
    isLandTablet: Boolean,
) {
    // The offset is read only inside the graphicsLayer block below, so a change in it redraws the
    // layer without recomposing this function.
    val scrollState = viewModel.bottomPanelOffset.collectAsState()
    val state = viewModel.currentPdfPage.collectAsState()
    val readMode = viewModel.readModeState.collectAsState()
    val readerState = viewModel.readerDataState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                // The value is negated so a positive offset lifts the panel: an offset of 120
                // gives translationY -120, which moves it up 120 pixels without changing layout.
                translationY = -scrollState.value.toFloat()
            },
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.End
    ) {
        // The button shows when the current page state asks for it or read mode is on. In read
        // mode it uses the PDF icon, otherwise the articles menu icon.
        if (state.value.showButton || readMode.value) {
            Image(
                painter = painterResource(id = if (readMode.value) ru.melvono.kiozk.views.R.drawable.ic_pdf else ru.melvono.kiozk.views.R.drawable.ic_menu_articles),
                contentDescription = "",
                modifier = Modifier
                    .padding(16.dp)
                    .width(50.dp)
                    .height(50.dp)
                    // Click without ripple indication
                    .composed {
                        // This comes after padding and size, so only the 50 by 50 dp image reacts
                        // to taps, not the 16 dp margin around it.
                        clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            viewModel.changeReaderType()
                        }
                    }
                    .background(
                        color = ViewsModule.colors.mainThemeColor,
                        shape = RoundedCornerShape(25.dp)
                    ),
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
            )
        }
        // Always composed, and as the last child it sits at the very bottom of the column.
        IssuePagePreviews(
            viewModel = viewModel,
            state = readerState.value,
            pdfIndexPageState = state.value,
            pdfPagerState = pdfPagerState,
            isLandTablet = isLandTablet,
        )
    }
}
