// Stand-in for com.github.paperrose.pdfviewer.PDFView of PdfiumAndroidViewer, which no served package
// provides and no served package can render. It keeps the members the reader calls: it takes the page
// bytes, checks that they hold a PDF and counts its pages, then calls the load and draw-complete callbacks
// (or the error callback) on the main thread, as the library does. It draws nothing but its background.
package com.github.paperrose.pdfviewer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import java.io.IOException

fun interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}

fun interface OnDrawCompleteListener {
    fun drawComplete()
}

fun interface OnErrorListener {
    fun onError(t: Throwable?)
}

open class PDFView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    fun interface OnZoomListener {
        fun onZoom(zoom: Float)
    }

    var zoom = 1f
        private set
    val currentXOffset: Float get() = 0f
    val optimalPageWidth: Float get() = width.toFloat()

    /** Pages of the documents last loaded; 0 until a load succeeds. */
    var pageCount = 0
        private set

    private val zoomListeners = arrayListOf<OnZoomListener>()
    private val singleTapListeners = arrayListOf<View.OnClickListener>()
    private val gestureDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            singleTapListeners.forEach { it.onClick(this@PDFView) }
            return true
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun fromBytes(bytes: ByteArray, password: String?) = Configurator(listOf(bytes))

    fun zoomWithAnimation(zoom: Float) {
        this.zoom = zoom
        zoomListeners.forEach { it.onZoom(zoom) }
    }

    fun addAdditionalZoomListener(listener: OnZoomListener) {
        zoomListeners.add(listener)
    }

    fun addAdditionalSingleTapListener(listener: View.OnClickListener) {
        singleTapListeners.add(listener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean =
        gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)

    /** Swipe, orientation, page choice and annotations are taken and not used: nothing is rendered. */
    inner class Configurator internal constructor(private val documents: List<ByteArray>) {
        private var onLoad: OnLoadCompleteListener? = null
        private var onDrawComplete: OnDrawCompleteListener? = null
        private var onError: OnErrorListener? = null

        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun defaultPage(page: Int) = this
        fun pages(vararg pageNumbers: Int) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun onDrawComplete(listener: OnDrawCompleteListener) = apply { onDrawComplete = listener }
        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun onError(listener: OnErrorListener) = apply { onError = listener }

        fun load() {
            val pages = runCatching { documents.sumOf { countPages(it) } }
            Handler(Looper.getMainLooper()).post {
                pages.onSuccess { count ->
                    pageCount = count
                    onLoad?.loadComplete(count)
                    invalidate()
                    onDrawComplete?.drawComplete()
                }.onFailure { onError?.onError(it) }
            }
        }
    }

    companion object {
        private val pageObject = Regex("/Type\\s*/Page(?![a-zA-Z])")

        /** The library stops its rendering threads here; the stand-in has none. */
        @JvmStatic
        fun clearThreads() {
        }

        internal fun countPages(bytes: ByteArray): Int {
            val text = String(bytes, Charsets.ISO_8859_1)
            if (!text.startsWith("%PDF-")) throw IOException("File is not a PDF")
            return pageObject.findAll(text).count()
        }
    }
}
