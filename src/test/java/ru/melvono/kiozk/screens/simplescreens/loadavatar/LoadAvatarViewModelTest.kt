package ru.melvono.kiozk.screens.simplescreens.loadavatar

import android.graphics.Bitmap
import android.graphics.Color
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.screens.simplescreens.ScreensStand

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoadAvatarViewModelTest {
    private val stand = ScreensStand()

    @After
    fun tearDown() = stand.close()

    @Test
    fun aPickedAndCroppedImageBecomesTheAvatar() {
        val viewModel = LoadAvatarViewModel(stand.users, stand.network)
        val bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        viewModel.setBitmap(bmp)
        viewModel.uploadBitmap(bmp, 10, 0, 80)

        assertEquals(bmp, viewModel.avatarState.value.image)
        assertTrue(stand.waitFor { stand.users.userProfile.value?.photo != null })
        assertEquals(listOf(10, 0, 80), stand.users.userProfile.value!!.photo!!.let { listOf(it.cropX, it.cropY, it.cropDistance) })
    }
}
