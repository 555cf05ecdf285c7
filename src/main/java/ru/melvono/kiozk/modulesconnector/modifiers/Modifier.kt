/*
 * Declares an empty marker type, which IssueListModifier and PodcastListModifier implement.
 */
package ru.melvono.kiozk.modulesconnector.modifiers

interface Modifier
