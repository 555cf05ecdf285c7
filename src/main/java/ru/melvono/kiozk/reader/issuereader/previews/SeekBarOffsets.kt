/*
 * Thumb and bookmark positions along the seek bar, both 0 by default.
 */
package ru.melvono.kiozk.reader.issuereader.previews

data class SeekBarOffsets(val thumbOffset: Float = 0f, val bookmarkOffset: Float = 0f)
