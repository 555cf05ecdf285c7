package ru.melvono.kiozk.reader.issuereader

import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.accompanist.pager.ExperimentalPagerApi
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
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
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ConfigRepository
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.reader.Fake
import ru.melvono.kiozk.reader.fake
import ru.melvono.kiozk.reader.waitFor
import ru.melvono.kiozk.reader.issuereader.main.IssuesReader
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.pager.PdfViewTouchImpl
import ru.melvono.kiozk.views.R
import ru.melvono.kiozk.views.ViewsModule

/** The job "read an issue": PDF pages from the file cache, the page kept, an article from the TOC. */
@OptIn(ExperimentalPagerApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReadAnIssueTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val pages = 3
    private val issue = IssueDTO(
        id = 7,
        magazineName = "Mag",
        structure = IssueStructureDTO(
            articles = listOf(ArticleDTO(id = 101, title = "First story", pages = listOf(0, 1)), ArticleDTO(id = 102, title = "Second story", pages = listOf(2))),
            pages = (0 until pages).map {
                IssueStructurePageDTO(it, thumb = ImageDTO("https://cdn/t$it.jpg"), pdf = PdfDTO("https://cdn/p$it.pdf?temp_url_sig=$it"))
            }
        )
    )
    private val settings = fake<SettingsRepository>()
    private val downloaded = mutableListOf<String>()

    // The file cache keeps PDF pages encrypted with their cropped url, as the repository stores them.
    private fun cachedFile(url: String): String {
        synchronized(downloaded) { downloaded.add(url) }
        val file = File.createTempFile("cache", null)
        val cropped = HtmlUtils.cropUrl(url)
        file.writeBytes(if (cropped.endsWith(".pdf")) EncoderDecoder().encodeAES(onePagePdf(cropped).toByteArray(), cropped) else byteArrayOf(1, 2, 3))
        return file.path
    }

    private fun onePagePdf(name: String) = "%PDF-1.4\n% $name\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n" +
        "2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n" +
        "trailer <</Root 1 0 R>>\n%%EOF\n"

    @Before
    fun setUp() {
        ConnectorModule.issueRepository = fake<IssueRepository> { name, _ ->
            when (name) {
                "getById" -> issue
                "cachedList" -> MutableStateFlow(emptyList<IssueDTO>())
                else -> null
            }
        }.instance
        @Suppress("UNCHECKED_CAST")
        ConnectorModule.issueStatisticModule = Fake(ReaderStatisticModule::class.java).instance as ReaderStatisticModule<Int>
        ConnectorModule.settingsRepository = settings.instance
        ConnectorModule.analyticManager = fake<AnalyticManager>().instance
        // Offline, so images come from the file cache too and nothing reaches for the network.
        ConnectorModule.networkStatusListener = fake<NetworkStatusListener>().instance
        // The article menu of read mode reads these.
        ConnectorModule.configRepository = fake<ConfigRepository> { name, _ -> if (name == "getMainCategories") emptyList<Any>() else null }.instance
        ConnectorModule.articleRepository = fake<ArticleRepository> { name, _ -> if (name == "cachedList") MutableStateFlow(emptyList<ArticleDTO>()) else null }.instance
        // The host's part: the app's entry sets the bottom padding the lists keep free.
        ViewsModule.getBottomPaddingFlow = MutableStateFlow(0f)
        ConnectorModule.filesRepository = fake<FilesRepository> { name, args -> if (name == "downloadOrGetFile") cachedFile(args[0] as String) else null }.instance
    }

    private fun pdfViews(view: View = compose.activity.window.decorView): List<PdfViewTouchImpl> = when (view) {
        is PdfViewTouchImpl -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pdfViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun savedPages() = settings.calls("readerPage").map { it[1] }

    @Test
    fun readAnIssue() {
        val model = ReaderViewModelHolder.issuesReaderViewModel(7) {
            IssuesReaderViewModel(7, startFromPdfPage = 1, magazineName = "Mag")
        }!!
        compose.setContent { IssuesReader(model, isLandTablet = false) }

        // The kept page opens first; its PDF comes from the cache, is decrypted and shown.
        compose.waitFor(10_000) { pdfViews().any { it.pageCount == 1 } }
        compose.waitFor(5_000) { 1 in savedPages() }
        assertTrue(synchronized(downloaded) { downloaded.contains("https://cdn/p1.pdf?temp_url_sig=1") })

        // A tap on the third preview turns to that page, which is kept.
        compose.onNodeWithText("3").performClick()
        compose.waitFor(5_000) { savedPages().lastOrNull() == 2 }
        assertEquals(2, model.currentPdfPage.value.currentPdfPage)

        // The table of contents opens the second article in read mode, at its first page.
        val saves = savedPages().size
        compose.onNodeWithContentDescription(compose.activity.getString(R.string.toc)).performClick()
        compose.onNodeWithText("Second story").performClick()
        compose.waitForIdle()
        assertTrue(model.readModeState.value)
        assertEquals(1, model.currentArticlePage.value)
        compose.waitFor(5_000) { savedPages().size > saves }
        assertEquals(listOf<Any?>(7, 2), settings.calls("readerPage").last())
    }
}
