/*
 * Converts between the domain UserProfile and its two Room forms: a flat UserProfileDb row and a
 * list of UserProfileSocialDb rows. getProfile rebuilds a profile from stored rows. getProfileDb
 * splits a profile into rows for saving, with subscriptions turned into JSON text and parsed back
 * on read.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.encodeToString
import ru.melvono.kiozk.modulesconnector.utils.JSON
import ru.melvono.kiozk.modulesconnector.utils.JsonParser

object UserProfileDbConverter {

    /**
     * Always builds a UserToken, even when both stored token columns are null.
     */
    fun getProfile(
        userDb: UserProfileDb,
        userSocialsDb: List<UserProfileSocialDb>,
    ): UserProfile {
        // A null subscriptions column is parsed as an empty JSON array, so the profile gets an
        // empty list.
        return UserProfile(
            id = userDb.id,
            applicationUserId = userDb.appUserId,
            socials = userSocialsDb.map { UserSocial(it.socialId, it.name) },
            firstName = userDb.firstName,
            lastName = userDb.lastName,
            userToken = UserToken(
                expiredAt = userDb.tokenExpiredAt,
                value = userDb.tokenValue
            ),
            email = userDb.mail,
            phone = userDb.phone,
            gender = userDb.gender,
            birthday = userDb.birthday,
            subscriptions = JsonParser.getJsonList(userDb.subscriptions ?: "[]", UserSubscription::class)
        )
    }

    fun getProfileDb(userProfile: UserProfile): Pair<UserProfileDb, List<UserProfileSocialDb>> {
        // Each social row uses its list position as primary key, so two socials get ids 0 and 1. A
        // null socials list gives no rows.
        val socials = userProfile.socials?.mapIndexed { index, social ->
            UserProfileSocialDb(
                index,
                social.id,
                social.name
            )
        }.orEmpty()
        return UserProfileDb(
                id = userProfile.id,
                appUserId = userProfile.applicationUserId,
                firstName = userProfile.firstName,
                lastName = userProfile.lastName,
                birthday = userProfile.birthday,
                gender = userProfile.gender,
                phone = userProfile.phone,
                mail = userProfile.email,
                tokenExpiredAt = userProfile.userToken?.expiredAt,
                tokenValue = userProfile.userToken?.value,
                subscriptions = JSON.json.encodeToString<List<UserSubscription>>(userProfile.subscriptions ?: emptyList()),
        ) to socials
    }

}
