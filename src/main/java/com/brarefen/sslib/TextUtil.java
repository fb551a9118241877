/*
 * Static text helpers: drawing :shortcode: emoji as image spans, swapping shortcodes for strings
 * from a JSON table read from a raw resource, MD5 hex, number and duration formatting, and pulling
 * hashtags and mentions out of text. normalizeWwText chains replacePattern and
 * replacePatternRepeated to strip URLs, tags and emoji and to turn runs of w, tildes and
 * period-like marks into fixed Japanese strings. Regex patterns and the emoji table live in static
 * fields that are filled on first successful use and then reused. runSelfTest checks the
 * normalization chain against fixed input and output pairs.
 */
package com.brarefen.sslib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Patterns;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

public class TextUtil {

    /**
     * Each pattern is compiled on first use by the method that needs it and shared by all later
     * calls; shortcodePattern and emojiPattern are filled inline, the others through their
     * getters.
     */
    static Pattern shortcodePattern;
    private static Pattern wwPattern;
    private static Pattern shortWwPattern;
    private static Pattern tildePattern;
    private static Pattern periodPattern;
    static Pattern emojiPattern;
    /**
     * Cache for getEmojiTable; it stays null after a failed load, so the next call reads the
     * resource again.
     */
    static TypedMap emojiTable;

    // Replace emoji shortcodes with image spans

    public interface EmojiImageProvider{
        /**
         * Asked before loadBitmap for each matched shortcode. A false answer leaves that shortcode
         * as plain text, while a null bitmap from loadBitmap makes the caller draw its
         * missing_emoji placeholder instead.
         */
        boolean hasImage(String shortcode);
        Bitmap loadBitmap(String shortcode,int screenWidth);
    }
    /**
     * Marks every :name: run in text (letters, digits, underscore) with an ImageSpan over the
     * whole run, colons included, so the characters stay in the text and only their drawing
     * changes. text is changed in place and the same object is returned; null text gives null, and
     * a null provider leaves text untouched.
     */
    public static Editable replaceEmojiInEditable(Editable text, EmojiImageProvider provider, int screenWidth,Bitmap missing_emoji){
        if (text == null ) { return null ;}
        if (provider == null ) { return text ;}

        int size = text.length();
        // The shortest possible match, such as ":a:", is three characters long, so shorter text
        // cannot hold a shortcode.
        if (size < 3) {
            return text;
        }
        if (emojiPattern == null) {
            emojiPattern = Pattern.compile(":[A-Za-z0-9_]+:");
        }

        // Clearing earlier ImageSpans first lets this run again on edited text without stacking a
        // second image over a shortcode or leaving images on runs that no longer match.
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            text.removeSpan(span);
        }

        Matcher matcher = emojiPattern.matcher(text);
        int start = 0;
        int end = 0;
        StringBuilder sb = new StringBuilder();
        String work = text.toString();

        // 絵文字が1個のみで、テキスト全体がその絵文字のときだけ下揃えで表示する
        String last = null;
        ImageSpan largeImageSpan = null;
        int largeStart = 0;
        int largeEnd = 0;
        int emojiCount = 0;

        // matcher runs on text while substrings come from work, its String copy; both hold the
        // same characters because only spans are added and no text is changed.
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            if ((end - start) > 2) {
                String shortcode = work.substring(start + 1, end - 1);
                if (provider.hasImage(shortcode)) {

                    Bitmap icon = provider.loadBitmap(shortcode,screenWidth);

                    // Only the first span built from a real bitmap is remembered, with its range
                    // and the text after it, for the single-emoji check below; placeholder spans
                    // are never remembered.
                    if(icon!=null) {
                        ImageSpan imageSpan = new ImageSpan(BaseApplication.getInstance().getAppContext(), icon, DynamicDrawableSpan.ALIGN_BASELINE);
                        text.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        if (largeImageSpan == null) {
                            largeStart = start;
                            largeEnd = end;
                            last = work.substring(end);
                            largeImageSpan = imageSpan;
                        }
                    }else{
                        ImageSpan imageSpan = new ImageSpan(BaseApplication.getInstance().getAppContext(), missing_emoji, DynamicDrawableSpan.ALIGN_BASELINE);
                        text.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                // Counts every match, even one the provider has no image for, so ":a: :zz:" counts
                // two even if only "a" has an image.
                ++emojiCount;
            }
        }

        // Only when the text is exactly one shortcode, for example ":smile:" alone, is the
        // baseline span replaced by an ALIGN_BOTTOM one over the same range. ":smile: hi" fails
        // the empty-tail test and "hi :smile:" fails largeStart == 0. largeStart is also 0 when no
        // span was remembered, which is why largeImageSpan is checked.
        if (emojiCount == 1 && largeStart == 0) {
            if (last != null && last.equals("")) {
                if (largeImageSpan != null) {
                    text.removeSpan(largeImageSpan);
                    // The cast holds because the span was built from a Bitmap above, so its bitmap
                    // is reused for the new span without asking the provider again.
                    BitmapDrawable d = (BitmapDrawable) largeImageSpan.getDrawable();

                    ImageSpan imageSpan = new ImageSpan(BaseApplication.getInstance().getAppContext(), d.getBitmap(), DynamicDrawableSpan.ALIGN_BOTTOM);

                    text.setSpan(imageSpan, largeStart, largeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return text;
    }
    /**
     * Uses the same matching, placeholder and single-emoji rules as replaceEmojiInEditable, but
     * ImageSpans already on text are not removed first. The given text is changed in place and
     * returned.
     */
    public static Spanned replaceEmojiInSpannable(SpannableString text, EmojiImageProvider provider, int screenWidth,Bitmap missing_emoji){
        if (text == null ) { return null ;}
        if (provider == null ) { return text ;}

        int size = text.length();
        if (size < 3) {
            return text;
        }
        if (emojiPattern == null) {
            emojiPattern = Pattern.compile(":[A-Za-z0-9_]+:");
        }

        Matcher matcher = emojiPattern.matcher(text);

        int start = 0;
        int end = 0;
        StringBuilder sb = new StringBuilder();
        String work = text.toString();

        // 絵文字が1個のみで、テキスト全体がその絵文字のときだけ下揃えで表示する
        String last = null;
        ImageSpan largeImageSpan = null;
        int largeStart = 0;
        int largeEnd = 0;
        int emojiCount = 0;

        while (matcher.find())
        {
            start = matcher.start();
            end = matcher.end();
            if( (end-start) > 2 )
            {
                String shortcode = work.substring(start+1, end-1);
                if (provider.hasImage(shortcode))
                {
                    Bitmap icon =provider.loadBitmap(shortcode,screenWidth);
                    if (icon != null)
                    {
                        ImageSpan imageSpan = new ImageSpan(BaseApplication.getInstance().getAppContext(), icon, DynamicDrawableSpan.ALIGN_BASELINE);
                        text.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        if(largeImageSpan==null) {
                            largeStart = start;
                            largeEnd = end;
                            last = work.substring(end);
                            largeImageSpan = imageSpan;
                        }
                    }else{
                        ImageSpan imageSpan = new ImageSpan(BaseApplication.getInstance().getAppContext(), missing_emoji, DynamicDrawableSpan.ALIGN_BASELINE);
                        text.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                ++emojiCount;
            }
        }

        if (emojiCount==1 && largeStart==0)
        {
            if(last!=null && last.equals("")){
                if (largeImageSpan != null) {
                    text.removeSpan(largeImageSpan);
                    BitmapDrawable d = (BitmapDrawable) largeImageSpan.getDrawable();

                    ImageSpan imageSpan = new ImageSpan(BaseApplication.getInstance().getAppContext(), d.getBitmap(), DynamicDrawableSpan.ALIGN_BOTTOM);

                    text.setSpan(imageSpan, largeStart, largeEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        return text;
    }


    /**
     * Reads the raw emoji resource as UTF-8, parses it with JsonValue and caches the resulting
     * object in emojiTable. Any exception is logged and leaves the cache null, so callers must
     * expect null, and a later call tries again. The stream is closed on every path, and
     * closeQuietly accepts the null left when openRawResource throws.
     */
    public static TypedMap getEmojiTable() {
        if (emojiTable == null) {
            InputStream emojiStream = null;
            try {
                emojiStream = BaseApplication.getInstance().getResources().openRawResource(com.brarefen.sslib.R.raw.emoji);
                String data = IOUtils.toString(emojiStream, "UTF-8");
                if (data != null) {
                    JsonValue jv = new JsonValue(data);
                    emojiTable = jv.toJsonObject();
                } else {
                    SSLog.error(TextUtil.class, "Failed to load emoji table");
                }
            } catch (Exception e) {
                SSLog.error(TextUtil.class, "Failed to load emoji table");
            } finally {
                IOUtils.closeQuietly(emojiStream);
            }
        }
        return emojiTable;
    }

    public static String resourceString(int uiString) {
        return BaseApplication.getInstance().getAppContext().getResources().getString(uiString);
    }

    /**
     * Uses US grouping whatever the device locale, so 1234567 becomes "1,234,567".
     */
    public static String formatNumber(long number)
    {
        return NumberFormat.getNumberInstance(Locale.US).format(number);
    }

    /**
     * Splits duration by 60 twice: the first remainder is the last field, the second remainder the
     * middle one, and what is left the hour. For 3725: 3725 % 60 = 5, 3725 / 60 = 62, 62 % 60 = 2,
     * 62 / 60 = 1, giving "1:02:05".
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(long duration, boolean short_format) {

        int milis = (int)(duration % 60);
        duration/=60;

        int min = (int)(duration % 60);
        duration/=60;

        int hour = (int)duration;

        if(hour>0){
            return String.format("%d:%02d:%02d",hour,min,milis);
        }
        // Without an hour, 65 gives "01:05" in short format and " 1:05" otherwise, because %2d
        // pads with a space instead of a zero.
        if(short_format){
            return String.format("%02d:%02d",min,milis);
        }
        return String.format("%2d:%02d",min,milis);
    }

    /**
     * Hashes the UTF-8 bytes of str through md5Hex; null input or any exception gives null.
     */
    public static String md5String(String str) {
        if (str == null) {
            return null;
    	}
        try {
            byte[] digest = str.getBytes("UTF-8");
            return md5Hex(digest);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Strings shorter than len come back unchanged; others are cut to len characters counting the
     * one-character ellipsis, so ("abcdef", 4) gives "abc…". When len is 0 or 1 there is no room
     * for the ellipsis, and only the plain prefix is returned.
     */
    public static String truncate(String s, int len) {
        if (s.length() < len)
        {
            return s;
        }

        int l = "…".length();
        if( len <= l ) {
            return s.substring(0, len);
        }else{
            return s.substring(0,len-l)+"…";
        }
    }

    /**
     * Rebuilds text by copying the pieces between matches and replacing each lowercase :name:
     * whose full form, colons included, is a key of the emoji table with that key's string value.
     * A name listed in exclude (compared without colons) or a key missing from the table keeps the
     * original shortcode. With "hi :wave:" and a table entry for ":wave:", the result is "hi "
     * followed by that entry's value.
     */
    public static String replaceShortcodes(String text,Set<String> exclude) {
        if (text == null) {
            return null;
        }
        int size = text.length();
        if (size < 3) {
            return text;
        }

        String replacement;

        if (shortcodePattern == null) {
            shortcodePattern = Pattern.compile(":[a-z0-9_]+:");
        }

        Matcher matcher = shortcodePattern.matcher(text);
        int start = 0;
        int end = 0;
        int last = 0;
        StringBuilder sb = new StringBuilder();
        TypedMap table = getEmojiTable();

        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            sb.append(text.substring(last, start));
            String shortcode = text.substring(start, end);
            String name = shortcode.substring(1, shortcode.length() - 1);
            if ((exclude != null && exclude.contains(name)) || (replacement = table.getStringOrNull(shortcode)) == null) {
                sb.append(shortcode);
            } else {
                sb.append(replacement);
            }
            last = end;
        }
        // Copies whatever follows the last match, or the whole text when nothing matched.
        if (last < size) {
            sb.append(text.substring(last, size));
        }
        return sb.toString();
    }
    /**
     * Builds the result by hand rather than with Matcher.replaceAll, so dst is inserted literally,
     * and a $ or backslash in it is never read as a group reference. Null or empty work is
     * returned as given.
     */
    public static String replacePattern(String work,Pattern pattern,String dst) {
        if (isEmpty(work)) { return work; }
        Matcher matcher = pattern.matcher(work);

        int start = 0;
        int end = 0;
        int last = 0;
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            sb.append(work.substring(last, start));
            sb.append(dst);
            last = end;
        }
        if (last < work.length()) {
            sb.append(work.substring(last, work.length()));
        }
        work = sb.toString();
        return work;
    }
    /**
     * Like replacePattern, but only group 1 of each match is replaced, by one copy of dst per
     * character of the group, up to maxCount copies. Text of the match outside group 1 is kept,
     * because the copy up to start(1) and the next copy from end(1) include it. For "abwwwwww"
     * with getWwPattern and maxCount 4, the six-character group becomes four copies of dst.
     */
    public static String replacePatternRepeated(String work,Pattern pattern,String dst, int maxCount) {
        if (isEmpty(work)) { return work; }
        Matcher matcher = pattern.matcher(work);

        int start = 0;
        int end = 0;
        int last = 0;
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            start = matcher.start(1);
            end = matcher.end(1);
            sb.append(work.substring(last, start));
            int count = end-start;
            // The cap bounds the output, so with maxCount 4 a run of nine w gives the same result
            // as a run of four.
            for(int i = 0;i<count;++i){
                if( i >= maxCount ) { break; }
                sb.append(dst);
            }
            last = end;
        }
        if (last < work.length()) {
            sb.append(work.substring(last, work.length()));
        }
        work = sb.toString();
        return work;
    }

    /**
     * Returns the MD5 digest as lowercase hex, two characters per byte, so any non-null input
     * gives 32 characters; any exception gives null.
     */
    public static String md5Hex(byte[] input) {
        if (input == null) {
            return null;
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] array = messageDigest.digest(input);

            StringBuffer hex = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                int ui = array[i] & 0xff;
                // toHexString drops leading zeros, so the byte 0x0a alone would give "a"; the
                // added "0" makes it "0a" and keeps every byte at two characters.
                if( ui < 0x10 ) {
                    hex.append("0"+Integer.toHexString((array[i] & 0xff)));
                }else {
                    hex.append(Integer.toHexString((array[i] & 0xff)));
                }
            }
            return new String(hex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
    	}
    }

    public static boolean isNotEmpty(CharSequence s){
        if(s == null){
            return false;
        }
        if(s.length()>0){
            return true;
    }
        return false;
    }

    /**
     * Returns the whole raw resource as one String, or null for id 0.
     */
    public static String readRawResource(int id) {
        if(id == 0){
            return null;
        }
        InputStream inputStream = BaseApplication.getInstance().getAppContext().getResources().openRawResource(id);
        if(inputStream!=null){
            // \A matches only at the start of input, so the Scanner never finds a later delimiter,
            // and next() returns the full stream as one token.
            Scanner s = new Scanner(inputStream).useDelimiter("\\A");
            if(s!=null){
                try {
                    return s.next();
                } finally {
                    s.close();
                }
            }
        }
        return null;
    }

    /**
     * Form-encodes rawValue as UTF-8 with URLEncoder, so a space becomes "+"; null input or an
     * encoding failure gives null.
     */
    public static String urlEncode(String rawValue) {
        if (rawValue == null) {
            return null;
        }
        try {
            return URLEncoder.encode(rawValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SSLog.error(String.class, e.toString());
            return null;
        }
    }

    /**
     * Matches four or more w, ASCII or fullwidth, with no check of the characters around the run,
     * so the run in "abcwwwww" matches. The run is group 1, for replacePatternRepeated.
     */
    public static Pattern getWwPattern()
    {
        if (wwPattern == null) {
            wwPattern = Pattern.compile("([w\uff57]{4,})");
        }
        return wwPattern;
    }

    public static boolean isEmpty(CharSequence text)
    {
        if ( text == null || text.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects every TagPatterns match of at least two characters that starts with an ASCII or
     * fullwidth #, returning it without the leading mark; matches starting with anything else are
     * skipped.
     */
    public static ArrayList<String> extractHashtags(String text)
    {
        Matcher matcher = TagPatterns.getPattern().matcher(text);
        int start = 0;
        int end = 0;
        StringBuilder sb = new StringBuilder();
        ArrayList<String> rt = new ArrayList<String>();

        while (matcher.find())
        {
            start = matcher.start();
            end = matcher.end();
            String s = text.substring(start, end);
            // A lone mark has no name after it.
            if (s.length()<2)
            {
                continue;
            }
            if (s.startsWith("#") || s.startsWith("＃"))
            {
                String name = s.substring(1);
                if(name!=null){
                    rt.add(name);
                }
            }
        }
        return rt;
    }

    /**
     * Matches a run of w only when the characters on both sides are not Latin letters or are the
     * edge of the text, so "window" and "wwe" are left alone. The side characters lie outside
     * group 1 and survive replacePatternRepeated.
     */
    public static Pattern getShortWwPattern()
    {
        if (shortWwPattern == null) {
            shortWwPattern = Pattern.compile("(?:^|[^A-Za-z])([w\uff57]+)(?:[^A-Za-z]|$)");
        }
        return shortWwPattern;
    }

    /**
     * Same as extractHashtags, but keeps matches that start with an ASCII or fullwidth @.
     */
    public static ArrayList<String> extractMentions(String text)
    {
        Matcher matcher = TagPatterns.getPattern().matcher(text);
        int start = 0;
        int end = 0;
        StringBuilder sb = new StringBuilder();
        ArrayList<String> rt = new ArrayList<String>();

        while (matcher.find())
        {
            start = matcher.start();
            end = matcher.end();
            String s = text.substring(start,end);
            if (s.length()<2)
            {
                continue;
            }
            if (s.startsWith("@")||s.startsWith("＠")){
                String name = s.substring(1);
                if(name!=null){
                    rt.add(name);
                }
            }
        }
        return rt;
    }

    public static Pattern getTildePattern()
    {
        if(tildePattern == null )
        {
            // Tilde, wave dash, fullwidth tilde
            tildePattern = Pattern.compile("[~〜～]");
        }
        return tildePattern;
    }

    /**
     * Each step feeds the next, so order matters. URLs, tags and emoji are removed first, so w
     * letters inside them never reach the w passes. The long-run pass caps runs of four or more at
     * four わら, and because its output holds no w, the short pass only sees shorter runs, which it
     * caps at three. Tildes become ー and period-like marks become 、.
     */
    public static String normalizeWwText(String text)
    {
        text = replacePattern(text, Patterns.WEB_URL,"");
        text = replacePattern(text, TagPatterns.getPattern(),"");
        text = replacePattern(text, EmojiPatterns.getPattern(),"");
        text = replacePattern(text, getTildePattern(),"ー");
        text = replacePatternRepeated(text, getWwPattern(),"わら",4);

        text = replacePatternRepeated(text, getShortWwPattern(),"わら",3);

        // Replace period with 、
        text = replacePattern(text, getPeriodPattern(),"、");

        return text;
    }

    /**
     * Matches a period, newline, ellipsis, straight double quote or left curly double quote; the
     * ideographic full stop 。 is not included and is kept, as the self test shows.
     */
    public static Pattern getPeriodPattern()
    {
        if(periodPattern==null) {
            periodPattern = Pattern.compile("[\\.\n…\"“]");
        }
        return periodPattern;
    }

    /**
     * Throws junit's AssertionFailedError on the first case whose output differs from the expected
     * string; every check uses the message "a".
     */
    public static void runSelfTest()
    {
        String a;
        String b;

        // Exercises both w passes. "abcwwwww" has no letter check and gets four わら, "dw" and "wwe"
        // touch letters and stay, and "wwwあ" becomes three わら because あ is not a Latin letter.
        a = "ww abcwwwww dw www あw　いww　うwww  wwe wwwe wwwあ 食べるｗｗｗ";
        b = normalizeWwText(a);
        Assert.assertEquals("a",
                "わらわら abcわらわらわらわら dw わらわらわら あわら　いわらわら　うわらわらわら  wwe wwwe わらわらわらあ 食べるわらわらわら",
                b);

        a = "あwwww\nいww";
        b = normalizeWwText(a);
        Assert.assertEquals("a","あわらわらわらわら、いわらわら", b);

        a = "あｗｗｗｗｗｗｗｗｗいｗｗｗｗｗｗｗｗｗ";
        b = normalizeWwText(a);
        Assert.assertEquals("a","あわらわらわらわらいわらわらわらわら", b);


        a= "あww。いw。";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "あわらわら。いわら。", b);

        // "window" and "wwabww" are untouched: each run touches a Latin letter, and none is four
        // long.
        a = "window。wwabww";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "window。wwabww", b);

        a = "あ〜〜〜　い〜〜〜";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "あーーー　いーーー", b);

        a = "あ~~~　い~~~";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "あーーー　いーーー", b);

        a = "皆様、ハナコさん、おはよ～なのです！";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "皆様、ハナコさん、おはよーなのです！", b);

        a = "皆様、ハナコさん、おはよ～なのです！";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "皆様、ハナコさん、おはよーなのです！", b);

        // Every symbol here is removed by the earlier removal steps, the only ones that replace
        // with an empty string, so the result is empty.
        a = "＜＞≦≧↑←↓→";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "", b);

        a = ".…\"“";
        b = normalizeWwText(a);
        Assert.assertEquals("a", "、、、、", b);
    }
}
