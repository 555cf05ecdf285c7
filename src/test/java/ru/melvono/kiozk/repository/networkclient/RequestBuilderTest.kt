/*
 * Checks the headers RequestBuilder puts on requests aimed at LocalApi, above all X-Digest, which
 * is compared with LocalApi.hmacSha1 over a signed string the test spells out. For a GET, that
 * string is the sorted query pairs, token included, joined without separators, then the path
 * without v3, then the X-Session value. For a POST, list fields come first in their given order,
 * then scalar fields and query pairs sorted.
 */
package ru.melvono.kiozk.repository.networkclient

import io.ktor.client.request.forms.FormDataContent
import io.ktor.http.HttpMethod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.repository.LocalApi
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

/** X-Digest: HMAC-SHA1 (digest key) over exactly the string RequestBuilder signs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RequestBuilderTest {

    @Before
    fun setUp() = LocalApi.start()

    @Test
    fun getSignsSortedQueryWithTokenThenPathWithoutV3() = runBlocking {
        val builder = RequestBuilder.getBuilder(ContentRequest.IssueRequest(5, expand = "structure"))
        val session = builder.headers["X-Session"]!!

        // The query order is not fixed, so the pairs are sorted before the url is compared.
        assertEquals(LocalApi.url + "v3/issue/5?expand=structure&token=tok-5", builder.url.buildString().let {
            it.substringBefore("?") + "?" + it.substringAfter("?").split("&").sorted().joinToString("&")
        })
        assertEquals(LocalApi.hmacSha1("expand=structuretoken=tok-5issue/5$session"), builder.headers["X-Digest"])
        assertEquals("1", builder.headers["X-Application-Id"])
    }

    @Test
    fun postSignsListFieldsFirstThenScalarFieldsSortedWithQuery() = runBlocking {
        val request = TokenRequest(
            "v3/interesting-dialog",
            fieldParams = linkedMapOf("magazine_ids[]" to listOf(7), "category_ids[]" to listOf(1, 2), "Mode" to "x"),
            method = HttpMethod.Post
        )
        val builder = RequestBuilder.getBuilder(request)
        val session = builder.headers["X-Session"]!!

        // Each list value becomes its own pair, category_ids[]=1 then category_ids[]=2, and Mode
        // sorts before token; the form body carries both category values.
        assertEquals(
            LocalApi.hmacSha1("magazine_ids[]=7category_ids[]=1category_ids[]=2Mode=xtoken=tok-5interesting-dialog$session"),
            builder.headers["X-Digest"]
        )
        assertEquals(listOf("1", "2"), (builder.body as FormDataContent).formData.getAll("category_ids[]"))
    }
}
