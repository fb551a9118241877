/*
 * Seeds a post tagged #robots, opens bottom tab 1 where the tag is listed, and taps it into
 * MAHashtagPostsActivity. It then checks that the follow button adds and removes the tag in
 * AppPreferences while its label switches between Follow and Following.
 */
package com.brarefen.malib.hashtags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.posts.MAHashtagPostsActivity;
import com.brarefen.malib.settings.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HashtagsTest {
    @Test
    public void tagOpensItsTimelineWhereItIsFollowedAndUnfollowed() throws Exception {
        MastodonServer s = Host.server();
        s.post(s.defaultAccountId(), "Beep boop #robots");
        MAMainActivity main = Host.signIn("localhost");
        Host.bottomTab(main, 1);
        Host.waitUntil("the tag", () -> Host.find(Host.root(main), "robots") != null);
        Host.tap(main, "robots");
        MAHashtagPostsActivity tag = Host.next(MAHashtagPostsActivity.class);
        Host.waitUntil("the tagged post", () -> Host.find(Host.root(tag), "Beep boop") != null);
        Host.tap(tag, "Follow #robots");
        // The followed tag is stored with its hash sign, as "#robots".
        assertTrue(AppPreferences.getInstance().hasHashtag("#robots"));
        Host.tap(tag, "Following #robots");
        assertFalse(AppPreferences.getInstance().hasHashtag("#robots"));
        // After the unfollow, the button shows the Follow label again.
        assertNotNull(Host.find(Host.root(tag), "Follow #robots"));
    }
}
