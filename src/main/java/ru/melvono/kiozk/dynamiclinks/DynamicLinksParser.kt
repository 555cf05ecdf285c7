/*
 * Resolves the link the app was opened with. It asks Firebase Dynamic Links to unpack the Intent
 * and, once that task succeeds, passes the link string to the callback.
 */
package ru.melvono.kiozk.dynamiclinks

import android.content.Intent

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

object DynamicLinksParser {

    fun parse(
        intent: Intent,
        success: (link: String) -> Unit,
    ) {

        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData: PendingDynamicLinkData? ->
                // Get deep link from result (may be null if no link is found)
                pendingDynamicLinkData?.link?.apply {

                    //вытягиваем ссылку
                    success(this.toString())
                } ?: run {

                    // Without a dynamic link, falls back to the Intent's raw data URI; if that is
                    // null too, success is never called.
                    intent.data?.apply {
                        success(this.toString())
                    }
                }
            }
    }
}
