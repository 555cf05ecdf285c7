/*
 * Unit tests of IssuesReaderViewModel with fakes installed into ConnectorModule. The issue
 * repository returns a fixed four-page issue, or null, and the statistic and settings fakes record
 * their calls for assertions. openReader builds the model and blocks until loading ends, either
 * with openStatistic called or with loadError set. Saves and statistic updates run in background
 * jobs, so the tests poll with awaitUntil instead of asserting at once.
 */
package ru.melvono.kiozk.reader.issuereader

import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.dto.IssueStructureDTO
import ru.melvono.kiozk.modulesconnector.dto.IssueStructurePageDTO
import ru.melvono.kiozk.modulesconnector.dto.PdfDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.reader.Fake
import ru.melvono.kiozk.reader.awaitUntil
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssuesReaderViewModelTest {
    // Four pages; article 0 stands on pages 1 and 2, article 1 on page 3, page 0 (the cover) on none.
    private val issue = IssueDTO(
        id = 7,
        structure = IssueStructureDTO(
            articles = listOf(
                ArticleDTO(id = 101, title = "First", description = "d".repeat(100), pages = listOf(1, 2)),
                ArticleDTO(id = 102, title = "Second", pages = listOf(3)),
            ),
            pages = (0..3).map {
                IssueStructurePageDTO(
                    index = it,
                    thumb = ImageDTO("https://cdn/t$it.jpg", width = 100, height = 150),
                    image = ImageDTO("https://cdn/i$it.jpg", width = 1000, height = 1400),
                    pdf = PdfDTO("https://cdn/p$it.pdf"),
                )
            }
        )
    )
    /**
     * Returned by getById. anIssueThatCannotBeHadIsALoadError sets it to null before opening the
     * reader.
     */
    private var answer: IssueDTO? = issue
    private val issues = fake<IssueRepository> { name, _ -> if (name == "getById") answer else null }
    @Suppress("UNCHECKED_CAST")
    private val statistic = Fake(ReaderStatisticModule::class.java)
    private val settings = fake<SettingsRepository>()

    @Before
    fun setUp() {
        @Suppress("UNCHECKED_CAST")
        ConnectorModule.issueStatisticModule = statistic.instance as ReaderStatisticModule<Int>
        // These are installed before each test, so they are in place before any model is
        // constructed.
        ConnectorModule.issueRepository = issues.instance
        ConnectorModule.settingsRepository = settings.instance
        ConnectorModule.analyticManager = fake<AnalyticManager>().instance
    }

    /**
     * Without an argument, the reader starts at PDF page 2.
     */
    private fun openReader(startPage: Int = 2) =
        IssuesReaderViewModel(7, startFromPdfPage = startPage, magazineName = "Mag").also { model ->
            // The load ends by setting the start page and opening the statistic, after `loaded`: a page turned before
            // would be set back to the start page.
            awaitUntil { statistic.calls("openStatistic").isNotEmpty() || model.readerDataState.value.loadError }
        }

    @Test
    fun loadingBuildsPagesArticlesAndOpensTheStatisticAtTheKeptPage() {
        val model = openReader(startPage = 2)
        val state = model.readerDataState.value
        // setId is called once, with issue id 7.
        assertEquals(listOf(listOf<Any?>(7)), statistic.calls("setId"))
        assertEquals((0..3).map { "https://cdn/p$it.pdf" }, state.pdfs.map { it.url })
        assertEquals((0..3).map { "https://cdn/t$it.jpg" }, state.previews.map { it.url })
        // thumb 100x150 against image 1000x1400: (100 * 1400) / (150 * 1000)
        assertEquals(1400f / 1500f, state.ratios[0], 1e-6f)
        assertEquals(listOf(101, 102), state.articles.map { it.articleId })
        // The 100-character description is cut to 88 characters, then an ellipsis is added.
        assertEquals("d".repeat(88) + "…", state.articles[0].subtitle)
        // Page 2 lies in article 0, so the read-mode button shows.
        assertEquals(2, model.currentPdfPage.value.currentPdfPage)
        assertTrue(model.currentPdfPage.value.showButton)
        // The open statistic gets the start page and the index of its article.
        assertEquals(listOf(listOf(listOf(2, 0))), statistic.calls("openStatistic").map { it.map { a -> (a as Array<*>).toList() } })
    }

    @Test
    fun anIssueThatCannotBeHadIsALoadError() {
        // getById now answers null.
        answer = null
        val model = openReader()
        assertTrue(model.readerDataState.value.loadError)
        assertFalse(model.readerDataState.value.loaded)
        // A failed load opens no statistic.
        assertTrue(statistic.calls("openStatistic").isEmpty())
    }

    @Test
    fun aPageTurnIsKeptAndCountedForItsArticle() {
        val model = openReader(startPage = 1)
        // Page 3 belongs to article index 1 (id 102), and it is saved as readerPage(7, 3).
        model.pdfPageIsOpened(3)
        awaitUntil { settings.calls("readerPage").isNotEmpty() }
        assertEquals(listOf(listOf<Any?>(7, 3)), settings.calls("readerPage"))
        assertEquals(1, model.currentArticlePage.value)
        assertEquals(3, model.currentPdfPage.value.currentPdfPage)
        assertEquals(102, model.currentArticle())
        awaitUntil { statistic.calls("updateCurrentStatistic").any { (it[0] as Array<*>).toList() == listOf(3, 1, false) } }

        // The cover belongs to no article: article 0 is selected and the read-mode button hides.
        model.pdfPageIsOpened(0)
        // The second save must be for page 0.
        awaitUntil { settings.calls("readerPage").size == 2 }
        assertEquals(listOf<Any?>(7, 0), settings.calls("readerPage")[1])
        assertEquals(0, model.currentArticlePage.value)
        assertFalse(model.currentPdfPage.value.showButton)
    }

    @Test
    fun anArticleFromTheTocOpensReadModeAtItsFirstPage() {
        // Starts on the cover, which belongs to no article.
        val model = openReader(startPage = 0)
        model.showHideContents()
        // Choosing article index 1 from the opened TOC closes the TOC, enters read mode and jumps
        // to that article's first page, 3.
        model.openArticleFromToc(1)
        assertFalse(model.showToc.value)
        assertTrue(model.readModeState.value)
        assertEquals(1, model.currentArticlePage.value)
        assertEquals(3, model.currentPdfPage.value.currentPdfPage)
        // changeArticleFlow must emit index 1; withTimeout fails the test after 5 s instead of
        // hanging.
        val shown = runBlocking { withTimeout(5_000) { model.changeArticleFlow.first() } }
        assertEquals(1, shown)
        awaitUntil { settings.calls("readerPage").isNotEmpty() }
        assertEquals(listOf<Any?>(7, 3), settings.calls("readerPage").last())
        // Swiping to article 0 in read mode goes to its first page; the cover, which holds no article, has no say.
        model.articlePageIsOpened(0)
        // Article 0 covers pages 1 and 2, so its first page is 1.
        assertEquals(1, model.currentPdfPage.value.currentPdfPage)
        assertTrue(model.currentPdfPage.value.showButton)
    }

    @Test
    fun fontSizeStaysWithinItsStepsAndDayModeIsSaved() {
        val model = openReader()
        // From 0, two steps up reach 2 and the third is refused; four steps down give 1, 0, -1, -2
        // and the fifth is refused. Only accepted steps are saved, so six values are saved: 1, 2,
        // 1, 0, -1, -2.
        assertTrue(model.changeFontSize(true))
        assertTrue(model.changeFontSize(true))
        assertFalse(model.changeFontSize(true))
        assertEquals(2, model.articleReaderSettings.value.fontSize)
        repeat(4) { model.changeFontSize(false) }
        assertFalse(model.changeFontSize(false))
        assertEquals(-2, model.articleReaderSettings.value.fontSize)
        model.changeDayMode(false)
        // Setting the same day mode twice leads to a single isDayMode save, as asserted below.
        model.changeDayMode(false)
        assertFalse(model.articleReaderSettings.value.dayMode)
        awaitUntil { settings.calls("isDayMode").isNotEmpty() && settings.calls("fontSize").size == 6 }
        assertEquals(listOf(listOf<Any?>(false)), settings.calls("isDayMode"))
        // Each step is saved in its own background job, so they may land in any order.
        assertEquals(listOf(-2, -1, 0, 1, 1, 2), settings.calls("fontSize").map { it[0] as Int }.sorted())
    }

    @Test
    fun backLeavesTheReaderAndClosesTheStatistic() {
        // The holder builds the model through the lambda and keeps it under id 7. back() calls
        // finish, makes the holder's lookup return null and closes the statistic in the
        // background.
        val model = ReaderViewModelHolder.issuesReaderViewModel(7) { openReader() }!!
        var finished = false
        model.finish = { finished = true }
        model.back()
        assertTrue(finished)
        assertEquals(null, ReaderViewModelHolder.issuesReaderViewModel(7))
        awaitUntil { statistic.calls("closeCurrentStatistic").isNotEmpty() }
    }
}
