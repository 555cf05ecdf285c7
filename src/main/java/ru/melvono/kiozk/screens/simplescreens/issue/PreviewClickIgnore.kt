/*
 * Accepts a preview page number and performs no action for any page.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

private object PreviewClickIgnore : (Int) -> Unit {
    override fun invoke(page: Int) {

    }

}
