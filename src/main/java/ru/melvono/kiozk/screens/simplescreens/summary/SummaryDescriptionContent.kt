/*
 * Column-scoped content lambda that renders the text passed at construction through
 * SummaryDescription.
 */
package ru.melvono.kiozk.screens.simplescreens.summary

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

private class SummaryDescriptionContent(
    private val text: String,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        SummaryDescription(text)
    }
}
