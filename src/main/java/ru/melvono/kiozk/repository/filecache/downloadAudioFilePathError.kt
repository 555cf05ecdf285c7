/*
 * An error callback for audio file paths that discards the exception.
 */
package ru.melvono.kiozk.repository.filecache

internal val downloadAudioFilePathError: (suspend (Exception) -> Unit) = { }
