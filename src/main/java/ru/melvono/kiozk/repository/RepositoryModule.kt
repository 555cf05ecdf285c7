/*
 * Wires the repository layer into the shared ConnectorModule at startup. init sets up the database
 * for the given context and configures the request domain from the CMS test flag. It then gives
 * each ConnectorModule slot a concrete implementation and calls ConnectorModule.init. Most slots
 * get singleton objects, but the network status listener and both statistic modules are new
 * instances made on every call. Code that reads these slots, such as ReaderModule's files
 * repository, depends on this having run first.
 */
package ru.melvono.kiozk.repository

import android.content.Context
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.common.CmsSettings
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListenerImpl
import ru.melvono.kiozk.repository.database.DbProvider
import ru.melvono.kiozk.repository.networkclient.RequestBuilder
import ru.melvono.kiozk.repository.repositoryimpls.ArticleReaderStatisticModule
import ru.melvono.kiozk.repository.repositoryimpls.ArticleRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.AudioContentPageRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.BannerRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.ConfigRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.CycleRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.FilesRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.InfoPageRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.IssueReaderStatisticModule
import ru.melvono.kiozk.repository.repositoryimpls.IssueRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.PodcastRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.ReviewsRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.SearchRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.SettingsRepositoryImpl
import ru.melvono.kiozk.repository.repositoryimpls.StatisticSenderImpl
import ru.melvono.kiozk.repository.repositoryimpls.UtilRequestRepositoryImpl

object RepositoryModule {

    fun init(context: Context, cmsSettings: CmsSettings) {
        // Done before any repository is registered, so the database is set up before any
        // repository is handed out.
        DbProvider.init(context)
        // The domain comes from cmsSettings.testMode and is configured before any repository can
        // send a request.
        RequestBuilder.domain(isTest = cmsSettings.testMode)

        ConnectorModule.settingsRepository = SettingsRepositoryImpl
        // Built from the context, unlike the singleton objects assigned around it.
        ConnectorModule.networkStatusListener = NetworkStatusListenerImpl(context)
        ConnectorModule.infoPageRepository = InfoPageRepositoryImpl
        ConnectorModule.issueRepository = IssueRepositoryImpl
        ConnectorModule.configRepository = ConfigRepositoryImpl
        ConnectorModule.articleRepository = ArticleRepositoryImpl
        ConnectorModule.podcastRepository = PodcastRepositoryImpl
        ConnectorModule.cyclesRepository = CycleRepositoryImpl
        ConnectorModule.podcastReviewRepository = ReviewsRepositoryImpl
        ConnectorModule.contentPageRepository = AudioContentPageRepositoryImpl
        ConnectorModule.searchRepository = SearchRepositoryImpl
        ConnectorModule.bannerRepository = BannerRepositoryImpl
        ConnectorModule.filesRepository = FilesRepositoryImpl
        ConnectorModule.utilRequestRepository = UtilRequestRepositoryImpl
        ConnectorModule.statisticSender = StatisticSenderImpl
        // Constructed fresh, so calling init again replaces these modules and any state they hold.
        ConnectorModule.articleStatisticModule = ArticleReaderStatisticModule()
        ConnectorModule.issueStatisticModule = IssueReaderStatisticModule()

        // Called last, so ConnectorModule's own setup sees every slot above already filled.
        ConnectorModule.init(
            context = context,
            cmsSettings = cmsSettings
        )
    }
}
