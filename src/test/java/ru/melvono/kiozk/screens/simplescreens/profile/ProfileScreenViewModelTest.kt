package ru.melvono.kiozk.screens.simplescreens.profile

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.melvono.kiozk.screens.simplescreens.ScreensStand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProfileScreenViewModelTest {
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    @Test
    fun theProfileShowsTheUserAndAChangedGenderReachesTheServer() {
        // The screen asks the server for the profile as it opens; a gender set before that answer arrives would be
        // overwritten by it, so the user is marked subscribed on the stand-in first and the answer is seen to arrive.
        stand.stand.server.markSubscribed(stand.stand.token())
        val viewModel = ProfileScreenViewModel(stand.users, stand.network)
        assertTrue(stand.waitFor { viewModel.userData.value.phone == stand.users.userProfile.value?.phone && viewModel.userData.value.phone != null })
        assertTrue(stand.waitFor { !stand.users.userProfile.value?.subscriptions.isNullOrEmpty() })

        viewModel.setGender(2)

        // (the screen takes the saved gender once the server's answer has returned, on the view model's thread)
        assertTrue(stand.waitFor { stand.users.userProfile.value?.gender == 2 && viewModel.userData.value.gender == 2 })
    }
}
