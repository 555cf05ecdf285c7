/*
 * Declares an empty public class that has no members.
 */
package ru.melvono.kiozk.audio.core

class PlayerMediaListenerStateDataExternalSyntheticBackport0
