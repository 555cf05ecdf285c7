// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.outercallbacks.common.reader;

/** How the story reader was closed. */
public enum CloseReader {
    CLICK, SWIPE, AUTO, CUSTOM
}
