/*
 * Receives ArticleWebView's scroll offset changes and its over-scroll at the page top.
 */
package ru.melvono.kiozk.reader.commonui

interface OnScrollChangedCallback {
    fun onAnimatedScroll()
    fun onScroll(l: Int, t: Int, oldl: Int, oldt: Int)
}
