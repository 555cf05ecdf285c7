/*
 * Loads one PDF page's thumbnail and document through the files repository on an IO coroutine and
 * publishes the progress as a state flow. The work starts at construction in the scope the caller
 * passes in, not in viewModelScope, so it follows that scope's lifetime. The thumbnail is fetched
 * first and published together with the ratio. The PDF is fetched next and published with a
 * cropped URL and its local file, so observers may see a state with only the thumbnail first.
 */
package ru.melvono.kiozk.reader.issuereader.pager

import androidx.lifecycle.ViewModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.melvono.kiozk.modulesconnector.ConnectorModule
import ru.melvono.kiozk.modulesconnector.dto.ImageDTO
import ru.melvono.kiozk.modulesconnector.dto.PdfDTO
import ru.melvono.kiozk.modulesconnector.interfaces.FilesRepository
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils

class DoublePdfPageViewModel(
    pdf: PdfDTO,
    thumb: ImageDTO,
    coroutineScope: CoroutineScope,
    val index: Int,
    private val ratio: Float
) : ViewModel() {
    private val filesRepository: FilesRepository = ConnectorModule.filesRepository

    /**
     * Starts from the defaults. Each update copies the current value, so the thumbnail and PDF
     * updates keep each other's fields.
     */
    private val _state = MutableStateFlow(PdfPageState())
    val state = _state.asStateFlow()

    init {
        coroutineScope.launch(Dispatchers.IO) {
            // A failed thumbnail download must not prevent loading the PDF itself
            try {
                thumb.url?.let { thumbUrl ->
                    filesRepository.downloadOrGetFile(thumbUrl, {})?.let { thumbPath ->
                        _state.update {
                            // The ratio is only set here. If there is no thumbnail URL or path,
                            // the state keeps the default ratio of 1.
                            it.copy(
                                thumb = File(thumbPath),
                                ratio = ratio
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This call sits outside the try, so its exceptions are not caught here. A null path
            // leaves url and file unset.
            filesRepository.downloadOrGetFile(pdf.url, {})?.let { pdfPath ->
                _state.update {
                    it.copy(
                        url = HtmlUtils.cropUrl(pdf.url),
                        file = File(pdfPath)
                    )
                }
            }
        }
    }
}
