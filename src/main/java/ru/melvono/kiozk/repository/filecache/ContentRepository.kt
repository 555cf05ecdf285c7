/*
 * Downloads issues, articles and podcasts for offline use and removes them again, working through
 * the issue, article, podcast and file repositories taken from ConnectorModule. Each download
 * fetches the full item and collects its image, PDF, thumbnail and audio URLs, plus src URLs from
 * HTML content. It then fetches every file through filesRepository and checks that each returned
 * path exists. Only after that does it tag the files with the owner id and save the rows.
 * downloadIssue calls downloadAudio and downloadArticle with downloadWithIssueId = true, so they
 * only return the fetched DTOs and the issue stores them itself. Removal clears owner tags, files
 * and rows, keeping an issue row while it is still flagged single or has an article flagged
 * single.
 */
package ru.melvono.kiozk.repository.filecache

import java.io.File
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.ArticleDTO
import ru.melvono.kiozk.modulesconnector.dto.IssueDTO
import ru.melvono.kiozk.modulesconnector.dto.IssueStructurePageDTO
import ru.melvono.kiozk.modulesconnector.dto.PodcastDTO
import ru.melvono.kiozk.modulesconnector.dto.getImageUrlByType
import ru.melvono.kiozk.modulesconnector.interfaces.AccessibilityType
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.user.UserIdAndToken
import ru.melvono.kiozk.modulesconnector.utils.ContentErrors
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils

object ContentRepository {

    /**
     * Set once, when the object is first used, from the repositories ConnectorModule exposes.
     */
    private val issueRepository = ConnectorModule.issueRepository
    private val articleRepository = ConnectorModule.articleRepository
    private val podcastRepository = ConnectorModule.podcastRepository
    private val filesRepository = ConnectorModule.filesRepository

    /**
     * Image URLs come first, skipping entries whose url is null, then src URLs parsed from the
     * HTML; null content is parsed as an empty string and duplicates are kept.
     */
    private fun getArticleFiles(articleDTO: ArticleDTO) = mutableListOf<String>().also { files ->
        articleDTO.image?.forEach { it.url?.let { files.add(it) } }
        files.addAll(HtmlUtils.getHtmlSrcUrls(articleDTO.content.orEmpty()))
    }

    /**
     * Gives at most two URLs, the page PDF then the thumbnail, adding each only when present.
     */
    private fun getIssuePageFiles(
        page: IssueStructurePageDTO
    ) = mutableListOf<String>().also { files ->
        page.pdf?.url?.let { files.add(it) }
        page.thumb?.url?.let { files.add(it) }
    }

    /**
     * Image URLs come before voice URLs, and entries with a null url are skipped.
     */
    private fun getPodcastFiles(podcast: PodcastDTO) = mutableListOf<String>().also { files ->
        podcast.image?.forEach { it.url?.let { files.add(it) } }
        podcast.voices?.forEach { it.url?.let { files.add(it) } }
    }

    suspend fun downloadIssue(
        id: Int,
        processCallback: suspend (
            partLoadedCount: Int,
            partSize: Int,
            currentRead: Long,
            fullSize: Long
        ) -> Unit = { _, _, _, _ -> },
        apiCallback: suspend (IssueDTO) -> Unit = { _ -> },
        successCallback: suspend (IssueDTO) -> Unit = { _ -> },
        fallback: suspend (Int) -> Unit = { _ -> },
        userIdAndToken: UserIdAndToken? = ConnectorModule.currentUserIdAndToken
    ): IssueDTO? {
        // With no user the call returns null without invoking fallback.
        val currentUserIdAndToken = userIdAndToken ?: return null
        val issue = issueRepository.getById(
            id,
            full = true
        ) ?: run { fallback(ContentErrors.NO_CONTENT); return null }
        // If the issue is already stored as a single issue, success is reported with the freshly
        // fetched DTO and nothing is downloaded or saved.
        if (issueRepository.hasInDbSingle(id)) {
            successCallback(issue)
            return issue
        }
        // apiCallback runs after the fetch and before any chained podcast or article is requested.
        apiCallback(issue)
        val files = mutableListOf<String>()
        val podcastsAddImages = mutableListOf<PodcastDTO>()
        val articlesWithImages = mutableListOf<ArticleDTO>()
        //audio
        issue.audioEpisodes?.forEach { audioEpisode ->
            val podcast = downloadAudio(
                audioEpisode.id,
                userIdAndToken = currentUserIdAndToken,
                downloadWithIssueId = true
            )
            // With downloadWithIssueId set, downloadAudio does no access check and saves nothing,
            // so a null here means the podcast could not be fetched, and the whole issue is
            // abandoned.
            if (podcast != null) {
                podcastsAddImages += podcast
                files.addAll(getPodcastFiles(podcast))
            } else {
                fallback(ContentErrors.NO_CHAINED_CONTENT)
                return null
            }
        }
        //preview + files in artiles in pages
        issue.previews?.forEach { preview -> files += preview.getImageUrlByType() }
        // A missing structure counts as no access, because null is not equal to true; podcasts
        // have already been fetched by this point but none is saved.
        if (issue.structure?.isAccessed() != true) { fallback(ContentErrors.NO_ACCESS); return null }
        issue.structure?.let {
            it.articles?.forEach {
                // The UID carries this issue's id, so the article is looked up as part of this
                // issue.
                val uid = ArticleUID(it.id, id)
                // With downloadWithIssueId set, downloadArticle returns right after its fetch, and
                // this method keeps the article and its file URLs to store later.
                val article = downloadArticle(
                    uid,
                    fallback = downloadIssueArticle,
                    userIdAndToken = currentUserIdAndToken,
                    downloadWithIssueId = true
                )
                if (article != null) {
                    articlesWithImages += article
                    files += getArticleFiles(article)
                } else {
                    fallback(ContentErrors.NO_CHAINED_CONTENT)
                    return null
                }
            }
            // Page files are added after all article files, so the list order is podcasts,
            // previews, articles, then pages, and the progress index follows that order.
            it.pages?.forEach { page -> files.addAll(getIssuePageFiles(page)) }
        }
        val savedFiles = mutableListOf<String>().also {
            // Files are fetched one at a time in list order, and each listener gets its position
            // and the total, for example index 2 and size 10 for the third of ten files.
            files.forEachIndexed { index, item ->
                it += filesRepository.downloadOrGetFile(
                    item,
                    downloadIssueFilePathError,
                    listener = downloadIssueFileProgress(
                        processCallback = processCallback,
                        index = index,
                        size = files.size
                    )
                ) ?: run {
                    // The first file that cannot be obtained aborts the download, and nothing is
                    // tagged or saved.
                    fallback(ContentErrors.NO_CHAINED_CONTENT)
                    return null
                }
            }
        }
        // Every returned path must exist on disk before any file is tagged or any row is written.
        savedFiles.forEach { if (!File(it).exists()) { fallback(ContentErrors.UNKNOWN_ERROR); return null } }
        //сохранение
        files.forEach { filesRepository.setIssueId(it, id) }
        // Articles and podcasts are saved and linked to the issue before the issue row, and the
        // single flag is set last.
        articlesWithImages.forEach { article ->
            articleRepository.saveToDb(article)
            articleRepository.setWithIssue(article.id, id)
        }
        podcastsAddImages.forEach {
            podcastRepository.saveToDb(it)
            podcastRepository.setWithIssue(it.id, id)
        }
        issueRepository.saveToDb(issue)
        issueRepository.setSingle(issue.id, true)
        successCallback(issue)
        return issue
    }

    suspend fun removeIssue(
        id: Int,
        successCallback: suspend () -> Unit = {},
        fallback: suspend () -> Unit = {}
    ) {
        // The single flag is cleared first, so the issue no longer counts as stored while its
        // files and linked rows are removed.
        issueRepository.setSingle(id, false)
        filesRepository.removeByIssueIdOnly(id) //удаление файлов
        podcastRepository.removeByIssueId(id) //удаление подкастов
        articleRepository.removeByIssueId(id) //удаление статей
        // The issue row stays while any article of this issue is still flagged single.
        if (!articleRepository.hasByIssueId(id, true)) { //если не осталось статей
            issueRepository.removeFromDb(id) //удалить выпуск
        }
        successCallback()
    }

    /**
     * When downloadWithIssueId is true, only the fetched article (possibly null) is returned, with
     * no callbacks, access check or saving.
     */
    suspend fun downloadArticle(
        uid: ArticleUID,
        processCallback: suspend (
            partLoadedCount: Int,
            partSize: Int,
            currentRead: Long,
            fullSize: Long
        ) -> Unit = { _, _, _, _ -> },
        apiCallback: suspend (ArticleDTO) -> Unit = { _ -> },
        successCallback: suspend (ArticleDTO) -> Unit = { _ -> },
        fallback: suspend (Int) -> Unit = { _ -> },
        userIdAndToken: UserIdAndToken? = ConnectorModule.currentUserIdAndToken,
        downloadWithIssueId: Boolean = false
    ): ArticleDTO? {
        if (userIdAndToken == null) return null
        val loadedArticle = articleRepository.getById(uid, full = true)
        // Articles loaded as part of an issue are stored by the issue download itself
        if (downloadWithIssueId) return loadedArticle
        // A null fetch is reported as NO_CONTENT only in the standalone path.
        val article = loadedArticle ?: run { fallback(ContentErrors.NO_CONTENT); return null }
        // An article already in the database skips downloading and apiCallback and only gets its
        // single flag set below.
        if (!articleRepository.hasInDb(uid)) {
            apiCallback(article)
            val files = mutableListOf<String>()

            // Only articles with an issueId fetch their issue, and the pages of that issue supply
            // the PDF and thumbnail files.
            val issue = article.issueId?.let { issueRepository.getById(it, full = true) }
            if (issue != null) {
                if (issue.structure?.isAccessed() != true) { fallback(ContentErrors.NO_ACCESS); return null }
                article.pages?.forEach {
                    // article.pages holds positions in the issue's page list, and an index the
                    // list lacks throws; the exception is caught and that page is skipped.
                    val page = try {
                        issue.structure?.pages?.get(it)
                    } catch (ex: Exception) { null }
                    if (page != null) {
                        files.addAll(getIssuePageFiles(page))
                    }
                }
            }

            // The owner key is the prefix plus uid.id, for example "issue_42" for article 42 of an
            // issue or "rss_42" without one; removeArticle rebuilds the same strings.
            val articleId = (article.issueId?.let { "issue_" } ?: "rss_") + uid.id
            files.addAll(getArticleFiles(article))



            // Downloads run one by one, and any null path aborts with NO_CHAINED_CONTENT before
            // anything is tagged or saved.
            val savedFiles = mutableListOf<String>().also {
                files.forEachIndexed { index, item ->
                    it += filesRepository.downloadOrGetFile(
                        url = item,
                        listener = downloadArticleFileProgress(
                            processCallback = processCallback,
                            index = index,
                            size = files.size
                        ),
                        fallback = downloadArticleFilePathError
                    ) ?: run {
                        fallback(ContentErrors.NO_CHAINED_CONTENT)
                        return null
                    }
                }
            }
            savedFiles.forEach {
                if (!File(it).exists()) {
                    fallback(ContentErrors.UNKNOWN_ERROR)
                    return null
                }
            }

            // Files are tagged with the owner key, and for issue articles the issue row is saved
            // before the article row.
            files.forEach { filesRepository.setArticleId(it, articleId) }
            issue?.let { issue -> issueRepository.saveToDb(issue) }
            articleRepository.saveToDb(article)
        }
        // The single flag is set both for new downloads and for articles already in the database.
        articleRepository.setSingle(uid, true)
        successCallback(article)
        return article
    }

    suspend fun removeArticle(
        uid: ArticleUID,
        successCallback: suspend () -> Unit = {},
        fallback: suspend () -> Unit = {}
    ) {
        val article = articleRepository.getFromDb(uid)
        // Nothing stored means nothing to remove, so success is reported at once.
        if (article == null) {
            successCallback()
            return
        }
        // An issue article only loses its single flag here, while an article without an issue id
        // has its "rss_" files and its row removed immediately.
        if (uid.issueId != null) {
        articleRepository.setSingle(uid, false)
        } else {
            filesRepository.removeByArticleIdOnly(articleId = "rss_" + uid.id)
            articleRepository.removeFromDb(uid)
            successCallback()
            return
        }
    // Files are keyed by uid.id alone under the "issue_" prefix, matching the key used in
    // downloadArticle.
    filesRepository.removeByArticleIdOnly(articleId = "issue_" + uid.id)
    // A stored row without an issueId ends the removal after its files are gone.
    val issueId = article.issueId ?: run { successCallback(); return }
        // The article row is kept while its issue is stored as a single issue, because it still
        // belongs to that download.
        if (!issueRepository.hasInDbSingle(issueId)) {
            articleRepository.removeFromDb(uid)
        }
    // The issue goes once it is not stored as a single issue and none of its articles is flagged.
    if (!issueRepository.hasInDbSingle(issueId) && !articleRepository.hasByIssueId(issueId, single = true)) {
            issueRepository.removeFromDb(issueId)
    }
    successCallback()
    }

    suspend fun removePodcast(
        id: Int,
        successCallback: suspend () -> Unit = {},
        fallback: suspend () -> Unit = {}
    ) {
    // Files tagged with the podcast id are removed before the podcast row.
    filesRepository.removeByPodcastIdOnly(id)
        podcastRepository.removeFromDb(id)
        successCallback()
    }

    suspend fun downloadAudio(
        id: Int,
        processCallback: (
            partLoadedCount: Int,
            partSize: Int,
            currentRead: Long,
            fullSize: Long
        ) -> Unit = { _, _, _, _ -> },
        apiCallback: suspend (PodcastDTO) -> Unit = { _ -> },
        successCallback: suspend (PodcastDTO) -> Unit = { _ -> },
        fallback: suspend (Int) -> Unit = { _ -> },
        userIdAndToken: UserIdAndToken? = ConnectorModule.currentUserIdAndToken,
        downloadWithIssueId: Boolean = false
    ): PodcastDTO? {
        if (userIdAndToken == null) return null
        val loadedPodcast = podcastRepository.getById(id, full = true)
        // Podcasts loaded as part of an issue are stored by the issue download itself
        if (downloadWithIssueId) return loadedPodcast
        val podcast = loadedPodcast ?: run { fallback(ContentErrors.NO_CONTENT); return null }
        // apiCallback fires even when the podcast is already stored, which differs from
        // downloadArticle.
        apiCallback(podcast)
        // A stored podcast is only flagged single and returned, with no access check or download.
        if (podcastRepository.hasInDb(id)) {
            podcastRepository.setSingle(id, true)
            successCallback(podcast)
            return podcast
        }
        // Any accessibility result other than ACCESSED fails with NO_ACCESS before any file is
        // fetched.
        if (podcastRepository.checkAccessibility(podcast) != AccessibilityType.ACCESSED) {
            fallback(ContentErrors.NO_ACCESS)
            return null
        }
        val files = getPodcastFiles(podcast)
        val saveFiles = mutableListOf<String>().also {
            files.forEachIndexed { index, item ->
                it += filesRepository.downloadOrGetFile(
                    item,
                    downloadAudioFilePathError,
                    listener = downloadAudioFileProgress(
                        processCallback = processCallback,
                        index = index,
                        size = files.size
                    )
                ) ?: run {
                    fallback(ContentErrors.NO_CHAINED_CONTENT)
                    return null
                }
            }
        }
        // Every saved path is checked on disk, and one missing file fails the whole podcast with
        // UNKNOWN_ERROR.
        saveFiles.forEach { if (!File(it).exists()) { fallback(ContentErrors.UNKNOWN_ERROR); return null } }
        //сохранение
        files.forEach { filesRepository.setPodcastId(it, id) }
        podcastRepository.saveToDb(podcast)
        podcastRepository.setSingle(id, true)
        successCallback(podcast)
        return podcast
    }
}
