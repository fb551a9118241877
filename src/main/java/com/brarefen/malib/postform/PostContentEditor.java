/*
 * Hosts two text fields, one for a content warning and one for the post body, plus a toggle button
 * that shows or hides the warning field and a counter of remaining characters. Every text change
 * in either field re-clamps that field's cursor, refreshes the warning state and counter, then
 * notifies the listener passed to the constructor. refreshCwState turns cwEnabled into the warning
 * field's visibility, the toggle's icon and tint, and a counter update. Insertions, backspaces and
 * look-behind go to whichever field has focus, or to the body by default. onMeasure stacks the
 * fields vertically, and onLayout pins the toggle top-right and the counter bottom-right.
 */
package com.brarefen.malib.postform;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.TextFormatter;
import com.brarefen.malib.session.AppearanceSettings;
import com.brarefen.malib.session.EmojiCache;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;

public class PostContentEditor extends ViewGroup {
    /**
     * Fired after every text change in either field; the toggle and setCw do not fire it.
     */
    public interface ContentChangeListener {
        void onContentChanged(PostContentEditor editor);
    }

    public ContentChangeListener listener;

    public EditText cwEditText;
    public EditText contentEditText;
    public ImageButton cwToggle;
    public TextView counter;

    /**
     * Uniform 10dp inset; only its right and bottom edges are read, to place the counter in the
     * bottom-right corner.
     */
    public static final Insets defaultPadding = new Insets(ViewUtils.dpToPx(10f), ViewUtils.dpToPx(10f), ViewUtils.dpToPx(10f), ViewUtils.dpToPx(10f));
    /**
     * Insets around the text fields; the bottom is 10+24+2 = 36dp, which leaves room under the
     * body field for the counter drawn 10dp above the bottom edge.
     */
    public static final Insets counterPadding = new Insets(ViewUtils.dpToPx(10f), ViewUtils.dpToPx(10f), ViewUtils.dpToPx(10f), ViewUtils.dpToPx(10f+24f+2f));

    /**
     * Whether the content-warning field is shown; change it through setCw or the toggle so
     * refreshCwState runs, since writing the field alone changes nothing on screen.
     */
    public boolean cwEnabled;

    public PostContentEditor(Context context, ContentChangeListener listener) {
        super(context);

        this.listener = listener;

        AppearanceSettings settings = AppearanceSettings.getCurrent();
        cwEnabled = false;
        cwEditText = new EditText(context);
        cwEditText.setGravity(Gravity.TOP);
        // Font size is the appearance setting multiplied by the global font scale, and the body
        // field uses the same value.
        cwEditText.setTextSize(settings.getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        cwEditText.setVisibility(cwEnabled ? VISIBLE : GONE);
        cwEditText.setHint(AppResources.StringResources.postform_cw_edittext_hint);
        // Both watchers call the constructor's listener argument, not the field, so assigning the
        // public listener field later does not redirect them; that argument must be non-null.
        cwEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                PostContentEditor.this.clampSelection(cwEditText, s);
                PostContentEditor.this.refreshCwState();
                listener.onContentChanged(PostContentEditor.this);
            }
        });

        contentEditText = new EditText(context);
        contentEditText.setGravity(Gravity.TOP);
        contentEditText.setTextSize(settings.getInt(AppearanceSettings.MESSAGE_FONT_SIZE_KEY) * SettingsStore.getInstance().getFontSizeScale());
        contentEditText.setBackgroundColor(Color.TRANSPARENT);
        contentEditText.setHint(AppResources.StringResources.postform_content_edittext_hint);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                PostContentEditor.this.clampSelection(contentEditText, s);
                PostContentEditor.this.refreshCwState();
                listener.onContentChanged(PostContentEditor.this);
            }
        });
        cwToggle = new ImageButton(context);
        cwToggle.setColorFilter(settings.headerTextColor.toInt());
        cwToggle.setBackgroundColor(Color.TRANSPARENT);
        cwToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, then moves focus to the field that matters now: into the warning
                // field when it appears, back to the body when the warning field goes away.
                cwEnabled = !cwEnabled;
                PostContentEditor.this.refreshCwState();
                if(cwEnabled) {
                    cwEditText.requestFocus();
                } else {
                    contentEditText.requestFocus();
                }
            }
        });
        counter = new TextView(context);

        addView(cwEditText);
        addView(contentEditText);
        addView(cwToggle);
        addView(counter);

        // Applies the initial state (hidden warning field, outline icon) and gives the counter its
        // first value, 500.
        refreshCwState();
    }

    /**
     * Every cw-dependent visual comes from cwEnabled: the filled icon in the placeholder colour
     * when on, the outline icon in header text colour when off; the counter is refreshed in both
     * cases.
     */
    public void refreshCwState() {
        if(cwEnabled) {
            cwEditText.setVisibility(VISIBLE);
            cwToggle.setImageResource(AppResources.DrawableResources.icon_cw_filled);
            cwToggle.setColorFilter(ThemeManager.getInstance().placeholderColor.toInt());
        } else {
            cwEditText.setVisibility(GONE);
            cwToggle.setImageResource(AppResources.DrawableResources.icon_cw);
            cwToggle.setColorFilter(ThemeManager.getInstance().headerTextColor.toInt());
        }
        updateCounter();
    }

    /**
     * Simulates a Delete key press as a down/up pair so the EditText deletes through its own key
     * handling, removing the character before the cursor or the selected range.
     */
    protected void sendBackspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0));
        editText.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0));
    }

    /**
     * Replaces the focused field's selection with text, or inserts at the cursor when the
     * selection is empty. Ends of -1 (no cursor) clamp to 0, so the text goes at the start;
     * min/max order the ends because a selection can run backwards, e.g. start 7, end 3 replaces
     * 3..7. Null is ignored.
     */
    public void insertText(String text) {
        if(text == null) return;
        EditText editText = getCurrentEditText();
        int startSelection= Math.max(editText.getSelectionStart(), 0);
        int endSelection= Math.max(editText.getSelectionEnd(), 0);
        Editable mTextEditorWatcher = editText.getText();
        mTextEditorWatcher.replace(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection), text, 0, text.length());
    }

    /**
     * Passes the editable through the emoji formatter and caps the cursor start at the resulting
     * length, never below 0; setSelection with one index collapses any selection to a cursor, and
     * the result is always true.
     */
    protected boolean clampSelection(EditText contentEditor, Editable s) {
        // Keep the cursor within the emoji-formatted text
        contentEditor.setSelection(Math.max(0, Math.min(contentEditor.getSelectionStart(), TextFormatter.applyEmojiToEditable(s, EmojiCache.getInstance()).length())));
        return true;
    }

    /**
     * Remaining characters against a fixed limit of 500, counting both fields even when the
     * warning field is hidden; the value goes negative past the limit, e.g. 480 body + 30 warning
     * characters shows -10.
     */
    public void updateCounter() {
        final int maxLength = 500;
        int length = getContentLength();
        counter.setText(String.valueOf(maxLength - length));
    }

    public void backspace() {
        EditText editText = getCurrentEditText();
        sendBackspace(editText);
    }

    public int getContentLength() {
        return contentEditText.getText().length() + cwEditText.getText().length();
    }

    /**
     * The body field wins if it is focused, then the warning field; with neither focused the body
     * is returned, so insertText and backspace always have a target.
     */
    public EditText getCurrentEditText() {
        if(contentEditText.hasFocus()) {
            return contentEditText;
        }
        if(cwEditText.hasFocus()) {
            return cwEditText;
        }
        return contentEditText;
    }

    public boolean getCw() {
        return cwEnabled;
    }

    /**
     * Returns the one character just before the selection start in the focused field, or null when
     * the cursor is at 0 or absent (-1 clamps to 0); e.g. a cursor at 3 returns characters 2..3.
     */
    public CharSequence getPreviousText() {
        EditText editText = getCurrentEditText();
        int startSelection= Math.max(editText.getSelectionStart(), 0);
        int endSelection= Math.max(editText.getSelectionEnd(), 0);
        Editable text = editText.getText();
        if(startSelection==0) {
            return null;
        } else {
            return text.subSequence(startSelection-1, startSelection);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r-l;
        int height = b-t;
        int cwEditTextLeft = 0;
        int cwEditTextTop = 0;
        int cwEditTextWidth = 0;
        int cwEditTextHeight = 0;
        int contentEditTextLeft = 0;
        int contentEditTextTop = 0;
        int contentEditTextWidth = 0;
        int contentEditTextHeight = 0;

        // The toggle sits in the top-right corner with no inset.
        int cwToggleWidth = cwToggle.getMeasuredWidth();
        int cwToggleHeight = cwToggle.getMeasuredHeight();
        int cwToggleLeft = width - cwToggleWidth;
        int cwToggleTop = 0;

        int counterWidth = counter.getMeasuredWidth();
        int counterHeight = counter.getMeasuredHeight();
        // The counter's right edge is 10dp plus a further 4dp from the right side, and its bottom
        // edge is 10dp above the bottom.
        int counterLeft = width - (defaultPadding.right + counterWidth + ViewUtils.dpToPx(4));
        int counterTop = height - (defaultPadding.bottom + counterHeight);

        int offsetY = 0;
        // With the warning field gone, its top and height stay 0, so the body starts at
        // counterPadding.top (10dp) and the gone field gets an empty rect.
        if(cwEditText.getVisibility() != GONE) {
            cwEditTextLeft = counterPadding.left;
            cwEditTextTop = offsetY + counterPadding.top;
            cwEditTextWidth = cwEditText.getMeasuredWidth();
            cwEditTextHeight = cwEditText.getMeasuredHeight();
        }

        contentEditTextLeft = counterPadding.left;
        // The body sits below the warning field after another 10dp gap.
        contentEditTextTop = cwEditTextTop + cwEditTextHeight + counterPadding.top;
        contentEditTextWidth = contentEditText.getMeasuredWidth();
        contentEditTextHeight = contentEditText.getMeasuredHeight();

        cwEditText.layout(cwEditTextLeft, cwEditTextTop, cwEditTextLeft + cwEditTextWidth, cwEditTextTop + cwEditTextHeight);
        contentEditText.layout(contentEditTextLeft, contentEditTextTop, contentEditTextLeft + contentEditTextWidth, contentEditTextTop + contentEditTextHeight);

        cwToggle.layout(cwToggleLeft, cwToggleTop, cwToggleLeft+cwToggleWidth, cwToggleTop+cwToggleHeight);
        counter.layout(counterLeft, counterTop, counterLeft+counterWidth, counterTop+counterHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Both fields take the full width minus 10dp on each side, exactly.
        int maxContentWidth = width - (counterPadding.left + counterPadding.right);
        int maxContentHeight = height - (counterPadding.top + counterPadding.bottom);

        cwEditText.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(maxContentHeight, MeasureSpec.UNSPECIFIED));
        // Height left for the body: the total minus the warning block (top inset, warning height,
        // top inset again), or just the top inset when hidden, minus the 36dp bottom band; at 1px
        // per dp, height 600 with the warning hidden gives 600 - (10 + 36) = 554.
        int contentTextMaxHeight = height - ((cwEditText.getVisibility() != GONE ? counterPadding.top + cwEditText.getMeasuredHeight() + counterPadding.top : counterPadding.top)+ counterPadding.bottom);

        contentEditText.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(contentTextMaxHeight, MeasureSpec.UNSPECIFIED));
        // The body is never shorter than 80dp, even with little text.
        int minHeight = ViewUtils.dpToPx(80f);
        if(contentEditText.getMeasuredHeight() < minHeight) {
            contentEditText.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY));
        }
        // Under an exact parent height the body is stretched to fill the rest, so in the 554
        // example the reported height becomes 10 + 554 + 36 = 600, matching the parent.
        if(heightMode == MeasureSpec.EXACTLY) {
            if(contentEditText.getMeasuredHeight() < contentTextMaxHeight) {
                contentEditText.measure(MeasureSpec.makeMeasureSpec(maxContentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentTextMaxHeight, MeasureSpec.EXACTLY));
            }
        }

        // The toggle is a fixed 50dp square.
        int cwToggleWidth = ViewUtils.dpToPx(50);
        int cwToggleHeight = ViewUtils.dpToPx(50);
        cwToggle.measure(MeasureSpec.makeMeasureSpec(cwToggleWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(cwToggleHeight, MeasureSpec.EXACTLY));

        int counterMaxHeight = ViewUtils.dpToPx(500);
        counter.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(counterMaxHeight, MeasureSpec.AT_MOST));

        // The reported height repeats the vertical sum used for the body's budget, now with
        // measured sizes, so onLayout's positions fit inside it; the width is taken from the spec
        // unchanged.
        int offsetY = 0;
        offsetY += (cwEditText.getVisibility() != GONE ? counterPadding.top + cwEditText.getMeasuredHeight() + counterPadding.top : counterPadding.top);
        offsetY += contentEditText.getMeasuredHeight() + counterPadding.bottom;

        setMeasuredDimension(width, offsetY);
    }

    /**
     * Sets the warning state from outside and syncs the visuals; unlike the toggle, it does not
     * move focus.
     */
    public void setCw(boolean cwEnabled) {
        this.cwEnabled = cwEnabled;
        refreshCwState();
    }
}
