package ru.melvono.kiozk.screens.simplescreens.home

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.screens.simplescreens.ScreensStand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HomeScreenViewModelTest {
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    @Test
    fun everySectionOfTheHomeFeedLoads() {
        val viewModel = HomeScreenViewModel(stand.network)
        val lists = listOf(
            viewModel.editorChoiceViewModel, viewModel.summariesViewModel, viewModel.promoBannersViewModel, viewModel.issuesViewModel,
            viewModel.articlesViewModel, viewModel.lectureCyclesViewModel, viewModel.lecturesViewModel
        )
        // The screen's lists ask for their first page as they are shown
        lists.forEach { it.loadNext() }

        assertTrue(stand.waitFor {
            viewModel.loadState.value.let {
                it.editorChoice && it.summaries && it.promoBanners && it.issues && it.articles && it.lectureCycles && it.lectures
            }
        })
        // Editor's choice may be empty; every other section has content in the stand-in's seed
        assertTrue(stand.waitFor { lists.drop(1).all { it.hasData() } })
    }
}
