package ru.melvono.kiozk.reader.issuereader.previews

class DoublePreviewsContentType(
    val items: List<PreviewsItem>
) : (Int) -> Any? {
    // No content type: the item is only looked up, null is returned
    override fun invoke(index: Int): Any? {
        // The discarded lookup still throws for an out-of-range index.
        items[index]
        return null
    }
}
