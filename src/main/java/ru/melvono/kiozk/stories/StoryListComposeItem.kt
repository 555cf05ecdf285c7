/*
 * A FrameLayout that hosts Compose content inside a classic view hierarchy and carries a random id
 * generated per instance.
 */
package ru.melvono.kiozk.stories

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import java.util.UUID

class StoryListComposeItem(context: Context) : FrameLayout(context) {
    /**
     * A fresh random UUID is made once per instance and stays fixed for its lifetime.
     */
    val uniqueId: String = UUID.randomUUID().toString()

    fun initializeComposable(content: @Composable () -> Unit) {
        // Both the frame and its ComposeView are non-clickable. Each call adds another
        // ComposeView, so two calls stack two children.
        isClickable = false

        ComposeView(context).apply {
            isClickable = false
            setContent(content)
            this@StoryListComposeItem.addView(this)
        }
    }
}
