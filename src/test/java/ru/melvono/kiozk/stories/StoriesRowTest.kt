package ru.melvono.kiozk.stories

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.inappstory.sdk.InAppStoryManager
import com.inappstory.sdk.stories.ui.list.StoriesList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.melvono.kiozk.screens.simplescreens.home.StoriesProcess
import ru.melvono.kiozk.userservice.UserStand

/** The home screen's stories row and the onboarding, through the stories code and the InAppStory stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesRowTest {
    private val stand = UserStand()
    private val worker = IASWorker(stand.context)
    private val stories = StoriesViewModel(worker, stand.users)

    @After
    fun close() {
        stories.clear()
        stand.close()
    }

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun signedInWithManager() {
        runBlocking { stand.signInByPhone("+998901234567") }
        stories.initIASManager()
        await("manager") { stories.storiesManagerState.value.inited }
    }

    /** The row as HomeScreenDestination's StoriesView builds it. */
    private fun row(list: StoriesListViewModel) = StoriesList(stand.context, false).apply {
        setAppearanceManager(worker.getStoryListAppearanceManager(false))
        StoriesListReflection.setListId(this, "storiesList")
        setCallback(list.storiesCallbackListener)
    }

    @Test
    fun rowListsTheUsersStoriesWithTheirTitles() {
        signedInWithManager()
        val list = stories.storiesListViewModels.getOrPut("storiesList") { StoriesListViewModel("default", false) }
        list.init()
        assertEquals(StoriesProcess.WAITING, list.storiesState.value)
        val row = row(list)
        row.loadStories()
        assertEquals(StoriesProcess.SUCCESS, list.storiesState.value)
        // a new user has no subscription: the stories for everyone and the one tagged "no_subscription"
        val adapter = row.adapter!!
        assertEquals(3, adapter.itemCount)
        val holder = adapter.createViewHolder(row, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        val item = ((holder.itemView as ViewGroup).getChildAt(0)) as StoryListComposeItem
        val state = StoryListItemViewModel[item.uniqueId].storyListItemState.value
        assertEquals("New issues", state.title)
        assertEquals(2, state.storyId)
        assertFalse(state.opened)
        // a tap opens the story, and the cell shows it as seen
        holder.itemView.performClick()
        adapter.bindViewHolder(holder, 0)
        assertTrue(StoryListItemViewModel[item.uniqueId].storyListItemState.value.opened)
    }

    @Test
    fun onboardingContinuesWhenClosedAndOnlyOnce() {
        signedInWithManager()
        var continued = 0
        worker.showOnboardings(null) { continued++ }
        // the onboarding story is on show (once the answer comes, after the call) until its reader closes
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, continued)
        InAppStoryManager.closeStoryReader()
        assertEquals(1, continued)
        // nothing left to show: the flow goes on with the answer
        worker.showOnboardings(null) { continued++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, continued)
    }

    @Test
    fun listWithoutSessionIsEmptyAndHidden() {
        signedInWithManager()
        InAppStoryManager.logout()
        val list = StoriesListViewModel("default", false)
        list.init()
        row(list).loadStories()
        assertEquals(StoriesProcess.EMPTY, list.storiesState.value)
    }
}
