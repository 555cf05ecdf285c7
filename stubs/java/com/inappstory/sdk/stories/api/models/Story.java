// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.api.models;

import java.util.Arrays;
import java.util.List;

/** A story as the SDK holds it in memory; feed "onboarding" holds the onboarding stories. */
public class Story {
    public final int id;
    public final String title;
    public final String feed;
    public final List<String> tags;
    public final int backgroundColor;
    public final boolean hasAudio;
    public final int slidesCount;
    public boolean opened;
    public boolean favorite;

    public Story(int id, String title, String feed, int backgroundColor, boolean hasAudio, int slidesCount,
                 String... tags) {
        this.id = id;
        this.title = title;
        this.feed = feed;
        this.backgroundColor = backgroundColor;
        this.hasAudio = hasAudio;
        this.slidesCount = slidesCount;
        this.tags = Arrays.asList(tags);
    }

    /** A story without tags is for everyone; one with tags needs one of them among the user's. */
    public boolean matches(List<String> userTags) {
        if (tags.isEmpty()) return true;
        for (String tag : tags) if (userTags != null && userTags.contains(tag)) return true;
        return false;
    }
}
