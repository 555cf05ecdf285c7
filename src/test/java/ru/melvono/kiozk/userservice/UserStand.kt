/*
 * Sets up each user test: starts a BackendServer on a free port, points the API domain property at
 * it, and installs the ConnectorModule and AppServiceLocator pieces the user code reads. It also
 * opens the user database and builds a UserRepository and an AuthModule over it. The constructor
 * must run before any test call, and close must run after the test, because close is what restores
 * the domain property.
 */
package ru.melvono.kiozk.userservice

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import java.util.regex.Pattern
import ru.melvono.kiozk.FlavorParameters
import ru.melvono.kiozk.R
import ru.melvono.kiozk.core.AppServiceLocator
import ru.melvono.kiozk.core.sms.SmsParserImpl
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.interfaces.AnalyticManager
import ru.melvono.kiozk.modulesconnector.user.UserIdAndToken
import ru.melvono.kiozk.repository.RepositoryModule
import ru.melvono.kiozk.stubs.backend.BackendServer
import ru.melvono.kiozk.userservice.auth.AuthModule
import ru.melvono.kiozk.userservice.auth.AuthModuleImpl
import ru.melvono.kiozk.userservice.backendmodels.UserProfile
import ru.melvono.kiozk.userservice.database.DaoProvider
import ru.melvono.kiozk.userservice.database.DbProvider
import ru.melvono.kiozk.userservice.database.KiozkUserAppDatabase

/**
 * Test fixture: the backend stand-in on a free port, with the app joined to it as MainApplication
 * joins it (repositories, the SMS parser, push registration) and the user repository built from the
 * Dagger modules DbProvider and DaoProvider. Analytics (Firebase) can't run here and gets a no-op.
 */
class UserStand {
    /**
     * Port 0 makes the server choose a free port, and baseUrl reports the address it chose.
     */
    val server: BackendServer = BackendServer.start(0)
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The property's earlier value is saved before init overwrites it, so close can restore it.
     */
    private val previousDomain: String? = System.getProperty(DOMAIN)
    val db: KiozkUserAppDatabase
    val users: UserRepository
    val auth: AuthModule

    init {
        System.setProperty(DOMAIN, server.baseUrl())
        // This fixed ANDROID_ID is what the push test expects to see as the registered device_id.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        ConnectorModule.analyticManager = object : AnalyticManager {
            override fun changeUser(userIdAndToken: UserIdAndToken) {}
            override fun clearUser() {}
            override fun sendScreen(screen: String, screenClass: String) {}
            override fun sendAction(action: String, actionArguments: Map<String, String>) {}
        }
        // The pattern matches the your_code text, optional whitespace, and a run of letters and
        // digits as group 1. It then allows more space-separated words, so a second line after the
        // code still matches.
        AppServiceLocator.smsParser = SmsParserImpl(
            arrayListOf("988527", "BeeKiozk"),
            arrayListOf(Pattern.compile(Pattern.quote(context.getString(R.string.your_code)) + "\\s*([a-zA-Z0-9]+)(\\s[a-zA-Z0-9]+)*"))
        )
        // The repositories are initialised after the domain property is set.
        RepositoryModule.init(context, FlavorParameters.defaultCmsSettings)
        db = DbProvider().provideAppDatabase(context)
        users = newUserRepository()
        // The auth module is built last, with the network listener that ConnectorModule holds at
        // that point.
        auth = AuthModuleImpl(ConnectorModule.networkStatusListener)
    }

    /**
     * Every call builds a fresh repository whose DAOs work on the same database. Tests use one to
     * read back what `users` stored, without relying on its in-memory state.
     */
    fun newUserRepository(): UserRepository = UserRepository().also {
        UserRepository_MembersInjector.create(
            { DaoProvider().provideUserProfileDao(db) },
            { DaoProvider().provideUserProfileSocialsDao(db) }
        ).injectMembers(it)
    }

    /** A new phone user signed in by the code the server sent: auth, loginCode, setUser. */
    suspend fun signInByPhone(phone: String): UserProfile {
        val session = auth.auth(phone, errorCallback = null).authResponse!!.sessionId!!
        // The code is taken straight from the server's record, so no SMS is needed.
        val profile = auth.loginCode(session, server.lastSmsCode(phone), null).profile!!
        users.setUser(profile)
        return profile
    }

    /**
     * Fails if no user was ever set. After logout this returns an empty string.
     */
    fun token() = ConnectorModule.currentUserIdAndToken!!.userToken

    fun close() {
        db.close()
        server.stop()
        // Clears the property if it was unset before, and otherwise puts the saved value back.
        if (previousDomain == null) System.clearProperty(DOMAIN) else System.setProperty(DOMAIN, previousDomain)
    }

    companion object {
        const val DOMAIN = "kiozk.apiDomain"
        const val DEVICE_ID = "0123456789abcdef"
    }
}
