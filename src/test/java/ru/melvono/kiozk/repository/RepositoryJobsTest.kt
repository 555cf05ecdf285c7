package ru.melvono.kiozk.repository

import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder

/** The repository's jobs as the app joins them (RepositoryModule.init), against LocalApi. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepositoryJobsTest {

    @Before
    fun setUp() = LocalApi.start()

    @Test
    fun configIsFetchedWithASignedRequestAndAdultCategoriesGoLast() = runBlocking {
        LocalApi.answers["/v3/config"] = LocalApi.Answer(body = """{"country":{"code":"UZ"},"categories":[{"id":1,"name":"18+"},{"id":2,"name":"News"}]}""")

        val config = ConnectorModule.configRepository.getConfig(remote = true)!!

        assertEquals(listOf("News", "18+"), config.categories!!.map { it.name })
        assertEquals("UZ", config.country?.code)
        assertTrue(LocalApi.signedGet(LocalApi.seen.single()))
    }

    @Test
    fun issuePdfIsKeptEncryptedAndReadBackWithItsUrl() = runBlocking {
        val pdf = "%PDF-1.4 page one".toByteArray() + ByteArray(3000) { it.toByte() }
        LocalApi.answers["/files/7/page1.pdf"] = LocalApi.Answer(bytes = pdf)
        val url = LocalApi.url + "files/7/page1.pdf"

        val path = ConnectorModule.filesRepository.downloadOrGetFile("$url?temp_url_sig=abc")!!
        val stored = File(path).readBytes()

        assertFalse(stored.contentEquals(pdf))
        assertArrayEquals(pdf, EncoderDecoder().decodeAES(stored, url))
        assertEquals(path, ConnectorModule.filesRepository.downloadOrGetFile("$url?temp_url_sig=other"))
        assertEquals(1, LocalApi.seen.size)
    }
}
