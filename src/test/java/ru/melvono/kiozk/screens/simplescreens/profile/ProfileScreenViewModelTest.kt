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
    fun j46TheProfileShowsTheUserAndAChangedGenderReachesTheServer() {
        val viewModel = ProfileScreenViewModel(stand.users, stand.network)
        assertTrue(stand.waitFor { viewModel.userData.value.phone == stand.users.userProfile.value?.phone && viewModel.userData.value.phone != null })

        viewModel.setGender(2)

        // (the screen takes the saved gender once the server's answer has returned, on the view model's thread)
        assertTrue(stand.waitFor { stand.users.userProfile.value?.gender == 2 && viewModel.userData.value.gender == 2 })
    }
}
