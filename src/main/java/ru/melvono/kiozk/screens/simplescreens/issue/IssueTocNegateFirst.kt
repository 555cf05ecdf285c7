/*
 * Maps an integer to its negation, so 5 becomes -5.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

private object IssueTocNegateFirst : (Int) -> Int {
    override fun invoke(first: Int): Int {
        return -first
    }

}
