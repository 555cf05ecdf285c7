/*
 * Holds one chip's click id, label and selected flag; starter defaults to false.
 */
package ru.melvono.kiozk.views.common

data class FlowToggleItemData(
    val id: Int,
    val text: String,
    val toggle: Boolean = false,
    val starter: Boolean = false
)
