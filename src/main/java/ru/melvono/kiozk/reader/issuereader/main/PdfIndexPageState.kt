/*
 * Holds the current PDF page index, starting at 0, and whether a button is shown, hidden by
 * default.
 */
package ru.melvono.kiozk.reader.issuereader.main

data class PdfIndexPageState(
    val currentPdfPage: Int = 0,
    val showButton: Boolean = false
)
