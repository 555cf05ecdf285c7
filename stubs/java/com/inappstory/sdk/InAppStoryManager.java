// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.api.models.ImagePlaceholderValue;
import com.inappstory.sdk.stories.api.models.Story;
import com.inappstory.sdk.stories.callbacks.IShowStoryCallback;
import com.inappstory.sdk.stories.outercallbacks.common.errors.ErrorCallbackAdapter;
import com.inappstory.sdk.stories.outercallbacks.common.reader.CloseReader;
import com.inappstory.sdk.stories.outercallbacks.common.reader.SourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session of one user: the tags the stories are filtered by, the callbacks, and the story reader, which
 * "shows" one story (or the onboarding stories) until closeStoryReader() closes it.
 */
public class InAppStoryManager {
    public interface IASLogger {
        void showELog(String tag, String message);

        void showDLog(String tag, String message);
    }

    public interface CloseStoryCallback {
        void closeStory(int id, String title, String tags, int slidesCount, int index, CloseReader action,
                        SourceType source);
    }

    public interface OnboardingLoadCallback {
        void onboardingLoad(int count, String feed);
    }

    public interface UrlClickCallback {
        void onUrlClick(String url);
    }

    public static IASLogger logger;
    private static InAppStoryManager instance;

    private final Context context;
    private String userId;
    private ArrayList<String> tags;
    private final Map<String, String> placeholders;
    private Map<String, ImagePlaceholderValue> imagePlaceholders = new HashMap<>();
    private CloseStoryCallback closeStoryCallback;
    private OnboardingLoadCallback onboardingLoadCallback;
    private UrlClickCallback urlClickCallback;
    private ErrorCallbackAdapter errorCallback;
    private final Map<String, List<Story>> cachedLists = new HashMap<>();
    private Story readerStory;
    private SourceType readerSource;

    private InAppStoryManager(Builder builder) {
        context = builder.context;
        userId = builder.userId;
        tags = builder.tags != null ? builder.tags : new ArrayList<>();
        placeholders = builder.placeholders != null ? builder.placeholders : new HashMap<>();
    }

    public static InAppStoryManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
        cachedLists.clear();
    }

    public void setCloseStoryCallback(CloseStoryCallback callback) {
        closeStoryCallback = callback;
    }

    public void setOnboardingLoadCallback(OnboardingLoadCallback callback) {
        onboardingLoadCallback = callback;
    }

    public void setUrlClickCallback(UrlClickCallback callback) {
        urlClickCallback = callback;
    }

    public void setErrorCallback(ErrorCallbackAdapter callback) {
        errorCallback = callback;
    }

    public void setImagePlaceholders(Map<String, ImagePlaceholderValue> placeholders) {
        imagePlaceholders = placeholders;
    }

    /**
     * Opens the reader on the user's onboarding stories not shown before; count 0 when there are none. As the SDK
     * answers once its load is over, the answer comes after this call returns (posted to the main thread).
     */
    public void showOnboardingStories(Context context, AppearanceManager manager) {
        if (userId == null) {
            if (errorCallback != null) errorCallback.loadOnboardingError("onboarding");
            return;
        }
        // Unlike the SDK, which requests the onboarding feed from its server, this stub picks the
        // stories from the fixed in-memory seed of InAppStoryService and shows no reader screen;
        // it only records the first story as open.
        new Handler(Looper.getMainLooper()).post(() -> {
            List<Story> onboarding = new ArrayList<>();
            for (Story story : InAppStoryService.getInstance().stories)
                if (story.feed.equals("onboarding") && !story.opened && story.matches(tags)) onboarding.add(story);
            if (onboardingLoadCallback != null) onboardingLoadCallback.onboardingLoad(onboarding.size(), "onboarding");
            for (Story story : onboarding) story.opened = true;
            if (!onboarding.isEmpty()) openReader(onboarding.get(0), SourceType.ONBOARDING);
        });
    }

    public void showStory(String storyId, Context context, AppearanceManager manager, IShowStoryCallback callback) {
        // The SDK fetches a story by id from its server; here only the ids of the seeded stories
        // are found, and any other id, or a logged-out user, gives onError.
        for (Story story : InAppStoryService.getInstance().stories) {
            if (String.valueOf(story.id).equals(storyId) && userId != null) {
                story.opened = true;
                openReader(story, SourceType.SINGLE);
                callback.onShow();
                return;
            }
        }
        callback.onError();
    }

    /** The stories of a list (cached under its id until the tags change or the cache is cleared). */
    public List<Story> loadList(String cacheId, String feed, boolean favorite) {
        if (userId == null) {
            if (errorCallback != null) errorCallback.loadListError(feed);
            return null;
        }
        if (cacheId != null && cachedLists.containsKey(cacheId)) return cachedLists.get(cacheId);
        List<Story> list = new ArrayList<>();
        for (Story story : InAppStoryService.getInstance().stories)
            if ((favorite ? story.favorite : story.feed.equals(feed)) && story.matches(tags)) list.add(story);
        if (cacheId != null) cachedLists.put(cacheId, list);
        return list;
    }

    /**
     * Opens no screen, unlike the SDK's story reader: it only records the story and source, which
     * closeStoryReader later reports.
     */
    public void openReader(Story story, SourceType source) {
        readerStory = story;
        readerSource = source;
        if (logger != null) logger.showDLog("InAppStory", "reader shows story " + story.id);
    }

    /** A tap on a link button of the story open in the reader: the SDK hands its url to the url click callback. */
    public static void tapLink(String url) {
        InAppStoryManager manager = instance;
        if (manager == null || manager.readerStory == null || manager.urlClickCallback == null) return;
        manager.urlClickCallback.onUrlClick(url);
    }

    public static void closeStoryReader() {
        InAppStoryManager manager = instance;
        if (manager == null || manager.readerStory == null) return;
        Story story = manager.readerStory;
        SourceType source = manager.readerSource;
        manager.readerStory = null;
        manager.readerSource = null;
        if (manager.closeStoryCallback != null)
            manager.closeStoryCallback.closeStory(story.id, story.title, String.join(",", story.tags),
                    story.slidesCount, 0, CloseReader.CUSTOM, source);
    }

    /** Ends the user's session: the reader closes, lists and onboarding load no more until a new manager. */
    public static void logout() {
        if (instance == null) return;
        closeStoryReader();
        instance.userId = null;
        instance.cachedLists.clear();
    }

    public void clearCache() {
        cachedLists.clear();
        InAppStoryService.getInstance().getDownloadManager().clearCache();
    }

    private void clearCachedList(String cacheId) {
        cachedLists.remove(cacheId);
    }

    private void clearCachedLists() {
        cachedLists.clear();
    }

    public static class Builder {
        private String userId;
        private Context context;
        private boolean sandbox;
        private String apiKey;
        private Map<String, String> placeholders;
        private ArrayList<String> tags;

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder sandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder placeholders(Map<String, String> placeholders) {
            this.placeholders = placeholders;
            return this;
        }

        public Builder tags(ArrayList<String> tags) {
            this.tags = tags;
            return this;
        }

        /**
         * The api key and sandbox flag are checked or stored but never used, since this stub makes
         * no network requests; the SDK uses them to reach its server.
         */
        public InAppStoryManager create() throws DataException {
            if (context == null) throw new DataException("Context must not be null");
            if (apiKey == null || apiKey.isEmpty()) throw new DataException("Api key must not be empty");
            if (userId == null || userId.length() > 255) throw new DataException("UserId length must be < 256");
            InAppStoryService.init(context);
            instance = new InAppStoryManager(this);
            if (logger != null) logger.showDLog("InAppStory", "manager created for user " + userId);
            return instance;
        }
    }
}
