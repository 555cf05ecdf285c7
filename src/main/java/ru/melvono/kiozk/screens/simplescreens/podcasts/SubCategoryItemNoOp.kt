/*
 * A one-argument callback that ignores its argument and does nothing.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

private object SubCategoryItemNoOp : Function1<Int, Unit> {
    override fun invoke(p1: Int) = Unit
}
