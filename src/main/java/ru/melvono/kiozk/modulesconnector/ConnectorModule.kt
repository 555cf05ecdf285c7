/*
 * Wires app modules to shared repositories, services and the current user. The host assigns the
 * lateinit implementations, calls init with a Context and CMS settings, and attaches user
 * providers through setTokenProvider. Reading a lateinit member before assignment throws, and both
 * functions use members that must already be set. User identity is rebuilt from the token provider
 * on every read. The catalog subscription status is a StateFlow refreshed on a one-at-a-time
 * background scope.
 */
package ru.melvono.kiozk.modulesconnector

import android.content.Context
import android.provider.Settings
import android.webkit.WebSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.common.CmsSettings
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.interfaces.ArticleRepository
import ru.melvono.kiozk.modulesconnector.interfaces.AudioContentPageRepository
import ru.melvono.kiozk.modulesconnector.interfaces.AudioPlayerViewModel
import ru.melvono.kiozk.modulesconnector.interfaces.BannerRepository
import ru.melvono.kiozk.modulesconnector.interfaces.ConfigRepository
import ru.melvono.kiozk.modulesconnector.interfaces.CycleRepository
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.interfaces.InfoPageRepository
import ru.melvono.kiozk.modulesconnector.interfaces.IssueRepository
import ru.melvono.kiozk.modulesconnector.interfaces.PlayerControl
import ru.melvono.kiozk.modulesconnector.interfaces.PodcastRepository
import ru.melvono.kiozk.modulesconnector.interfaces.PushRegistrationManager
import ru.melvono.kiozk.modulesconnector.interfaces.ReaderStatisticModule
import ru.melvono.kiozk.modulesconnector.interfaces.ReviewsRepository
import ru.melvono.kiozk.modulesconnector.interfaces.SearchRepository
import ru.melvono.kiozk.modulesconnector.interfaces.SettingsRepository
import ru.melvono.kiozk.modulesconnector.interfaces.StatisticSender
import ru.melvono.kiozk.modulesconnector.interfaces.UtilRequestRepository
import ru.melvono.kiozk.modulesconnector.uids.ArticleUID
import ru.melvono.kiozk.modulesconnector.user.UserIdAndToken
import ru.melvono.kiozk.modulesconnector.user.UserIdTokenProvider
import ru.melvono.kiozk.modulesconnector.user.UserSubscriptionProvider
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListenerImpl

/**
 * Singleton, so every module sees the same instances; each lateinit member below must be assigned
 * by the host before its first read.
 */
object ConnectorModule {
    /**
     * Starts at 0 until a subscription provider's result arrives; only this module can write it,
     * while callers observe the read-only view below.
     */
    internal val _catalogSubscriptionStatus = MutableStateFlow(0)
    val catalogSubscriptionStatus = _catalogSubscriptionStatus.asStateFlow()


    /**
     * общие интерфейсы
     */
    lateinit var audioPlayerViewModel: AudioPlayerViewModel
    lateinit var playerControl: PlayerControl
    lateinit var settingsRepository: SettingsRepository
    lateinit var networkStatusListener: NetworkStatusListener
    lateinit var statisticSender: StatisticSender
    lateinit var filesRepository: FilesRepository
    lateinit var utilRequestRepository: UtilRequestRepository
    lateinit var pushRegistrationManager: PushRegistrationManager

    /**
     * список репозиториев
     */
    lateinit var issueRepository: IssueRepository
    lateinit var podcastRepository: PodcastRepository
    lateinit var podcastReviewRepository: ReviewsRepository
    lateinit var cyclesRepository: CycleRepository
    lateinit var bannerRepository: BannerRepository
    lateinit var searchRepository: SearchRepository
    lateinit var infoPageRepository: InfoPageRepository
    lateinit var contentPageRepository: AudioContentPageRepository
    lateinit var articleRepository: ArticleRepository
    lateinit var configRepository: ConfigRepository

    /**
     * другие интерфкйсы
     */
    lateinit var articleStatisticModule: ReaderStatisticModule<ArticleUID>
    lateinit var issueStatisticModule: ReaderStatisticModule<Int>
    lateinit var analyticManager: AnalyticManager

    /**
     * настройки приложения
     */
    lateinit var userId: String

    var userIdTokenProvider: UserIdTokenProvider? = null

    var userSubscriptionProvider: UserSubscriptionProvider? = null


    /**
     * limitedParallelism(1) lets only one launched coroutine run at a time, so overlapping status
     * refreshes apply their updates one after another.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))


    fun setTokenProvider(
        userIdTokenProvider: UserIdTokenProvider,
        userSubscriptionProvider: UserSubscriptionProvider? = null
    ) {

        this.userSubscriptionProvider = userSubscriptionProvider
        this.userIdTokenProvider = userIdTokenProvider

        // analyticManager must already be assigned, and the provider's id, token and campaign are
        // read right here, synchronously.
        val currentUser = getCurrentUserIdAndToken()
        if (currentUser != null) {
            analyticManager.changeUser(currentUser)
        } else {
            analyticManager.clearUser()
        }
        // The refresh runs in the background, so right after this returns
        // catalogSubscriptionStatus may still hold the earlier value (0 on the first call);
        // without a subscription provider the old status is kept.
        if (userSubscriptionProvider != null) {
            scope.launch {
                _catalogSubscriptionStatus.update {
                    userSubscriptionProvider.getCatalogSubscriptionStatus()
                }
            }
        }
    }


    fun init(context: Context, cmsSettings: CmsSettings) {
        /** Запоминаем глобальные настройки CMS */
        AppSettings.cmsSettings = cmsSettings

        // Prefers the JVM http.agent property, then the WebView default for this context; the
        // fixed string is used only when both give null.
        AppSettings.userAgent = (System.getProperty("http.agent") ?: WebSettings.getDefaultUserAgent(context))
            ?: "Mozilla/5.0 (Linux; Android unknown; en-us; Default String) AppleWebKit/535.19 (KHTML, like Gecko; googleweblight) unknown"
        // ANDROID_ID from the secure settings serves as the device identifier.
        AppSettings.deviceUID =
            Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)

        networkStatusListener = NetworkStatusListenerImpl(context)
        // filesRepository is not created here, so it must be assigned before init or this line
        // throws.
        filesRepository.init(context)
    }

    /** The same as [getCurrentUserIdAndToken], in the property form that most callers read. */
    val currentUserIdAndToken: UserIdAndToken?
        @JvmName("currentUserIdAndToken") get() = getCurrentUserIdAndToken()

    /**
     * Returns null while no token provider is set; otherwise builds a new UserIdAndToken on every
     * call by asking the provider for id, token and campaign, so results follow the provider's
     * current state.
     */
    fun getCurrentUserIdAndToken(): UserIdAndToken? {
        return userIdTokenProvider?.run {
            UserIdAndToken(
                userId = userId(),
                userToken = token(),
                campaign = campaign()
            )
        }
    }

}

/**
 * Each call makes its own scope on Dispatchers.Default, tied to no lifecycle; cancelling the
 * returned Job during the wait (500 ms by default) stops the action from running.
 */
fun startDelayedJob(
    delayTime: Long = 500,
    action: suspend () -> Unit
): Job {
    return CoroutineScope(Dispatchers.Default)
        .launch {
            delay(delayTime)
            action()
        }
}
