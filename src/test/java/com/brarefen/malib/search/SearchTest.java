/*
 * Robolectric tests of search from the main screen. Each test seeds the server, signs in, and
 * either opens a tab of the main screen and taps its row or button, or builds the search activity
 * directly. It then types into the SearchView and waits until the expected user, post or tag
 * shows. For hashtags, the list first shows all tags, a partial query narrows it down, and tapping
 * a tag opens that tag's timeline.
 */
package com.brarefen.malib.search;

import android.widget.SearchView;

import com.brarefen.malib.Host;
import com.brarefen.malib.R;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.posts.MAHashtagPostsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void userSearchListsFoundUsers() throws Exception {
        MastodonServer s = Host.server();
        // The account is named bobsearch, and the results show the name as Bobsearch.
        s.createAccount("bobsearch", false);
        MAMainActivity main = openTab(2);
        Host.tapRow(main, "Search for users");
        MASearchUserActivity users = Host.next(MASearchUserActivity.class);
        // Passing true submits the query, which starts the search.
        Host.first(Host.root(users), SearchView.class).setQuery("bobsearch", true);
        Host.waitUntil("the found user", () -> Host.find(Host.root(users), "Bobsearch") != null);
    }

    @Test
    public void postSearchListsFoundPosts() throws Exception {
        MastodonServer s = Host.server();
        s.post(s.defaultAccountId(), "Penguins waddle on the ice");
        MAMainActivity main = openTab(2);
        Host.tapRow(main, "Search for toots");
        MASearchStatusActivity posts = Host.next(MASearchStatusActivity.class);
        // The query is one word from the middle of the post, and the whole post text must show in
        // the results.
        Host.first(Host.root(posts), SearchView.class).setQuery("waddle", true);
        Host.waitUntil("the found post", () -> Host.find(Host.root(posts), "Penguins waddle on the ice") != null);
    }

    @Test
    public void hashtagSearchListsTagsThatOpenTheirTimeline() throws Exception {
        MastodonServer s = Host.server();
        s.post(s.defaultAccountId(), "Tall trees #sequoias #redwoods");
        MAMainActivity main = openTab(1);
        Host.tap(main, RuntimeEnvironment.getApplication().getString(R.string.hashtags_search_button_title));
        MASearchHashtagsActivity tags = Host.next(MASearchHashtagsActivity.class);
        // Before any query, the tag list includes redwoods.
        Host.waitUntil("every tag", () -> Host.find(Host.root(tags), "redwoods") != null);
        // Passing false sets the text without submitting it, yet the list still narrows to tags
        // matching the prefix sequo.
        Host.first(Host.root(tags), SearchView.class).setQuery("sequo", false);
        Host.waitUntil("the found tag alone", () -> Host.find(Host.root(tags), "sequoias") != null
                && Host.find(Host.root(tags), "redwoods") == null);
        Host.tap(tags, "sequoias");
        MAHashtagPostsActivity tag = Host.next(MAHashtagPostsActivity.class);
        Host.waitUntil("the tagged post", () -> Host.find(Host.root(tag), "Tall trees") != null);
    }

    @Test
    public void hashtagSearchOpenedWithAQuerySearchesIt() throws Exception {
        MastodonServer s = Host.server();
        s.post(s.defaultAccountId(), "Giant trees #sequoias #redwoods");
        Host.signIn("localhost");
        // The intent carries the query, so the list narrows without any typing.
        MASearchHashtagsActivity tags = Robolectric.buildActivity(MASearchHashtagsActivity.class,
                MASearchHashtagsActivity.createHashtagsIntent("sequo")).setup().get();
        Host.waitUntil("the found tag alone", () -> Host.find(Host.root(tags), "sequoias") != null
                && Host.find(Host.root(tags), "redwoods") == null);
    }

    /** Signs in and shows the main screen's tab of the given position. */
    private static MAMainActivity openTab(int position) throws Exception {
        // Position 2 holds the user and post search rows, and position 1 holds the hashtag search
        // button.
        MAMainActivity main = Host.signIn("localhost");
        Host.bottomTab(main, position);
        return main;
    }
}
