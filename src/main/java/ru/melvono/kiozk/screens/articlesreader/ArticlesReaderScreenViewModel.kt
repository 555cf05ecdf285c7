package ru.melvono.kiozk.screens.articlesreader

import androidx.lifecycle.viewModelScope
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.navigation.openIssueReader
import ru.melvono.kiozk.navigation.openSubscription
import ru.melvono.kiozk.reader.articlereader.ArticlesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.userservice.UserRepository
import ru.melvono.kiozk.views.launchIO

/**
 * Въюмодель экрана просмотра одной статьи.
 *
 * @param userRepository репозиторий с данными пользователя.
 * @param connectionHolder получатель состояния соединения.
 * @param args объект с параметрами, полученными при открытии экрана.
 * @property articleId идентификатор статьи.
 * @property issueId идентификатор номера журнала.
 */
class ArticlesReaderScreenViewModel(
  private val userRepository: UserRepository,
  private val connectionHolder: NetworkStatusListener,
  args: Map<String, Any> = emptyMap(),
) : NavigationViewModel(connectionHolder = connectionHolder) {
  /**
   * Required: a missing key or a non-Int value throws while the view model is built. A missing
   * issueId becomes null.
   */
  private val articleId: Int = args["articleId"] as Int
  /**
   * The reader is cached by this id pair. The other args are read only when a new reader is built,
   * and a null from the holder throws.
   */
  private val issueId: Int? = args["issueId"] as Int?

  val readerViewModel: ArticlesReaderViewModel
    = ReaderViewModelHolder.articlesReaderViewModel(
      articleId = articleId,
      issueId = issueId,
    ) { ->
      ArticlesReaderViewModel(
        articleId = articleId,
        issueId = issueId,
        isDayMode = (args["isDayMode"] as Boolean),
        fontSize = (args["fontSize"] as Int),
        source = (args["source"] as String),
      ) { _, _, _ -> }
    }!!.apply {
      // Set on a reader an earlier screen made too (the same article opened again): its ways out
      // answer to this screen, as the earlier one's model may be cleared. Set before the reader's
      // first load can answer, which comes back on the main thread after this.
      openIssueReader = { linkedArticleId, id, name ->
        this@ArticlesReaderScreenViewModel.openIssueReader(
          issueId = id,
          magazineName = name,
          page = linkedArticleId,
        )
      }
      // An article that comes without content opens the subscription.
      openSubscription = { this@ArticlesReaderScreenViewModel.openSubscription() }
    }

  /** Выйти из учетной записи, очистить кэш читалок, переслать пользователя на экран авторизации. */
  fun logout() {
    // The session ends first, then cached readers are dropped, then the stack is replaced with
    // login. If MainController has not been created, navigation is skipped.
    launchIO(viewModelScope) {
      userRepository.logout()
      ReaderViewModelHolder.clear()
      NavigationController.getCreatedController("MainController")?.replaceSingle(
        destinationRoute = "login",
        popUpToController = "TabController",
      )
    }
  }

  /** Обновление данных пользователя с сервера. */
  fun refreshUser() {
    launchIO(viewModelScope) {
      userRepository.getRemote()
    }
  }
}
