/*
 * Opens a post from the home timeline in the post screen and checks what that screen shows. One
 * test builds a three-post reply chain and checks that the opened middle post sits between its
 * parent and its reply. The other checks that the opened post keeps its favourite count and
 * alice's boost. Posts are made on the shared local server through Seed and MastodonServer before
 * signing in, so the timeline loads them.
 */
package com.brarefen.malib.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brarefen.malib.Host;
import com.brarefen.malib.MAMainActivity;
import com.brarefen.malib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.mastodon.MastodonServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MAPostFragmentTest {
    @Test
    public void tappingAPostOpensItWithItsThread() throws Exception {
        MastodonServer s = Host.server();
        String bob = Seed.user("bob");
        String first = s.post(bob, "Thread start by bob.");
        // The fourth argument is the id replied to, so the three posts form a chain.
        String middle = s.post(s.defaultAccountId(), "Alice answers.", "public", first);
        s.post(bob, "Bob answers back.", "public", middle);
        MAMainActivity main = Host.signIn("localhost");

        // Tapping the post's content opens the post screen.
        Seed.cell(main, "Alice answers.").postView.contentView.performClick();
        MAPostActivity post = Host.next(MAPostActivity.class);
        // The parent and the reply load asynchronously after the post itself.
        Host.waitUntil("the thread", () -> Host.find(Host.root(post), "Thread start by bob.") != null
                && Host.find(Host.root(post), "Bob answers back.") != null);
        List<String> texts = Host.texts(Host.root(post));
        // Each index stays -1 until a shown text contains its phrase.
        int up = -1, focus = -1, down = -1;
        for (int i = 0; i < texts.size(); i++) {
            String t = texts.get(i);
            if (t.contains("Thread start by bob.")) up = i;
            if (t.contains("Alice answers.")) focus = i;
            if (t.contains("Bob answers back.")) down = i;
        }
        // The parent must come above the opened post, and the reply below it.
        assertTrue(texts.toString(), up < focus && focus < down);
    }

    @Test
    public void openedPostKeepsItsFavouriteCountAndBoost() throws Exception {
        MastodonServer s = Host.server();
        String bob = Seed.user("bob");
        String id = s.post(bob, "Liked and boosted by many.");
        s.favourite(Seed.user("carol"), id);
        s.favourite(Seed.user("dave"), id);
        // Alice boosts the post herself, so her boost can be shown as hers.
        s.reblog(s.defaultAccountId(), id);
        MAMainActivity main = Host.signIn("localhost");

        Seed.cell(main, "Liked and boosted by many.").postView.contentView.performClick();
        MAPostActivity post = Host.next(MAPostActivity.class);
        PostView shown = Seed.cell(post, "Liked and boosted by many.").postView;
        // The two favourites are counted.
        assertEquals("2", shown.likeCountView.getText().toString());
        // The boost button shows the filled icon, because alice has boosted the post.
        assertEquals(R.drawable.icon_share_filled, shadowOf(shown.shareButton.getDrawable()).getCreatedFromResId());
    }
}
