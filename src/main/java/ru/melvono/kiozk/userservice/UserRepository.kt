/*
 * Holds the signed-in user's profile, selected interests, the full interest catalogue and a
 * subscriptions event as state flows, and keeps them in step with the backend and a local
 * database. Most changes follow one path: a network Call returns a UserProfile, saveUserInDb
 * writes it to the profile and social tables, and refreshProfile installs token and subscription
 * providers in ConnectorModule and then publishes the profile and a triggered subscriptions event.
 * Local edits through setField take the same save-then-refresh path with no network call. The
 * injected dbProfile and dbUserProfileSocial fields must be set before any method that touches the
 * database runs.
 */
package ru.melvono.kiozk.userservice

import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.actions.Actions
import ru.melvono.kiozk.modulesconnector.stateevents.consumed
import ru.melvono.kiozk.modulesconnector.stateevents.triggered
import ru.melvono.kiozk.repository.networkclient.Call
import ru.melvono.kiozk.repository.networkclient.ErrorCallback
import ru.melvono.kiozk.userservice.backendmodels.UserInterests
import ru.melvono.kiozk.userservice.backendmodels.UserPhoto
import ru.melvono.kiozk.userservice.backendmodels.UserProfile
import ru.melvono.kiozk.userservice.backendmodels.UserProfileDbConverter
import ru.melvono.kiozk.userservice.backendmodels.UserPromoCodeResponse
import ru.melvono.kiozk.userservice.backendmodels.UserSubscription
import ru.melvono.kiozk.userservice.categories.GetUserInterestsRequest
import ru.melvono.kiozk.userservice.categories.SetUserInterestCategoriesRequest
import ru.melvono.kiozk.userservice.categories.SetUserInterestsRequest
import ru.melvono.kiozk.userservice.database.dao.DbUserProfile
import ru.melvono.kiozk.userservice.database.dao.DbUserProfileSocial
import ru.melvono.kiozk.userservice.profile.GetUserRequest
import ru.melvono.kiozk.userservice.profile.PutUserRequest
import ru.melvono.kiozk.userservice.profile.SetMailRequest
import ru.melvono.kiozk.userservice.profile.SetPassword
import ru.melvono.kiozk.userservice.profile.UploadImage
import ru.melvono.kiozk.userservice.subscription.CmsSubscription
import ru.melvono.kiozk.userservice.subscription.EmptyUserSubscriptionProvider
import ru.melvono.kiozk.userservice.subscription.KiozkUserSubscriptionProvider
import ru.melvono.kiozk.userservice.subscription.PromoCodeRequest
import ru.melvono.kiozk.userservice.subscription.SubscribeRequest
import ru.melvono.kiozk.userservice.subscription.SubscriptionsListRequest
import ru.melvono.kiozk.userservice.subscription.UnsubscribeRequest

/**
 * Singleton scope means every consumer shares these flows and the single hook set in init.
 */
@Singleton
class UserRepository @Inject constructor() {

    @Inject
    lateinit var dbProfile: DbUserProfile

    @Inject
    lateinit var dbUserProfileSocial: DbUserProfileSocial


    /**
     * Null until a profile is loaded from the database or backend, and set back to null by logout.
     */
    private val _userProfile = MutableStateFlow<UserProfile?>(null)
    val userProfile = _userProfile.asStateFlow()

    private val _selectedUserInterests = MutableStateFlow(SelectedUserInterests())
    val selectedUserInterests = _selectedUserInterests.asStateFlow()

    /**
     * Carries the subscriptions list as an event that is triggered on every refreshProfile and
     * replaced by consumed() in consumeUserSubscriptions.
     */
    private val _userSubscriptions = MutableStateFlow(UserSubscriptionsState())
    val userSubscriptions = _userSubscriptions.asStateFlow()

    /**
     * Gives callers the current state so they can copy it with one field changed before passing it
     * to setInternalSubs.
     */
    private val internalSubs: UserSubscriptionsState
        get() {
            return _userSubscriptions.value
        }

    /**
     * The lambda ignores the old value, so this simply replaces the whole state.
     */
    private fun setInternalSubs(newState: UserSubscriptionsState) {
        _userSubscriptions.update { newState }
    }

    private val _allUserInterests = MutableStateFlow(UserInterests())
    val allUserInterests = _allUserInterests.asStateFlow()

    /**
     * Returns with no change when the config is null. Only categories are replaced, and magazines
     * keep their current value.
     */
    suspend fun initConfigInterests() {
        val configRepository = ConnectorModule.configRepository
        val config = configRepository.getConfig() ?: return
        _allUserInterests.update {
            it.copy(categories = config.categories)
        }
    }

    /**
     * Registers a global hook so that any subscription status change reloads the full profile
     * through getRemote.
     */
    init {
        Actions.subStatusChange = {
            getRemote()
        }
    }

    /**
     * A null or empty subscription list tells settings that no unsubscribe is in progress. A
     * missing token becomes an empty string and null subscriptions become an empty list, so a
     * profile with subscriptions = null yields an empty provider list and a triggered empty
     * ArrayList.
     */
    private suspend fun refreshProfile(userProfile: UserProfile) {
        if (userProfile.subscriptions.isNullOrEmpty()) {
            ConnectorModule.settingsRepository.unsubscribeInProcess(false)
        }
        ConnectorModule.setTokenProvider(
            KiozkUserIdTokenProvider(
                userProfile.applicationUserId, userProfile.userToken?.token ?: ""
            ),
            KiozkUserSubscriptionProvider(userProfile.subscriptions ?: emptyList()),
        )
        // The profile is published only after the providers have been swapped.
        _userProfile.update { userProfile }
        setInternalSubs(internalSubs.copy(subscriptions = triggered(ArrayList(userProfile.subscriptions ?: emptyList()))))
    }


    /**
     * Replaces only the subscriptions event with consumed() and leaves the other fields of the
     * state untouched.
     */
    fun consumeUserSubscriptions() {
        setInternalSubs(internalSubs.copy(subscriptions = consumed()))
    }

    /**
     * Clears both tables first, then resets providers to user id 0 with an empty token, and
     * finally drops the in-memory profile. The subscriptions event keeps its last value.
     */
    suspend fun logout() {
        clearUser()
        ConnectorModule.setTokenProvider(
            KiozkUserIdTokenProvider(0, ""),
            EmptyUserSubscriptionProvider
        )
        _userProfile.update { null }
    }

    // Birthday
    suspend fun setBirthday(birthday: String) {
        // Like the other set* methods, this edits only the cached profile and the database.
        // Nothing is sent to the backend, and nothing happens when no profile is loaded.
        setField { copy(birthday = birthday) }
    }

    // Avatar
    suspend fun setAvatar(userPhoto: UserPhoto) {
        setField { copy(photo = userPhoto) }
    }

    suspend fun setGender(gender: Int) {
        setField { copy(gender = gender) }
    }

    suspend fun setPhone(phone: Long) {
        setField { copy(phone = phone) }
    }

    suspend fun setMail(mail: String) {
        setField { copy(email = mail) }
    }

    /**
     * Uploads the file with crop origin x, y and the given size. On success only the photo of the
     * in-memory profile changes: the database is not written and refreshProfile is not called.
     * With no profile loaded, the update keeps null.
     */
    suspend fun saveAvatar(file: File, x: Int, y: Int, size: Int) {
        Call(UploadImage(file.absolutePath, x, y, size))
            .enqueue(UserPhoto::class)?.result?.let { photo ->
                _userProfile.update {
                    it?.copy(photo = photo)
                }
            }
    }

    /**
     * Names and values are paired by position, so both lists must have the same length and order.
     */
    suspend fun saveUsername(firstname: String, lastname: String) {
        saveUserInfo(
            fieldNames = listOf("first_name", "last_name"),
            fieldValues = listOf(firstname, lastname)
        )
    }

    suspend fun saveBirthday(birthday: String) {
        saveUserInfo(listOf("birthday"), listOf(birthday))
    }

    suspend fun saveGender(gender: Int) {
        saveUserInfo(listOf("gender"), listOf(gender))
    }

    /**
     * On success the profile returned by the server, not the local one, is stored and published. A
     * failed call or a null result leaves all state unchanged.
     */
    private suspend fun saveUserInfo(fieldNames: List<String>, fieldValues: List<Any>) {
        Call(
            PutUserRequest(
                expand = UserUtils.expandProfileFields,
                fieldNames = fieldNames,
                fieldValues = fieldValues
            )
        ).enqueue(UserProfile::class)?.result?.let { profile ->
            saveUserInDb(userProfile = profile)
            refreshProfile(profile)
        }
    }

    suspend fun saveEmail(email: String, password: String) {
        Call(
            SetMailRequest(
                expand = UserUtils.expandProfileFields, email = email, password = password
            )
        ).enqueue(UserProfile::class)?.result?.let {
            saveUserInDb(it)
            refreshProfile(it)
        }
    }


    /**
     * With a loaded profile, the new list goes through save and refresh, which also triggers the
     * event. Without one, only the event is triggered and nothing is stored.
     */
    suspend fun updateSubscriptions(subscriptions: List<UserSubscription>) {
        userProfile.value?.let { profile ->
            saveUserInDb(profile.copy(subscriptions = subscriptions))
            refreshProfile(profile.copy(subscriptions = subscriptions))
        } ?: run {
            setInternalSubs(
                internalSubs.copy(
                    subscriptions = triggered(
                        ArrayList(
                            subscriptions
                        )
                    )
                )
            )
        }
    }

    suspend fun savePhone() {
    }

    @Suppress("EmptyFunctionBlock")
    suspend fun deletePhone() {
    }

    /**
     * Like the other profile requests, this replaces local state with the returned profile only
     * when the call yields a result.
     */
    suspend fun changePassword(oldPassword: String, newPassword: String) {
        Call(
            SetPassword(
                UserUtils.expandProfileFields, oldPassword, newPassword
            )
        ).enqueue(UserProfile::class)?.result?.let {
            saveUserInDb(it)
            refreshProfile(it)
        }
    }

    private suspend fun setFirstName(name: String) {
        setField { copy(firstName = name) }
    }

    private suspend fun setLastName(name: String) {
        setField { copy(lastName = name) }
    }

    /**
     * Returns early when no profile is loaded. Otherwise the receiver lambda builds a modified
     * copy, which is saved and then published.
     */
    private suspend fun setField(updateUser: UserProfile.() -> UserProfile) {
        val profile = userProfile.value ?: return
        val profileUpdated = profile.updateUser()
        saveUserInDb(profileUpdated)
        refreshProfile(profileUpdated)
    }

    /**
     * When a profile exists, refreshProfile triggers the event, and the next step triggers it
     * again with the same list. With no profile, only that second trigger happens.
     */
    suspend fun refreshSubscriptions(subscriptions: List<UserSubscription>) {
        _userProfile.value?.let { user ->
            user.copy(subscriptions = subscriptions).let {
                saveUserInDb(it)
                refreshProfile(it)
            }
        }
        setInternalSubs(
            internalSubs.copy(subscriptions = triggered(ArrayList(subscriptions)))
        )
    }

    /**
     * Replaces the selected categories only when the call's result equals 200. The magazine
     * selection is kept.
     */
    suspend fun setUserInterests(categoryIds: List<Int>) {
        Call(SetUserInterestCategoriesRequest(categoryIds)).enqueue(Int::class)?.let {
            if (it.result == 200) _selectedUserInterests.update {
                it.copy(categories = categoryIds)
            }
        }
    }

    /**
     * Uses the same 200 check, but replaces both the category and the magazine selections.
     */
    suspend fun setUserInterestCategories(categoryIds: List<Int>, sourcesIds: List<Int>) {
        Call(SetUserInterestsRequest(categoryIds, sourcesIds)).enqueue(Int::class)?.let {
            if (it.result == 200) _selectedUserInterests.update {
                it.copy(categories = categoryIds, magazines = sourcesIds)
            }
        }
    }

    /**
     * Fills the catalogue from the response and derives the selection from entries whose
     * inFavorite is true. For example, categories 1, 2 and 3 with only 2 marked give the selection
     * [2], and a null list gives an empty selection. Returns the response, or null when the call
     * yields nothing.
     */
    suspend fun getUserInterests(): UserInterests? {
        return Call(
            GetUserInterestsRequest()
        ).enqueue(UserInterests::class)?.result?.let { allCategories ->
            _allUserInterests.update {
                it.copy(
                    categories = allCategories.categories,
                    magazines = allCategories.magazines,
                )
            }
            _selectedUserInterests.update {

                val selectedCategoryIds =
                    allCategories.categories?.filter { it.inFavorite == true }?.map { it.id }
                        ?: emptyList()
                val selectedSourceIds =
                    allCategories.magazines?.filter { it.inFavorite == true }?.map { it.id }
                        ?: emptyList()
                it.copy(
                    categories = selectedCategoryIds,
                    magazines = selectedSourceIds,
                )
            }
            allCategories
        }
    }

    /**
     * Fetches the profile with the expanded fields and runs it through the usual save-then-refresh
     * path.
     */
    suspend fun getRemote() {
        Call(request = GetUserRequest(UserUtils.expandProfileFields)).enqueue(UserProfile::class)
            ?.result?.let { user ->
                saveUserInDb(user)
                refreshProfile(user)
            }
    }

    private fun mockSub(userProfile: UserProfile) {
        val subs = arrayListOf<UserSubscription>()
        subs += UserSubscription(
            type = "catalog",
            subscriptionSource = null,
            mobileOperatorCodeName = "beeline-uz"
        )
        userProfile.subscriptions = subs
    }

    /**
     * The converter returns a pair: the profile row goes to dbProfile, and each social entry is
     * inserted separately.
     */
    private suspend fun saveUserInDb(userProfile: UserProfile) {
        val userProfileDbConverter = UserProfileDbConverter.getProfileDb(userProfile)
        dbProfile.insert(userProfileDbConverter.first)
        userProfileDbConverter.second.forEach {
            dbUserProfileSocial.insert(it)
        }
    }

    /**
     * Empties both tables but leaves the in-memory flows as they are.
     */
    suspend fun clearUser() {
        dbProfile.delete()
        dbUserProfileSocial.delete()
    }

    /**
     * Stores and publishes a profile supplied by the caller, with no network call.
     */
    suspend fun setUser(userProfile: UserProfile) {
        saveUserInDb(userProfile)
        refreshProfile(userProfile)
    }

    /**
     * Restores the profile from the database only. Returns false and leaves state untouched when
     * no profile row is stored.
     */
    suspend fun getLocalOnly(): Boolean {
        return dbProfile.get()?.let { db ->
            val social = dbUserProfileSocial.get()
            val profile = UserProfileDbConverter.getProfile(db, social)
            refreshProfile(profile)
            true
        } ?: false
    }

    /**
     * The error callback gets 0 only when the call or its result is null. A successful response
     * passes its subscriptions, or an empty list, to updateSubscriptions.
     */
    suspend fun activatePromoCode(promoCode: String, activateError: (Int?) -> Unit) {
        Call(PromoCodeRequest(promoCode)).enqueue(UserPromoCodeResponse::class)
            ?.result?.let {
                updateSubscriptions(it.subscriptions ?: listOf())
            } ?: activateError(0)
    }

    /**
     * Returns an empty list on failure, the same value as a successful response with no
     * subscriptions.
     */
    suspend fun getCmsSubscriptions(mncmcc: String): List<CmsSubscription> {
        return Call(
            SubscriptionsListRequest(mncmcc)
        ).enqueue<List<CmsSubscription>>()?.result ?: emptyList()
    }

    /**
     * After the unsubscribe call, waits one second and reloads the profile only if the current
     * profile still has subscriptions. It returns without reloading when there is no profile.
     */
    suspend fun operatorUnsubscribe(errorCallback: ErrorCallback? = null) {
        Call(
            UnsubscribeRequest(UserUtils.expandProfileFields),
            errorCallback,
        ).enqueue(UserProfile::class)?.result?.let { user ->
            saveUserInDb(user)
            refreshProfile(user)
        }
        delay(1000)
        if (userProfile.value?.subscriptions.isNullOrEmpty()) {
            return
        } else {
            getRemote()
        }
    }

    /**
     * onSuccess runs before the returned profile is saved and published, so during that callback
     * userProfile still holds the previous profile.
     */
    suspend fun operatorSubscribe(sku: String, errorCallback: ErrorCallback?, onSuccess: () -> Unit) {
        Call(
            SubscribeRequest(
                sku,
                UserUtils.expandProfileFields
            ),
            errorCallback,
        ).enqueue(UserProfile::class)?.result?.let { user ->
            onSuccess()
            saveUserInDb(user)
            refreshProfile(user)
        }
    }
}
