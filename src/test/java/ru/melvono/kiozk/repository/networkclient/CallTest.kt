/*
 * Checks Call against LocalApi, whose answers map sets, per path, the status, body, headers or a
 * dropped connection for later requests. The Errors callback records each onError code and body
 * and counts timeouts. It can also change the answer from inside onTimeout, which lets a test make
 * the next try succeed. One test covers client errors, one the single retry after a timeout, and
 * one the pagination headers read by IssueRepositoryImpl.getList.
 */
package ru.melvono.kiozk.repository.networkclient

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.utils.JSON
import ru.melvono.kiozk.repository.LocalApi
import ru.melvono.kiozk.repository.backendmodels.Config as CmsConfig
import ru.melvono.kiozk.repository.networkclient.requests.ConfigRequest
import ru.melvono.kiozk.repository.repositoryimpls.IssueRepositoryImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallTest {

    /**
     * afterTimeout runs after each counted timeout, so a test can swap the answer before the
     * retry.
     */
    private class Errors(val afterTimeout: () -> Unit = {}) : ErrorCallback {
        val errors = mutableListOf<Pair<Int, String>>()
        var timeouts = 0
        override fun onError(code: Int, message: String) { errors += code to message }
        override fun onTimeout() { timeouts++; afterTimeout() }
    }

    @Before
    fun setUp() = LocalApi.start()

    @Test
    fun clientErrorsReachTheCallbackWithCodeAndBody() = runBlocking {
        val errors = Errors()
        // A 422 answer and a 449 answer both make enqueue return null. The raw body reaches
        // onError, where it decodes as field errors or as a captcha.
        LocalApi.answers["/v3/config"] = LocalApi.Answer(422, """[{"field":"phone","message":"wrong"}]""")
        assertNull(Call(ConfigRequest(), errors).enqueue<CmsConfig>())
        LocalApi.answers["/v3/config"] = LocalApi.Answer(449, """{"captcha_sid":"s1","captcha_img":"http://x/c.png"}""")
        assertNull(Call(ConfigRequest(), errors).enqueue<CmsConfig>())

        assertEquals(listOf(422, 449), errors.errors.map { it.first })
        assertEquals("phone", JSON.json.decodeFromString<List<FieldError>>(errors.errors[0].second)[0].field)
        assertEquals("s1", JSON.json.decodeFromString<Captcha>(errors.errors[1].second).captchaSid)
    }

    @Test
    fun aBrokenConnectionIsReportedAsTimeoutAndRetriedOnce() = runBlocking {
        LocalApi.answers["/v3/config"] = LocalApi.Answer(drop = true)
        val recovering = Errors { LocalApi.answers["/v3/config"] = LocalApi.Answer(body = """{"country":{"code":"UZ"}}""") }
        // The first try is dropped, onTimeout swaps in a good answer, and the retry returns it:
        // one timeout and a result.
        assertEquals("UZ", Call(ConfigRequest(), recovering).enqueue<CmsConfig>()?.result?.country?.code)
        assertEquals(1, recovering.timeouts)

        LocalApi.answers["/v3/config"] = LocalApi.Answer(drop = true)
        val broken = Errors()
        // With the drop kept, two timeouts are counted, for the first try and the one retry;
        // enqueue gives null and onError is never called.
        assertNull(Call(ConfigRequest(), broken).enqueue<CmsConfig>())
        assertEquals(2, broken.timeouts)
        assertTrue(broken.errors.isEmpty())
    }

    @Test
    fun paginationHeadersReachTheListCaller() = runBlocking {
        LocalApi.answers["/v3/issue"] = LocalApi.Answer(
            body = """[{"id":11},{"id":12}]""",
            headers = mapOf("X-Pagination-Total-Count" to "17", "X-Pagination-Page-Count" to "2")
        )
        var total = -1
        var lastPage = false

        // This asks for page 2 with 8 per page, and the headers say 17 items over 2 pages. So
        // total becomes 17 and reachMaxCount fires on the last page; the page sent is read back
        // from the recorded query.
        val issues = IssueRepositoryImpl.getList(IssueListModifier(), 8, 2, null, { lastPage = true }, {}, { total = it })

        assertEquals(listOf(11, 12), issues.map { it.id })
        assertEquals(17, total)
        assertTrue(lastPage)
        assertEquals("2", LocalApi.seen.last().query["page"])
    }
}
