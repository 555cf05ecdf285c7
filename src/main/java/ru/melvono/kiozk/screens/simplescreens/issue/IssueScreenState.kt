/*
 * Immutable snapshot of the issue screen's content and UI flags; every field has a default, so an
 * empty constructor gives a collapsed, menu-less, not-yet-loaded screen.
 */
package ru.melvono.kiozk.screens.simplescreens.issue

data class IssueScreenState(
    val description: String? = null,
    val descriptionCollapsed: Boolean = true,
    val readWith: Boolean = false,
    val allIssues: Boolean = false,
    val hasAudioEpisodes: Boolean = false,
    val hasToc: Boolean = false,
    val previews: List<String> = emptyList(),
    val firstImageLoaded: Boolean = false,
    val showMenu: Boolean = false,
    val issueIsLoaded: Boolean = false,
    val showToc: Boolean = false
)
