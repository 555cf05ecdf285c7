/*
 * Declares a contract for locally stored files. It covers listing and removing file records and
 * linking files by URL to an issue, podcast or article. It also fetches files on demand and
 * reports the sizes of the downloads and temp areas, with fileEvents emitting Boolean events.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import ru.melvono.kiozk.modulesconnector.dto.FileDTO

interface FilesRepository {
    fun fileEvents(): Flow<Boolean>
    fun init(context: Context)
    suspend fun getAll(): List<FileDTO>
    suspend fun removeFile(record: FileDTO)
    suspend fun clearDownloads()
    suspend fun clearTemp()
    suspend fun getByIssueIdOnly(issueId: Int): List<FileDTO>?
    suspend fun getByPodcastIdOnly(podcastId: Int): List<FileDTO>?
    suspend fun getByArticleIdOnly(articleId: String): List<FileDTO>?
    suspend fun removeByIssueIdOnly(issueId: Int)
    suspend fun removeByPodcastIdOnly(podcastId: Int)
    suspend fun removeByArticleIdOnly(articleId: String)
    suspend fun setIssueId(url: String, issueId: Int)
    suspend fun setArticleId(url: String, articleId: String)
    suspend fun setPodcastId(url: String, podcastId: Int)
    /**
     * Every parameter but url has a default: downloadIfNotExist is true, the fallback is a no-op,
     * and the scope, bitmap size limit and progress listener are null.
     */
    suspend fun downloadOrGetFile(
        url: String,
        fallback: suspend (Exception) -> Unit = {},
        downloadIfNotExist: Boolean = true,
        downloadScope: CoroutineScope? = null,
        limitBitmapSize: Size? = null,
        listener: (suspend (Long, Long) -> Unit)? = null
    ): String?
    suspend fun saveTempBitmap(bitmap: Bitmap): File?
    suspend fun getDownloadsSize(): Long?
    suspend fun getTempSize(): Long?
}
