package ru.melvono.kiozk.screens.simplescreens.home

import android.graphics.Point
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.inappstory.sdk.stories.ui.list.StoriesList
import ru.melvono.kiozk.stories.StoriesListViewModel

/**
 * Keeps the stories list position in its view model once a scroll comes to rest, as a Point of
 * (first visible item position, its start edge offset in px), so a new list view can restore it.
 */
class StoriesScrollListener(
    private val storiesListViewModel: StoriesListViewModel
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = layoutManager.findFirstVisibleItemPosition()
        val first = layoutManager.findViewByPosition(position) ?: return
        val offset = if (layoutManager.orientation == RecyclerView.HORIZONTAL)
            first.left - recyclerView.paddingLeft else first.top - recyclerView.paddingTop
        storiesListViewModel.updateScrollState(Point(position, offset))
    }
}

/**
 * Moves the list back to a position kept by StoriesScrollListener.
 */
fun StoriesList.scrollToLastState(state: Point) {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(state.x, state.y)
}
