/*
 * Podcast content source keyed by Int: liking, issue linking, and a StateFlow holding the latest
 * successful like change, nullable.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import kotlinx.coroutines.flow.StateFlow
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChange
import ru.melvono.kiozk.modulesconnector.statuses.LikeStatusChangeSuccess

interface PodcastRepository :
    ContentRepository<PodcastDTO, Int> {

    /**
     * Reports the outcome as a Boolean, while successes are also observable through
     * likeStatusChange.
     */
    suspend fun like(change: LikeStatusChange<Int>): Boolean

    fun likeStatusChange(): StateFlow<LikeStatusChangeSuccess<Int>?>

    suspend fun removeByIssueId(issueId: Int)

    suspend fun setWithIssue(id: Int, issueId: Int)
}
