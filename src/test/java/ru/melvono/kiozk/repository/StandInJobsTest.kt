/*
 * Runs each content job end to end through the repositories that ConnectorModule hands out,
 * against the StandIn server, which is started once for the class and joined before every test.
 * Each test chains repository calls the way the app does: lists, get by id, favourite, follow,
 * like, share, reviews, search and statistics. It then compares ids, names and flags with the
 * fixed content StandIn serves. Tests that change per-user state first pick their own user number
 * with StandIn.user, so one test's favourites, follows and likes stay out of another test's lists.
 */
package ru.melvono.kiozk.repository

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.PodcastStatisticObject
import ru.melvono.kiozk.modulesconnector.dto.StatisticAudioDataToSend
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListType
import ru.melvono.kiozk.modulesconnector.modifiers.BannerListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.CycleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier.Companion.BASE_EXPAND
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.SearchListModifier
import ru.melvono.kiozk.modulesconnector.statuses.FavStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.FollowStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID

/** The content jobs (survey/jobs.md) through the repositories as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StandInJobsTest {
    /**
     * The server spans the whole class: it starts before the first test and stops after the last,
     * while setUp calls StandIn.join before every test.
     */
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StandIn.start()
        @AfterClass @JvmStatic fun stopServer() = StandIn.stop()
    }

    /**
     * These are getters rather than stored values, so each use reads ConnectorModule at that
     * moment instead of when the test instance is built.
     */
    private val config get() = ConnectorModule.configRepository
    private val issues get() = ConnectorModule.issueRepository
    private val articles get() = ConnectorModule.articleRepository
    private val podcasts get() = ConnectorModule.podcastRepository
    private val reviews get() = ConnectorModule.podcastReviewRepository
    private val pages get() = ConnectorModule.contentPageRepository

    /**
     * The helpers fetch page 1 with up to 20 items and keep only the ids; the !! makes a null list
     * fail the test, and reachMaxCount is ignored.
     */
    private suspend fun issueIds(modifier: Modifier) = issues.getList(modifier, 20, 1, reachMaxCount = {})!!.map { it.id }
    private suspend fun articleIds(modifier: Modifier) = articles.getList(modifier, 20, 1, reachMaxCount = {})!!.map { it.id }

    @Before
    fun setUp() = StandIn.join()

    @Test
    fun configBringsCategoriesMagazinesAndAudioCategories() = runBlocking {
        assertEquals("UZ", config.getConfig(remote = true)?.country?.code)

        // All three lists are compared in order, so a change of order on either side fails the
        // test.
        assertEquals(listOf("Business", "Science", "Lifestyle"), config.getMagazineCategories().map { it.name })
        assertEquals(listOf("Tech Weekly", "Money Monthly", "Home and Garden"), config.getMagazines().map { it.name })
        assertEquals(listOf("Business books", "History"), config.getAudioCategories().map { it.name })
    }

    @Test
    fun homeFeedListsBannersIssuesArticlesSummariesAndCycles() = runBlocking {
        val banners = ConnectorModule.bannerRepository.getList(BannerListModifier())
        var key = ""
        // Passing null as the page with a getPaginationKey callback uses key paging; asking for 4
        // items, the key handed back must be "4".
        val feed = articles.getList(ArticleListModifier(), 4, null, reachMaxCount = {}, getPaginationKey = { key = it })!!

        assertEquals(listOf(1 to "issue", 2 to "issue-article", 3 to "category"), banners.map { it.id to it.type })
        // The expected order interleaves the magazines, 11, 21, 31 then 12, 22, 32, and the test
        // depends on that exact order.
        assertEquals(listOf(11, 21, 31, 12, 22, 32), issueIds(IssueListModifier(expand = BASE_EXPAND)))
        assertEquals(listOf(501, 502, 503), feed.take(3).map { it.id })
        assertEquals("4", key)
        assertEquals(listOf(301, 302, 303), podcasts.getList(PodcastListModifier(type = 4), 4, null, reachMaxCount = {})!!.map { it.id })
        assertEquals(listOf("History of science", "Money basics"), ConnectorModule.cyclesRepository.getList(CycleListModifier(type = 2), reachMaxCount = {})!!.map { it.title })
    }

    @Test
    fun issuesCatalogOfACategory() = runBlocking {
        var total = 0
        var last = false

        // Category 1 is sorted newest first, 8 per page from page 1. Two issues match, so
        // totalCount reports 2, and reachMaxCount is expected to fire because every result fits on
        // the first page.
        val money = issues.getList(IssueListModifier(categoryId = "1", sort = "-date", expand = BASE_EXPAND), 8, 1,
            reachMaxCount = { last = true }, totalCount = { total = it })!!

        assertEquals(listOf(21, 22), money.map { it.id })
        assertTrue(money.all { it.magazineName == "Money Monthly" })
        assertEquals(2, total)
        assertTrue(last)
    }

    @Test
    fun issueWithItsDescriptionPreviewsStructureAndContents() = runBlocking {
        val issue = issues.getById(21)!!
        // Only this fetch passes full = true, and only its structure is read, with its articles
        // and pages.
        val paid = issues.getById(22, full = true)!!

        assertEquals("Issue 12/2026 of Money Monthly.", issue.description)
        assertEquals(3, issue.previews?.size)
        assertEquals(listOf(221, 222), paid.structure?.articles?.map { it.id })
        // Only the first page of the paid issue carries a PDF url, and isAccessed must be false
        // for that issue.
        assertEquals(listOf(true, false), paid.structure?.pages?.map { it.pdf?.url != null })
        assertFalse(paid.structure!!.isAccessed())
        // The articles of issue 21 are listed through the ISSUE_ARTICLE type, with the issue id
        // passed as a string.
        assertEquals(listOf(211, 212), articleIds(ArticleListModifier(ArticleListType.ISSUE_ARTICLE, issueId = "21")))
    }

    @Test
    fun favouriteFollowAndShareAnIssue() = runBlocking {
        StandIn.user(29)

        assertTrue(issues.fav(FavStatusChange(31, true)))
        assertTrue(issues.follow(FollowStatusChange(3, true)))
        val share = issues.share(31)!!

        assertEquals(listOf(31), issueIds(IssueListModifier(favorite = 1)))
        // favStatusChange exposes the last change as a value holding a status, which must equal
        // the change just sent.
        assertEquals(FavStatusChange(31, true), issues.favStatusChange().value?.status)
        // Issue 32 was never followed itself; its flag is expected to come from following magazine
        // 3.
        assertEquals(true, issues.getById(32)?.isFollowed)
        assertEquals("Home and Garden 12/2026", share.title)
        assertTrue(share.url!!.endsWith("magazine/3/31"))
    }

    @Test
    fun freshIssuesFollowTheFollowedMagazines() = runBlocking {
        StandIn.user(30)
        val fresh = IssueListModifier(magazineInFavorite = 1, sort = "-date", expand = BASE_EXPAND)

        // Following magazine 2 makes its issues 21 and 22 show in the magazineInFavorite list, and
        // unfollowing it empties that list; the same modifier is listed after each change.
        issues.follow(FollowStatusChange(2, true))
        assertEquals(listOf(21, 22), issueIds(fresh))
        issues.follow(FollowStatusChange(2, false))
        assertEquals(emptyList<Int>(), issueIds(fresh))
    }

    @Test
    fun articleByIdInFullOrShortenedAndBySlug() = runBlocking {
        // ArticleUID pairs an article id with an issue id: null for the free article 501, and 22
        // for article 221 of the paid issue.
        val free = articles.getById(ArticleUID(501, null), full = true)!!
        val paid = articles.getById(ArticleUID(221, 22), full = true)!!

        assertTrue(free.content!!.startsWith("<h1>Morning news digest</h1>") && free.content!!.contains("<img src="))
        assertEquals(false, free.isContentShortened)
        // The paid article comes back shortened and without images, while the free one comes whole
        // with its img tags.
        assertEquals(true, paid.isContentShortened)
        assertFalse(paid.content!!.contains("<img"))
        // Slug lookup depends on the kind of article: bread-at-home resolves as an issue article
        // (312 in issue 31), yet getBySlug finds nothing for it.
        assertEquals(312 to 31, articles.getIssueArticleBySlug("bread-at-home")?.let { it.id to it.issueId })
        assertEquals(502, articles.getBySlug("ten-facts-about-the-moon")?.id)
        assertNull(articles.getBySlug("bread-at-home"))
    }

    @Test
    fun likeAndShareAnArticle() = runBlocking {
        StandIn.user(35)
        val uid = ArticleUID(502, null)

        // A like value of 1 sets the like. The liked list is then read back through RSS with like
        // = 1, and the share title and url come from article 502 and its slug.
        assertTrue(articles.like(LikeStatusChange(uid, 1)))
        val share = articles.share(uid)!!

        assertEquals(listOf(502), articleIds(ArticleListModifier(ArticleListType.RSS, like = 1)))
        assertEquals(uid, articles.likeStatusChange().value?.status?.uid)
        assertEquals("Ten facts about the Moon", share.title)
        assertTrue(share.url!!.endsWith("article/ten-facts-about-the-moon"))
    }

    @Test
    fun audioPageOfACategoryHoldsSummariesAndLectures() = runBlocking {
        // The audio page of category 1 holds two sections in order: summaries with podcasts 301
        // and 303, then lectures with the cycle Money basics.
        val sections = pages.getContentPageByCategory(1)!!.sections!!

        assertEquals(listOf("summaries", "lectures"), sections.map { it.topic })
        assertEquals(listOf(301, 303), sections[0].podcasts?.map { it.id })
        assertEquals(listOf("Money basics"), sections[1].cycles?.map { it.title })
    }

    @Test
    fun lecturesCyclesAndTheirEpisodes() = runBlocking {
        // Cycles from all lecture sections are flattened and come as 2 then 1, while category 2
        // alone holds cycle 1.
        val lectures = pages.getContentPageByType("lecture")!!.sections!!.flatMap { it.cycles.orEmpty() }
        val history = ConnectorModule.cyclesRepository.getList(CycleListModifier(categoryId = 2), reachMaxCount = {})!!

        assertEquals(listOf(2, 1), lectures.map { it.id })
        assertEquals(listOf(1), history.map { it.id })
        // The episodes of cycle 1 are read two ways, through the cycle itself and through the
        // podcast list filtered by cycleId, and both must give 201, 202.
        assertEquals(listOf(201, 202), ConnectorModule.cyclesRepository.getById(1)?.podcasts?.map { it.id })
        assertEquals(listOf(201, 202), podcasts.getList(PodcastListModifier(cycleId = "1"), 8, null, reachMaxCount = {})!!.map { it.id })
    }

    @Test
    fun summariesWithScoresReviewsAndReviewLikes() = runBlocking {
        StandIn.user(38)
        val summaries = pages.getContentPageByType("summary")!!.sections!!.flatMap { it.podcasts.orEmpty() }
        val lean = podcasts.getById(301)!!

        assertEquals(listOf(301, 303, 302), summaries.map { it.id })
        assertEquals(4.5f, lean.score)
        assertEquals(listOf("startup", "business"), lean.tags)
        assertEquals(listOf("Good, but too quick.", "Short and clear."), reviews.getReviews(301).map { it.text })
        // A review with text is accepted and read back with the user's name. A review with empty
        // text is refused, yet its score of 5 is still expected in podcast 303's userScore.
        assertEquals(true, reviews.sendReview(302, "Ann", "Gripping.", 4))
        assertEquals(listOf("Ann" to "Gripping."), reviews.getReviews(302).map { it.username to it.text })
        assertEquals(false, reviews.sendReview(303, "Ann", "", 5))
        assertEquals(5, podcasts.getById(303)?.userScore)
        // Liking review 1 once brings its like count to 1.
        assertEquals(1, reviews.likeReview(LikeStatusChange(1, 1))?.likeCount)
    }

    @Test
    fun searchWithAutocompleteArticlesAndPodcasts() = runBlocking {
        val search = ConnectorModule.searchRepository
        var total = 0

        // The two trailing lambdas are passed unnamed; the second one receives the total, which
        // must be 1 for bread.
        val found = search.getSearchArticles(SearchListModifier(query = "bread"), 8, 1, {}, { total = it })

        assertEquals(listOf("Money Monthly", "What money is"), search.getSearchPreCompleteValues("money").map { it.name })
        // Titles come back with the matched word wrapped in the two characters the assertion
        // lists.
        assertEquals(listOf(312 to "\u0488Bread\u0489 at home"), found.map { it.id to it.title })
        assertEquals(1, total)
        assertEquals(listOf("Compound \u0488interest\u0489"), search.getSearchPodcasts(SearchListModifier(query = "interest"), 8, 1, {}, {}).map { it.title })
    }

    @Test
    fun readingAndListeningStatisticsReachTheServer() = runBlocking {
        StandIn.user(54)
        val issueStat = ConnectorModule.issueStatisticModule

        // An article session is opened and closed; then an issue session for issue 31, page 1, is
        // opened, kept 600 ms and closed; then one audioStop event for episode 302 is sent.
        ConnectorModule.articleStatisticModule.openStatistic(503, true)
        ConnectorModule.articleStatisticModule.closeCurrentStatistic()
        issueStat.setId(31)
        issueStat.openStatistic(1, null)
        delay(600)
        issueStat.closeCurrentStatistic()
        ConnectorModule.statisticSender.send(StatisticAudioDataToSend(listOf(
            PodcastStatisticObject(audioEpisodeId = 302, listenerTime = 60, currentTime = 60, eventType = "audioStop"))))
        // received keeps only the server's recorded statistics that carry this user's token, so
        // entries sent by other tests don't count.
        val received = { StandIn.server.statistics().filter { it["token"] == "tok-54" } }
        // Entries may arrive after the calls return, so this polls up to 50 times at 100 ms, about
        // 5 s in all, for the five expected entries, then asserts whatever has arrived.
        repeat(50) { if (received().size < 5) delay(100) }

        // Order matters: each session's open comes before its close, and the audio send comes
        // last. The first four entries carry the article id and then the issue id.
        assertEquals(listOf("article/open", "article/close", "issue/open", "issue/close", "statistic-send"), received().map { it["kind"] })
        assertEquals(listOf("503", "503", "31", "31"), received().take(4).map { it["id"] })
        // Sending the audioStop event is expected to mark episode 302 as listened.
        assertTrue(podcasts.getById(302)!!.isListened)

        // A session closed before anything was counted is closed on the server all the same.
        issueStat.setId(32)
        issueStat.openStatistic(1, null)
        issueStat.closeCurrentStatistic()
        // This waits for seven entries in all: the five earlier ones plus the new open and close
        // pair.
        repeat(50) { if (received().size < 7) delay(100) }
        assertEquals(listOf("issue/open", "issue/close"), received().drop(5).map { it["kind"] })
    }
}
