/*
 * Holds the loading state of one InAppStory feed list and its last scroll position for the UI. The
 * SDK callback moves the state to SUCCESS or EMPTY only for this model's feed. init() switches to
 * WAITING to request a load, and clear() resets to INIT and drops the SDK's cached list.
 */
package ru.melvono.kiozk.stories

import android.graphics.Point
import androidx.lifecycle.ViewModel
import com.inappstory.sdk.stories.outercallbacks.storieslist.ListCallback
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.screens.simplescreens.home.StoriesProcess

class StoriesListViewModel constructor(
    val feed: String,
    private val isFavorite: Boolean,
): ViewModel() {

    private var _storiesState: MutableStateFlow<StoriesProcess> = MutableStateFlow(StoriesProcess.INIT)
    val storiesState: StateFlow<StoriesProcess> = _storiesState.asStateFlow()

    var _lastScrollState: MutableStateFlow<Point> = MutableStateFlow(Point(0, 0))
    val lastScrollState:StateFlow<Point> = _lastScrollState.asStateFlow()

    fun updateScrollState(pt: Point) {
        _lastScrollState.update { pt }
    }

    val storiesCallbackListener = IASListCallbackListener(
        listCallback = object : ListCallback{
            override fun storiesLoaded(count: Int, feedId: String?) {
                // Events for other feeds are ignored; for example, storiesLoaded(0, feed) gives
                // EMPTY and storiesLoaded(3, feed) gives SUCCESS.
                if(feedId == feed)
                _storiesState.update {
                    if (count > 0) StoriesProcess.SUCCESS else StoriesProcess.EMPTY
                }
            }

            override fun loadError(feed: String?) {
                // Only an error for this model's own feed changes state.
                if (feed == this@StoriesListViewModel.feed){
                    _storiesState.update { StoriesProcess.EMPTY }
                }

            }

            override fun itemClick(
                storyId: Int,
                index: Int,
                title: String?,
                subtitle: String?,
                slideIndex: Int,
                isLiked: Boolean,
                feedId: String?
            ) {

            }
        }
    )

    fun error() {
        _storiesState.update { StoriesProcess.EMPTY }
    }

    fun clear(){
        _storiesState.update { StoriesProcess.INIT }
        // The cache key depends on isFavorite, so favorite and regular lists are cleared
        // separately.
        StoriesListReflection.clearListId(if(isFavorite) "storiesFavoriteList" else "storiesList")
    }

    fun init() {
        // Only INIT or EMPTY become WAITING, so repeated calls leave an existing WAITING or
        // SUCCESS state untouched.
        if (storiesState.value == StoriesProcess.INIT || storiesState.value == StoriesProcess.EMPTY)
            _storiesState.update { StoriesProcess.WAITING }
    }
}
