/*
 * Checks that the lectures and summaries screens build one list per audio category and load a
 * category's items on demand. The config is fetched first, then the screen view model is built
 * over the ScreensStand network. A list is taken by index, and loadNext requests its first page.
 * Results are awaited with stand.waitFor, which returns false on timeout and is therefore wrapped
 * in assertTrue.
 */
package ru.melvono.kiozk.screens.simplescreens.cyclelist

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.screens.simplescreens.ScreensStand
import ru.melvono.kiozk.screens.simplescreens.summarylist.SummariesScreenViewModel
import ru.melvono.kiozk.views.content.cycle.CycleListViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastListViewModel

/** The lectures and summaries lists: a tab per audio category, each with its own list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CyclesScreenViewModelTest {
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    @Test
    fun lecturesHaveATabPerCategoryListingItsCycles() {
        runBlocking { ConnectorModule.configRepository.getConfig(true) }
        val viewModel = CyclesScreenViewModel(stand.network)
        val history = viewModel.getCycles(1) as CycleListViewModel

        history.loadNext()

        // Headers and count are asserted without waiting, so they must be ready as soon as the
        // constructor returns, given the config fetched above. Index 1, used above, is the second
        // header, "History".
        assertEquals(listOf("Business books", "History"), viewModel.categoriesHeaders)
        assertEquals(2, viewModel.count.value)
        assertTrue(stand.waitFor { history.state.value.data.isNotEmpty() })
        assertEquals(listOf(1), history.state.value.data)
        // Asking for index 1 again returns the same instance, so each category keeps its list and
        // its loaded page.
        assertSame(history, viewModel.getCycles(1))
    }

    @Test
    fun summariesOfACategoryAreListed() {
        runBlocking { ConnectorModule.configRepository.getConfig(true) }
        val viewModel = SummariesScreenViewModel(stand.network)
        // Index 0 is the first category, "Business books". Its list is cast so the test can read
        // podcastIds.
        val business = viewModel.getSummaries(0) as PodcastListViewModel

        business.loadNext()

        assertTrue(stand.waitFor { business.podcastIds.isNotEmpty() })
        assertEquals(listOf(301, 303), business.podcastIds)
    }
}
