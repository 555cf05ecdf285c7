/*
 * Checks the audio tab's categories and its per-category pages. The config is fetched before
 * PodcastsScreenViewModel is built over the ScreensStand network. Headers load asynchronously and
 * are awaited. Pages come from getAudioContentPageViewModel by tab index and are awaited until
 * their content is loaded.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.screens.simplescreens.ScreensStand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PodcastsScreenViewModelTest {
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    @Test
    fun theAudioTabHasATabPerCategoryAndEachTabItsPage() {
        runBlocking { ConnectorModule.configRepository.getConfig(true) }
        val viewModel = PodcastsScreenViewModel(stand.network)

        assertTrue(stand.waitFor { viewModel.podcastScreenData.value.categoriesHeaders.isNotEmpty() })
        assertEquals(listOf("Business books", "History"), viewModel.podcastScreenData.value.categoriesHeaders)
        val page = viewModel.getAudioContentPageViewModel(0)
        assertTrue(stand.waitFor { page.state.value.contentIsLoaded })
        // Page 0 lists its subcategories with topics in the order summaries, then lectures.
        assertEquals(listOf("summaries", "lectures"), page.state.value.subcategories.map { it.topic })
    }

    @Test
    fun pagesAreKeptPerCategoryAndAnIndexOutsideTheTabsHasNoCategory() {
        runBlocking { ConnectorModule.configRepository.getConfig(true) }
        val viewModel = PodcastsScreenViewModel(stand.network)
        stand.waitFor { viewModel.podcastScreenData.value.categories.isNotEmpty() }

        // Two calls with index 1 return one instance, so each tab's page and its state are kept.
        assertSame(viewModel.getAudioContentPageViewModel(1), viewModel.getAudioContentPageViewModel(1))
        // With two categories, index 5 lies outside the tabs, and getCategoryId yields null
        // instead of throwing.
        assertNull(viewModel.getCategoryId(5))
    }
}
