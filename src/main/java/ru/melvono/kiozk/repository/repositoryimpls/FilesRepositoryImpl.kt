/*
 * Keeps a local cache of downloaded files, backed by database records that map each cropped url to
 * a path on disk and can tag it with an issue, article or podcast id. downloadOrGetFile returns an
 * existing non-empty file when there is one. Otherwise it downloads through NetworkClient, either
 * inline or in a scope the caller supplies, then records the path. Most record changes end with
 * updateFiles, which sends true on a rendezvous channel that observers read through fileEvents.
 * init must run before any download or saveTempBitmap, because filesDir is lateinit.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.FileDTO
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.utils.EncoderDecoder
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils
import ru.melvono.kiozk.repository.database.DbProvider
import ru.melvono.kiozk.repository.filecache.FileDbRecord
import ru.melvono.kiozk.repository.networkclient.NetworkClient

internal object FilesRepositoryImpl : FilesRepository {
    private lateinit var filesDir: File
    private val fileRecords = DbProvider.fileRecords()
    private val podcastsRepository = ConnectorModule.podcastRepository
    private val articlesRepository = ConnectorModule.articleRepository
    private val issuesRepository = ConnectorModule.issueRepository
    private val client = NetworkClient

    /**
     * With RENDEZVOUS each send suspends until a collector takes the value. receiveAsFlow shares
     * one channel, so if there are several collectors, each event reaches only one of them.
     */
    private val _fileEvents = Channel<Boolean>(Channel.RENDEZVOUS)
    override fun fileEvents(): Flow<Boolean> = _fileEvents.receiveAsFlow()
    /**
     * At most one coroutine in this scope runs at a time, on the IO pool.
     */
    private val updateScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    // Cropped urls of files that are currently being downloaded
    private val loadingFiles = ArrayList<String>()

    override suspend fun removeFile(record: FileDTO) {
        fileRecords.delete(record.url)

        record.filePath?.let {
            val file = File(it)
            try {
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
            }
        }

        updateFiles()
    }

    override fun init(context : Context) {
        // Repeated calls keep the directory from the first call.
        if (::filesDir.isInitialized) return
        filesDir = context.filesDir
    }

    /**
     * Each call launches its own coroutine, so three quick changes produce three events, each
     * about 500 ms later; nothing merges them.
     */
    private fun updateFiles() {
        updateScope.launch {
            delay(500)
            _fileEvents.send(true)
        }
    }

    override suspend fun downloadOrGetFile(
        nonCroppedUrl: String,
        fallback: suspend (Exception) -> Unit,
        downloadIfNotExist: Boolean,
        downloadScope: CoroutineScope?,
        limitBitmapSize: Size?,
        listener: (suspend (loaded: Long, total: Long) -> Unit)?,
    ): String? {
        // The cropped form is the single key for the record, the loadingFiles entry and the hashed
        // file name, so urls that crop to the same string share one file.
        val url = HtmlUtils.cropUrl(nonCroppedUrl)

        val record = fileRecords.getByUrl(url)

        record?.filePath?.let {
            val file = File(it)
            // A zero-length file counts as missing and falls through to a new download.
            if (file.exists() && file.length() > 0) {
                return it
            }
        }

        // Null here means the file is not cached and the caller did not ask for a download.
        if (!downloadIfNotExist) return null

        // Check and add happen under one lock, so a second caller for a url that is already
        // loading gets null at once instead of starting a duplicate download.
        synchronized(loadingFiles) {
            if (loadingFiles.contains(url)) return null
            loadingFiles.add(url)
        }

        if (downloadScope != null) {
            downloadScope.launch {
                downloadFile(nonCroppedUrl, fallback, limitBitmapSize, listener)
            }.invokeOnCompletion {
                // The url is released however the job ends, after a failed or cancelled download
                // too.
                synchronized(loadingFiles) { loadingFiles.remove(url) }
            }
            // The background path always returns null; the caller learns the file is ready from
            // fileEvents or from a later call.
            return null
        } else {
            return downloadFile(nonCroppedUrl, fallback, limitBitmapSize, listener).also { synchronized(loadingFiles) { loadingFiles.remove(url) } }
        }
    }

    private suspend fun downloadFile(
        url: String,
        fallback: suspend (Exception) -> Unit,
        limitBitmapSize: Size? = null,
        listener: (suspend (loaded: Long, total: Long) -> Unit)? = null,
    ): String? {
        val cropped = HtmlUtils.cropUrl(url)
        // Pdfs are sent through the full download path below, as sized bitmaps are.
        val isPdf = try { cropped.endsWith(".pdf") } catch (e : Exception) { false }
        try {
            // The name is a hash of the cropped url, so the same url always maps to the same file
            // and a new download overwrites it.
            val file = File(filesDir, File.separator + EncoderDecoder().hash(cropped))
            // Only a plain file with no size limit uses the partial download; a null path from
            // either call becomes an exception so that it reaches fallback.
            val newPath = if(limitBitmapSize == null && !isPdf) {
                client.downloadFilePartially(url, file, listener)
            } else {
                client.downloadFile(url, file,limitBitmapSize, listener, isPdf, cropped)
            } ?: throw Exception()

            // The record stores the path the client returned, which may differ from file.
            fileRecords.insert(
                FileDbRecord(
                    url = cropped,
                    filePath = newPath
                )
            )
            updateFiles()
            return newPath
        }catch (e : Exception){
            // Every failure, including a null path, reaches fallback as one generic exception
            // naming the url, and the method returns null.
            fallback(Exception("Cannot get file from $url"))
        }
        return null
    }

    override suspend fun setIssueId(url: String, issueId: Int) {
        fileRecords.setIssueId(HtmlUtils.cropUrl(url), issueId)
        updateFiles()
    }

    override suspend fun setArticleId(url: String, articleId: String) {
        fileRecords.setArticleId(HtmlUtils.cropUrl(url), articleId)
        updateFiles()
    }

    override suspend fun setPodcastId(url: String, podcastId: Int) {
        fileRecords.setPodcastId(HtmlUtils.cropUrl(url), podcastId)
        updateFiles()
    }

    /**
     * Each record goes through removeFile, so each deletion emits its own event.
     */
    override suspend fun removeByIssueIdOnly(issueId: Int) {
        fileRecords.getByIssueOnly(issueId).forEach {
            removeFile(it.convertToDTO())
        }
    }

    override suspend fun removeByArticleIdOnly(articleId: String) {
        fileRecords.getByArticleOnly(articleId).forEach {
            removeFile(it.convertToDTO())
        }
    }

    override suspend fun removeByPodcastIdOnly(podcastId: Int) {
        fileRecords.getByPodcastOnly(podcastId).forEach {
            removeFile(it.convertToDTO())
        }
    }

    override suspend fun getByIssueIdOnly(issueId: Int): List<FileDTO> {
        return fileRecords.getByIssueOnly(issueId).map { it.convertToDTO() }
    }

    override suspend fun getByArticleIdOnly(articleId: String): List<FileDTO> {
        return fileRecords.getByArticleOnly(articleId).map { it.convertToDTO() }
    }

    override suspend fun getByPodcastIdOnly(podcastId: Int): List<FileDTO> {
        return fileRecords.getByPodcastOnly(podcastId).map { it.convertToDTO() }
    }

    /**
     * Only existing regular files count; a record whose file is gone adds 0. The database query
     * decides which records are temporary.
     */
    override suspend fun getTempSize(): Long {
        var size = 0L
        fileRecords.getTempFilesOnly().forEach {
            it.filePath?.let { path->
                val file = File(path)
                if(file.exists() && file.isFile) {
                    size += file.length()
                }
            }
        }
        return size
    }

    override suspend fun getDownloadsSize(): Long {
        var size = 0L
        fileRecords.getUsedFilesOnly().forEach {
            it.filePath?.let { path->
                val file = File(path)
                if(file.exists() && file.isFile) {
                    size += file.length()
                }
            }
        }
        return size
    }

    override suspend fun clearTemp() {
        fileRecords.getTempFilesOnly().forEach {
            it.filePath?.let { path->
                val file = File(path)
                try {
                    if (file.exists()) {
                        file.delete()
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Delete errors are swallowed above, so a record can be removed while its file stays on
        // disk.
        fileRecords.deleteTempFilesOnly()
        updateFiles()
    }

    /**
     * Downloads are cleared through each content repository rather than by deleting files here,
     * and afterwards the remaining used-file records are dropped.
     */
    override suspend fun clearDownloads() {
        // The lists are read once, before any removal.
        val podcasts = podcastsRepository.cachedList().value
        val articles = articlesRepository.cachedList().value
        val issues = issuesRepository.cachedList().value

        podcasts.forEach {
            podcastsRepository.remove(it.id)
        }

        articles.forEach {
            // A failure on one article is ignored so that the loop goes on to the rest.
            try {
                articlesRepository.remove(ArticleUID(it.id, it.issueId))
            } catch (e : Exception){}
        }

        issues.forEach {
            issuesRepository.remove(it.id)
        }

        fileRecords.deleteUsedFilesOnly()
        updateFiles()
    }

    override suspend fun getAll(): List<FileDTO> {
        return fileRecords.getAll().map { it.convertToDTO() }
    }

    override suspend fun saveTempBitmap(bitmap: Bitmap): File {
        // The name is fixed, so each call overwrites the previous image; no record is written and
        // no event is sent.
        val file = File(filesDir, "temp_avatar.jpg")
        writeBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, 100)
        return file
    }

    private fun writeBitmap(file: File, bmp: Bitmap, format: Bitmap.CompressFormat, quality: Int) {
        // use closes the stream even if compress throws.
        FileOutputStream(file).use { out ->
            bmp.compress(format, quality, out)
            out.flush()
        }
    }
}
