/*
 * Article reader display settings, defaulting to day mode and font size 0.
 */
package ru.melvono.kiozk.reader.issuereader.main

data class ArticleReaderSettings(
    val dayMode: Boolean = true,
    val fontSize: Int = 0
)
