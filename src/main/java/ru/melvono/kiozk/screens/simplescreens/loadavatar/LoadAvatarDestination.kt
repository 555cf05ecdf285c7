/*
 * Shows the avatar-change screen: on first show it opens either the gallery picker or the camera,
 * decodes the returned image into a Bitmap and passes it to the view model. Once the view model's
 * state holds an image, a cropper is shown. Its crop result is rescaled toward about 500px on the
 * longer side, and the crop rectangle is mapped to match before upload. Cancelling the picker or
 * camera, or pressing back, calls navBack.
 */
package ru.melvono.kiozk.screens.simplescreens.loadavatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.core.content.FileProvider
import java.io.File
import kotlin.math.max
import ru.melvono.kiozk.R
import ru.melvono.kiozk.screens.utils.TakePictureWithUriReturnContract
import ru.melvono.kiozk.views.ViewsModule
import ru.melvono.kiozk.views.common.ImageCropper
import ru.melvono.kiozk.views.common.NavAppBar
import ru.melvono.kiozk.views.common.TopBarButton
import ru.melvono.kiozk.views.common.getStringResource

@Composable
fun LoadAvatarDestination(
    viewModel: LoadAvatarViewModel,
    isGallery: Boolean = true
) {
    val context = LocalContext.current
    // The launchers below need an activity, so any other context renders nothing.
    if (context !is ComponentActivity) {
        return
    }
    val state = viewModel.avatarState.collectAsState()

    // Decodes a content Uri synchronously and stores the bitmap in the view model, which triggers
    // the cropper branch below.
    val bmpFromUri: (Uri) -> Unit = {
        val bitmap =
            if (Build.VERSION.SDK_INT < 28) {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media
                    .getBitmap(context.contentResolver, it)
            } else {
                val source = ImageDecoder.createSource(context.contentResolver, it)
                ImageDecoder.decodeBitmap(source)
            }
        viewModel.setBitmap(bitmap)
    }
    // The semicolon after each launcher ends that statement, so the following braces are the
    // lambda returned as the branch value.
    val launch = if (isGallery) {
        val launcher =
            rememberLauncherForActivityResult(
                ActivityResultContracts.GetContent(),
            ) { uri: Uri? ->
                if (uri == null) {
                    // GetContent returns null when nothing is chosen, so the screen is left.
                    viewModel.navBack()
                } else {
                    bmpFromUri(uri)
                }
            };
        {
            launcher.launch("image/*")
        }
    } else {
        val launcher = rememberLauncherForActivityResult(
            contract = TakePictureWithUriReturnContract()
        ) {
            // The contract's result is read as a success flag paired with the Uri that was passed
            // to launch.
            if (it.first) bmpFromUri(it.second)
            else viewModel.navBack()
        };
        {
            launcher.launch(context.getTmpFileUri())
        }
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NavAppBar(
            backItem = TopBarButton.BackItem { viewModel.navBack() },
            items = emptyList(),
            title = getStringResource(R.string.change_avatar),
            modifier = Modifier.zIndex(8f)
        )
        state.value.image?.let {
            CropAvatarView(
                bitmap = it,
            ) { bmp, x, y, size ->
                var b = bmp
                // Rescale to about 500px on the longer side when too large or too small
                var f = max(bmp.width / 500f, bmp.height / 500f)
                // For example, 2000x1000 gives f=4 and is scaled to 500x250, with x, y and size
                // divided by 4. 100x50 gives f=0.2 and is scaled up to 500x250, with the values
                // multiplied by 5. 400x300 gives f=0.8, is kept as is, and f is reset to 1.
                if (f > 1 || f < 0.25f) {
                    b = Bitmap.createScaledBitmap(b, (b.width / f).toInt(), (b.height / f).toInt(), true)
                } else f =1f
                viewModel.uploadBitmap(b, (x/f).toInt(), (y/f).toInt(), (size/f).toInt())
            }
        }
    }
    // The key never changes, so this runs once per composition entry. The picker only opens while
    // no image is held.
    LaunchedEffect(true) {
        if (state.value.image == null) {
            launch()
        }
    }
}

private fun Context.getTmpFileUri(): Uri {
    // Earlier temporary capture files with the same prefix are removed before a new one is made.
    cacheDir.listFiles { f -> f.name.startsWith("tmp_image_file") }?.forEach { it.delete() }
    val tmpFile: File = File.createTempFile("tmp_image_file", ".png", cacheDir)
        .apply {
            createNewFile()
            deleteOnExit()
        }
    return FileProvider.getUriForFile(
        applicationContext,
        "uz.beeline.kiosk.provider",
        tmpFile
    )
}

/**
 * The bottom padding follows a shared flow, so the cropper recomposes when that value changes.
 */
@Composable
fun CropAvatarView(
    bitmap: Bitmap,
    crop: (Bitmap, Int, Int, Int) -> Unit
) = ImageCropper(
    bitmap = bitmap,
    bottomPadding = ViewsModule.getBottomPaddingFlow.collectAsState().value.dp,
    crop = crop
)
