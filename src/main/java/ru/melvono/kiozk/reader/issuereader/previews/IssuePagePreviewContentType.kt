package ru.melvono.kiozk.reader.issuereader.previews

class IssuePagePreviewContentType(
    private val items: List<String>
) : (Int) -> Any? {
    /**
     * An out-of-range index still throws, because the lookup runs first.
     */
    override fun invoke(index: Int): Any? {
        // The item is still looked up, but no content type is assigned
        items[index]
        return null
    }
}
