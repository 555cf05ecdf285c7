/*
 * Pairs a text's width with its container's width, both as integers.
 */
package ru.melvono.kiozk.views.common

internal data class TextLayoutInfo(val textWidth: Int, val containerWidth: Int) {

}
