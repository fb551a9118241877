/*
 * Converts HTML and editable text into displayable text with emoji images. Emoji images are sized
 * from the message font size setting times the global font scale. Each conversion creates a solid
 * square bitmap of that size in the tint colour and hands it to TextUtil together with the
 * caller's image provider. The HTML path parses the markup, trims trailing newlines and copies the
 * parsed spans onto the trimmed text before emojis are applied.
 */
package com.brarefen.malib;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.html.HtmlHelper;

public class TextFormatter {

    /**
     * Example: a message font size of 16 and a font scale of 1.0 give 16 × 1.25 × 1.0 = 20dp,
     * which is then converted to pixels.
     */
    public static int getEmojiSize() {
        float multiplier = Appearance.getInstance().getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * 1.25f
                * SettingsStore.getInstance().getFontSizeScale();
        return AppUtils.dpToPx(multiplier);
    }

    //Applies emojis to an Editable
    public static Editable applyEmojiToEditable(Editable editable, TextUtil.EmojiImageProvider imageProvider) {
        // A solid square of the emoji size, in the tint colour adjusted for contrast, passed to
        // TextUtil along with the provider.
        Bitmap brokenBitmap = ImageUtils.createSolidBitmap(
            getEmojiSize(),
            getEmojiSize(),
            Appearance.getInstance().tintColor.adjustForContrast());
        return TextUtil.replaceEmojiInEditable(editable, imageProvider, getEmojiSize(), brokenBitmap);

    }

    //Converts a SpannableString to a Spanned that includes emoji spans
    //Used in htmlToEmojiText.
    public static Spanned applyEmojiToSpan(SpannableString spannableString, TextUtil.EmojiImageProvider imageProvider) {
        Bitmap brokenBitmap = ImageUtils.createSolidBitmap(
                                                                           getEmojiSize(),
                                                                           getEmojiSize(),
                                                                           Appearance.getInstance().tintColor.adjustForContrast());
        return TextUtil.replaceEmojiInSpannable(spannableString, imageProvider, getEmojiSize(), brokenBitmap);
    }

     //Converts html to text, replacing :shortcodes: with emojis
    public static Spanned htmlToEmojiText(String html, TextUtil.EmojiImageProvider imageProvider) {
        if (html == null) {
            return null;
        }

        Spanned spanned = null;
        // Removes a single outer paragraph wrapper so Html.fromHtml does not add paragraph
        // spacing. For example, "<p>hi</p>" becomes "hi".
        if (html.startsWith("<p>") && html.endsWith("</p>")) {
            int offset = "<p>".length();
            html = html.substring(offset, html.length() - "</p>".length());
        }
        spanned = Html.fromHtml(html);
        // Trailing newlines are stripped, so span ends must be clamped. Example: parsed text
        // "hi\n\n" (length 4) with a span from 0 to 4 becomes "hi" with the span from 0 to 2.
        String final_text = org.apache.commons.lang.StringUtils.stripEnd(spanned.toString(), "\n");
        int end = final_text.length();

        Object[] spanArray = spanned.getSpans(0, end, Object.class);
        SpannableString string = new SpannableString(final_text);
        // If setSpan throws, the error is logged and the remaining spans are skipped. The text is
        // still returned with the spans copied so far.
        try {
            if (spanArray != null) {
                for (Object span: spanArray) {
                    int spanStart = spanned.getSpanStart(span);
                    int spanEnd = spanned.getSpanEnd(span);

                    int spanFlags = spanned.getSpanFlags(span);
                    string.setSpan(span, Math.min(spanStart, final_text.length()), Math.min(spanEnd, final_text.length()), spanFlags);
                }
            }
        } catch (Exception e) {
            SSLog.error(TextFormatter.class, e.getLocalizedMessage());
        }

        Spanned spannedResult = TextFormatter.applyEmojiToSpan(string, imageProvider);
        return spannedResult;
    }

    //Converts html to plain text, replacing :shortcodes:
    public static String toEmojiText(String html){
        // Unlike htmlToEmojiText, this path returns a plain String with no spans or images. It
        // passes a null provider to replaceShortcodes.
        String plainText = HtmlHelper.getInstance().toPlainText(html);
        return TextUtil.replaceShortcodes(plainText, null);
    }
}
