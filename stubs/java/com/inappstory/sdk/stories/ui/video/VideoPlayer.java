// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.ui.video;

import android.content.Context;
import android.view.View;

/** Keeps the path of the cover video it is given; it plays and draws nothing. */
public class VideoPlayer extends View {
    private String path;

    public VideoPlayer(Context context) {
        super(context);
    }

    public void loadVideo(String path) {
        this.path = path;
    }
}
