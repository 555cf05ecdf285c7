/*
 * Invokes non-public cache methods on the InAppStory manager and on a StoriesList by name, so
 * callers can drop cached list data or assign a cache id. Each call looks the method up, makes it
 * accessible, then invokes it. Only a missing method is caught; other reflection exceptions
 * propagate to the caller.
 */
package ru.melvono.kiozk.stories

import com.inappstory.sdk.InAppStoryManager
import com.inappstory.sdk.stories.ui.list.StoriesList

// Reaches non-public list cache methods of the InAppStory SDK through reflection.
object StoriesListReflection  {
    fun clearListId(listId: String) {
        try {
            val inAppStoryManager = InAppStoryManager.getInstance()
            if (inAppStoryManager == null) return

            // getDeclaredMethod sees only methods declared on the runtime class itself, not
            // inherited ones.
            val clearMethod = inAppStoryManager.javaClass
                .getDeclaredMethod("clearCachedList", String::class.java)
            clearMethod.isAccessible = true
            clearMethod.invoke(inAppStoryManager, listId)
        } catch (ex: NoSuchMethodException) {

        }
    }
    fun clearListsIds() {
        try {
            val inAppStoryManager = InAppStoryManager.getInstance()
            if (inAppStoryManager == null) return

            val clearMethod = inAppStoryManager.javaClass
                .getDeclaredMethod("clearCachedLists")
            clearMethod.isAccessible = true
            clearMethod.invoke(inAppStoryManager)
        } catch (ex: NoSuchMethodException) {

        }
    }

    fun setListId(list: StoriesList, listId: String) {
        try {
            val clearMethod = list.javaClass
                .getDeclaredMethod("setCacheId", String::class.java)
            clearMethod.isAccessible = true
            clearMethod.invoke(list, listId)
        } catch (ex: NoSuchMethodException) {
            // Unlike the two clear functions, a missing setter is logged rather than silently
            // ignored.
            ex.printStackTrace()
        }
    }
}
