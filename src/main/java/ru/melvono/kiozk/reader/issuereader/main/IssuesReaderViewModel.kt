/*
 * Holds the state of an issue reader that shows an issue either as PDF pages or as article pages,
 * and keeps the two views in step. On creation it loads the issue once on a single-threaded IO
 * scope and builds two index maps, PDF page to article and article to first PDF page. It then
 * publishes the page list, article cards, previews and per-page aspect ratios through state flows.
 * Page-open callbacks from the UI use those maps to move the other position, save the page in
 * settings and report it to the statistic module. Toolbar and bottom panel offsets are driven by
 * value animators, and back() must be called to cancel the timers and close the statistic.
 */
package ru.melvono.kiozk.reader.issuereader.main

import android.animation.Animator
import android.animation.ValueAnimator

import androidx.lifecycle.viewModelScope

import com.github.paperrose.pdfviewer.PDFView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.dto.PdfDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.reader.issuereader.pager.ArticlePageViewModel
import ru.melvono.kiozk.reader.issuereader.pager.ArticleState
import ru.melvono.kiozk.reader.issuereader.pager.PdfPageViewModel
import ru.melvono.kiozk.reader.issuereader.pager.TocItemViewModel
import ru.melvono.kiozk.reader.issuereader.previews.PreviewsBarViewModel
import ru.melvono.kiozk.views.common.SafeClickViewModel
import ru.melvono.kiozk.views.launchIO

/**
 * Constructor values seed the initial state: offline selects how the issue is fetched,
 * startFromPdfPage becomes the first current PDF page, and isDayMode and fontSize seed the article
 * reader settings.
 */
class IssuesReaderViewModel(
    val issueId: Int,
    offline: Boolean = false,
    startFromPdfPage: Int = 0,
    isDayMode: Boolean = true,
    fontSize: Int = 0,
    magazineName: String = ""
) : SafeClickViewModel() {

    /**
     * Called by back() before teardown; a null value only skips the call.
     */
    var finish: (() -> Unit)? = null

    private val issueRepository: IssueRepository = ConnectorModule.issueRepository

    /**
     * The statistic module is bound to this issue id at construction, before any open, update or
     * send call below.
     */
    private val statisticModule: ReaderStatisticModule<Int> = ConnectorModule.issueStatisticModule.apply {
        setId(issueId)
    }

    var issue: IssueDTO? = null
    var pxLimit = 270

    /**
     * Pixel heights that bound the toolbar scroll value and the bottom panel offset; both offsets
     * run from 0 (fully shown) down to minus these heights (fully hidden).
     */
    var toolbarPxHeight = 56
    var bottomPanelPxHeight = 170

    var clickOnArticle: (articleID: Int, articleIndex: Int?, title: String) -> Unit = { _, _, _ -> }
    /**
     * The running toolbar animator, kept so that scrollBy can cancel it when the user drags.
     */
    var currentAnimator: Animator? = null

    private val _state = MutableStateFlow(MainIssuesReaderState(magazineName = magazineName))
    val readerDataState: StateFlow<MainIssuesReaderState> = _state.asStateFlow()

    /**
     * A default Channel has no buffer, so each send waits until a collector of changeArticleFlow
     * takes the article index, and each index reaches only one collector.
     */
    private val changeArticleChannel = Channel<Int>()
    val changeArticleFlow = changeArticleChannel.receiveAsFlow()

    private val _toolbarScrollValue = MutableStateFlow(0)
    val toolbarScrollValue: StateFlow<Int> = _toolbarScrollValue.asStateFlow()

    private val _bottomPanelOffset = MutableStateFlow(0)
    val bottomPanelOffset: StateFlow<Int> = _bottomPanelOffset.asStateFlow()

    private val _currentPdfPage = MutableStateFlow(PdfIndexPageState())
    val currentPdfPage: StateFlow<PdfIndexPageState> = _currentPdfPage.asStateFlow()

    private val _showToc = MutableStateFlow(false)
    val showToc: StateFlow<Boolean> = _showToc.asStateFlow()

    private val _currentArticlePage = MutableStateFlow(0)
    val currentArticlePage: StateFlow<Int> = _currentArticlePage.asStateFlow()

    private val _readModeState = MutableStateFlow(false)
    val readModeState: StateFlow<Boolean> = _readModeState.asStateFlow()

    private val settingsRepository: SettingsRepository = ConnectorModule.settingsRepository
    private val _articleReaderSettings =
        MutableStateFlow(ArticleReaderSettings(isDayMode, fontSize))
    val articleReaderSettings: StateFlow<ArticleReaderSettings> =
        _articleReaderSettings.asStateFlow()

    private var previewsBarViewModel: PreviewsBarViewModel? = null
    private var landscapePreviewsBarViewModel: PreviewsBarViewModel? = null

    /**
     * Intended visibility flags; they are set before an animation starts and again when it ends,
     * so they can differ from the offsets while an animation runs.
     */
    private var toolbarIsOpened = true
    private var bottomBarIsOpened = true

    /**
     * Guard flags that stop a second animation on the same bar from starting while one is running.
     */
    private var toolbarAnimated = false
    private var bottomBarAnimated = false

    /**
     * pdfToArticle maps a PDF page index to its article index; a page listed by several articles
     * keeps the last one. articleToPdf maps an article index to its first PDF page.
     */
    private val pdfToArticle = HashMap<Int, Int>()
    private val articleToPdf = HashMap<Int, Int>()

    /**
     * A private scope that runs one coroutine at a time on the IO pool; destroy() cancels it,
     * which also stops the initial load if it is still running.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    val pdfPageViewModels: HashMap<PdfDTO, PdfPageViewModel> = HashMap()
    val articlePageViewModels: HashMap<Int, ArticlePageViewModel> = HashMap()
    val tocItemViewModels: HashMap<Int, TocItemViewModel> = HashMap()

    init {
        scope.launch {
            ConnectorModule.analyticManager.sendAction(
                "READER_ISSUE_ONLINE",
                mapOf(
                    "slug" to "$issueId $magazineName"
                )
            )
            // Loads the full issue; a null result only sets loadError and leaves the index maps
            // empty.
            val issueDto = issueRepository.getById(issueId, offline, full = true)
            if (issueDto != null) {
                issue = issueDto
                issueDto.structure?.articles?.forEachIndexed { articleIndex, item ->
                    val pages = item.pages
                    if (pages != null) {
                        // Articles with an empty page list get no articleToPdf entry, so lookups
                        // for them fall back to page 0.
                        if (pages.isNotEmpty()) {
                            articleToPdf[articleIndex] = pages[0]
                        }
                        pages.forEach { pdf ->
                            pdfToArticle[pdf] = articleIndex
                        }
                    }
                }

                // Per-page ratio between thumbnail and full image proportions, 1 when sizes are unknown
                val aspects = arrayListOf<Float>()
                // One entry per structure page: thumbWidth*imageHeight / (thumbHeight*imageWidth).
                // For example, a 100x140 thumb of a 1000x1500 image gives 150000/140000 ≈ 1.07,
                // and matching proportions give 1.
                issueDto.structure?.pages?.forEach { pageDTO ->
                    if (pageDTO.thumb?.height != 0 && pageDTO.image != null && pageDTO.thumb != null
                        && pageDTO.thumb?.height != 0 && pageDTO.image?.height != 0 && pageDTO.image?.width != 0
                    ) {
                        aspects.add(
                            ((pageDTO.thumb?.width ?: 1) * (pageDTO.image?.height
                                ?: 1)) / ((pageDTO.thumb?.height
                                ?: 1) * (pageDTO.image?.width ?: 1)).toFloat()
                        )
                    } else {
                        aspects.add(1f)
                    }
                }

                val articleStates = arrayListOf<ArticleState>()
                issueDto.structure?.articles?.forEachIndexed { articleIndex, item ->
                    var desc = item.description ?: ""
                    // Descriptions longer than 88 characters are cut to 88 and get an ellipsis, so
                    // the card text is at most 89 characters.
                    if (desc.length > 88) desc = desc.substring(0, 88) + "…"
                    articleStates.add(
                        ArticleState(
                            null,
                            item.image?.getImageUrlByType(),
                            item.title ?: "",
                            desc,
                            item.id,
                            articleIndex
                        )
                    )
                }

                // The page list and previews keep only the pages that have a PDF or a thumb, while
                // ratios has one entry for every structure page.
                _state.update {
                    it.copy(
                        loaded = true,
                        pdfs = issueDto.structure?.pages?.mapNotNull { pageDTO -> pageDTO.pdf }
                            ?: arrayListOf(),
                        articles = articleStates,
                        previews = issueDto.structure?.pages?.mapNotNull { pageDTO -> pageDTO.thumb }
                            ?: arrayListOf(),
                        ratios = aspects
                    )
                }

                // The go-to-article button is shown only when the start page belongs to some
                // article.
                _currentPdfPage.update {
                    it.copy(
                        currentPdfPage = startFromPdfPage,
                        showButton = pdfToArticle[startFromPdfPage] != null
                    )
                }

                statisticModule.openStatistic(
                    startFromPdfPage,
                    pdfToArticle[startFromPdfPage]
                )
            } else {
                _state.update {
                    it.copy(
                        loadError = true
                    )
                }
            }
        }

        // A StateFlow collector also receives the current value, so each distinct page state,
        // including the initial one, is reported along with the read mode at that moment.
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            currentPdfPage.collect { state ->
                statisticModule.updateCurrentStatistic(
                    state.currentPdfPage,
                    pdfToArticle[state.currentPdfPage],
                    readModeState.value
                )
            }
        }
    }

    /**
     * The finish callback runs first, and teardown follows.
     */
    fun back() {
        finish?.invoke()
        destroy()
    }

    /**
     * Closing the statistic runs on viewModelScope, because the private scope has just been
     * cancelled.
     */
    private fun destroy() {
        ReaderViewModelHolder.removeIssuesReaderViewModel(issueId)
        PDFView.clearThreads()
        timerJob.cancel()
        scope.cancel()
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            statisticModule.closeCurrentStatistic()
            this.cancel()
        }
    }

    fun currentArticle(): Int? {
        // Returns the id of the article at the current article page, or null when that index is
        // outside the article list, for example before loading ends.
        return readerDataState.value.articles.getOrNull(currentArticlePage.value)?.articleId
    }

    /**
     * Only a real change flips the mode and persists it; asking for the current mode does nothing.
     */
    fun changeDayMode(dayMode: Boolean) {
        if (dayMode == articleReaderSettings.value.dayMode) {
            return
        }
        val isDayMode = !articleReaderSettings.value.dayMode
        _articleReaderSettings.update {
            it.copy(dayMode = isDayMode)
        }
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            settingsRepository.isDayMode(isDayMode)
        }
    }

    /**
     * Steps the size by one within -2..2 and returns false when the bound blocks the step. For
     * example, at 2 an increase gives 3, which is clamped back to 2, so nothing is saved.
     */
    fun changeFontSize(inc: Boolean): Boolean {
        var fontSize = articleReaderSettings.value.fontSize
        fontSize = if (inc) fontSize + 1 else fontSize - 1
        fontSize = fontSize.coerceIn(-2, 2)
        if (articleReaderSettings.value.fontSize == fontSize) {
            return false
        }
        _articleReaderSettings.update {
            it.copy(fontSize = fontSize)
        }
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            settingsRepository.fontSize(fontSize)
        }
        return true
    }

    fun getOrPutPreviewsModel(
        isLandTablet: Boolean,
        defaultModel: () -> PreviewsBarViewModel
    ): PreviewsBarViewModel {
        // Keeps one cached previews model for landscape tablets and one for every other layout;
        // the factory runs only when the matching slot is empty.
        return if (isLandTablet) landscapePreviewsBarViewModel
            ?: defaultModel().apply {
                landscapePreviewsBarViewModel = this
            } else previewsBarViewModel ?: defaultModel().apply {
            previewsBarViewModel = this
        }
    }

    /**
     * The mode flips at once and the statistic sees the new value; both bars are hidden 200 ms
     * later on the main thread.
     */
    fun changeReaderType() {
        launchIO(viewModelScope) {
            delay(200)
            withContext(Dispatchers.Main) {
                hideToolbarAnimation()
                hideBottomBarAnimation()
            }
        }
        _readModeState.update { !it }

        statisticModule.updateCurrentStatistic(
            currentPdfPage.value.currentPdfPage,
            pdfToArticle[currentPdfPage.value.currentPdfPage],
            readModeState.value
        )
    }

    /**
     * Cancelling the animator also clears toolbarAnimated through its cancel listener, so a later
     * animation can start. The value is clamped to [-toolbarPxHeight, 0]: with height 56, -50 plus
     * a delta of -20 gives -56.
     */
    fun scrollBy(delta: Int) {
        currentAnimator?.cancel()
        _toolbarScrollValue.update {
            val newValue = it + delta
            newValue.coerceAtLeast(-toolbarPxHeight).coerceAtMost(0)
        }

        // The toolbar counts as closed only when it is fully scrolled out.
        toolbarIsOpened = _toolbarScrollValue.value != -toolbarPxHeight
    }

    fun showHideContents() {
        _showToc.update {
            !it
        }
    }

    fun hideContents() {
        _showToc.value = false
    }

    /**
     * Animation targets are fractions of the bar height: 0f is fully shown and 1f is fully hidden.
     */
    private fun showToolbarAnimation() = animateToolbar(0f)

    private fun hideToolbarAnimation() = animateToolbar(1f)

    private fun showBottomBarAnimation() = animateBottomBar(0f)

    private fun hideBottomBarAnimation() = animateBottomBar(1f)

    private fun animateBottomBar(toValue: Float) {
        if (bottomBarAnimated) {
            return
        }
        val height = bottomPanelPxHeight.toFloat()
        bottomBarAnimated = true
        // Starts from the current offset as a fraction; with height 170, an offset of -85 starts
        // at 0.5, and each frame writes fraction * -height back as whole pixels.
        ValueAnimator.ofFloat(_bottomPanelOffset.value / -height, toValue).apply {
            addUpdateListener { animation ->
                _bottomPanelOffset.update {
                    ((animation.animatedValue as Float) * -height).toInt()
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                    bottomBarAnimated = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The opened flag changes only on a normal end; the cancel listener leaves it
                    // as it was.
                    bottomBarIsOpened = toValue == 0f
                    bottomBarAnimated = false
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            start()
        }
    }

    private fun animateToolbar(toValue: Float) {
        if (toolbarAnimated) {
            return
        }
        val height = toolbarPxHeight.toFloat()
        toolbarAnimated = true
        // The animator is stored so that scrollBy can stop it part way, which leaves the partial
        // offset in place.
        currentAnimator = ValueAnimator.ofFloat(_toolbarScrollValue.value / -height, toValue).apply {
            addUpdateListener { animation ->
                _toolbarScrollValue.update {
                    ((animation.animatedValue as Float) * -height).toInt()
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                    currentAnimator = null
                    toolbarAnimated = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    toolbarIsOpened = toValue == 0f
                    currentAnimator = null
                    toolbarAnimated = false
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            })
            start()
        }
    }

    /**
     * Switches to read mode on the chosen article and sets the PDF position to the article's first
     * page, or page 0. If read mode was already on, the article index is sent after a 300 ms wait;
     * otherwise it is sent at once.
     */
    fun openArticleFromToc(page: Int) {
        hideBottomBarAnimation()
        val backState = readModeState.value
        _showToc.value = false
        _readModeState.value = true
        _currentArticlePage.value = page
        _currentPdfPage.update {
            it.copy(
                currentPdfPage = articleToPdf[page] ?: 0,
                showButton = true
            )
        }
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            settingsRepository.readerPage(issueId, articleToPdf[page] ?: 0)
        }
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            if (backState) {
                delay(300)
            }
            changeArticleChannel.send(page)
        }
    }

    fun changeToolbarState() {
        // Toggles from the intended state in toolbarIsOpened, not from the current offset.
        animatedToolbarScroll(!toolbarIsOpened)
    }

    fun changePreviewsState() {
        animatedBottomBar(!bottomBarIsOpened)
    }

    /**
     * The flag is set before the animation; if another bottom bar animation is running, the
     * animate call returns and only the flag changes.
     */
    private fun animatedBottomBar(show: Boolean = true) {
        if (bottomBarIsOpened == show) {
            return
        }
        bottomBarIsOpened = show
        if (show) {
            showBottomBarAnimation()
        } else {
            hideBottomBarAnimation()
        }
    }

    fun animatedToolbarScroll(show: Boolean = true) {
        if (toolbarIsOpened == show) {
            return
        }
        toolbarIsOpened = show
        if (show) {
            showToolbarAnimation()
        } else {
            hideToolbarAnimation()
        }
    }

    /**
     * Called when a PDF page is shown: it moves the article position to the page's article, or 0,
     * saves the page, and hides both bars after 200 ms. These coroutines run on viewModelScope's
     * default main dispatcher.
     */
    fun pdfPageIsOpened(page: Int) {
        _showToc.value = false
        _currentArticlePage.update { pdfToArticle[page] ?: 0 }
        _currentPdfPage.update {
            it.copy(currentPdfPage = page, showButton = pdfToArticle[page] != null)
        }
        viewModelScope.launch {
            settingsRepository.readerPage(issueId, page)
        }
        viewModelScope.launch {
            delay(200)
            withContext(Dispatchers.Main) {
                animatedToolbarScroll(false)
                hideBottomBarAnimation()
            }
        }
    }

    /**
     * Called when an article is shown: it moves the PDF position to that article's first page, or
     * 0, saves it, and hides only the toolbar after 200 ms.
     */
    fun articlePageIsOpened(page: Int) {
        _currentArticlePage.value = page
        _currentPdfPage.update {
            it.copy(
                currentPdfPage = articleToPdf[page] ?: 0,
                showButton = articleToPdf[page] != null
            )
        }
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            settingsRepository.readerPage(issueId, articleToPdf[page] ?: 0)
        }
        launchIO(this@IssuesReaderViewModel.viewModelScope) {
            delay(200)
            withContext(Dispatchers.Main) {
                animatedToolbarScroll(false)
            }
        }
    }

    // Sends the current reading statistic every 30 seconds
    var timerJob = launchIO(this@IssuesReaderViewModel.viewModelScope) {
        // The first send comes 30 s after creation. The loop runs until destroy() cancels this
        // job, and it is initialized after the init block because of declaration order.
        delay(30_000)
        while (true) {
            statisticModule.sendCurrentStatistic()
            delay(30_000)
        }
    }
}
