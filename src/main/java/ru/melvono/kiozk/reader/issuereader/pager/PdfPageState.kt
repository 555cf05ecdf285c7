/*
 * An immutable snapshot of a PDF page's load state, with empty defaults and a ratio of 1.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import java.io.File

data class PdfPageState(
    val url: String? = null,
    val thumb: File? = null,
    val file: File? = null,
    val ratio: Float = 1f,
)
