/*
 * Returns the negated argument, so 12 becomes -12 and zero stays zero.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

private object IssueTocNegateSecond : (Int) -> Int {
    override fun invoke(second: Int): Int {
        return -second
    }

}
