/*
 * Loads one PDF reader page in the background and publishes the result through a single state
 * flow. The thumbnail file is fetched first and stored with the page ratio. Then the full PDF file
 * is added along with its cropped url. Both steps run in order on one IO coroutine in the scope
 * passed in rather than in viewModelScope, so the work lasts as long as that scope. A failed step
 * is printed and skipped, and the state keeps what it had before.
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
import ru.melvono.kiozk.modulesconnector.utils.HtmlUtils

class PdfPageViewModel(
    pdf: PdfDTO,
    thumb: ImageDTO,
    scope: CoroutineScope,
    val index: Int,
    private val ratio: Float,
) : ViewModel() {
    private val filesRepository = ConnectorModule.filesRepository

    private val _state = MutableStateFlow(PdfPageState())
    val state = _state.asStateFlow()

    init {
        scope.launch(Dispatchers.IO) {
            // Show the thumbnail first, then replace it with the full PDF page
            thumb.url?.let { thmb ->
                try {
                    // A null result from the repository skips the update, so the state gets no
                    // thumbnail and no ratio.
                    filesRepository.downloadOrGetFile(thmb, {})?.let { file ->
                        _state.update {
                            it.copy(thumb = File(file), ratio = ratio)
                        }

                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // As in the thumbnail step, an exception here is caught and logged.
            try {
                filesRepository.downloadOrGetFile(pdf.url, {})?.let { file ->
                    _state.update {
                        it.copy(url = HtmlUtils.cropUrl(pdf.url), file = File(file))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

}
