/*
 * Checks the DAOs of KiozkCoreDatabase against an in-memory Room database that is built for each
 * test instance and closed after each test. The first test covers removing an issue's articles
 * while sparing those marked single or favourite. The second covers user content listed by type
 * and by user, and the third covers local settings kept once per user and key.
 */
package ru.melvono.kiozk.repository.database

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.repository.backendmodels.ArticleDb
import ru.melvono.kiozk.repository.filecache.UserContentDb
import ru.melvono.kiozk.repository.filecache.UserContentDbTypes
import ru.melvono.kiozk.repository.repositoryimpls.LocalSettingsDb

/** The DAOs through the database room-compiler generates, in memory. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DaoTest {
    /**
     * JUnit 4 creates a new instance for each test, so every test starts with an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), KiozkCoreDatabase::class.java).build()

    @After
    fun tearDown() = db.close()

    @Test
    fun removingAnIssueKeepsItsSingleAndFavouriteArticles() = runBlocking {
        val articles = db.articlesDao()
        // Issue 9 gets three articles, one single, one favourite and one plain, and only the plain
        // one is expected to go.
        articles.insert(ArticleDb(uniqueId = "issue_1", id = 1, issueId = 9, single = true))
        articles.insert(ArticleDb(uniqueId = "issue_2", id = 2, issueId = 9, inFavorite = true))
        articles.insert(ArticleDb(uniqueId = "issue_3", id = 3, issueId = 9))

        articles.removeAllByIssueId(9)

        assertEquals(listOf("issue_1", "issue_2"), articles.getAll().map { it.uniqueId }.sorted())
        // getByIssueId with true must return only the single article, issue_1.
        assertEquals(listOf("issue_1"), articles.getByIssueId(9, true).map { it.uniqueId })
        assertNull(articles.getById("issue_3"))
    }

    @Test
    fun userContentIsListedByTypeAndSharedAcrossUsers() = runBlocking {
        val content = db.userContent()
        content.insert(UserContentDb(UserContentDbTypes.ISSUE_ARTICLE, 9, 1, userId = 5))
        content.insert(UserContentDb(UserContentDbTypes.RSS_ARTICLE, null, 2, userId = 5))
        content.insert(UserContentDb(UserContentDbTypes.PODCAST, null, 3, userId = 5))
        // Podcast 3 is stored for a second user, 6, so getForOtherUsers seen from user 5 returns 6
        // until user 6's row is removed.
        content.insert(UserContentDb(UserContentDbTypes.PODCAST, null, 3, userId = 6))

        // Issue articles and RSS articles both count as user articles, while podcasts are listed
        // apart.
        assertEquals(listOf(1, 2), content.getUserArticles(5).map { it.contentId }.sorted())
        assertEquals(listOf(3), content.getUserPodcasts(5).map { it.contentId })
        assertEquals(listOf(6L), content.getForOtherUsers(5, UserContentDbTypes.PODCAST, 3))
        content.removeForUser(6, UserContentDbTypes.PODCAST, 3)
        assertEquals(emptyList<Long>(), content.getForOtherUsers(5, UserContentDbTypes.PODCAST, 3))
    }

    @Test
    fun aSettingIsKeptOncePerUserAndKey() = runBlocking {
        val settings = db.localSettingsDao()
        settings.insert(LocalSettingsDb(5, "locale", "ru"))
        // A second insert for user 5 with the key locale replaces the first, so the value read is
        // uz and only two rows remain, one per user.
        settings.insert(LocalSettingsDb(5, "locale", "uz"))
        settings.insert(LocalSettingsDb(6, "locale", "ru"))

        assertEquals("uz", settings.getByKeyAndUser("locale", 5)?.value)
        assertEquals(2, settings.getAll().size)
    }
}
