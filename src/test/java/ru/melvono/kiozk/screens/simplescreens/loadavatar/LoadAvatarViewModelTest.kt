/*
 * Checks two avatar paths. First, a bitmap given to LoadAvatarViewModel shows at once and its crop
 * values end up on the user's profile photo. Second, the camera contract returns its picture URI
 * even from a new instance. The view model works over the ScreensStand users and network, and the
 * profile is polled with stand.waitFor until the upload lands.
 */
package ru.melvono.kiozk.screens.simplescreens.loadavatar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.melvono.kiozk.screens.simplescreens.ScreensStand
import ru.melvono.kiozk.screens.utils.TakePictureWithUriReturnContract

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
        // A 120 by 80 bitmap filled red. Its pixels are never checked, only that the same object
        // comes back as the avatar image.
        val bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

        viewModel.setBitmap(bmp)
        // The three numbers come back as cropX, cropY and cropDistance, in this order, as the last
        // assertion checks.
        viewModel.uploadBitmap(bmp, 10, 0, 80)

        assertEquals(bmp, viewModel.avatarState.value.image)
        assertTrue(stand.waitFor { stand.users.userProfile.value?.photo != null })
        assertEquals(listOf(10, 0, 80), stand.users.userProfile.value!!.photo!!.let { listOf(it.cropX, it.cropY, it.cropDistance) })
    }

    /** The camera's picture reaches the contract the screen makes as it is drawn again (the activity recreated meanwhile). */
    @Test
    fun theCamerasPictureReachesTheScreenDrawnAgain() {
        val picture = Uri.parse("content://uz.beeline.kiosk.provider/cache/tmp_image_file.png")
        // The returned intent is discarded; createIntent is called for the URI it keeps.
        // parseResult below returns that URI even though the result carries no intent data.
        TakePictureWithUriReturnContract().createIntent(ApplicationProvider.getApplicationContext(), picture)
        // A separate instance parses the result, so the URI must be held beyond the instance that
        // made the intent. For RESULT_OK the pair is true with that URI.
        assertEquals(true to picture, TakePictureWithUriReturnContract().parseResult(Activity.RESULT_OK, null))
    }
}
