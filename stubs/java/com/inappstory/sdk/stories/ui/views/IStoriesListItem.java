// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.ui.views;

import android.view.View;

public interface IStoriesListItem {
    View getView();

    View getVideoView();

    void setId(View itemView, int storyId);

    void setTitle(View itemView, String title, Integer titleColor);

    void setImage(View itemView, String imagePath, int backgroundColor);

    void setHasAudio(View itemView, boolean hasAudio);

    void setVideo(View itemView, String videoPath);

    void setOpened(View itemView, boolean isOpened);
}
