/*
 * Checks the summary screen's details, reviews and scoring for podcasts 301 and 303, over the
 * ScreensStand users and network. Screen state is polled through the view model. The sent review
 * and score are then read back from ConnectorModule.podcastReviewRepository and podcastRepository
 * to confirm the repositories took them.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.MainThreadTestDispatcher
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.screens.simplescreens.ScreensStand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SummaryScreenTest {
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(MainThreadTestDispatcher())
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    /**
     * Matches any node whose text contains the given text, so a tag can be found inside a longer
     * line. Fails after 10 000 ms.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theSummaryShowsItsDetailsAndReviewsAndSendsAReview() {
        val viewModel = SummaryScreenViewModel(stand.users, stand.network, mapOf("podcastId" to 301))

        rule.setContent { SummaryScreenDestination(viewModel) }
        // The details (tags) and the two reviews the summary has
        waitForText("#startup")
        // Podcast 301 starts with two reviews in the view model's state.
        rule.waitUntil(10_000) { viewModel.state.value.reviews.size == 2 }

        // The name is saved before sending, and the review then carries it joined with a space as
        // "Ann Lee".
        runBlocking { stand.users.saveUsername("Ann", "Lee") }
        viewModel.sendReview(4, "Gripping.")

        val reviews = ConnectorModule.podcastReviewRepository
        // Each poll fetches the reviews for 301 again and looks for one with both this name and
        // this text.
        assertTrue(stand.waitFor { runBlocking { reviews.getReviews(301) }.any { it.username == "Ann Lee" && it.text == "Gripping." } })
        // The review's 4 also becomes the summary score held in the state.
        assertEquals(4, viewModel.state.value.summaryScore)
    }

    @Test
    fun aScoreIsKeptOnlyOnceTheServerTookIt() {
        val viewModel = SummaryScreenViewModel(stand.users, stand.network, mapOf("podcastId" to 303))

        // The score is given on the screen the summary's details have been drawn on (their load sets the score too)
        assertTrue(stand.waitFor { viewModel.state.value.description != null })
        viewModel.sendSummaryScore(5)

        assertTrue(stand.waitFor { viewModel.state.value.summaryScore == 5 })
        // The score is read back from the repository, so 5 must be stored there and not only in
        // the view model.
        assertEquals(5, runBlocking { ConnectorModule.podcastRepository.getById(303)?.userScore })
    }
}
