package ru.melvono.kiozk.reader.issuereader.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import ru.melvono.kiozk.reader.articlereader.ArticleContentDayModeLoader
import ru.melvono.kiozk.reader.articlereader.ArticleContentSettingsCollector
import ru.melvono.kiozk.reader.commonui.OnScrollChangedCallback
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder

/**
 * One article of the issue in read mode: its HTML in a PagerArticleWebView, in the reader's day
 * mode and font size. The ids come from the "article" and "issue" arguments that
 * ReaderArticlesPagerAdapter sets, and the page view model is kept in the issue reader's view model.
 */
class ReaderArticlePageFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = PagerArticleWebView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = view as PagerArticleWebView
        val articleId = requireArguments().getInt("article")
        val issueId = requireArguments().getInt("issue")
        // The reader may already be closed while the pager still restores its pages.
        val readerViewModel = ReaderViewModelHolder.issuesReaderViewModel(issueId) ?: return
        val pageViewModel = readerViewModel.articlePageViewModels.getOrPut(articleId) {
            ArticlePageViewModel(articleId, issueId)
        }
        // Shared by the settings collector and the page-load callback, so a newly loaded page gets
        // the day mode applied last.
        val lastDayMode = Ref.BooleanRef().apply { element = true }
        val lastSize = Ref.IntRef()
        webView.pageFinished = ArticleContentDayModeLoader(webView, lastDayMode)
        webView.onSingleTap = { readerViewModel.changeToolbarState() }
        // Scrolling the article moves the toolbar with it; pulling past the top shows it again.
        webView.scrollChangeCallback = object : OnScrollChangedCallback {
            override fun onAnimatedScroll() = readerViewModel.animatedToolbarScroll(true)
            override fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int) = readerViewModel.scrollBy(oldt - t)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            pageViewModel.state.mapNotNull { it.content }.distinctUntilChanged().collect { webView.loadData(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            readerViewModel.articleReaderSettings.collect(
                ArticleContentSettingsCollector(lastDayMode, webView, requireContext(), lastSize)
            )
        }
    }
}
