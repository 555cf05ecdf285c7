/*
 * Shows a dark full-screen view with category tabs above a horizontal pager, where each page loads
 * and renders HTML text for one category path. The tabs and the pager are given the same
 * PagerState, so selecting a tab and swiping a page stay in step. Each page reads its content from
 * a view model fetched by the path name. It shows a loader while that content is null, then a
 * scrolling white text view built from the parsed HTML.
 */
package ru.melvono.kiozk.views.infopage

import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.CategoryTabs
import ru.melvono.kiozk.views.common.InfiniteLoader

@OptIn(ExperimentalPagerApi::class)
@Composable
fun InfoPageHorizontalPager(
    pagerState: PagerState,
    categoryHeaders: List<String>,
    categoryPath: List<String>
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(color = ViewsModule.colors.mainDarkColor)
    ) {
        CategoryTabs(
            categories = categoryHeaders,
            pagerState = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        )

        // The page count comes from categoryPath, and page i renders categoryPath[i], so the
        // headers given to the tabs should line up with the paths by index.
        HorizontalPager(
            count = categoryPath.size,
            modifier = Modifier
                .fillMaxSize()
                .weight(1F),
            state = pagerState,
        ) { page ->
            InfoPage(categoryPath[page])
        }
    }
}

@Composable
fun InfoPage(name: String) {
    val viewModel = InfoPageViewModel[name]
    val contentStr = viewModel.content.collectAsState()
    val scrollState = rememberScrollState()

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // A null value means the content has not arrived yet, so the spinner is shown until the
        // flow emits text.
        if (contentStr.value == null) {
            InfiniteLoader()
        } else {
            val htmlString = getHtmlString(contentStr.value.nonNull())
            Column(modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxSize()
                .verticalScroll(scrollState)
            ) {
                // The spacers sit inside the scrolling column, so the 16dp top and bottom gaps
                // scroll along with the text.
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp))
                AndroidView(
                    factory = { context ->
                    AppCompatTextView(context).apply {
                        setTextColor(Color.WHITE)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                        text = htmlString
                    }
                })
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(16.dp))
            }
        }
    }
}

fun getHtmlString(value: String): Spanned {
    // From API 24 (N), FROM_HTML_MODE_LEGACY is passed to keep the same block spacing as the
    // single-argument call used on older versions.
    return  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(value)
    }
}
