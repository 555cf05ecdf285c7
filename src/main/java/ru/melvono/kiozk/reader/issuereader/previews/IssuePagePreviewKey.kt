/*
 * Builds each lazy-list item key from its index and image URL via key.
 */
package ru.melvono.kiozk.reader.issuereader.previews

class IssuePagePreviewKey(
    private val key: (Int, String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
