/*
 * Serves magazine issues to the rest of the app from three sources: network requests built from
 * ContentRequest, a local issue table (dbIssues) and per-user content links (userContent), with
 * issue files handled by ContentRepository. Two state flows hold the shared state. One holds the
 * list of downloaded issues. The other holds that same list together with the downloads in
 * progress. download, initCached and remove always write both flows from one list so they stay
 * equal. Favourite and follow changes are sent to the server first, and only a 200 or 201 reply
 * writes them to the db and publishes them with a timestamp. Calls that need a signed-in user
 * either return early or give null or a fallback when there is none.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.dto.ShareDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.interfaces.CacheWithDownloads
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.modifiers.IssueListModifier
import ru.melvono.kiozk.modulesconnector.modifiers.Modifier
import ru.melvono.kiozk.modulesconnector.statuses.FavStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.FavStatusChangeSuccess
import ru.melvono.kiozk.modulesconnector.statuses.FollowStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.FollowStatusChangeSuccess
import ru.melvono.kiozk.modulesconnector.utils.ContentErrors
import ru.melvono.kiozk.modulesconnector.utils.nonNull
import ru.melvono.kiozk.repository.backendmodels.Issue
import ru.melvono.kiozk.repository.backendmodels.IssueDbConverter
import ru.melvono.kiozk.repository.backendmodels.Magazine
import ru.melvono.kiozk.repository.backendmodels.ShareObject
import ru.melvono.kiozk.repository.database.DbProvider
import ru.melvono.kiozk.repository.filecache.ContentRepository
import ru.melvono.kiozk.repository.filecache.UserContentDb
import ru.melvono.kiozk.repository.filecache.UserContentDbTypes
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.requests.ContentRequest

/**
 * Repository to fetch issue. Pass list of [IssueListModifier], number of issues per page and necessary page
 *
 * @param modifier Modifier, contains fields to filter issues
 *
 * @param perPage Objects per page. If null, 8 is used
 *
 * @param page Page number. If null, page 1 is used
 *
 * @return list of [IssueDTO]
 */
object IssueRepositoryImpl : IssueRepository {

    /**
     * Links user ids to content ids, so an issue file can be shared by several users of the device
     * and is only removed when the last of them drops it.
     */
    private val userContent = DbProvider.userContent()

    override suspend fun setSingle(id: Int, single: Boolean) {
        dbIssues.updateSingle(id, single)
    }

    override suspend fun removeFromDb(id: Int) {
        dbIssues.delete(id)
    }

    /**
     * False both when no row is stored and when the stored row's single flag is false.
     */
    override suspend fun hasInDbSingle(id: Int): Boolean {
        return dbIssues.getById(id)?.single == true
    }

    /**
     * Asks for the magazine by id or slug and returns its last issue id; null when the call or its
     * result is missing.
     */
    override suspend fun getIssueIdByMagazine(idOrSlug: String): Int? {
        return Call(ContentRequest.IssueByMagazineRequest(idOrSlug)).enqueue(Magazine::class)
            ?.result?.lastIssueId
    }

    override suspend fun removeFromUser(id: Int) {
        // Without a signed-in user nothing is removed and no error is reported.
        ConnectorModule.currentUserIdAndToken?.userId?.let {
            userContent.removeForUser(
                it,
                UserContentDbTypes.ISSUE,
                id
            )
        }
    }

    override suspend fun download(
        id: Int,
        processCallback: (
            partLoadedCount: Int,
            partSize: Int,
            currentRead: Long,
            fullSize: Long
        ) -> Unit,
        successCallback: (IssueDTO) -> Unit,
        fallback: (reason: Int) -> Unit
    ) {
        // The user is checked before any download work, so fallback gets NO_USER and neither flow
        // changes.
        val user = ConnectorModule.currentUserIdAndToken
        if (user == null) {
            fallback(ContentErrors.NO_USER)
            return
        }

        // Remembers the entry that apiCallback placed in the downloads list, so the same object
        // can be taken out again on failure or on success.
        var downladingInstance: IssueDTO? = null
        val result = ContentRepository.downloadIssue(
            id,
            processCallback = processCallback,
            apiCallback = { downloading ->
                downladingInstance = downloading
                _downloadsIssueIds.update { source ->
                    source.copy(downloads = ArrayList(source.downloads).apply {
                        // New downloads are put in front, so the in-progress list is newest first.
                        add(0, downloading)
                    })
                }
            },
            successCallback = successCallback,
            fallback = fallback,
            userIdAndToken = user
        )

        // A null result counts as a failed download: only the in-progress entry is withdrawn, and
        // no user link or cache entry is written.
        if (result == null) {
            downladingInstance?.let { instance ->
                _downloadsIssueIds.update { source ->
                    source.copy(downloads = ArrayList(source.downloads).apply {
                        remove(instance)
                    })
                }
            }
            return
        }

        // removeForUser and getForOtherUsers must use the same type code.
        userContent.insert(
            UserContentDb(
                contentType = UserContentDbTypes.ISSUE,
                contentId = id,
                userId = user.userId
            )
        )

        // The finished issue is prepended to the current cache, and this one list is then given to
        // both flows.
        val cacheList = ArrayList(cachedList().value).apply {
            add(0, result)
        }

        _cacheIssueIds.update {
            cacheList
        }

        // Setting the cache and dropping the in-progress entry in a single update means a
        // collector of downloadsList never sees the issue listed as both cached and downloading.
        _downloadsIssueIds.update {
            it.copy(
                cache = cacheList,
                downloads = ArrayList(it.downloads).apply {
                    // When apiCallback never ran, a blank IssueDTO() is passed so remove()
                    // still gets a non-null argument; nothing real is removed unless an entry
                    // equals that blank value.
                    remove(downladingInstance ?: IssueDTO())
                }
            )
        }
    }


    /**
     * Access needs a subscription provider plus any one of four things: catalog access, a free
     * issue, a subscription to the issue's magazine, or a purchase. A purchase counts when
     * boughtType is above 0 and boughtTo, in epoch seconds, is later than now. Example: boughtType
     * 1 with boughtTo one hour ahead gives ACCESSED. With boughtType 0 and no other grant the
     * result is DENIED, and it is also DENIED when there is no provider.
     */
    override fun checkAccessibility(instance: IssueDTO): AccessibilityType {
        return ConnectorModule.userSubscriptionProvider?.let {
            if (it.catalogAccess() ||
                instance.isFree ||
                it.magazine(instance.magazineId) ||
                (instance.boughtType.nonNull() > 0 && instance.boughtTo.nonNull() > (System.currentTimeMillis() / 1000))
            ) {
                AccessibilityType.ACCESSED
            } else {
                AccessibilityType.DENIED
            }
        } ?: AccessibilityType.DENIED
    }

    /**
     * With no user, offline or full requests give null. Online full reads the local row first and
     * falls back to the network with the structure fields. Online non-full always goes to the
     * network with a lighter field set. Offline reads only the db. Example: getById(5, false,
     * true) with row 5 stored returns the converted row and sends no request.
     */
    override suspend fun getById(id: Int, offline: Boolean, full: Boolean): IssueDTO? {
        return if ((ConnectorModule.currentUserIdAndToken == null) && (offline || full)) {
            null
        } else {

            if (!offline) {
                if (full) {
                    val dbResult = dbIssues.getById(id)

                    return if (dbResult == null) {
                        Call(
                            ContentRequest.IssueRequest(
                                id,
                                "structure,description,previews,has_audio_episodes,magazine_in_favorite"
                            )
                        )
                            .enqueue(Issue::class)
                            ?.result
                            ?.convertToDTO()
                    } else {
                        issueDbConverter.getIssue(dbResult)
                    }
                } else {
                    return Call(
                        ContentRequest.IssueRequest(
                            id,
                            "description,previews,magazine_in_favorite"
                        )

                    )
                        .enqueue(Issue::class)
                        ?.result
                        ?.convertToDTO()
                }
            } else {
                // Offline mode never touches the network; a missing row gives null.
                return dbIssues.getById(id)?.run(issueDbConverter::getIssue)
            }
        }
    }

    override suspend fun getBySlug(slug: String): IssueDTO? {
        TODO("Not yet implemented")
    }

    private val issueDbConverter = IssueDbConverter

    /**
     * Without a signed-in user both flows are left as they are.
     */
    override suspend fun initCached() {
        val user = ConnectorModule.currentUserIdAndToken ?: return
        // newest user content ends up first
        val issues = userContent.getUserIssues(user.userId).mapNotNull {
            // offline = true reads only the local table, so content ids with no stored issue row
            // are dropped by mapNotNull.
            getById(it.contentId, true)
        }.reversed()
        _cacheIssueIds.update { issues }
        _downloadsIssueIds.update {  it.copy(cache = issues) }
    }

    private val dbIssues = DbProvider.issues()
    /**
     * Downloaded issues, newest first; written by download, initCached and remove.
     */
    private val _cacheIssueIds: MutableStateFlow<List<IssueDTO>> = MutableStateFlow(emptyList())
    private val cacheIssueIds: StateFlow<List<IssueDTO>> = _cacheIssueIds.asStateFlow()

    override fun cachedList(): StateFlow<List<IssueDTO>> {
        return cacheIssueIds
    }


    /**
     * Pairs the downloaded issues with those in progress; its cache field is always set from the
     * same list as _cacheIssueIds.
     */
    private val _downloadsIssueIds: MutableStateFlow<CacheWithDownloads<IssueDTO>> = MutableStateFlow(
        CacheWithDownloads()
    )
    private val downloadsIssueIds: StateFlow<CacheWithDownloads<IssueDTO>> = _downloadsIssueIds.asStateFlow()

    override fun downloadsList(): StateFlow<CacheWithDownloads<IssueDTO>> {
        return downloadsIssueIds
    }


    override suspend fun saveToDb(instance: IssueDTO) {
        // An issue stored already (with an article of it downloaded before) is kept as it is.
        if (!hasInDb(instance.id)) dbIssues.insert(issueDbConverter.getIssueDb(instance))
    }

    override suspend fun getFromDb(uid: Int): IssueDTO? {
        TODO("Not yet implemented")
    }

    /**
     * Ids with no stored row are simply missing from the result.
     */
    override suspend fun getByIds(ids: List<Int>): List<IssueDTO> {
        return dbIssues.getByIds(ids).map(issueDbConverter::getIssue)
    }

    /**
     * Last successful favourite change, stamped with System.currentTimeMillis; null until the
     * first success.
     */
    private val _favChangeTime: MutableStateFlow<FavStatusChangeSuccess<Int>?> = MutableStateFlow(null)
    private val favChangeTime: StateFlow<FavStatusChangeSuccess<Int>?> = _favChangeTime.asStateFlow()

    override fun favStatusChange(): StateFlow<FavStatusChangeSuccess<Int>?> {
        return favChangeTime
    }

    private val _followChangeTime: MutableStateFlow<FollowStatusChangeSuccess<Int>?> = MutableStateFlow(null)
    private val followChangeTime: StateFlow<FollowStatusChangeSuccess<Int>?> = _followChangeTime.asStateFlow()

    override fun followStatusChange(): StateFlow<FollowStatusChangeSuccess<Int>?> {
        return followChangeTime
    }

    override suspend fun fav(change: FavStatusChange<Int>): Boolean {

        val favResult = Call(ContentRequest.IssueFavoriteRequest(change.uid, change.favValue))
            .enqueue(Int::class)?.result

        // Only 200 or 201 count as success. A failed call (null) or any other value returns false
        // and leaves the db and the flow untouched.
        return if (favResult == 200 || favResult == 201) {
            dbIssues.updateInFavorite(change.uid, change.favValue)
            _favChangeTime.update { FavStatusChangeSuccess(System.currentTimeMillis(), change) }
            true
        } else {
            false
        }
    }

    override suspend fun follow(change: FollowStatusChange<Int>): Boolean {
        val favResult = Call(ContentRequest.IssueFollowRequest(change.uid, change.followValue))
            .enqueue(Int::class)?.result

        // Same rule as fav: the db and the follow flow change only on a 200 or 201 reply.
        return if (favResult == 200 || favResult == 201) {
            dbIssues.updateIsFollowed(change.uid, change.followValue)
            _followChangeTime.update { FollowStatusChangeSuccess(System.currentTimeMillis(), change) }
            true
        } else {
            false
        }
    }

    override suspend fun getList(
        modifier: Modifier?,
        perPage: Int?,
        page: Int?,
        paginationKey: String?,
        reachMaxCount: () -> Unit,
        getPaginationKey: (String) -> Unit,
        totalCount: (Int) -> Unit
    ): List<IssueDTO> {
        // The cast throws unless an IssueListModifier is passed, so callers must supply one.
        modifier as IssueListModifier

        val response = Call(ContentRequest.IssuesListRequest(modifier, perPage ?: 8, page ?: 1))
            .enqueue<List<Issue>>()

        // A total-count header that isn't a number reports 0, and a missing header skips the
        // callback.
        response?.headers?.get("X-Pagination-Total-Count")?.run {
            totalCount(toIntOrNull() ?: 0)
        }
        // The last page is reached when the page-count header equals the requested page as text.
        // Example: page 3 with header "3" calls reachMaxCount, and a null page is compared as "1".
        if (response?.headers?.get("X-Pagination-Page-Count") == (page ?: 1).toString()) {
            reachMaxCount()
        }

        // A failed call yields an empty list, not null.
        return response?.result?.map { it.convertToDTO() } ?: emptyList()
    }

    override suspend fun getOfflineList(): List<IssueDTO> {
        return arrayListOf<IssueDTO>().apply {
            addAll(dbIssues.getAll().map(issueDbConverter::getIssue))
        }
    }

    override suspend fun hasInDb(uid: Int): Boolean {
        return dbIssues.getById(uid) != null
    }

    /**
     * The issue is matched by the id of its stored row. When no row is stored, removable is null
     * and no cache entry matches, but the file and user-link steps below still run.
     */
    override suspend fun remove(id: Int) {
        val user = ConnectorModule.currentUserIdAndToken ?: return
        val list = ArrayList(cachedList().value)
        val removable = dbIssues.getById(id)?.run(issueDbConverter::getIssue)
        list.removeAll {
            it.id == removable?.id
        }

        _cacheIssueIds.update { list }
        _downloadsIssueIds.update { source ->
            source.copy(cache = list)
        }

        // files are kept while other users on this device still hold the issue
        val others = userContent.getForOtherUsers(
            user.userId,
            UserContentDbTypes.ISSUE,
            id
        )
        // Files are deleted only when no other user holds the issue, while the current user's link
        // is removed in every case.
        if (others.isEmpty()) {
            ContentRepository.removeIssue(id)
        }
        removeFromUser(id)
    }

    override suspend fun share(id: Int): ShareDTO? {
        // When offline, the no-connection action runs and no request is sent.
        if (!ConnectorModule.networkStatusListener.isConnected()) {
            Actions.noConnectionAction()
            return null
        }
        return Call(ContentRequest.IssueShareRequest(id))
            .enqueue(ShareObject::class)?.result?.convertToDTO()
    }


}
