/*
 * Extends the content repository for IssueDTO items keyed by Int with favourite and follow
 * actions. Their latest successful changes are exposed through nullable StateFlows. It also
 * resolves an issue id from a magazine id or slug.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import kotlinx.coroutines.flow.StateFlow
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.statuses.FavStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.FavStatusChangeSuccess
import ru.melvono.kiozk.modulesconnector.statuses.FollowStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.FollowStatusChangeSuccess

interface IssueRepository : ContentRepository<IssueDTO, Int> {
    fun favStatusChange(): StateFlow<FavStatusChangeSuccess<Int>?>
    fun followStatusChange(): StateFlow<FollowStatusChangeSuccess<Int>?>

    suspend fun fav(change: FavStatusChange<Int>): Boolean
    suspend fun follow(change: FollowStatusChange<Int>): Boolean
    suspend fun getIssueIdByMagazine(idOrSlug: String): Int?
    suspend fun hasInDbSingle(uid: Int): Boolean

}
