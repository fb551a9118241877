/*
 * Fixes the outputs of the shared text and date helpers with literal examples: tag and mention
 * extraction, the emoji pattern and speech normalising, truncation, number, duration, digest and
 * URL formatting, HTML to plain text, and ISO and relative dates. The relative-date checks build
 * their expected text from the string resources with %d replaced by the count, so they do not
 * depend on the resource wording.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brarefen.sslib.html.HtmlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;

@RunWith(RobolectricTestRunner.class)
public class TextRulesTest {
    @Test
    public void selfTestPasses() {
        TextUtil.runSelfTest();
    }

    @Test
    public void tagsAndMentionsAreFoundInPostText() {
        // A full-width ＃ also starts a tag, a # followed by a space gives none, and a tag stops at
        // a hyphen, so #no-dash yields no.
        String post = "Hello @bob and @carol@example.social #rust ＃日本語_1 # #no-dash";
        assertEquals(Arrays.asList("rust", "日本語_1", "no"), TextUtil.extractHashtags(post));
        assertEquals(Arrays.asList("bob", "carol@example.social"), TextUtil.extractMentions(post));
    }

    @Test
    public void emojiRunsAreFoundAndDroppedFromSpeech() {
        // Adjacent emoji come back as one match, and the next match is the single symbol without
        // the letter after it.
        Matcher m = EmojiPatterns.getPattern().matcher("a\ud83d\ude04\ud83d\ude03 b \u2b55c");
        assertEquals(true, m.find());
        assertEquals("\ud83d\ude04\ud83d\ude03", m.group());
        assertEquals(true, m.find());
        assertEquals("\u2b55", m.group());
        // The emoji is removed and ww becomes わらわら, while the URL and the hashtag are removed
        // whole, leaving only the two spaces that stood before them.
        assertEquals("あわらわら  ", TextUtil.normalizeWwText("あ\ud83d\ude04ww https://example.com/www #www"));
    }

    @Test
    public void textHelpers() {
        // The limit includes the ellipsis, so 4 keeps three letters plus …, and text already
        // within the limit is returned as is.
        assertEquals("abc…", TextUtil.truncate("abcdef", 4));
        assertEquals("abc", TextUtil.truncate("abc", 4));
        assertEquals("1,234,567", TextUtil.formatNumber(1234567));
        // Hours appear only when non-zero; for 65 s, true pads the minutes with a zero and false
        // pads them with a space.
        assertEquals("1:01:05", TextUtil.formatDuration(3665, false));
        assertEquals("01:05", TextUtil.formatDuration(65, true));
        assertEquals(" 1:05", TextUtil.formatDuration(65, false));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", TextUtil.md5String("abc"));
        assertEquals("a+b%26c", TextUtil.urlEncode("a b&c"));
        // The replacement is literal, so $1 is not read as a group reference.
        assertEquals("x$1y", TextUtil.replacePattern("x:a:y", java.util.regex.Pattern.compile(":a:"), "$1"));
        assertEquals("hi :zzz_unknown: :smile:", TextUtil.replaceShortcodes("hi :zzz_unknown: :smile:",
                Collections.singleton("smile")));
    }

    @Test
    public void htmlBecomesPlainText() {
        assertEquals("Hi there @bob", HtmlHelper.getInstance().toPlainText("<p>Hi <b>there</b></p>\n<a href=\"x\">@bob</a>"));
        assertNull(HtmlHelper.getInstance().toPlainText(null));
    }

    @Test
    public void datesParseAndFormatRelative() {
        Date d = DateUtils.parseIsoDate("2020-01-02T03:04:05.000Z");
        assertEquals("2020-01-02T03:04:05", DateUtils.formatIsoDate(d));
        assertEquals(0L, DateUtils.epoch().getTime());
        assertNull(DateUtils.parseIsoDate("yesterday"));
        long now = System.currentTimeMillis();
        assertEquals("now", DateUtils.formatRelative(new Date(now - 30000)));
        assertEquals("now", DateUtils.formatRelative(null));
        // Each age is one second past whole units, so the expected counts are 2 days, 3 hours and
        // 5 minutes.
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.n_days_ago_short).replace("%d", "2"),
                DateUtils.formatRelative(new Date(now - 2 * 86400000L - 1000)));
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.n_hours_ago_short).replace("%d", "3"),
                DateUtils.formatRelative(new Date(now - 3 * 3600000L - 1000)));
        assertEquals(TextUtil.resourceString(ResourceIds.AlertStrings.n_mins_ago_short).replace("%d", "5"),
                DateUtils.formatRelative(new Date(now - 5 * 60000L - 1000)));
    }
}
