/*
 * Sets up app-wide singletons once at process start, storing them in shared holders such as
 * ConnectorModule, AppServiceLocator and AppSettings so other code can reach them. onCreate runs
 * each setup step in a fixed order. The player's control object is assigned first, and only then
 * is a pending intent attached to it that reopens MainActivityCompose. When cleanup is requested,
 * navigation state is cleared.
 */
package ru.melvono.kiozk

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import dagger.hilt.android.HiltAndroidApp
import java.util.regex.Pattern
import ru.melvono.kiozk.analytic.google.GoogleAnalyticManager
import ru.melvono.kiozk.audio.core.AudioPlayerViewModelImpl
import ru.melvono.kiozk.audio.core.CleanupContext
import ru.melvono.kiozk.audio.core.PlayerControlImpl
import ru.melvono.kiozk.core.AppServiceLocator
import ru.melvono.kiozk.core.sms.SmsParserImpl
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.common.AppSettings
import ru.melvono.kiozk.modulesconnector.dto.OfferPageObject
import ru.melvono.kiozk.navigation.NavigationController
import ru.melvono.kiozk.notifications.PushNotificationManager
import ru.melvono.kiozk.push.fcm.PushDTO
import ru.melvono.kiozk.reader.utils.ReaderModule
import ru.melvono.kiozk.repository.RepositoryModule
import ru.melvono.kiozk.ui.theme.darkCover
import ru.melvono.kiozk.ui.theme.gray25Color
import ru.melvono.kiozk.ui.theme.halfGrayColor
import ru.melvono.kiozk.ui.theme.mainDarkColor
import ru.melvono.kiozk.ui.theme.mainDarkMenuColor
import ru.melvono.kiozk.ui.theme.mainTheme25Color
import ru.melvono.kiozk.ui.theme.mainThemeColor
import ru.melvono.kiozk.ui.theme.nearlyBlack
import ru.melvono.kiozk.ui.theme.partialReaderBackgroundColor
import ru.melvono.kiozk.ui.theme.playerBackgroundColor
import ru.melvono.kiozk.ui.theme.red25Color
import ru.melvono.kiozk.ui.theme.screenBackgroundLightColor
import ru.melvono.kiozk.ui.theme.white10Color
import ru.melvono.kiozk.ui.theme.white25Color
import ru.melvono.kiozk.ui.theme.white75Color
import ru.melvono.kiozk.userservice.push.PushRegistrationManagerImpl
import ru.melvono.kiozk.views.Colors
import ru.melvono.kiozk.views.ViewsModule

@HiltAndroidApp
class MainApplication : Hilt_MainApplication(), CleanupContext {

    /**
     * Assigned only in onCreate. The lambda given to Actions.sendNotification reads it on each
     * call, so a call before onCreate would throw UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: PushNotificationManager

    /**
     * Replaces any earlier offer list with two pages, each pairing a key with a string resource.
     */
    private fun createOffers() {
        AppSettings.offerObjects = listOf(
            OfferPageObject("about", R.string.offer_about),
            OfferPageObject("offer", R.string.offer_main)
        )
    }

    /**
     * The parser gets a list of accepted senders and one pattern. Pattern.quote makes any regex
     * symbols in the localized prefix match literally. Group 1 takes the first alphanumeric token
     * after optional whitespace, and group 2 keeps only the last of any later space-separated
     * tokens. For example, "<prefix> AB12 x y" gives "AB12" and " y".
     */
    private fun initSmsParser() {
        AppServiceLocator.smsParser = SmsParserImpl(
            arrayListOf("988527", "BeeKiozk"), arrayListOf(
                Pattern.compile(
                    Pattern.quote(applicationContext.resources.getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)(\\s[a-zA-Z0-9]+)*"
                )
            )
        )
    }

    override fun onCreate() {
        super.onCreate()

        createOffers()
        initSmsParser()

        ConnectorModule.analyticManager = GoogleAnalyticManager()

        //Notifications
        notificationManager = PushNotificationManager(applicationContext)
        // The cast throws ClassCastException if anything other than a PushDTO is passed.
        Actions.sendNotification = { notificationManager.sendNotification(it as PushDTO) }

        ConnectorModule.pushRegistrationManager = PushRegistrationManagerImpl(applicationContext)

        RepositoryModule.init(applicationContext, FlavorParameters.defaultCmsSettings)
        ViewsModule.init(
            CustomFontTextStyleProvider(assets),
            R.drawable.ic_logo_preload,
            Colors(
                nearlyBlack,
                mainThemeColor,
                white10Color,
                mainTheme25Color,
                red25Color,
                white25Color,
                white75Color,
                screenBackgroundLightColor,
                darkCover,
                partialReaderBackgroundColor,
                playerBackgroundColor,
                halfGrayColor,
                gray25Color,
                mainDarkColor = mainDarkColor,
                mainDarkMenuColor = mainDarkMenuColor
            )
        )

        // Passes whatever network listener ConnectorModule holds at this moment.
        ReaderModule.init(ConnectorModule.networkStatusListener)

        // playerControl must be set before createPlayerIntent, which sets its pendingIntent.
        ConnectorModule.playerControl = PlayerControlImpl
        ConnectorModule.audioPlayerViewModel = AudioPlayerViewModelImpl
        createPlayerIntent()
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so repeated calls reuse and update the same
     * pending intent instead of creating new ones. FLAG_IMMUTABLE is required for apps targeting
     * Android 12 or later.
     */
    private fun createPlayerIntent() {
        ConnectorModule.playerControl.pendingIntent = (
            PendingIntent.getActivity(
                applicationContext,
                0,
                Intent(
                    applicationContext,
                    MainActivityCompose::class.java
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
                        or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * Implements CleanupContext; it only clears NavigationController's state.
     */
    override fun destroy() {
        NavigationController.clear()
    }
}
