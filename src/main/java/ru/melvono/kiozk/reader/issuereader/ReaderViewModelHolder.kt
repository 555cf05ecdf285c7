/*
 * Process-wide store of reader view models, keyed by issue id, or by issue and article id for
 * article readers, so the same instance can be fetched again. Passing a factory creates and stores
 * an entry on first request; omitting it only looks up and may return null. Entries stay until
 * removed or until clear is called.
 */
package ru.melvono.kiozk.reader.issuereader

import ru.melvono.kiozk.reader.articlereader.ArticlesReaderViewModel
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel

object ReaderViewModelHolder {
    private val issuesReaderViewModels = HashMap<Int, IssuesReaderViewModel>()
    private val articlesReaderViewModels = HashMap<String, ArticlesReaderViewModel>()

    fun clear() {
        articlesReaderViewModels.clear()
        issuesReaderViewModels.clear()
    }

    fun issuesReaderViewModel(
        issueId: Int,
        issuesReaderViewModel: (() -> IssuesReaderViewModel)? = null
    ): IssuesReaderViewModel? {
        return issuesReaderViewModel?.let {
            // getOrPut calls the factory only when the id is absent; an existing entry is returned
            // unchanged.
            issuesReaderViewModels.getOrPut(issueId) { it() }
        } ?: run {
            issuesReaderViewModels[issueId]
        }
    }

    fun removeIssuesReaderViewModel(issueId: Int) {
        issuesReaderViewModels.remove(issueId)
    }

    fun removeArticlesReaderViewModel(articleId: Int, issueId: Int?) {
        val key = "${issueId}_${articleId}"
        articlesReaderViewModels.remove(key)
    }

    fun articlesReaderViewModel(
        articleId: Int,
        issueId: Int?,
        articlesReaderViewModel: (() -> ArticlesReaderViewModel)? = null
    ): ArticlesReaderViewModel? {
        // The key must match the format in removeArticlesReaderViewModel; for example issue 5 and
        // article 12 give "5_12", and a null issue gives "null_12".
        val key = "${issueId}_${articleId}"
        return articlesReaderViewModel?.let {
            articlesReaderViewModels.getOrPut(key) { it() }
        } ?: run { articlesReaderViewModels[key] }
    }
}
