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
    fun j23EverySectionOfTheHomeFeedLoads() {
        val viewModel = HomeScreenViewModel(stand.network)

        assertTrue(stand.waitFor {
            viewModel.loadState.value.let {
                it.editorChoice && it.summaries && it.promoBanners && it.issues && it.articles && it.lectureCycles && it.lectures
            }
        })
        listOf(
            viewModel.summariesViewModel, viewModel.promoBannersViewModel, viewModel.issuesViewModel,
            viewModel.articlesViewModel, viewModel.lectureCyclesViewModel, viewModel.lecturesViewModel
        ).forEach { assertTrue(it.hasData()) }
    }
}
