/*
 * Returns the shared PdfIndexPageState's current PDF page on each call, so the value is never
 * cached.
 */
package ru.melvono.kiozk.reader.issuereader.previews

import ru.melvono.kiozk.reader.issuereader.main.PdfIndexPageState

class CurrentPdfPageProvider(
    private val pdfIndexPageState: PdfIndexPageState
) : () -> Int {
    override fun invoke(): Int {
        return pdfIndexPageState.currentPdfPage
    }
}
