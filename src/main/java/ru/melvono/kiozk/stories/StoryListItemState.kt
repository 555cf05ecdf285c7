package ru.melvono.kiozk.stories

import android.graphics.Color

/**
 * One story cell as the SDK binds it: a video path wins over the image path in StoryListItemView.
 */
data class StoryListItemState(
    val storyId: Int? = null,
    val title: String = "",
    val titleColor: Int = Color.BLACK,
    val imageLocalPath: String? = null,
    val videoLocalPath: String? = null,
    val backgroundColor: Int = Color.TRANSPARENT,
    val hasAudio: Boolean = false,
    val opened: Boolean = false,
)
