/*
 * Checks whether a byte's value equals a character's code.
 */
@file:JvmName("FileSystemUtilsKt")

package ru.melvono.kiozk.repository.filecache

fun Byte.compareChar(c: Char): Boolean = this.toInt().toChar() == c;
