package ru.melvono.kiozk.stories

import android.util.Log
import com.inappstory.sdk.InAppStoryManager

/** Passes the SDK's log lines to the Android log. */
class IASLoggerImpl : InAppStoryManager.IASLogger {
    override fun showELog(tag: String?, message: String?) {
        Log.e(tag, message ?: "")
    }

    override fun showDLog(tag: String?, message: String?) {
        Log.d(tag, message ?: "")
    }
}
