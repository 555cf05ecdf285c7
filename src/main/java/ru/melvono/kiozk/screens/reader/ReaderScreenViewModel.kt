/*
 * Gets the issue reader view model for the issue named in the navigation arguments, through
 * ReaderViewModelHolder keyed by issue id.
 */
package ru.melvono.kiozk.screens.reader

import ru.melvono.kiozk.modulesconnector.utils.NetworkStatusListener
import ru.melvono.kiozk.navigation.NavigationViewModel
import ru.melvono.kiozk.reader.issuereader.ReaderViewModelHolder
import ru.melvono.kiozk.reader.issuereader.main.IssuesReaderViewModel

class ReaderScreenViewModel(
    private val connectionHolder: NetworkStatusListener,
    args: Map<String, Any> = emptyMap()
) : NavigationViewModel(connectionHolder = connectionHolder) {

    /**
     * The cast throws if "issueId" is missing or is not an Int.
     */
    private val issueId = args.get("issueId") as Int

    /**
     * The lambda builds the model from the other arguments, and each cast throws in the same way;
     * the !! throws if the holder returns null.
     */
    val readerViewModel = ReaderViewModelHolder.issuesReaderViewModel(issueId) {
        IssuesReaderViewModel(
            issueId = issueId,
            magazineName = args.get("magazineName") as String,
            startFromPdfPage = args.get("startFromPdfPage") as Int,
            isDayMode = args.get("isDayMode") as Boolean,
            fontSize = args.get("fontSize") as Int
        )
    }!!
}
