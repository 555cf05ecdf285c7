/*
 * Holds one parsed push message; only id is required, and every other field defaults to null, zero
 * or false.
 */
package ru.melvono.kiozk.push.fcm

data class PushDTO(
    val id: Int,
    val dataId: Int? = null,
    val title: String? = null,
    val body: String? = null,
    val url: String? = null,
    val tag : String? = null,
    val color: Int = 0,
    val icon: String? = null,
    val collapseKey: String? = null,
    val template: Int = 0,
    val autoplay: Boolean = false,
    val gid: String? = null
)
