/*
 * Describes a user profile as the backend sends it in JSON, decoded and encoded with
 * kotlinx.serialization. The @SerialName annotations map the backend's snake_case keys to the
 * Kotlin properties. Every field except id and applicationUserId has a default, so a missing key
 * decodes to null, or to 0 for the free article count.
 */
package ru.melvono.kiozk.userservice.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val id: Int,
    @SerialName("application_user_id")
    val applicationUserId: Int,
    @SerialName("tags")
    val storyTags: List<String>? = null,
    val socials: List<UserSocial>? = null,
    val placeholders: List<StoryPlaceholder>? = null,

    val email: String? = null,
    val phone: Long? = null,
    @SerialName("first_name")
    val firstName: String? = null,
    @SerialName("last_name")
    val lastName: String? = null,
    @SerialName("partner_slug")
    val partnerSlug: String? = null,
    @SerialName("partner_id")
    val partnerId: String? = null,
    val gender: Int? = null,
    val birthday: String? = null,
    @SerialName("available_free_subscription")
    val availableFreeSubscription: AvailableFreeSub? = null,
    val photo: UserPhoto? = null,
    @SerialName("empty_password")
    val emptyPassword: Boolean? = null,
    @SerialName("city_name")
    val cityName: String? = null,
    @SerialName("country_name")
    val countryName: String? = null,
    @SerialName("interesting_categories_ids")
    val interestingCategoriesIds: List<Int>? = null,
    val uninterestingCategoryIds: List<Int>? = null,

    @SerialName("token")
    val userToken: UserToken? = null,
    var subscriptions: List<UserSubscription>? = null,
    @SerialName("boughts")
    val userBundles: List<UserBundle>? = null,
    @SerialName("mobile_operator_code_name")
    val operatorCodeName: String? = null,
    @SerialName("article_downloaded_count")
    val articleDownloadedCount: Int? = null,
    @SerialName("available_free_articles_count")
    val availableFreeArticlesCount: Int = 0,

)
