/*
 * Holds a left preview string and an optional right one, which is null by default.
 */
package ru.melvono.kiozk.reader.issuereader.previews

data class PreviewsItem(val leftPreview: String, val rightPreview: String? = null)
