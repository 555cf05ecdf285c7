// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.outercallbacks.storieslist;

public interface ListCallback {
    void storiesLoaded(int size, String feed);

    void loadError(String feed);

    void itemClick(int storyId, int listIndex, String title, String tags, int slidesCount,
                   boolean isFavoriteList, String feed);
}
