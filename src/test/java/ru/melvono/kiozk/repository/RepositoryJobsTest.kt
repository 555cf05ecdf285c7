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
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.repository.database.DbProvider
import ru.melvono.kiozk.repository.repositoryimpls.IssueRepositoryImpl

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

    @Test
    fun issueIsDownloadedWithItsFilesOnlyWhenItsStructureIsAccessible() = runBlocking {
        fun issue(id: Int, status: Int) = """{"id":$id,"previews":[[{"url":"${LocalApi.url}files/$id/cover.jpg","type":"m"}]],
            "structure":{"status":$status,"articles":[],"pages":[{"index":0,"pdf":{"url":"${LocalApi.url}files/$id/p0.pdf?temp_url_sig=1"},
            "thumb":{"url":"${LocalApi.url}files/$id/p0.jpg"}}]}}"""
        LocalApi.answers["/v3/issue/21"] = LocalApi.Answer(body = issue(21, 0))
        LocalApi.answers["/v3/issue/22"] = LocalApi.Answer(body = issue(22, 1))
        listOf("cover.jpg", "p0.pdf", "p0.jpg").forEach { LocalApi.answers["/files/21/$it"] = LocalApi.Answer(bytes = ByteArray(700_000) { i -> (i % 251).toByte() }) }
        val done = mutableListOf<IssueDTO>()
        val failed = mutableListOf<Int>()

        IssueRepositoryImpl.download(21, { _, _, _, _ -> }, { done += it }, { failed += it })
        IssueRepositoryImpl.download(22, { _, _, _, _ -> }, { done += it }, { failed += it })

        assertEquals(listOf(21), done.map { it.id })
        assertEquals(listOf(1), failed)
        assertTrue(IssueRepositoryImpl.hasInDbSingle(21))
        assertEquals(listOf(21), IssueRepositoryImpl.cachedList().value.map { it.id })
        val files = DbProvider.fileRecords().getByIssue(21)
        assertEquals(3, files.size)
        assertTrue(files.all { File(it.filePath!!).length() == 700_000L || it.url.endsWith(".pdf") })
        assertFalse(IssueRepositoryImpl.hasInDbSingle(22))
    }
}
