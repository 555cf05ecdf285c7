/*
 * Starts the given animator with a 300 ms duration when invoked.
 */
package ru.melvono.kiozk.reader.articlereader

import android.animation.ObjectAnimator

internal class ArticleContentScrollAnimation(private val anim: ObjectAnimator) {
    suspend operator fun invoke() = anim.setDuration(300).start()
}
