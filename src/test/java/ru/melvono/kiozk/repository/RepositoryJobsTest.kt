/*
 * Tests the repository's handling of server answers against LocalApi; each test starts with
 * cleared answers and the repositories joined anew.
 */
package ru.melvono.kiozk.repository

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule

/** Rules of the repository's jobs that the stand-in's seed does not reach, against LocalApi. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepositoryJobsTest {

    @Before
    fun setUp() = LocalApi.start()

    @Test
    fun adultCategoriesGoLastInTheConfig() = runBlocking {
        // Both category lists arrive with "18+" first. Any path not put in answers gets a 404.
        LocalApi.answers["/v3/config"] = LocalApi.Answer(body = """{"categories":[{"id":1,"name":"18+"},{"id":2,"name":"News"}],
            "magazine_categories":[{"id":1,"name":"18+"},{"id":2,"name":"News"}]}""")

        // The answer must be in place before this call reaches LocalApi.
        ConnectorModule.configRepository.getConfig(remote = true)

        // In both lists "18+" ends up after "News".
        assertEquals(listOf("News", "18+"), ConnectorModule.configRepository.getMainCategories().map { it.name })
        assertEquals(listOf("News", "18+"), ConnectorModule.configRepository.getMagazineCategories().map { it.name })
    }
}
