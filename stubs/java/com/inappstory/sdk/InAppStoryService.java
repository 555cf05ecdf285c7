// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk;

import android.content.Context;

import com.inappstory.sdk.stories.api.models.Story;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Holds the stories in memory (a small seed) and the downloaded files; made with the first manager. */
public class InAppStoryService {
    private static InAppStoryService instance;

    public final List<Story> stories = new ArrayList<>();
    private final DownloadManager downloadManager;

    InAppStoryService(Context context) {
        downloadManager = new DownloadManager(new File(context.getCacheDir(), "ias"));
        stories.add(new Story(1, "Welcome", "onboarding", 0xFF3D5AFE, false, 3));
        stories.add(new Story(2, "New issues", "default", 0xFF00897B, false, 4));
        stories.add(new Story(3, "Lectures to listen", "default", 0xFF6D4C41, true, 2));
        stories.add(new Story(4, "Subscribe", "default", 0xFFE53935, false, 1, "no_subscription"));
        stories.add(new Story(5, "For subscribers", "default", 0xFF8E24AA, false, 2, "subscription"));
    }

    static void init(Context context) {
        if (instance == null) instance = new InAppStoryService(context);
    }

    public static boolean isNull() {
        return instance == null;
    }

    public static InAppStoryService getInstance() {
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public static class DownloadManager {
        private final File dir;

        DownloadManager(File dir) {
            this.dir = dir;
        }

        public void clearCache() {
            File[] files = dir.listFiles();
            if (files != null) for (File file : files) file.delete();
        }
    }
}
