/*
 * Callback that does nothing when invoked.
 */
package ru.melvono.kiozk.reader.issuereader.previews

class NoRippleClickableAction : () -> Unit {
    override fun invoke() {
    }
}
