// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.statistic;

import android.content.Context;

/** The SDK's own preferences file (opened stories, statistics). */
public class SharedPreferencesAPI {
    private static final String FILE = "com.inappstory.sdk";
    private static Context context;

    public static boolean hasContext() {
        return context != null;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void clear() {
        if (context != null) context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
