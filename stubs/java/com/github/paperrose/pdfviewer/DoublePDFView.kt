// Stand-in for com.github.paperrose.pdfviewer.DoublePDFView of PdfiumAndroidViewer (two PDF pages side by
// side), which no served package provides. It takes the two pages' bytes and behaves as the PDFView
// stand-in does for both: one load callback with their pages counted together, or the error callback.
package com.github.paperrose.pdfviewer

import android.content.Context
import android.util.AttributeSet

open class DoublePDFView(context: Context?, attrs: AttributeSet?) : PDFView(context, attrs) {

    fun fromBytes(left: ByteArray, right: ByteArray, password: String?) = Configurator(listOf(left, right))
}
