/*
 * Scrolls the article web view back to the top. It builds an animator on the view's scrollY
 * property, running from the current offset, captured at invoke time, to 0. The animator is
 * started in a coroutine on the given scope.
 */
package ru.melvono.kiozk.reader.articlereader

import android.animation.ObjectAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.melvono.kiozk.reader.issuereader.pager.PagerArticleWebView

internal class ArticleContentScrollLauncher(
    private val view: PagerArticleWebView,
    private val scope: CoroutineScope
) : () -> Unit {

    override fun invoke() {
        val animator = ObjectAnimator.ofInt(
            view, "scrollY", view.scrollY, 0
        )
        scope.launch { ArticleContentScrollAnimation(animator)() }
    }
}
