package ru.melvono.kiozk.views.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.views.common.SafeClickViewModel

/**
 * Базовая ViewModel для ячеек элементов:
 * состояние загрузки в кэш, лайков/дизлайков и шэринга
 */
abstract class BaseCellViewModel<T, M> : SafeClickViewModel() {

    /**
     * limitedParallelism(1) runs this scope's coroutines one at a time.
     */
    protected val listenScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    protected var currentDownloadJob: Job? = null
    protected val updateScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))

    // состояние загрузки и лайков ячейки
    private val _downloadState = MutableStateFlow(DownloadStatus())
    val downloadState = _downloadState.asStateFlow()
    private val _likeProcessStatus = MutableStateFlow(LikeProcessStatus())
    val likeProcessStatus = _likeProcessStatus.asStateFlow()

    protected val _shareStatus = MutableStateFlow(SuspendBoolStatus.FALSE)

    /**
     * Состояние шэринга
     */
    val shareStatus = _shareStatus.asStateFlow()

    /**
     * процессор загрузки в кэш
     * @see _downloadState
     */
    val processCallback: (Int, Int, Long, Long) -> Unit = { partLoadedCount, partSize, currentRead, fullSize ->
        _downloadState.update {
            it.copy(
                cacheStatus = CacheStatus.PROCESS,
                downloadProgress = getDownloadProgress(partLoadedCount, partSize, currentRead, fullSize)
            )
        }
    }

    /**
     * Обработчик успешной загрузки
     */
    val successCallback: (T) -> Unit = {
        _downloadState.update { it.copy(cacheStatus = CacheStatus.CACHE, downloadProgress = 1f) }
    }

    fun likeProgress(progress: Boolean = true) {
        _likeProcessStatus.update { it.copy(progress = progress) }
    }


    /**
     * Обработчик простого лайка/дизлайка
     */
    fun like() {
        // A tap while a request is pending is ignored, so only one like request runs at a time.
        if (likeProcessStatus.value.progress) return
        likeProgress()

        when (likeProcessStatus.value.likeStatus) {
            // Tapping like again on a liked item sends 0 to clear it; otherwise it sends 1.
            LikeStatus.LIKE -> likeRequest(0)
            else -> likeRequest(1)
        }
    }


    fun dislike() {
        if (likeProcessStatus.value.progress) return
        likeProgress()

        when (likeProcessStatus.value.likeStatus) {
            // Tapping dislike again on a disliked item sends 0 to clear it; otherwise it sends -1.
            LikeStatus.DISLIKE -> likeRequest(0)
            else -> likeRequest(-1)
        }
    }

    fun updateLikeStatus(likeValue: Int = 0) {
        // Any value other than -1 or 1 maps to EMPTY. This also ends the pending progress state.
        val status = when (likeValue) {
            -1 -> LikeStatus.DISLIKE
            1 -> LikeStatus.LIKE
            else -> LikeStatus.EMPTY
        }

        _likeProcessStatus.update { it.copy(progress = false, likeStatus = status) }
    }

    /**
     * Запрос на изменение лайка
     * @param likeValue -1 - dislike
     * @param likeValue 1 - like
     * @param likeValue 0 - none
     */
    protected abstract fun likeRequest(likeValue: Int)

    /**
     * Основной метод для загрузки в кэш
     */
    abstract fun downloadToCache(skipDialog: Boolean = false)

    fun downloadOrRemove() {
        when (downloadState.value.cacheStatus) {
            CacheStatus.EMPTY -> {
                // LOADING is set before downloadToCache, so a second tap before progress arrives
                // cancels instead of starting again.
                _downloadState.update { it.copy(cacheStatus = CacheStatus.LOADING) }
                downloadToCache()
            }

            CacheStatus.LOADING,
            CacheStatus.PROCESS -> cancelDownloading()

            CacheStatus.CACHE -> removeFromCache()
            else -> {}
        }
    }

    fun updateCache(cached: Boolean) {
        if (cached) {
            _downloadState.update { it.copy(cacheStatus = CacheStatus.CACHE, downloadProgress = 1f) }
        } else if (downloadState.value.cacheStatus == CacheStatus.CACHE) {
            _downloadState.update { it.copy(cacheStatus = CacheStatus.EMPTY, downloadProgress = 0f) }
        }
    }

    /**
     * Доля загруженного с учётом текущего чанка
     * @param partLoadedCount - кол-во загруженных чанков
     * @param partSize - общее кол-во чанков
     * @param currentRead - прочитано в текущем чанке
     * @param fullSize - размер текущего чанка
     * @return прогресс загрузки
     */
    private fun getDownloadProgress(partLoadedCount: Int, partSize: Int, currentRead: Long, fullSize: Long) : Float {
        // Zero or negative chunk counts are treated as 1 to avoid division by zero. Example: 2 of
        // 4 chunks done and 50 of 100 bytes read gives (2 + 0.5) / 4 = 0.625.
        val part = partSize.coerceAtLeast(1)
        return (partLoadedCount + (currentRead.toFloat() / fullSize.coerceAtLeast(1))) / part
    }

    /**
     * Удаляем с текущего физического устройства
     */
    protected abstract fun removeFromCache()

    /**
     * Получение сохранённого экземпляра из репозитория
     * @return T instance if exists else null
     */
    protected abstract suspend fun getInstanceFromRepository(): T?

    /**
     * Проверка по настройкам
     * @param cancelAction - callback в случае отсутствия сети
     * @return true - показан диалог или действие отменено, false - можно продолжить
     */
    protected suspend fun checkWiFiAndShowAction(showDialog: () -> Unit = {}, cancelAction: () -> Unit = {}) : Boolean {
        // Connectivity is checked before the Wi-Fi-only setting, so the no-connection action takes
        // priority over the Wi-Fi dialog.
        if (!ConnectorModule.networkStatusListener.isConnected()) {
            Actions.noConnectionAction.invoke()
            cancelAction()
            return true
        }
        val onlyWiFi = ConnectorModule.settingsRepository.useWiFiForDownloads()
        if (onlyWiFi && !ConnectorModule.networkStatusListener.isWiFi()) {
            showDialog()
            return true
        }
        return false
    }

    protected suspend fun checkNetworkStatus(skipDialog: Boolean): Boolean {
        // Returns true when the download may proceed. skipDialog bypasses the connection check
        // too, so confirming the dialog restarts with true.
        return if (skipDialog) {
            true
        } else {
            !checkWiFiAndShowAction({
                Actions.wifiAlertAction.invoke( {
                    downloadToCache(true)
                }
                ) { cancelDownloading() }
            }, {
                cancelDownloading()
            })
        }
    }

    /**
     * Отмена загрузки
     */
    fun cancelDownloading() {
        // The job may be null if no download has started yet; the state still resets to EMPTY.
        currentDownloadJob?.cancel()
        _downloadState.update { it.copy(cacheStatus = CacheStatus.EMPTY, downloadProgress = 0f) }
    }

    /**
     * Точка вызова обновления на физическом представлении которое управляется через view model
     */
    abstract fun update(instance: T, local: Boolean = false)

    fun loadFromRepository() {
        updateScope.launch {
            // A null result leaves the cell unchanged. A stored instance is applied with local =
            // true.
            getInstanceFromRepository()?.let {
                update(it, true)
            }
        }
    }
}
