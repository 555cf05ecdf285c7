/*
 * Joins each Player.Events entry, each followed by a space; no events give an empty string.
 */
@file:JvmName("PlayerControlImplKt")

package ru.melvono.kiozk.audio.core

import androidx.media3.common.Player

fun Player.Events.stringEach() :String{
    var s = ""
    if(size() == 0){
        return s
    }
    for (i in 0..<size()) {
        s = s + get(i) + " "
    }
    return s
}
