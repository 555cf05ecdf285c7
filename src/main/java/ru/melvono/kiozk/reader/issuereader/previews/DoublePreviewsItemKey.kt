/*
 * Adapts a key function over (index, item) to an index-only lookup into items.
 */
package ru.melvono.kiozk.reader.issuereader.previews

class DoublePreviewsItemKey(
    val key: (index: Int, item: PreviewsItem) -> Any,
    val items: List<PreviewsItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])

}
