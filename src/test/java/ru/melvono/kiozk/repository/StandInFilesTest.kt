package ru.melvono.kiozk.repository

import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils

/** Downloads into the file cache and Room, and the local settings, as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StandInFilesTest {
    /**
     * One server serves every test of the class and is stopped after the last one.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    /**
     * The getters read ConnectorModule at each use, so they return whatever setUp's join
     * installed.
     */
    private val issues get() = ConnectorModule.issueRepository
    private val podcasts get() = ConnectorModule.podcastRepository
    private val files get() = ConnectorModule.filesRepository

    @Before
    fun setUp() = StandIn.join()

    @Test
    fun issueIsDownloadedWithItsPdfPagesKeptEncryptedAndRemoved() = runBlocking {
        val failed = mutableListOf<Int>()

        // failed collects every value either download passes to fallback; the test expects exactly
        // one value, 1.
        issues.download(12, fallback = { failed += it })
        issues.download(11, fallback = { failed += it })

        // Read offline, so the page URLs come from the stored copy.
        val pdfUrls = issues.getById(12, offline = true)!!.structure!!.pages!!.map { it.pdf!!.url!! }
        val records = files.getByIssueIdOnly(12)!!
        assertEquals(listOf(1), failed)
        assertTrue(issues.hasInDbSingle(12))
        // Six file records are expected for issue 12.
        assertEquals(6, records.size)
        pdfUrls.forEach { url ->
            val stored = File(records.single { it.url == HtmlUtils.cropUrl(url) }.filePath!!).readBytes()
            val served = URL(url).readBytes()
            assertFalse(stored.contentEquals(served))
            assertArrayEquals(served, EncoderDecoder().decodeAES(stored, HtmlUtils.cropUrl(url)))
        }

        // Removal must drop the issue from the database and delete every one of its files.
        issues.remove(12)
        assertFalse(issues.hasInDb(12))
        assertTrue(records.none { File(it.filePath!!).exists() })
    }

    @Test
    fun downloadedAudioIsFetchedWholeAndListedFromRoom() = runBlocking {
        podcasts.download(301)
        issues.download(31)
        val voice = podcasts.getById(301, offline = true)!!.voices!!.single()

        val audio = files.getByPodcastIdOnly(301)!!.single { it.url == HtmlUtils.cropUrl(voice.url!!) }
        // Audio is stored as served, and its length must equal the voice's declared size.
        assertArrayEquals(URL(voice.url).readBytes(), File(audio.filePath!!).readBytes())
        assertEquals(voice.size, File(audio.filePath!!).length())

        // a new start: the lists come back from Room
        podcasts.initCached()
        issues.initCached()
        assertTrue(podcasts.downloadsList().value.cache.any { it.id == 301 })
        assertTrue(issues.downloadsList().value.cache.any { it.id == 31 })
        // The total size of downloads must be at least the size of the audio file.
        assertTrue(files.getDownloadsSize()!! >= voice.size)
    }

    @Test
    fun localSettingsAreKeptPerDeviceAndPerUser() = runBlocking {
        val settings = ConnectorModule.settingsRepository
        settings.fontSize(3)
        settings.isDayMode(false)
        settings.readerPage(12, 4)
        settings.receivePushMessages(false)
        settings.setCmsId()

        // After switching to user 8, font size, day mode and the CMS id keep their values. The
        // reader page and push setting return to 0 and true, and they come back for user 7.
        StandIn.user(8)

        assertEquals(3, settings.fontSize())
        assertFalse(settings.isDayMode())
        assertTrue(settings.checkCmsId())
        assertEquals(0, settings.readerPage(12))
        assertTrue(settings.receivePushMessages())
        StandIn.user(7)
        assertEquals(4, settings.readerPage(12))
        assertFalse(settings.receivePushMessages())
    }
}
