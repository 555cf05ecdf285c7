/*
 * Shows a horizontal ViewPager2 of article pages inside Compose and keeps it in step with the
 * reader view model both ways. The factory builds the adapter from the state's article ids, opens
 * the stored page and stiffens swiping. A coroutine applies page jumps requested by the view
 * model, and a page callback reports each selected page back.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.main.MainIssuesReaderState

@Composable
fun ArticlesPager(
    viewModel: IssuesReaderViewModel,
    state: MainIssuesReaderState
) {
    val coroutineScope = rememberCoroutineScope()

    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            val pager = ViewPager2(context)
            if (context is FragmentActivity) {
                // The list is read once when the view is created, so later changes to
                // state.articles do not reach the adapter.
                val articles = state.articles.map { articleItem -> articleItem.articleId }
                pager.adapter = ReaderArticlesPagerAdapter(
                    articles,
                    viewModel.issueId,
                    context.supportFragmentManager,
                    context.lifecycle
                )
                pager.setCurrentItem(viewModel.currentArticlePage.value, false)
                //перетаскивание страниц вертикально/горизонтально
                pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                pager.reduceDragSensitivity()
            }

            //Событие о смене номера страницы, на которую нужно переместиться
            if (ReaderViewModelHolder.issuesReaderViewModel(viewModel.issueId) != null) {
                // The scope is tied to the composition, so collection stops when ArticlesPager
                // leaves it; collectLatest abandons a pending jump once a newer page number
                // arrives.
                coroutineScope.launch {
                    viewModel.changeArticleFlow.collectLatest { article ->
                        pager.setCurrentItem(article, false)
                    }
                }
            }

            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Also fires for the programmatic jumps made by the collector above, so those
                // pages are reported too.
                override fun onPageSelected(position: Int) {
                    viewModel.articlePageIsOpened(position)
                    super.onPageSelected(position)
                }
            })

            pager
        })
}

/**
 * Multiplies the touch slop of ViewPager2's inner RecyclerView via reflection: with f = 4 a slop
 * of 8 becomes 32, so a drag must travel four times farther before paging starts. Each call
 * multiplies again, and a missing field name throws.
 */
fun ViewPager2.reduceDragSensitivity(f: Int = 4) {
    val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
    recyclerViewField.isAccessible = true
    val recyclerView = recyclerViewField.get(this) as RecyclerView

    val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
    touchSlopField.isAccessible = true
    val touchSlop = touchSlopField.get(recyclerView) as Int
    touchSlopField.set(recyclerView, touchSlop * f)
}
