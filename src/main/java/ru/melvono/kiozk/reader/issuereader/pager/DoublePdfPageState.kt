/*
 * Holds an optional url, thumbnail and file, with a ratio defaulting to 1.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import java.io.File

data class DoublePdfPageState(
    val url: String? = null,
    val thumb: File? = null,
    val file: File? = null,
    val ratio: Float = 1f
)
