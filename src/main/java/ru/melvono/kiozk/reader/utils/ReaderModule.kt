/*
 * Gives the reader a blocking way to turn a URL into a local file. The URL is validated, then the
 * files repository is asked to download or return it on a one-thread IO scope while the caller
 * waits. The network listener is an empty checker until init replaces it.
 */
package ru.melvono.kiozk.reader.utils

import android.util.Size
import android.webkit.URLUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.utils.EmptyNetworkStatusChecker
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener

object ReaderModule {

    internal var networkStatusListener: NetworkStatusListener = EmptyNetworkStatusChecker

    fun init(networkStatusListener: NetworkStatusListener) {
        this.networkStatusListener = networkStatusListener
    }

    /**
     * One worker thread, so lookups run one at a time, while downloads go to a separate scope
     * allowing three in parallel.
     */
    private val webViewFileSystemCoroutineScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    internal val webViewDownloadCoroutineScope = CoroutineScope(Dispatchers.IO.limitedParallelism(3))

    /**
     * Read once when the object is first touched, so ConnectorModule.filesRepository must already
     * be assigned, as RepositoryModule.init does.
     */
    internal val filesRepository: FilesRepository = ConnectorModule.filesRepository

    // Resolves the URL to a local file, downloading it if needed; blocks the calling thread.
    internal fun webViewCheckFile(url: String?, limitBitmapSize: Size? = null): File? {
        if (url == null)
            return null

        if (!URLUtil.isValidUrl(url))
            return null

        // LAZY, so the work begins only at start inside runBlocking below.
        val job = webViewFileSystemCoroutineScope.async(
            start = CoroutineStart.LAZY
        ) {
            filesRepository.downloadOrGetFile(
                url = url,
                downloadScope = webViewDownloadCoroutineScope,
                limitBitmapSize = limitBitmapSize
            )
        }

        return runBlocking {
            job.start()
            // A null path from the repository yields null; any other path is wrapped in a File.
            job.await()?.let { path ->
                File(path)
            }
        }
    }
}
