/*
 * Runs the summary screen for one podcast, identified by the podcastId taken from the navigation
 * arguments. On creation it starts two coroutines. One fills in the description, tags and score,
 * then loads the first page of a related podcast list. The other loads reviews. Score and review
 * actions post to the review repository and copy the score into both this screen's state and the
 * podcast's cell view model.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.modifiers.PodcastListModifier
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.navigation.openArticleReader
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.launchIO
import ru.melvono.kiozk.views.content.ContentType
import ru.melvono.kiozk.views.content.podcast.PodcastCellViewModel
import ru.melvono.kiozk.views.content.podcast.PodcastListState
import ru.melvono.kiozk.views.content.podcast.SummaryReviewCellViewModel

class SummaryScreenViewModel(
    private val userRepository: UserRepository,
    private val connectionHolder: NetworkStatusListener,
    arguments: Map<String, Any> = mapOf(),
) : NavigationViewModel(arguments, connectionHolder) {

    /**
     * The cast throws if the argument is missing or not an Int, so every navigation here must pass
     * it.
     */
    private val podcastId: Int = arguments["podcastId"] as Int
    val podcastViewModel = PodcastCellViewModel.get(podcastId)

    private val _state = MutableStateFlow(
        SummaryScreenState(
            podcastId = podcastId
        )
    )
    val state = _state.asStateFlow()

    private val podcastRepository = ConnectorModule.podcastRepository
    private val reviewsRepository = ConnectorModule.podcastReviewRepository

    /**
     * The list id includes the podcast, so podcast 42 gets "ReadWith_42". Its modifier asks for
     * four items per page.
     */
    val readWithViewModel = ViewsModule.createListViewModel(
        listId = "ReadWith_" + podcastId,
        baseState = PodcastListState(),
        viewModifier = PodcastListModifier(
            episodeId = podcastId,
            perPage = 4
        ),
        contentType = ContentType.PODCAST
    )

    init {
        viewModelScope.launchIO {

            // If the podcast is not found, the state keeps its defaults, but the related list
            // still loads.
            podcastRepository.getById(podcastId)?.also { podcast ->

                _state.update {
                    it.copy(
                        description = podcast.description,
                        tags = podcast.tagsString,
                        summaryScore = podcast.userScore,
                    )
                }
            }
            // Runs after the details lookup in the same coroutine, so the list waits for that
            // lookup.
            readWithViewModel.loadNext()
        }

        // Runs in its own coroutine, alongside the details load.
        loadReviews()

    }

    /** The podcast menu's "read" item: opens the article the summary is made from. */
    fun popupMenuAction(articleId: Int, issueId: Int?, source: String) =
        openArticleReader(issueId, articleId, source)

    /** Opens the summary's article, in the issue and source the podcast names. */
    fun navigateToArticle(articleId: Int) = podcastViewModel.state.value.let {
        openArticleReader(it.issueId, articleId, it.source ?: "")
    }

    fun reviewDialog(show: Boolean) = _state.update { it.copy(showReviewDialog = show) }

    fun setSummaryScore(score: Int?) = _state.update { it.copy(summaryScore = score) }

    fun sendSummaryScore(score: Int) {

        viewModelScope.launch {

            // The cell and the state change only when the send reports success.
            if (reviewsRepository.sendSummaryScore(podcastId, score)) {

                PodcastCellViewModel.get(podcastId).updateScore(score)
                _state.update { it.copy(summaryScore = score) }

            }

        }


    }

    fun sendReview(score: Int, text: String) {
        // Missing names become empty strings, so a user with no profile is sent as a single space.
        var firstName = ""
        var lastName = ""
        userRepository.userProfile.value?.let {
            firstName = it.firstName ?: ""
            lastName = it.lastName ?: ""
        }
        viewModelScope.launchIO {
            // Comparing with true treats a null result like failure, so the reviews are not
            // reloaded.
            if (reviewsRepository.sendReview(podcastId, "$firstName $lastName", text, score) == true) {
                loadReviews()
            }
            // Runs whether or not the review was accepted.
            PodcastCellViewModel.get(podcastId).updateScore(score)
        }
        // Sets the score at once, before the send finishes.
        _state.update { it.copy(summaryScore = score) }

    }

    private fun loadReviews() {
        viewModelScope.launchIO {
            val reviews = reviewsRepository.getReviews(podcastId)
            reviews.forEach {

                // Each review's data reaches its cell before the ids are published, so cells built
                // from the new list already hold their content.
                SummaryReviewCellViewModel.get(it.id).update(it)
            }
            _state.update {
                it.copy(reviews = reviews.map { it.id })
            }
        }
    }

}
