/*
 * Checks two user rules without a server: profiles stored through UserProfileDbConverter and the
 * Room DAOs read back intact, and KiozkUserSubscriptionProvider decides access from a subscription
 * list. The storage test splits a profile into one profile row and its social rows, then joins
 * them back together. The access test builds providers from subscriptions that expire just before
 * or just after the current time.
 */
package ru.melvono.kiozk.userservice

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListenerImpl
import ru.melvono.kiozk.userservice.backendmodels.UserProfile
import ru.melvono.kiozk.userservice.backendmodels.UserProfileDbConverter
import ru.melvono.kiozk.userservice.backendmodels.UserSocial
import ru.melvono.kiozk.userservice.backendmodels.UserSubscription
import ru.melvono.kiozk.userservice.backendmodels.UserToken
import ru.melvono.kiozk.userservice.database.DaoProvider
import ru.melvono.kiozk.userservice.database.DbProvider
import ru.melvono.kiozk.userservice.subscription.KiozkUserSubscriptionProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserRulesTest {
    /**
     * Each test instance opens its own database, and close shuts it after the test.
     */
    private val db = DbProvider().provideAppDatabase(ApplicationProvider.getApplicationContext())
    private val profiles = DaoProvider().provideUserProfileDao(db)
    private val socials = DaoProvider().provideUserProfileSocialsDao(db)

    @After
    fun close() = db.close()

    /**
     * Joins the single profile row with all social rows. The `!!` fails the test when no profile
     * is stored.
     */
    private suspend fun readBack() = UserProfileDbConverter.getProfile(profiles.get()!!, socials.get())

    /**
     * getProfileDb returns a pair: the profile row and its social rows. The social rows are
     * inserted one by one after the profile row.
     */
    private suspend fun keep(profile: UserProfile) = UserProfileDbConverter.getProfileDb(profile).let { (row, rows) ->
        profiles.insert(row)
        rows.forEach { socials.insert(it) }
    }

    @Test
    fun profileKeptInRoomReadsBackTheSame() = runBlocking {
        // The database starts with no profile row.
        assertNull(profiles.get())
        val sub = UserSubscription(type = "catalog", expireAt = 2_000_000_000, subscriptionStatus = 3, subscriptionSource = null)
        val profile = UserProfile(
            id = 7, applicationUserId = 70, socials = listOf(UserSocial("g1", "google"), UserSocial("v1", "vk")),
            email = "a@b.uz", phone = 998901234567, firstName = "Ann", lastName = "Lee", gender = 2, birthday = "1990-05-01",
            userToken = UserToken(expiredAt = 5, value = "tok"), subscriptions = listOf(sub)
        )
        keep(profile)

        // The round trip keeps every field, including the order of the two socials and the
        // subscription.
        assertEquals(profile, readBack())

        // the same id replaces the row; a social at a kept position stays as it was (IGNORE)
        keep(profile.copy(firstName = "Kim", subscriptions = null, socials = listOf(UserSocial("x", "other"))))
        val again = readBack()
        assertEquals("Kim", again.firstName)
        // A profile saved with null subscriptions reads back with an empty list, not null.
        assertEquals(emptyList<UserSubscription>(), again.subscriptions)
        // The single new social is dropped, so the two socials saved earlier remain.
        assertEquals(listOf("google", "vk"), again.socials!!.map { it.name })
    }

    @Test
    fun catalogAccessFollowsStatusExpiryAndNetwork() {
        // Installs the real network listener because the provider's answer for a status-3
        // subscription past expiry depends on it.
        ConnectorModule.networkStatusListener = NetworkStatusListenerImpl(ApplicationProvider.getApplicationContext())
        // Expiry times are in seconds, so the current time is taken in seconds too.
        val now = System.currentTimeMillis() / 1000
        fun catalog(status: Int?, expireAt: Long) = UserSubscription(type = "catalog", expireAt = expireAt, subscriptionStatus = status, subscriptionSource = null)
        fun provider(vararg s: UserSubscription) = KiozkUserSubscriptionProvider(s.toList())
        // The test reads the current connectivity instead of forcing it, and the expired status-3
        // check adjusts to that value.
        val online = ConnectorModule.networkStatusListener.isConnected()

        assertTrue(provider(catalog(3, now + 60)).catalogAccess())
        assertEquals(!online, provider(catalog(3, now - 60)).catalogAccess())  // status 3 past expiry: offline only
        // Status 0 gives access only before expiry, as the next line shows.
        assertTrue(provider(catalog(0, now + 60)).catalogAccess())
        assertFalse(provider(catalog(0, now - 60)).catalogAccess())
        // Status 1 counts as a catalog subscription (the next line) but gives no access; a null
        // status counts as neither.
        assertFalse(provider(catalog(1, now + 60)).catalogAccess())
        assertTrue(provider(catalog(1, now + 60)).catalogSubscription())
        assertFalse(provider(catalog(null, now + 60)).catalogSubscription())
        // The access end is given in milliseconds, so an expireAt of 100 would come back as
        // 100000.
        assertEquals((now + 60) * 1000, provider(catalog(0, now + 60)).catalogAccessTill())

        val magazine = UserSubscription(type = "magazine", expireAt = now + 60, subscriptionStatus = 3, magazineId = 4, subscriptionSource = null)
        assertTrue(provider(magazine).magazine(4))
        assertFalse(provider(magazine).magazine(5))
        // A catalog subscription with access grants every magazine, including one with no magazine
        // subscription of its own.
        assertTrue(provider(magazine, catalog(0, now + 60)).magazine(5))
        assertEquals(listOf(4), provider(magazine).allMagazines())
    }
}
