/*
 * Shows one timeline whose kind comes from the "feedType" value, read from intent extras or
 * fragment arguments. createListAdapter turns the feed type and its parameters into the request
 * behind a PostListParser. startStreaming opens an event stream for home, public, local public,
 * hashtag and list feeds; each new post goes to the top of the list and may be read aloud.
 * Streaming runs only while the streaming setting is on and the page is current on the pager, and
 * it holds a screen-dim wake lock. It stops on any scroll, a refresh, a pager clear or onStop, and
 * restarts when the list is scrolled to the top or in onStart after a deferred
 * markCurrentPageOnPager.
 */
package com.brarefen.malib.posts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.eventstream.EventStreamClient;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.malib.speech.SpeechManager;
import com.brarefen.sslib.AdSpotView;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TextUtil;

import java.net.URL;
import java.util.ArrayList;

import org.jsoup.internal.StringUtil;

public class MAPostsFragment extends MABaseActivity
        implements EventStreamClient.StreamListener, SettingsStore.OnPreferenceChangeListener {

    public static String articleFeedBackgroundKey = "kNRArticleFeedAppearanceKeyBackground";
    /**
     * Feed-type values that the open methods and putHashtagExtras store under "feedType", and that
     * createListAdapter and startStreaming compare against.
     */
    public static String homeFeedType = "home";
    public static String publicLocalFeedType = "public_local";
    public static String publicFeedType = "public";
    public static String trendsFeedType = "trends";
    public static String hashtagFeedType = "hashtag";
    public static String keywordFeedType = "keyword";
    public static String instanceFeedType = "instance";
    public static String listFeedType = "list";
    public static String userPostsFeedType = "userposts";

    PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    /**
     * Per-feed parameters. Each is used only with its matching feedType: keywords for keyword,
     * hashtag for hashtag, instanceDomain for instance, listId for list.
     */
    private String feedType;
    private String title;
    private ArrayList<String> keywords;
    private String hashtag;
    private String instanceDomain;
    private String listId;

    /**
     * Set when the page becomes current while the fragment is not resumed. onStart clears it and
     * starts streaming.
     */
    private boolean pendingResume;

    /**
     * Created in onActivityCreated. Both scroll handlers use it.
     */
    private PostButton headerHelper;

    /**
     * Non-null only while a stream is running. startStreaming keeps an existing one, and
     * stopStreaming discards it.
     */
    private EventStreamClient streamer;

    /**
     * Static, so it can also be reached through subclasses. Title and hashtag are separate extras
     * that onIntentReceived reads back.
     */
    public static void putHashtagExtras(Intent intent, String title, String hashtag) {
        intent.putExtra("feedType", hashtagFeedType);
        intent.putExtra("title", title);
        intent.putExtra("hashtag", hashtag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshContent() {
        // Starts the base reload, then stops the live stream and any speech until streaming is
        // started again.
        super.onReloadRequested();
        SSLog.info(getClass(), "softPause");
        stopStreaming();
    }

    @Override
    public void clearCurrentPageOnPager() {
        super.clearCurrentPageOnPager();
        // Stops streaming when the page is cleared as current on the pager.
        stopStreaming();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStreamEvent(EventStreamClient client, String event, String data) {
        SSLog.info(getClass(), getTitle() + ": event=" + event + " data=" + data);

        if (getAdapter() == null) {
            return;
        }

        // Only "update" events with data are handled. Any other event is logged above and then
        // ignored.
        if (event != null && data != null && event.equals("update")) {
                JsonValue statusJson = new JsonValue(data);
                if (statusJson != null && statusJson.isContainer()) {
                    Post post = new Post(statusJson.toJsonObject(), null);
                    boolean insert = true;
                    // On the local public feed, posts whose isOwnPost() is false are dropped.
                    // Every other feed inserts every update.
                    if (this.feedType.equals(publicLocalFeedType) && !post.isOwnPost()) {
                        insert = false;
                    }

                    if (insert) {
                        PostCellItem postCellItem = new PostCellItem(post);
                        // Index 0 puts the newest streamed post at the top of the list.
                        this.getAdapter().insertItem(postCellItem, 0);

                        speakPost(post);
                    }
                }
        }
    }

    /**
     * Does nothing unless the voice timeline setting is on. For a reblog it speaks the original
     * post and prefers the spoiler text to the body: spoiler "CW" with text "hello" speaks "CW".
     * The speaker label is the account's display name.
     */
    public void speakPost(Post post) {
        if (!SettingsStore.getInstance().getBoolean("kMAPrefKeyVoiceTimelineEnabled")) {
            return;
        }

        if (post.reblog != null) {
            post = post.getOriginal();
        }

        String text = !TextUtil.isEmpty(post.spoilerText) ? post.spoilerText : post.text;
        text = TextUtil.normalizeWwText(text);

        SpeechManager.getInstance().enqueue(text, post.account.getDisplayName());
    }

    @Override
    public void onPreferenceChanged(SettingsStore store, String key) {

    }

    /**
     * Like the other open methods, this replaces the fragment arguments, which onIntentReceived
     * reads to set up the feed.
     */
    public void openFeed(String feedType, String title) {
        Bundle args = new Bundle();
        args.putString("feedType", feedType);
        args.putString("title", title);
        this.setArguments(args);
    }

    public void openKeywordFeed(String title, ArrayList<String> keywords) {
        Bundle args = new Bundle();
        args.putString("feedType", MAPostsFragment.keywordFeedType);
        args.putString("title", title);
        args.putStringArrayList("keywords", keywords);
        this.setArguments(args);
    }

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);

        if (getAdapter() == null) {
            return;
        }

        // If a reload leaves the list empty, it gets a single placeholder row showing the no-posts
        // message.
        if (getAdapter().getCount() == 0) {
            EmptyMessageCellModel emptyItem = new EmptyMessageCellModel();
            emptyItem.setText(TextUtil.resourceString(AppResources.StringResources.posts_no_posts_message));
            getAdapter().add(emptyItem);
        }
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getLogTag() {
        return title;
    }

    public String getHashtag() {
        return hashtag;
    }

    @Override
    public void markCurrentPageOnPager() {
        super.markCurrentPageOnPager();

        // If the fragment is already resumed, the flag is not set and nothing starts here.
        // Streaming then begins only once the list is scrolled to the top.
        if (this.isResumed()) {
            return;
        }

        pendingResume = true;
    }

    public void startStreaming () {
        // Two gates, and both must hold: the streaming setting is on, and this is the current
        // pager page.
        if (!SettingsStore.getInstance().getBoolean("kMAPrefKeyStreamingEnabled")) {
            return;
        }
        if (!isCurrentPageOnPager()) {
            return;
        }

        // Only one streamer exists at a time. Calls made while one is running change nothing.
        if (streamer == null) {
            HttpRequest request = null;

            // Home uses the user stream, local public and public share the public stream, and
            // hashtag and list use their own streams. Trends, keyword, instance and userposts get
            // no request, so no stream starts and no wake lock is taken.
            if (feedType.equals(homeFeedType)) {
                request = ApiClient.userStreamingRequest();
            } else if (feedType.equals(publicLocalFeedType) || feedType.equals(publicFeedType)) {
                request = ApiClient.publicStreamingRequest();
            } else if (feedType.equals(hashtagFeedType)) {
                request = ApiClient.hashtagStreamingRequest(this.hashtag);
            } else if (feedType.equals(listFeedType)) {
                request = ApiClient.listStreamingRequest(this.listId);
            }

            if (request != null) {
                streamer = new EventStreamClient(BaseApplication.getInstance().getAppContext(), request, MAPostsFragment.this, getTitle());
                streamer.start();
                this.acquireWakeLock();
            }
        }
    }

    public void stopStreaming () {
        if (streamer != null) {
            // Clearing the reference lets the next startStreaming build a fresh client.
            streamer.reset();
            streamer = null;
        }
        // Speech stops and the wake lock is released even when no streamer existed.
        SpeechManager.getInstance().stopAll();
        this.releaseWakeLock();
    }

    public void acquireWakeLock() {
        if (powerManager == null) {
            // The PowerManager and the wake lock are created once, on first use, and reused after
            // that.
            powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "StreamingWakeLock");
        }
        // Wake locks count acquisitions by default. The isHeld check keeps this one acquired at
        // most once, so a single release in releaseWakeLock frees it.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void markVisible() {
        super.markVisible();
    }

    @Override
    public void onScrolledToTop() {
        super.onScrolledToTop();
        // Scrolling back to the top is what restarts a stream that a scroll stopped.
        startStreaming();
    }

    public void updateSubtitle() {
        // Opens the composer: hashtag feeds start it with the tag after two line breaks, other
        // feeds start it empty.
        String subtitle = hashtagFeedType.equals(feedType)? "\n\n" + hashtag : "";
        this.showMessage(subtitle);
    }

    @Override
    public void registerRefreshReceiver() {
        super.registerRefreshReceiver();
        // Paired with removeListener in unregisterRefreshReceiver, so the preference listener is
        // registered only while the refresh receiver is.
        AppPreferences.getInstance().addListener(this);
    }

    @Override
    public void unregisterRefreshReceiver() {
        super.unregisterRefreshReceiver();
        AppPreferences.getInstance().removeListener(this);
    }


    @Override
    protected void onIntentReceived(Intent intent) {
        if (intent != null) {
            feedType = intent.getStringExtra("feedType");
            title = intent.getStringExtra("title");
            hashtag = intent.getStringExtra("hashtag");
        }

        // read from fragment args, overriding intent if necessary.
        Bundle args = this.getArguments();

        // but don't crash if no args were provided
        if (args != null) {
            // When arguments exist, every field is overwritten from them. Bundle.getString returns
            // null for absent keys, so a value supplied only by the intent becomes null.
            feedType = args.getString("feedType");
            title = args.getString("title");
            keywords = args.getStringArrayList("keywords");
            hashtag = args.getString("hashtag");
            instanceDomain = args.getString("instanceDomain");
            listId = args.getString("listId");
        }

        this.setTitle(title);
    }

    public void openInstanceFeed(String title, String instanceDomain) {
        Bundle args = new Bundle();
        args.putString("feedType", instanceFeedType);
        args.putString("title", title);
        args.putString("instanceDomain", instanceDomain);
        this.setArguments(args);
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        String adSpot = null;
        boolean showTrendingLast = false;

        HttpRequest request = null;
        // Each branch builds the first-page request for its feed type. A feed type matching none
        // of them leaves request null for the parser.
        if (feedType.equals(homeFeedType)) {
            URL url = ApiClient.homeTimelineUrl();
            request = ApiClient.newRequest(url);
        } else if (feedType.equals(publicLocalFeedType)) {
            URL url = ApiClient.publicTimelineUrl(true);
            request = ApiClient.newRequest(url);
        } else if (feedType.equals(publicFeedType)) {
            URL url = ApiClient.publicTimelineUrl(false);
            request = ApiClient.newRequest(url);
        } else if (feedType.equals(trendsFeedType)) {
            request = ApiClient.trendRequest();
            adSpot = "timeline_trend";
            showTrendingLast = true;
        } else if (feedType.equals(keywordFeedType)) {
            // The keywords are joined into one query string, so ["cat", "dog"] becomes "cat|dog".
            String keywords = StringUtil.join(this.keywords, "|");
            request = ApiClient.statusSearchRequest(keywords, null, ApiClient.tlValue);
        } else if (feedType.equals(hashtagFeedType)) {
            request = ApiClient.statusSearchRequest(hashtag, null, ApiClient.tlValue);
        } else if (feedType.equals(instanceFeedType)) {
            // Only the scheme is added; the domain is used exactly as given.
            String sourceUrl = "https://" + instanceDomain;
            request = ApiClient.publicTimelineRequest(sourceUrl, true);
        } else if (feedType.equals(listFeedType)) {
            URL url = ApiClient.listTimelineUrl(listId);
            request = ApiClient.newRequest(url);
        }

        PostListParser parser = new PostListParser(getContext(), this, request);
        // Ads are set up only when an ad spot was chosen, which happens for trends alone, and
        // AdSpotView.hasAdParams accepts it. showLateAd follows showTrendingLast.
        if (adSpot != null && AdSpotView.hasAdParams(adSpot)) {
            parser.showFirstAd = true;
            parser.showLateAd = showTrendingLast;
            parser.adTag = adSpot;
        }

        return parser;
    }


    @Override
    public void onScrollUp(int change) {
        super.onScrollUp(change);
        // Both scroll directions move the header button and stop streaming.
        headerHelper.showButton(change);
        stopStreaming();
    }
    
    public void openHashtagFeed(String title, String hashtag) {
        Bundle args = new Bundle();
        args.putString("feedType", hashtagFeedType);
        args.putString("title", title);
        args.putString("hashtag", hashtag);
        this.setArguments(args);
    }

    @Override
    public void onScrollDown(int change) {
        super.onScrollDown(change);
        headerHelper.hideButton(change);
        stopStreaming();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewGroup container = this.getContentContainer();
        // The content container is moved into a new FrameLayout, which is then given to
        // PostButton.attachToLayout. The removal has to come first because a view that already has
        // a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) container.getParent();

        parent.removeView(container);

        FrameLayout helperContainer = new FrameLayout(container.getContext());
        helperContainer.addView(container);
        // The wrapper is added as the parent's last child.
        parent.addView(helperContainer);

        headerHelper = PostButton.attachToLayout(helperContainer);
        headerHelper.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSubtitle();
            }
        });

        notifyActivity(this.getTitle());
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void openListFeed(String title, String listId) {
        Bundle args = new Bundle();
        args.putString("feedType", listFeedType);
        args.putString("title", title);
        args.putString("listId", listId);
        this.setArguments(args);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Streaming starts here only when markCurrentPageOnPager deferred it because the fragment
        // was not resumed.
        if (pendingResume) {
            pendingResume = false;
            startStreaming();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each stop ends the stream and speech and releases the wake lock. onStart may start it
        // again.
        stopStreaming();
    }

}
