/*
 * Wraps the InAppStory SDK for the app: it starts the SDK session for a user, builds appearance
 * settings that draw story list cells and the favorite cell as Compose item views, and opens
 * onboarding or single stories. The SDK's binding callbacks do not touch views directly. They
 * resolve each cell's uniqueId and write into the matching StoryListItemViewModel entry, or into
 * the shared favorite state. createInAppStoryManager must run first, because the tag and show
 * methods reach the SDK through InAppStoryManager.getInstance() and do nothing while it is null.
 * Both appearance builders register their result as the SDK's common instance, so whichever ran
 * last is in effect.
 */
package ru.melvono.kiozk.stories

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.inappstory.sdk.AppearanceManager
import com.inappstory.sdk.InAppStoryManager
import com.inappstory.sdk.InAppStoryService
import com.inappstory.sdk.exceptions.DataException
import com.inappstory.sdk.stories.api.models.ImagePlaceholderValue
import com.inappstory.sdk.stories.callbacks.IShowStoryCallback
import com.inappstory.sdk.stories.outercallbacks.common.errors.ErrorCallbackAdapter
import com.inappstory.sdk.stories.outercallbacks.common.reader.SourceType
import com.inappstory.sdk.stories.statistic.SharedPreferencesAPI
import com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem
import com.inappstory.sdk.stories.ui.views.IStoriesListItem

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.melvono.kiozk.R

/**
 * A single instance holds the application context, so every Compose item view created here is
 * built on the application context rather than an activity.
 */
@Singleton
class IASWorker @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Enables share, like, favorite and UGC and registers the result as the common instance.
     * createInAppStoryManager calls this before building the SDK; a later
     * getStoryListAppearanceManager call replaces this instance with one where UGC is off.
     */
    private fun generateCommonAppearanceManager(): AppearanceManager {
        val manager = AppearanceManager()

        manager.csHasShare(true)
        manager.csHasLike(true)
        manager.csHasFavorite(true)
        manager.csHasUGC(true)

        AppearanceManager.setCommonInstance(manager)
        return manager
    }

    private var appearanceManager: AppearanceManager? = null

    /**
     * isFavorite is captured by every cell composable, so one factory serves both the main feed
     * and the favorites feed.
     */
    fun getStoryListAppearanceManager(
        isFavorite: Boolean = false
    ): AppearanceManager {
        val storiesAppearanceManager = AppearanceManager()

        // getView and getVideoView build identical cells. The SDK then calls the set* methods with
        // a view it got from them, and each setter forwards the value into that cell's
        // StoryListItemViewModel entry.
        storiesAppearanceManager.csListItemInterface(object : IStoriesListItem {
            override fun getView(): View {
                val itemView: StoryListComposeItem =
                    StoryListComposeItem(context)
                // The fixed id lets setId find the cell with findViewById when the SDK passes a
                // parent container instead of the cell itself.
                itemView.id = R.id.story_list_compose_item
                itemView.initializeComposable {
                    StoryListItemView(
                        itemView.uniqueId,
                        isFavorite,
                    )
                }
                return itemView
            }

            override fun getVideoView(): View {
                val itemView: StoryListComposeItem =
                    StoryListComposeItem(context)
                itemView.id = R.id.story_list_compose_item
                itemView.initializeComposable {

                    StoryListItemView(
                        itemView.uniqueId,
                        isFavorite = isFavorite,
                    )
                }
                return itemView
            }

            // setId searches by id, while the other setters take the container's first child
            // through getComposeView. In both paths, a view that does not resolve to a cell skips
            // the update silently.
            override fun setId(view: View?, storyId: Int) {
                val itemView = (view as ViewGroup?)?.findViewById<StoryListComposeItem?>(
                    R.id.story_list_compose_item
                )
                if (itemView != null) {
                    StoryListItemViewModel[itemView.uniqueId].setStoryId(storyId)
                }
            }

            override fun setTitle(view: View?, title: String?, titleColor: Int?) {
                val composeView: StoryListComposeItem? = getComposeView(view)
                if (composeView != null) {
                    StoryListItemViewModel[composeView.uniqueId].setTitle(title, titleColor)
                }
            }

            override fun setImage(view: View?, imagePath: String?, backgroundColor: Int) {
                val composeView: StoryListComposeItem? = getComposeView(view)
                if (composeView != null) {
                    StoryListItemViewModel[composeView.uniqueId].setImageLocalPath(
                        imagePath,
                        backgroundColor
                    )
                }
            }

            override fun setHasAudio(view: View?, hasAudio: Boolean) {
                val composeView: StoryListComposeItem? = getComposeView(view)
                if (composeView != null) {
                    StoryListItemViewModel[composeView.uniqueId].setHasAudio(hasAudio)
                }
            }

            override fun setVideo(view: View?, videoPath: String?) {
                val composeView: StoryListComposeItem? = getComposeView(view)
                if (composeView != null) {
                    StoryListItemViewModel[composeView.uniqueId].setVideoLocalPath(videoPath)
                }
            }

            override fun setOpened(view: View?, isOpened: Boolean) {
                val composeView: StoryListComposeItem? = getComposeView(view)
                if (composeView != null) {
                    StoryListItemViewModel[composeView.uniqueId].setOpened(isOpened)
                }
            }
        })



        storiesAppearanceManager.csFavoriteListItemInterface(object : IGetFavoriteListItem {
            override fun getFavoriteItem(): View {
                val itemView: StoryListComposeItem =
                    StoryListComposeItem(context)
                itemView.id = R.id.story_list_compose_item
                // The favorite cell is fed through the shared StoryListItemViewModel.favorite
                // state, not per-view state.
                itemView.initializeComposable {
                    StoryFavoriteItemView()
                }
                return itemView
            }

            override fun bindFavoriteItem(
                view: View?,
                backgroundColors: MutableList<Int?>?,
                count: Int
            ) {
                // Null colors become black and a null list becomes empty, so the favorite state
                // never receives null; for example, [null, red] becomes [BLACK, red]. count passes
                // through unchanged.
                StoryListItemViewModel.favorite.setBackgrounds(backgroundColors?.map { it ?: android.graphics.Color.BLACK } ?: emptyList(), count)
            }

            override fun setImages(
                view: View?,
                images: MutableList<String?>?,
                backgroundColors: MutableList<Int?>?,
                count: Int
            ) {
                // Images and colors go through as two separate lists with the same null handling;
                // a null image list becomes empty.
                StoryListItemViewModel.favorite.setImages(
                    images ?: emptyList(),
                    backgroundColors?.map { it ?: android.graphics.Color.BLACK } ?: emptyList(),
                    count
                )
            }
        })



        storiesAppearanceManager.csHasShare(true)
        storiesAppearanceManager.csHasLike(true)
        storiesAppearanceManager.csHasFavorite(true)
        // Differs from generateCommonAppearanceManager, which turns UGC on.
        storiesAppearanceManager.csHasUGC(false)

        // Replaces the common instance that createInAppStoryManager set through
        // generateCommonAppearanceManager.
        AppearanceManager.setCommonInstance(storiesAppearanceManager)
        return storiesAppearanceManager
    }

    /**
     * Does nothing until createInAppStoryManager has created the SDK manager.
     */
    fun refreshTags(tags: ArrayList<String>) {
        InAppStoryManager.getInstance()?.setTags(tags)
    }

    /**
     * Expects the cell to be the first child of a ViewGroup. A null view, a non-ViewGroup, an
     * empty group or a child of another type makes the cast throw; the exception is caught, and
     * the method returns null.
     */
    private fun getComposeView(view: View?): StoryListComposeItem? {
        // Any failure to reach the compose item yields null
        var composeView: StoryListComposeItem? = null
        try {
            composeView = (view as ViewGroup?)?.getChildAt(0) as StoryListComposeItem
        } catch (e: Exception) {
        }
        return composeView
    }

    /**
     * afterOnboardingCallback fires whenever a reader opened from onboarding closes, or when the
     * onboarding load reports zero stories, so the caller moves on whether or not anything was
     * shown.
     */
    fun showOnboardings(screenContext: Context?,
                        afterOnboardingCallback: () -> Unit){
        InAppStoryManager.getInstance()?.let{ manager ->
            manager.setCloseStoryCallback { _, _, _, _, _, _, source ->
                if(source == SourceType.ONBOARDING){
                    afterOnboardingCallback()
                }
            }
            manager.setOnboardingLoadCallback { count, _ ->
                if(count == 0){
                    afterOnboardingCallback()
                }
            }

            // Falls back to the manager's own context when no screen context is given.
            manager.showOnboardingStories(screenContext ?: manager.context,  AppearanceManager().apply {
                csHasFavorite(true)
                csHasLike(true)
                csHasShare(true)
            })
        }
    }
    
    /**
     * Only the error path reports, always with a null message; a successful show produces no
     * callback.
     */
    fun showSingle(storyId: String, error: (String?) -> Unit){
        InAppStoryManager.getInstance()?.showStory(storyId, context,
            AppearanceManager(), object : IShowStoryCallback{
                override fun onShow() {}
                override fun onError() {
                    error(null)
                }

            })
    }
    
    /**
     * Order matters: set the logger and common appearance, log out any earlier session, build the
     * manager, then attach callbacks and image placeholders to the new instance and report
     * success. A DataException from any of these steps calls error(null) and skips initSuccess;
     * other exceptions reach the caller.
     */
    suspend fun createInAppStoryManager(
        userId: String,
        placeholders: Map<String, String>,
        imagePlaceholders: Map<String, String>,
        tags: ArrayList<String>,
        sandbox: Boolean = false,
        apiKey: String,
        initSuccess: () -> Unit,
        error: (String?) -> Unit,
        urlClick: (String) -> Unit
    ) {

        InAppStoryManager.logger = IASLoggerImpl()
        generateCommonAppearanceManager()

        try {
            InAppStoryManager.logout()
            // The builder runs on the Main dispatcher, and this function suspends until create()
            // returns.
            withContext(Dispatchers.Main){
                InAppStoryManager.Builder()
                    .userId(userId)
                    .context(context)
                    .sandbox(sandbox)
                    .apiKey(apiKey)
                    .placeholders(placeholders)
                    .tags(tags)
                    .create()
            }

            // The story reader is closed before the URL reaches the app's handler.
            InAppStoryManager.getInstance().setUrlClickCallback {
                InAppStoryManager.closeStoryReader()
                urlClick.invoke(it)
            }

            // Onboarding and list load errors pass the feed name. Session errors pass null, which
            // is the same value a DataException during setup produces.
            InAppStoryManager.getInstance().setErrorCallback(object : ErrorCallbackAdapter() {
                override fun loadOnboardingError(feed: String) {
                    error.invoke(feed)
                }

                override fun loadListError(feed: String) {
                    error.invoke(feed)
                }

                override fun sessionError() {
                    error.invoke(null)
                }
            })

            // Keys are kept, and every value is treated as an image URL.
            val adaptedPlaceholders = imagePlaceholders.mapValues {
                ImagePlaceholderValue.createByUrl(it.value)
            }
            InAppStoryManager.getInstance()?.setImagePlaceholders(adaptedPlaceholders)

            initSuccess.invoke()
        } catch (e: DataException) {
            error.invoke(null)
            e.printStackTrace()
        }
    }
    
    /**
     * Gives the SDK's preference store the application context if it lacks one, so clearing works
     * even before createInAppStoryManager has run. Only the branch with a live manager calls
     * success, after clearing that manager's cache.
     */
    suspend fun clearData(success: () -> Unit) {
        if (!SharedPreferencesAPI.hasContext()) {
            SharedPreferencesAPI.setContext(context)
        }
        SharedPreferencesAPI.clear()

        if (InAppStoryManager.getInstance() != null) {
            InAppStoryManager.getInstance().clearCache()
            success.invoke()
        } else {
            // Without a manager, clears the service's download cache only if the service exists;
            // success is not called on this path.
            if (!InAppStoryService.isNull()) {
                InAppStoryService.getInstance().downloadManager.clearCache()
            }
            TODO("remove files from cacheDir")
        }
    }

}
