/*
 * Serves articles from two sources: network requests built with Call and ContentRequest, and a
 * local article table plus per-user content links from DbProvider. Three state flows hold the
 * shared state: the downloaded (cached) articles, a combined value of that cache and the articles
 * still loading, and the latest successful like change. initCached fills the cache flows from the
 * user's links, download adds to them and remove takes from them, and each writes the same list
 * into both flows so they match. Local records are keyed by a string built from the article id and
 * whether the article belongs to an issue.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.interfaces.CacheWithDownloads
import ru.melvono.kiozk.modulesconnector.modifiers.ArticleListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChangeSuccess
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.utils.ContentErrors
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.repository.backendmodels.Article
import ru.melvono.kiozk.repository.backendmodels.ArticleDbConverter
import ru.melvono.kiozk.repository.backendmodels.ShareObject
import ru.melvono.kiozk.repository.database.DbProvider
import ru.melvono.kiozk.repository.filecache.ContentRepository
import ru.melvono.kiozk.repository.filecache.UserContentDb
import ru.melvono.kiozk.repository.filecache.UserContentDbTypes
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

/**
 * Being an object, every caller shares one set of flows, so a download started in one place shows
 * up in every collector.
 */
object ArticleRepositoryImpl : ArticleRepository {

    /**
     * dbArticles holds stored article records under getDbId keys, and userContent links each user
     * to the content they downloaded.
     */
    private val dbArticles = DbProvider.articles()
    private val articleDbConverter = ArticleDbConverter
    private val userContent = DbProvider.userContent()

    /**
     * The order comes from the writers: download puts new articles at index 0, and initCached
     * inserts each stored link at index 0.
     */
    private val _cacheArticleIds = MutableStateFlow<List<ArticleDTO>>(emptyList())
    private val cacheArticleIds: StateFlow<List<ArticleDTO>> = _cacheArticleIds.asStateFlow()

    /**
     * The downloads part holds articles that are still loading, and the cache part mirrors
     * _cacheArticleIds.
     */
    private val _downloadsArticleIds =
        MutableStateFlow(CacheWithDownloads<ArticleDTO>())
    private val downloadsArticleIds: StateFlow<CacheWithDownloads<ArticleDTO>> = _downloadsArticleIds.asStateFlow()

    /**
     * Stays null until the first successful like; each success emits a new value stamped with the
     * current time, so repeating the same change still yields a distinct value.
     */
    private val _likeStatusChange = MutableStateFlow<LikeStatusChangeSuccess<ArticleUID>?>(null)
    private val likeStatusChange: StateFlow<LikeStatusChangeSuccess<ArticleUID>?> = _likeStatusChange.asStateFlow()

    override fun likeStatusChange(): StateFlow<LikeStatusChangeSuccess<ArticleUID>?> = likeStatusChange

    override fun cachedList(): StateFlow<List<ArticleDTO>> = cacheArticleIds

    override fun downloadsList(): StateFlow<CacheWithDownloads<ArticleDTO>> = downloadsArticleIds

    // Source articles (without an issue) are stored with the "rss_" prefix, issue articles with "issue_"
    private fun getDbId(uid: ArticleUID): String {
        // Example: id 42 with no issueId gives "rss_42", and id 42 with issueId 7 gives
        // "issue_42"; the issue id itself is not part of the key.
        return if (uid.issueId == null) "rss_${uid.id}" else "issue_${uid.id}"
    }

    /**
     * Uses the same key scheme as the uid overload, but takes the source flag directly.
     */
    private fun getDbId(id: Int, isRss: Boolean): String {
        return if (isRss) "rss_${id}" else "issue_${id}"
    }

    override suspend fun saveToDb(instance: ArticleDTO) {
        // An article stored already (downloaded on its own, then with its issue) is kept as it is.
        val record = articleDbConverter.getArticleDb(instance)
        // The record's uniqueId comes from the converter, so it has to match the getDbId format
        // for later lookups to find it.
        if (dbArticles.getById(record.uniqueId) == null) dbArticles.insert(record)
    }

    override suspend fun setWithIssue(id: Int, issueId: Int) {
        // The key is always built as an issue article, and the record is tied to issueId.
        dbArticles.updateWithIssue("issue_$id", issueId)
    }

    override suspend fun removeByIssueId(issueId: Int) {
        // Both calls take the issue id, and the removal runs first, so the clear acts only on what
        // is left.
        dbArticles.removeAllByIssueId(issueId)
        dbArticles.clearIssueId(issueId)
    }

    override suspend fun setSingle(uid: ArticleUID, single: Boolean) {
        dbArticles.updateSingle(getDbId(uid), single)
    }

    override suspend fun hasInDb(uid: ArticleUID): Boolean {
        return dbArticles.getById(getDbId(uid)) != null
    }

    override suspend fun getFromDb(uid: ArticleUID): ArticleDTO? {
        // Returns null when nothing is stored under the key; no network fallback.
        val article = dbArticles.getById(getDbId(uid)) ?: return null
        return articleDbConverter.getArticle(article)
    }

    override suspend fun getList(
        modifier: Modifier?,
        perPage: Int?,
        page: Int?,
        paginationKey: String?,
        reachMaxCount: () -> Unit,
        getPaginationKey: (String) -> Unit,
        totalCount: (Int) -> Unit
    ): List<ArticleDTO> {

        (Call(
            ContentRequest.ArticleListRequest(
                modifier as ArticleListModifier,
                paginationKey,
                perPage ?: 8,
                page ?: 0
            )
        )
            .enqueue<List<Article>>())?.let {
            // reachMaxCount fires when the page-count header equals the page, or "1" when page is
            // null; for example page 3 with header "3" ends paging.
            if (it.headers["X-Pagination-Page-Count"] == "${page ?: 1}") reachMaxCount()
            // An absent key header is passed on as an empty string.
            getPaginationKey(it.headers["X-Pagination-Key"] ?: "")
            return it.result.map { it.convertToDTO() }
        }

        // A failed request returns an empty list without calling any callback.
        return listOf()

    }

    override suspend fun getById(
        uid: ArticleUID,
        offline: Boolean,
        full: Boolean
    ): ArticleDTO? {

        // With no signed-in user, offline and full lookups give null, while the plain network
        // fetch is still allowed.
        if (ConnectorModule.currentUserIdAndToken == null && (offline || full)) return null

        if (offline) {
            val article = dbArticles.getById(getDbId(uid)) ?: return null
            return articleDbConverter.getArticle(article)
        }
        if (full) {
            // A full lookup prefers the stored copy and only asks the network, with the pages and
            // content fields, when nothing is stored.
            val dbArticle = dbArticles.getById(getDbId(uid))
            if (dbArticle != null) return articleDbConverter.getArticle(dbArticle)
            return Call(
                ContentRequest.ArticleRequest(
                    uid.id.toString(), uid.issueId == null, "pages, content, is_content_shortened"
                )
            )
                .enqueue(Article::class)?.result?.convertToDTO()
        }
        // Neither flag set: fetch with the request's default fields; the second argument is true
        // for source articles.
        return Call(
            ContentRequest.ArticleRequest(
                uid.id.toString(), uid.issueId == null
            )
        )
            .enqueue(Article::class)?.result?.convertToDTO()
    }

    /**
     * Looks up issue articles only (flag false) and asks for just the id and owner fields.
     */
    override suspend fun getIssueArticleBySlug(slug: String): ArticleDTO? {
        return Call(
            ContentRequest.ArticleRequest(
                slug, false, fields = "id,issue_id,magazine_name,sourceId"
            )
        )
            .enqueue(Article::class)?.result?.convertToDTO()
    }

    /**
     * Works like getIssueArticleBySlug but for source articles (flag true).
     */
    override suspend fun getBySlug(slug: String): ArticleDTO? {
        return Call(
            ContentRequest.ArticleRequest(slug, true, fields = "id,issue_id,magazine_name,sourceId")
        )
            .enqueue(Article::class)?.result?.convertToDTO()
    }

    override suspend fun getOfflineList(): List<ArticleDTO> {
        return listOf()
    }

    override suspend fun getByIds(ids: List<ArticleUID>): List<ArticleDTO> {
        TODO("Not yet implemented")
    }

    override suspend fun initCached() {
        // Does nothing without a signed-in user.
        ConnectorModule.currentUserIdAndToken?.let {
            val cachedIds = userContent.getUserArticles(it.userId)
            val list = arrayListOf<ArticleDTO>()
            cachedIds.forEach {
                // Links whose article is not stored locally are skipped; index 0 reverses link
                // order, so links A, B, C give C, B, A.
                getFromDb(ArticleUID(it.contentId, it.issueId))?.let {
                    list.add(0, it)
                }
            }
            // Both flows receive the same list so the cache views agree.
            _cacheArticleIds.update { list }
            _downloadsArticleIds.update {
                it.copy(cache = list)
            }
        }
    }

    override suspend fun removeFromDb(uid: ArticleUID) {
        dbArticles.delete(getDbId(uid))
    }

    override suspend fun removeFromUser(uid: ArticleUID) {
        ConnectorModule.currentUserIdAndToken?.let {
            // The link type is chosen from issueId, so source and issue articles with equal ids
            // stay apart.
            userContent.removeForUser(it.userId, UserContentDbTypes.getArticleType(uid.issueId), uid.id)
        }
    }

    override suspend fun remove(uid: ArticleUID) {
        // Without a user, nothing changes and no files are touched.
        val token = ConnectorModule.currentUserIdAndToken ?: return
        // Copied so the current flow value is not changed in place before update.
        val cache = ArrayList(_cacheArticleIds.value)
        // Matching uses both id and issueId; if the article is not stored, the list is written
        // back unchanged but files and links are still handled.
        getFromDb(uid)?.let { article ->
            cache.removeAll {
                it.id == article.id && it.issueId == article.issueId
            }
        }
        _cacheArticleIds.update { cache }
        _downloadsArticleIds.update {
            it.copy(cache = cache)
        }

        // Downloaded files are deleted only when no other user keeps this article
        val used = userContent.getForOtherUsers(
            token.userId,
            UserContentDbTypes.getArticleType(uid.issueId),
            uid.id
        )
        if (used.isEmpty()) ContentRepository.removeArticle(uid)
        // The current user's link goes last; getForOtherUsers already leaves this user out.
        removeFromUser(uid)
    }

    override suspend fun hasByIssueId(id: Int, single: Boolean): Boolean {
        return dbArticles.getByIssueId(id, single).isNotEmpty()
    }

    override fun checkAccessibility(instance: ArticleDTO): AccessibilityType {
        val userSubscriptionProvider = ConnectorModule.userSubscriptionProvider
        // Without a subscription provider, every article is DENIED.
        if (userSubscriptionProvider != null) {
            // Purchase counts while boughtTo, in seconds, is later than now; millis are divided by
            // 1000 to compare, e.g. 1700000000500 ms becomes 1700000000 s.
            if (userSubscriptionProvider.catalogAccess() ||
                instance.isFree ||
                instance.boughtType.nonNull() > 0 && instance.boughtTo.nonNull() > System.currentTimeMillis() / 1000
            )
                return AccessibilityType.ACCESSED
            // Articles that are neither accessible nor shortened fall through to DENIED.
            if (instance.isContentShortened.nonNull()) return AccessibilityType.SHORT
        }
        return AccessibilityType.DENIED
    }

    override suspend fun like(change: LikeStatusChange<ArticleUID>): Boolean {

        val response = Call(
            ContentRequest.ArticleLikeRequest(
                id = change.uid.id,
                isRss = change.uid.issueId == null,
                likeValue = change.likeValue
            )
        )
            .enqueue(Int::class)

        // Only results 200 and 201 count as success; then the stored like is updated before the
        // flow emits.
        if (response?.result == 200 || response?.result == 201) {
            dbArticles.updateLike(getDbId(change.uid), change.likeValue)

            _likeStatusChange.update {
                LikeStatusChangeSuccess(System.currentTimeMillis(), change)
            }
            return true
        }

        return false
    }

    override suspend fun share(uid: ArticleUID): ShareDTO? {
        return Call(
            ContentRequest.ArticleShareRequest(
                id = uid.id, isRss = uid.issueId == null
            )
        )
            .enqueue(ShareObject::class)?.result?.convertToDTO()
    }

    override suspend fun download(
        uid: ArticleUID,
        processCallback: (Int, Int, Long, Long) -> Unit,
        successCallback: (ArticleDTO) -> Unit,
        fallback: (Int) -> Unit
    ) {

        val token = ConnectorModule.currentUserIdAndToken

        // Without a user, only fallback runs, with NO_USER, and no flow changes.
        if (token == null) {
            fallback(ContentErrors.NO_USER)
            return
        }

        var downloadedItem: ArticleDTO? = null

        // true for source articles, which carry no issue.
        val isPersonal = uid.issueId == null

        val data = ContentRepository.downloadArticle(
            uid,
            { a, b, c, d -> processCallback(a, b, c, d) },
            { article ->
                // Show the article in the downloads list while it is being loaded
                _downloadsArticleIds.update {
                    // Remembered so the entry can later be taken out of downloads, since the
                    // article passed here may differ from the final data.
                    downloadedItem = article
                    it.copy(downloads = ArrayList(it.downloads).apply {
                        add(0, article)
                    })
                }
            },
            {
                successCallback(it)
            },
            fallback = {
            fallback(it)
        })

        // On success, the user link is stored, the article goes to the front of the cache, and its
        // loading entry is removed.
        if (data != null) {
            // The user link uses one type for source articles and another for issue articles.
            userContent.insert(
                UserContentDb(
                    if (isPersonal) UserContentDbTypes.RSS_ARTICLE else UserContentDbTypes.ISSUE_ARTICLE,
                    uid.issueId,
                    uid.id,
                    token.userId
                )
            )
            // The cache list is built from the read-only view, then pushed into both flows.
            val cacheData = ArrayList(cacheArticleIds.value).apply {
                add(0, data)
            }
            _cacheArticleIds.update {
                cacheData
            }
            _downloadsArticleIds.update {
                it.copy(cache = cacheData, downloads = ArrayList(it.downloads).apply {
                    remove(downloadedItem ?: Article())
                })
            }
        }

        // Runs whether or not data arrived, so a failed download also leaves the loading list.
        downloadedItem?.let { item ->
            _downloadsArticleIds.update {
                it.copy(downloads = ArrayList(it.downloads).apply {
                    remove(item)
                })
            }
        }
    }
}
