/*
 * Robolectric tests of the timeline pages on the main screen. Each test seeds the server from
 * Host.server() directly or through Seed.api, signs in with Host.signIn, and then polls with
 * Host.waitUntil until the expected text is on screen. The page helper waits for the tab loader to
 * finish and swipes the ViewPager one step at a time to the titled tab. It then returns the
 * MAPostsFragment that reports itself as the current page, and the tests read that fragment's
 * adapter and views. The streaming tests turn settings on in SettingsStore, start the stream with
 * onScrolledToTop, and end it with stopStreaming.
 */
package com.brarefen.malib.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.TabListFragment;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.malib.speech.SpeechManager;
import com.brarefen.sslib.AdSpotView;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TabButton;
import com.brarefen.sslib.TypedMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MAPostsFragmentTest {
    /**
     * Each test instance takes the server from Host.server(), and both the seeding and the checks
     * go through it.
     */
    private final MastodonServer server = Host.server();
    /**
     * Id of the server's default account; Seed.api sends its requests with this account's token,
     * so posts made through it also belong to alice.
     */
    private final String alice = server.defaultAccountId();

    /**
     * The timeline page with the title, made the current page by swiping to it page by page, as a
     * person does. (A jump through the tab bar re-sets the pager, which cancels the pages' loads in
     * flight, and marks a page current only once the pager has made it before.) The first page at
     * start is not yet marked current either, so the test swipes to the next page and back.
     */
    private static MAPostsFragment page(MAMainActivity main, String title) throws Exception {
        // The main screen's current fragment is the tab list that owns both the tab bar and the
        // pager.
        TabListFragment tabs = (TabListFragment) main.getCurrentFragment();
        // The account's lists from the server may rebuild the pages: wait for that first.
        Field loader = TabListFragment.class.getDeclaredField("remoteTabLoader");
        // The loader field is private, so reflection opens it before it is polled.
        loader.setAccessible(true);
        // Ready only once the loader exists and has stopped loading; the lambda cannot throw
        // checked exceptions, so a reflection error is rethrown unchecked.
        Host.waitUntil("the account's lists", () -> {
            try {
                return loader.get(tabs) != null && !((RemoteAdContent) loader.get(tabs)).isLoading();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
        // Runs the UI work posted by the rebuild, so the tab bar that gets searched holds the
        // final tabs.
        ShadowLooper.idleMainLooper();
        // Host.find may return an inner view, such as the label, so the loop climbs the parents to
        // the TabButton that holds the index.
        View tab = Host.find(tabs.getTabbar(), title);
        while (!(tab instanceof TabButton)) {
            tab = (View) tab.getParent();
        }
        int index = ((TabButton) tab).getTabIndex();
        ViewPager pager = Host.first(tabs.getView(), ViewPager.class);
        // If the target is already current, as the first page is at start, the pager first steps
        // one page away so that coming back marks the target current.
        if (index == pager.getCurrentItem()) {
            pager.setCurrentItem(index + 1, false);
            ShadowLooper.idleMainLooper();
        }
        // Moves one page toward the index per step and idles after each step; from 0 to 3, for
        // example, it visits pages 1, 2 and 3.
        while (pager.getCurrentItem() != index) {
            pager.setCurrentItem(pager.getCurrentItem() + (index > pager.getCurrentItem() ? 1 : -1), false);
            ShadowLooper.idleMainLooper();
        }
        // The pager also keeps neighbouring pages alive, so both the title and the current-page
        // flag are needed to pick the right fragment.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MAPostsFragment && title.equals(((MAPostsFragment) f).getTitle())
                    && ((MAPostsFragment) f).isCurrentPageOnPager()) {
                return (MAPostsFragment) f;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /**
     * True when any view under the fragment's root shows the text, as judged by Host.find.
     */
    private static boolean shows(Fragment f, String text) {
        return Host.find(f.getView(), text) != null;
    }

    /**
     * Alice follows bob, so bob's boost of carol's post reaches her home timeline; the post with a
     * content warning is made through the API as alice.
     */
    @Test
    public void cellsShowContentWarningsAndBoosts() throws Exception {
        String bob = Seed.user("bob"), carol = Seed.user("carol");
        server.follow(alice, bob);
        server.reblog(bob, server.post(carol, "Carol wrote this"));
        Seed.api("POST", "/api/v1/statuses", "status=Hidden+body&spoiler_text=Spoiler+here");
        MAMainActivity main = Host.signIn("localhost");

        MAPostCell boosted = Seed.cell(main, "Carol wrote this");
        // A boosted post shows its header row, with the word Boosted and the handle of the
        // original author.
        assertEquals(View.VISIBLE, boosted.postView.header.getVisibility());
        assertTrue(Host.texts(boosted).toString(), Host.texts(boosted).contains("Boosted"));
        assertTrue(Host.texts(boosted).contains("carol@localhost"));

        // A post with a content warning starts collapsed, with a zero-height body and a Show more
        // control.
        MAPostCell warned = Seed.cell(main, "Spoiler here");
        assertTrue(Host.texts(warned).contains("Show more"));
        assertEquals(0, warned.postView.contentView.getHeight());
        warned.postView.showMoreView.performClick();
        ShadowLooper.idleMainLooper();
        // The cell is looked up again after the click, so the checks read the cell that is on
        // screen now.
        warned = Seed.cell(main, "Spoiler here");
        assertTrue(Host.texts(warned).contains("Hide"));
        assertTrue(warned.postView.contentView.getHeight() > 0);
        assertTrue(warned.postView.contentView.getText().toString().contains("Hidden body"));
    }

    @Test
    public void pullToRefreshShowsNewPostsAndTheEndLoadsOlderOnes() throws Exception {
        // 45 posts are more than the first load shows, which is why hasMorePages is true
        // afterwards; post 44 is the newest and post 0 the oldest.
        for (int i = 0; i < 45; i++) {
            server.post(alice, "Older post " + i + ".");
        }
        MAMainActivity main = Host.signIn("localhost");
        MAPostsFragment home = page(main, "Home");
        Host.waitUntil("the newest post", () -> shows(home, "Older post 44."));
        assertTrue(home.hasMorePages());

        server.post(alice, "Fresh post.");
        // mListener is a private field of SwipeRefreshLayout; calling its onRefresh runs the
        // refresh path without simulating a drag gesture.
        SwipeRefreshLayout pull = Host.first(home.getView(), SwipeRefreshLayout.class);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(pull)).onRefresh();
        Host.waitUntil("the new post", () -> shows(home, "Fresh post."));

        // What the list's scroll listener does once the last row is on screen.
        Host.waitUntil("the oldest post", () -> {
            // Asks for the next page only when one remains and none is in flight; the wait ends
            // once loading has stopped and no pages remain.
            if (home.hasMorePages() && !home.isLoading()) {
                home.loadNextPage();
            }
            return !home.isLoading() && !home.hasMorePages();
        });
        // Scans every adapter row for post 0; rows that are not posts are skipped by the
        // instanceof check.
        boolean oldest = false;
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            Object item = home.getAdapter().getItemAt(i);
            oldest |= item instanceof PostCellItem && ((PostCellItem) item).postData.text.contains("Older post 0.");
        }
        assertTrue(oldest);
    }

    @Test
    public void streamingAddsNewPostsAtTheTop() throws Exception {
        // Streaming is turned on after sign-in but before the page is reached.
        MAMainActivity main = Host.signIn("localhost");
        SettingsStore.getInstance().putBoolean("kMAPrefKeyStreamingEnabled", true);
        MAPostsFragment home = page(main, "Home");
        Host.waitUntil("the first load", () -> !home.isLoading() && home.getAdapter().getCount() > 0);
        // The page is placed at the top and given half a second before the post is made, and the
        // new post is then expected to arrive while the page is open.
        home.onScrolledToTop();
        Thread.sleep(500);
        server.post(alice, "Streamed in.");
        Host.waitUntil("the streamed post", () -> shows(home, "Streamed in."));
        // The streamed post must be row 0, at the top of the list.
        Object first = home.getAdapter().getItemAt(0);
        assertTrue(((PostCellItem) first).postData.text, ((PostCellItem) first).postData.text.contains("Streamed in."));
        home.stopStreaming();
    }

    /**
     * Adds a custom column named Pets with the words dogs and owls; the dogs post and the #owls
     * post must show, and the birds post must not.
     */
    @Test
    public void keywordTabShowsOnlyMatchingPosts() throws Exception {
        server.post(alice, "I walked the dogs today.");
        server.post(alice, "I watched the #owls today.");
        server.post(alice, "I watched the birds today.");
        TimelineColumn words = new TimelineColumn();
        words.setCustomColumn("Pets", new ArrayList<>(List.of("dogs", "owls")));
        // Copies the current tab items and appends the new column, so the existing tabs stay; this
        // happens before sign-in, so the main screen is built with the new tab.
        ArrayList<TimelineColumn> cols = new ArrayList<>(AppPreferences.getInstance().getTabItems());
        cols.add(words);
        AppPreferences.getInstance().setTabItems(cols, false);
        MAMainActivity main = Host.signIn("localhost");
        MAPostsFragment pets = page(main, "Pets");
        Host.waitUntil("the matching posts", () -> shows(pets, "I walked the dogs today.") && shows(pets, "I watched the #owls today."));
        // The check runs after both matching posts are on screen, so the birds post is missing
        // from a list that has already loaded.
        assertNull(Host.find(pets.getView(), "I watched the birds today."));
    }

    @Test
    public void trendsWithAnAdSpotShowTheAdCellEmptyWhenNoAdFills() throws Exception {
        // Favourites and a boost rank it above the posts that other tests of this class leave.
        String trending = server.post(alice, "Trending now.");
        server.favourite(Seed.user("bob"), trending);
        server.favourite(Seed.user("carol"), trending);
        server.reblog(Seed.user("carol"), trending);
        // One network entry with rate 1.0 for the trend timeline in the en-US locale.
        Map<String, Object> nend = Map.of("adNetwork", "nend", "rate", 1.0);
        AdSpotView.setAdParams(new TypedMap(Map.of("timeline_trend", Map.of("en-US", new ArrayList<>(List.of(nend))))));
        // The ad params are static and are cleared in finally, so later tests do not inherit the
        // ad spot.
        try {
            MAMainActivity main = Host.signIn("localhost");
            MAPostsFragment trends = page(main, "Trends");
            Host.waitUntil("the trending post", () -> shows(trends, "Trending now."));
            Host.waitUntil("the ad cell", () -> Host.first(trends.getView(), MAPostAdCell.class) != null);
            // The ad row sits at index 1, right after the top trending post; with no ad filled,
            // the cell shows no text.
            assertTrue(trends.getAdapter().getItemAt(1) instanceof PostAdCellModel);
            assertTrue(Host.texts(Host.first(trends.getView(), MAPostAdCell.class)).isEmpty());
        } finally {
            AdSpotView.setAdParams(null);
        }
    }

    /**
     * With both streaming and the voice timeline on, a streamed post that carries a content
     * warning is spoken as its warning alone, never its body.
     */
    @Test
    public void voiceTimelineReadsStreamedPostsAloudWarningInsteadOfBody() throws Exception {
        MAMainActivity main = Host.signIn("localhost");
        SettingsStore.getInstance().putBoolean("kMAPrefKeyStreamingEnabled", true);
        SettingsStore.getInstance().putBoolean("kMAPrefKeyVoiceTimelineEnabled", true);
        MAPostsFragment home = page(main, "Home");
        Host.waitUntil("the first load", () -> !home.isLoading() && home.getAdapter().getCount() > 0);
        // The device's speech engine reports itself ready to the app's SpeechManager.
        SpeechManager.getInstance();
        // Robolectric records the last TextToSpeech that was built; reporting SUCCESS to its init
        // listener marks the engine ready.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        home.onScrolledToTop();
        Thread.sleep(500);
        Seed.api("POST", "/api/v1/statuses", "status=Secret+body&spoiler_text=Read+this+warning");
        // Waits for any speech, then requires exactly one utterance: the warning, not the secret
        // body.
        Host.waitUntil("the spoken post", () -> engine.getLastSpokenText() != null);
        assertEquals(List.of("Read this warning"), engine.getSpokenTextList());
        // Stopping the stream also stops the speech engine, as the last assertion shows.
        home.stopStreaming();
        assertTrue(engine.isStopped());
    }
}
