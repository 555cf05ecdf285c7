// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.api.models;

public class ImagePlaceholderValue {
    public final String url;

    private ImagePlaceholderValue(String url) {
        this.url = url;
    }

    public static ImagePlaceholderValue createByUrl(String url) {
        return new ImagePlaceholderValue(url);
    }
}
