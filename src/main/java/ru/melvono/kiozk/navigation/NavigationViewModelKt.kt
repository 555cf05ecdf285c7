/*
 * Opens the issue, subscription, issue-reader and article-reader screens by asking navigation
 * controllers to add or replace routes, each with a map of arguments. Most entry points run inside
 * preventMultipleClicks. The reader openers read settings in an IO coroutine and switch to the
 * main dispatcher before calling add. The issue reader first checks access from the cached issue
 * cell state. The article reader first checks the network or a stored copy of the article.
 */
package ru.melvono.kiozk.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.views.common.SafeClickViewModel
import ru.melvono.kiozk.views.content.issue.IssueCellViewModel
import ru.melvono.kiozk.views.launchIO

/**
 * Открытие экрана номера издания
 */
fun NavigationViewModel.openIssue(issueId: Int) {
    // navReplace replaces the current screen with the "issue" route rather than adding on top of
    // it.
    preventMultipleClicks {
        navReplace(
            "issue", hashMapOf<String, Any>(
                "issueId" to issueId
            )
        )
    }
}

/**
 * Открытие экрана оформления подписки
 */
fun NavigationViewModel.openSubscription() {
    // If no controller named "MainController" has been created yet, the safe call makes this do
    // nothing.
    NavigationController.getCreatedController("MainController")?.apply {
        add("subscribe", HashMap())
    }
}
/**
 * Открытие экрана Ридера
 */
fun NavigationViewModel.openIssueReader(
    issueId: Int, magazineName: String?,
    delayBeforeLoad: Long = 0, page: Int? = null,
) {
    preventMultipleClicks {
        val model = IssueCellViewModel.get(issueId)
        val data = model.state.value
        // Access is judged from the cell model's current state snapshot, so the result is only as
        // fresh as that state.
        val accessibility = ConnectorModule.issueRepository.checkAccessibility(
            IssueDTO(
                id = issueId,
                isFree = data.isFree,
                boughtType = data.boughtType,
                boughtTo = data.boughtTo
            )
        )
        if (accessibility == AccessibilityType.DENIED) {
            openSubscription()
            // The labelled return leaves only the click lambda, so after redirecting to the
            // subscription screen the reader is never opened.
            return@preventMultipleClicks
        }
        val controller = NavigationController.getCreatedController("MainController")
        controller?.apply {
            viewModelScope.launchIO {
                // With the default delay of 0 the settings are read without waiting.
                delay(delayBeforeLoad)
                val startFromPdfPage = ConnectorModule.settingsRepository.readerPage(issueId)
                val isDayMode = ConnectorModule.settingsRepository.isDayMode()
                val fontSize = ConnectorModule.settingsRepository.fontSize()
                // The settings reads run on the IO dispatcher; only the navigation call is moved
                // back to Main.
                withContext(Dispatchers.Main) {
                    add(
                        "reader", hashMapOf<String, Any>(
                            "issueId" to issueId,
                            "isDayMode" to isDayMode,
                            "fontSize" to fontSize,
                            "startFromPdfPage" to (page ?: startFromPdfPage),
                            "magazineName" to (magazineName ?: "")
                        )
                    )
                }
            }
        }
    }
}

/**
 * Открытие ридерва статей
 */
fun NavigationViewModel.openArticleReader(
    issueId: Int?, articleId: Int, source: String,
    delayBeforeLoad: Long = 0
) {
    preventMultipleClicks {
        baseOpenArticleReader(issueId, articleId, source, delayBeforeLoad)
    }
}

/**
 * Открытие ридерва статей
 */
fun SafeClickViewModel.openArticleReader(
    issueId: Int?, articleId: Int, source: String,
    delayBeforeLoad: Long = 0
) {
    preventMultipleClicks {
        baseOpenArticleReader(issueId, articleId, source, delayBeforeLoad)
    }
}

/**
 * Shared body for both openArticleReader variants; each caller wraps it in its own click guard.
 */
private fun ViewModel.baseOpenArticleReader(
    issueId: Int?, articleId: Int, source: String,
    delayBeforeLoad: Long = 0
) {
    val controller = NavigationController.getCreatedController("MainController")
    controller?.apply {
        viewModelScope.launchIO {
            // When offline, the article opens only if it is stored in the database under
            // ArticleUID(articleId, issueId); otherwise noConnectionAction runs and the coroutine
            // ends before the delay.
            if (ConnectorModule.networkStatusListener.isConnected()) {
                // Ok
            } else {
                val hasInDb =
                    ConnectorModule.articleRepository.hasInDb(ArticleUID(articleId, issueId))
                if (hasInDb) {
                    // Ok
                } else {
                    Actions.noConnectionAction.invoke()
                    return@launchIO
                }
            }
            delay(delayBeforeLoad)

            val isDayMode =
                ConnectorModule.settingsRepository.isDayMode()
            val fontSize =
                ConnectorModule.settingsRepository.fontSize()
            withContext(Dispatchers.Main) {
                // The value type is Any? because issueId may be null for an article without an
                // issue.
                add(
                    "art_reader", hashMapOf<String, Any?>(
                        "issueId" to issueId,
                        "articleId" to articleId,
                        "isDayMode" to isDayMode,
                        "source" to source,
                        "fontSize" to fontSize
                    )
                )
            }
        }
    }
}
