/*
 * Immutable state of the issue reader: load and error flags, the issue's PDFs, articles, previews,
 * ratios and magazine name, with every value defaulting to false or empty.
 */
package ru.melvono.kiozk.reader.issuereader.main

import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.dto.PdfDTO
import ru.melvono.kiozk.reader.issuereader.pager.ArticleState

data class MainIssuesReaderState(
    val loadError: Boolean = false,
    val loaded: Boolean = false,
    val pdfs: List<PdfDTO> = emptyList(),
    val articles: List<ArticleState> = emptyList(),
    val previews: List<ImageDTO> = emptyList(),
    val ratios: List<Float> = emptyList(),
    val magazineName: String = ""
)
