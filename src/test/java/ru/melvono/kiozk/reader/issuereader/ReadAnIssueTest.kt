package ru.melvono.kiozk.reader.issuereader

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.accompanist.pager.ExperimentalPagerApi
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils
import ru.melvono.kiozk.reader.ReaderBackend
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.reader.issuereader.main.IssuesReader
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.pager.PdfViewTouchImpl
import ru.melvono.kiozk.reader.waitFor

/**
 * The job "read an issue" against the backend stand-in: the access check, PDF pages from the file
 * cache (kept encrypted, shown decrypted), the page kept, an article from the TOC.
 */
@OptIn(ExperimentalPagerApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = [ReaderBackend.CONFIG_KEY])
class ReadAnIssueTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Before
    fun setUp() = ReaderBackend.start(fake<AnalyticManager>().instance)

    private fun pdfViews(view: View = compose.activity.window.decorView): List<PdfViewTouchImpl> = when (view) {
        is PdfViewTouchImpl -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pdfViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun keptPage() = runBlocking { ConnectorModule.settingsRepository.readerPage(12) }

    @Test
    fun readAnIssue() {
        val issues = ConnectorModule.issueRepository
        // Without a subscription a free issue opens and a paid one does not.
        val (free, paid) = runBlocking { issues.getById(12)!! to issues.getById(11)!! }
        assertEquals(AccessibilityType.ACCESSED, issues.checkAccessibility(free))
        assertEquals(AccessibilityType.DENIED, issues.checkAccessibility(paid))

        val model = ReaderViewModelHolder.issuesReaderViewModel(12) {
            IssuesReaderViewModel(12, startFromPdfPage = keptPage(), magazineName = "Tech Weekly")
        }!!
        compose.setContent { IssuesReader(model, isLandTablet = false) }

        // The first page is downloaded, kept encrypted with its url, decrypted and shown.
        compose.waitFor { pdfViews().any { it.pageCount == 1 } }
        val url = model.readerDataState.value.pdfs[0].url
        val kept = File(runBlocking { ConnectorModule.filesRepository.downloadOrGetFile(url, downloadIfNotExist = false) }!!).readBytes()
        assertFalse(String(kept, Charsets.ISO_8859_1).startsWith("%PDF"))
        assertTrue(String(EncoderDecoder().decodeAES(kept, HtmlUtils.cropUrl(url)), Charsets.ISO_8859_1).startsWith("%PDF"))
        compose.waitFor { ReaderBackend.server.statistics().any { it["kind"] == "issue/open" && it["id"] == "12" } }

        // A tap on the second preview turns the page, which is kept for the next opening.
        compose.onNodeWithText("2").performClick()
        compose.waitFor { keptPage() == 1 }
        assertEquals(1, model.currentPdfPage.value.currentPdfPage)

        // The table of contents opens the second article in read mode. The page turn has slid the
        // app bar away, so its TOC button is pressed as the bar would: by its action.
        compose.runOnUiThread { model.showHideContents() }
        compose.waitFor { compose.onAllNodesWithText("Robots in the kitchen").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Robots in the kitchen").performClick()
        compose.waitForIdle()
        assertTrue(model.readModeState.value)
        assertEquals(1, model.currentArticlePage.value)
        assertEquals(122, model.currentArticle())
    }
}
