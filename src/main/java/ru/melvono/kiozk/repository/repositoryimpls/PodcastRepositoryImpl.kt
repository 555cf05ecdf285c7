/*
 * Keeps podcasts for the current user in a local database, a per-user content table and two state
 * flows: one for stored podcasts and one for stored plus in-progress downloads. initCached fills
 * both flows from the user's content rows. download puts a placeholder into the downloads list
 * while the file loads, then moves the finished item into the cache and records a user row. remove
 * undoes this. Network calls go through Call and enqueue, and several operations return early or
 * give null when ConnectorModule has no current user.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.interfaces.CacheWithDownloads
import ru.melvono.kiozk.modulesconnector.interfaces.PodcastRepository
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChangeSuccess
import ru.melvono.kiozk.modulesconnector.utils.ContentErrors
import ru.melvono.kiozk.repository.backendmodels.Podcast
import ru.melvono.kiozk.repository.backendmodels.PodcastDbConverter
import ru.melvono.kiozk.repository.backendmodels.ShareObject
import ru.melvono.kiozk.repository.database.DbProvider
import ru.melvono.kiozk.repository.filecache.ContentRepository
import ru.melvono.kiozk.repository.filecache.UserContentDb
import ru.melvono.kiozk.repository.filecache.UserContentDbTypes
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

object PodcastRepositoryImpl : PodcastRepository {

    private val dbPodcasts = DbProvider.podcasts()
    private val userContent = DbProvider.userContent()
    override suspend fun setWithIssue(id: Int, issueId: Int) {
        dbPodcasts.updateWithIssue(id, issueId)
    }

    /**
     * The delete by issue id runs before clearIssueId, so it still sees the issue id on the rows.
     */
    override suspend fun removeByIssueId(issueId: Int) {
        dbPodcasts.removeByIssueIdOnly(issueId)
        dbPodcasts.clearIssueId(issueId)
    }

    override suspend fun removeFromUser(id: Int) {
        // Does nothing when no user is signed in.
        ConnectorModule.currentUserIdAndToken?.let { token ->
            userContent.removeForUser(token.userId, UserContentDbTypes.PODCAST, id)
        }
    }

    override suspend fun setSingle(id: Int, single: Boolean) {
        dbPodcasts.updateSingle(id, single)
    }

    override suspend fun removeFromDb(id: Int) {
        dbPodcasts.delete(id)
    }

    override suspend fun hasInDb(id: Int): Boolean = dbPodcasts.getById(id) != null

    private val podcastDbConverter = PodcastDbConverter
    /**
     * Holds the user's stored podcasts, newest first. Every writer also copies the same list into
     * the cache field of _downloadsPodcasts, so the two flows stay in step.
     */
    private val _cachePodcasts = MutableStateFlow(emptyList<PodcastDTO>())
    private val cachePodcasts: StateFlow<List<PodcastDTO>> = _cachePodcasts.asStateFlow()
    private val _downloadsPodcasts: MutableStateFlow<CacheWithDownloads<PodcastDTO>> =
        MutableStateFlow(CacheWithDownloads())
    private val downloadsPodcasts: StateFlow<CacheWithDownloads<PodcastDTO>> =
        _downloadsPodcasts.asStateFlow()

    private val _likeStatusChange: MutableStateFlow<LikeStatusChangeSuccess<Int>?> =
        MutableStateFlow(null)
    private val likeStatusChange: StateFlow<LikeStatusChangeSuccess<Int>?> =
        _likeStatusChange.asStateFlow()

    /**
     * limitedParallelism(1) runs coroutines launched in this scope one at a time on the IO pool.
     */
    private val channelScope: CoroutineScope = CoroutineScope(
        Dispatchers.IO.limitedParallelism(1)
    )

    override fun likeStatusChange(): StateFlow<LikeStatusChangeSuccess<Int>?> = likeStatusChange

    override suspend fun getByIds(ids: List<Int>): List<PodcastDTO> {
        return dbPodcasts.getByIds(ids).map { podcastDbConverter.getPodcast(it) }
    }

    /**
     * Loads each of the user's podcast rows from the database only (offline = true) and skips ids
     * with no stored podcast. Each item is inserted at index 0, so rows returned as A, B, C end up
     * as [C, B, A].
     */
    override suspend fun initCached() {
        val token = ConnectorModule.currentUserIdAndToken ?: return
        val list = mutableListOf<PodcastDTO>()
        userContent.getUserPodcasts(token.userId).forEach { content ->
            getById(content.contentId, true)?.let {
                list.add(0, it)
            }
        }
        _cachePodcasts.value = list
        _downloadsPodcasts.update { it.copy(cache = list) }
    }

    override fun cachedList(): StateFlow<List<PodcastDTO>> = cachePodcasts

    override suspend fun getList(
        modifier: Modifier?,
        perPage: Int?,
        page: Int?,
        paginationKey: String?,
        reachMaxCount: () -> Unit,
        getPaginationKey: (String) -> Unit,
        totalCount: (Int) -> Unit
    ): List<PodcastDTO> {
        // A missing perPage becomes 8 and a missing page becomes 0 in the request.
        Call(
            ContentRequest.PodcastListRequest(
                modifier as PodcastListModifier,
                paginationKey,
                perPage ?: 8,
                page ?: 0
            )
        ).enqueue<List<Podcast>>()?.let {
            // reachMaxCount fires when the page-count header equals the page number as text, for
            // example page = 3 and header "3". A null response skips the whole block and returns
            // an empty list.
            if (it.headers["X-Pagination-Page-Count"] == (page ?: 1).toString()) {
                reachMaxCount()
            }
            return it.result.map { podcast ->
                podcast.convertToDTO()
            }
        }
        return emptyList()
    }

    /**
     * Only a result of 200 or 201 counts as success. Only then is the local like value written and
     * a LikeStatusChangeSuccess emitted, stamped with the current time. Any other result or a null
     * response returns false and leaves both untouched.
     */
    override suspend fun like(change: LikeStatusChange<Int>): Boolean {
        Call(
            ContentRequest.PodcastLikeRequest(
                change.uid,
                change.likeValue
            )
        ).enqueue(Int::class)?.let { response ->
            if (response.result == 200 || response.result == 201) {
                dbPodcasts.updateLike(change.uid, change.likeValue)
                _likeStatusChange.value = LikeStatusChangeSuccess(
                    System.currentTimeMillis(),
                    change
                )
                return true
            }
        }
        return false
    }

    override fun downloadsList(): StateFlow<CacheWithDownloads<PodcastDTO>> = downloadsPodcasts

    override suspend fun getById(id: Int, offline: Boolean, full: Boolean): PodcastDTO? {
        // Without a user, the offline and full lookups return null. A plain network lookup is
        // still allowed.
        if (ConnectorModule.currentUserIdAndToken == null && (offline || full)) return null
        // Offline means database only, with no network fallback.
        return if (offline) {
            dbPodcasts.getById(id)?.let { podcastDbConverter.getPodcast(it) }
        } else if (full) {
            // Prefers the stored copy and requests the podcast with the extended field list only
            // when the database has no row.
            dbPodcasts.getById(id)?.let { podcastDbConverter.getPodcast(it) } ?: Call(
                ContentRequest.PodcastRequest(
                    id.toString(),
                    "description,tags,user_review,user_score,score,video_trailer,video_trailer_image"
                )
            ).enqueue(Podcast::class)?.result?.convertToDTO()
        } else {
            // Always goes to the network, even when a stored copy exists.
            Call(
                ContentRequest.PodcastRequest(
                    id.toString(),
                    "description,tags,user_review,user_score,score,video_trailer,video_trailer_image"
                )
            ).enqueue(Podcast::class)?.result
                ?.convertToDTO()
        }
    }

    override suspend fun getBySlug(slug: String): PodcastDTO? {
        // Unlike getById, this request passes no field list.
        return Call(ContentRequest.PodcastRequest(slug)).enqueue(Podcast::class)?.result?.convertToDTO()
    }

    override suspend fun saveToDb(instance: PodcastDTO) {
        dbPodcasts.insert(podcastDbConverter.getPodcastDb(instance))
    }

    override suspend fun getFromDb(uid: Int): PodcastDTO? {
        TODO("Not yet implemented")
    }

    override suspend fun getOfflineList(): List<PodcastDTO> {
        return emptyList()
    }

    override suspend fun remove(id: Int) {
        val token = ConnectorModule.currentUserIdAndToken ?: return
        val list = ArrayList(cachePodcasts.value)
        // The id to drop comes from the stored database row, not from the cached list.
        val element = dbPodcasts.getById(id)?.let { podcastDbConverter.getPodcast(it) }
        list.removeAll { it.id == element?.id }
        _cachePodcasts.value = list
        _downloadsPodcasts.update { it.copy(cache = list) }
        // The stored file is deleted only when no other user still holds this podcast.
        val users = userContent.getForOtherUsers(token.userId, UserContentDbTypes.PODCAST, id)
        if (users.isEmpty()) {
            ContentRepository.removePodcast(id)
        }
        // Runs after the other-users check. That check already leaves out the current user, so
        // order does not change its result.
        removeFromUser(id)
    }

    override suspend fun share(id: Int): ShareDTO? {
        return Call(ContentRequest.PodcastShareRequest(id)).enqueue(ShareObject::class)?.result?.convertToDTO()
    }

    override suspend fun download(
        id: Int,
        processCallback: (partLoadedCount: Int, partSize: Int, currentRead: Long, fullSize: Long) -> Unit,
        successCallback: (PodcastDTO) -> Unit,
        fallback: (Int) -> Unit
    ) {
        // With no user, reports ContentErrors.NO_USER through fallback and starts nothing.
        val token = ConnectorModule.currentUserIdAndToken ?: run {
            fallback(ContentErrors.NO_USER)
            return
        }
        // Captures the placeholder that apiCallback adds, so it can be taken out of downloads when
        // the download ends.
        var oldDownload: PodcastDTO? = null
        ContentRepository.downloadAudio(
            id = id,
            processCallback = processCallback,
            apiCallback = {
                oldDownload = it
                _downloadsPodcasts.update { downloads ->
                    val list = ArrayList(downloads.downloads)
                    // The placeholder is inserted at the front, like cache entries.
                    list.add(0, it)
                    downloads.copy(
                        downloads = list
                    )
                }
            },
            successCallback = successCallback,
            fallback = fallback,
            userIdAndToken = token
        )?.let { newContent ->
            val content = UserContentDb(
                contentType = UserContentDbTypes.PODCAST,
                contentId = id,
                userId = token.userId
            )
            // A non-null result from downloadAudio marks success. Only then is the user row stored
            // and the new item put at the front of the cache.
            userContent.insert(content)
            val list = ArrayList(cachePodcasts.value)
            list.add(0, newContent)
            _cachePodcasts.value = list
            _downloadsPodcasts.update { downloads ->
                val oldList = ArrayList(downloads.downloads)
                // Cache and downloads change in one update. This swaps the placeholder for the
                // cached item in a single emission. When apiCallback never ran, a default
                // PodcastDTO is passed instead.
                oldList.remove(oldDownload ?: PodcastDTO())
                downloads.copy(
                    cache = list,
                    downloads = oldList
                )
            }
        }
        // Also runs when downloadAudio returned null, which clears a placeholder left by a failed
        // download. After success the placeholder is already gone, so this update only copies the
        // list.
        oldDownload?.let {
            _downloadsPodcasts.update { downloads ->
                val list = ArrayList(downloads.downloads)
                list.remove(it)
                downloads.copy(downloads = list)
            }
        }
    }


    override fun checkAccessibility(instance: PodcastDTO): AccessibilityType {
        // Missing voices is checked first, so a shortened podcast without voices is DENIED rather
        // than SHORT.
        return if (instance.voices.isNullOrEmpty()) {
            AccessibilityType.DENIED
        } else if (instance.isContentShortened) {
            AccessibilityType.SHORT
        } else {
            AccessibilityType.ACCESSED
        }
    }

}
