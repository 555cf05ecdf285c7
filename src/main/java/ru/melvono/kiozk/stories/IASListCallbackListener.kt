/*
 * Wraps an InAppStory list callback. Each list event first goes to the optional inner
 * ListCallback, then to logCallback under a "list_"-prefixed name, with its arguments in a map.
 * Both collaborators default to doing nothing, so either can be omitted.
 */
package ru.melvono.kiozk.stories

import com.inappstory.sdk.stories.outercallbacks.storieslist.ListCallback

class IASListCallbackListener(
    private val logCallback: (method: String, parameters: Map<String, Any?>?) -> Unit = { _, _ -> },
    private val listCallback: ListCallback? = null,
) : ListCallback {

    // Pairs one logged event name with its optional argument map.
    data class CallbackLog(
        val name: String,
        val parameters: Map<String, Any?>? = null,
    )

    override fun storiesLoaded(size: Int, feed: String?) {
        listCallback?.storiesLoaded(size, feed)
        /**
         * Logging runs after delegation, so an exception thrown by the inner callback skips the
         * log entry.
         */
        logCallback(
            "list_storiesLoaded", hashMapOf(
                "feed" to feed,
                "size" to size
            )
        )
    }

    override fun loadError(feed: String?) {
        listCallback?.loadError(feed)
        logCallback(
            "list_loadError", hashMapOf(
                "feed" to feed,
            )
        )
    }

    override fun itemClick(
        storyId: Int,
        listIndex: Int,
        title: String?,
        tags: String?,
        slidesCount: Int,
        isFavoriteList: Boolean,
        feed: String?,
    ) {
        listCallback?.itemClick(storyId, listIndex, title, tags, slidesCount, isFavoriteList, feed)
        // Nullable values such as title and tags stay in the map as null entries rather than being
        // left out.
        logCallback(
            "list_itemClick", hashMapOf(
                "storyId" to storyId,
                "listIndex" to listIndex,
                "title" to title,
                "tags" to tags,
                "slidesCount" to slidesCount,
                "isFavoriteList" to isFavoriteList,
                "feed" to feed,
            )
        )
    }
}
