// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.outercallbacks.common.errors;

public abstract class ErrorCallbackAdapter {
    public void loadOnboardingError(String feed) {
    }

    public void loadListError(String feed) {
    }

    public void sessionError() {
    }
}
