package ru.melvono.kiozk.screens.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract

class TakePictureWithUriReturnContract : ActivityResultContract<Uri, Pair<Boolean, Uri>>() {
  private companion object {
    // Kept so the result can report where the camera wrote the picture; kept beyond this instance,
    // as the screen drawn again (the activity recreated while the camera was open) makes a new
    // contract, and that one receives the result.
    lateinit var imageUri: Uri
  }

  /**
   * This remembers the target so parseResult can return it, and the camera is asked to write the
   * image to that Uri.
   */
  override fun createIntent(context: Context, input: Uri): Intent {
    imageUri = input
    return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
      .putExtra(MediaStore.EXTRA_OUTPUT, input)
  }

  /**
   * Calling this before any createIntent throws, since imageUri is unset. The Uri is returned even on
   * cancel, paired with false.
   */
  override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, Uri> {
    return (resultCode == Activity.RESULT_OK) to imageUri
  }

  /**
   * Returning null means the camera activity is always launched.
   */
  override fun getSynchronousResult(
    context: Context,
    input: Uri
  ): SynchronousResult<Pair<Boolean, Uri>>? {
    return null
  }
}
