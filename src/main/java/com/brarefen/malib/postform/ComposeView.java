/*
 * Lays out the post composer. A ScrollView holding the PostFormView editor fills the space above a
 * ComposeToolbar pinned to the bottom. Two FrameLayout containers, hidden at first, slide up above
 * the toolbar to host hashtag and mention content. Toolbar taps arrive through the ToolbarListener
 * methods and are passed to the ComposeListener with this view as sender. The other public methods
 * read or write state held by composeInput, its contentEditor or the toolbar, so this view keeps
 * no post data of its own.
 */
package com.brarefen.malib.postform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.session.Account;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.SSMediaItem;

import java.util.List;

public class ComposeView extends ViewGroup implements ComposeToolbar.ToolbarListener {

    /**
     * Both insets are zero, so the padding steps in onMeasure and onLayout currently change no
     * sizes.
     */
    public static final Insets contentPadding = new Insets(0, 0, 0, 0);
    public static final Insets hashtagsPadding = new Insets(0, 0, 0, 0);

    public ScrollView scrollView;

    public PostFormView composeInput;
    public ComposeToolbar toolbar;
    public FrameLayout mentionsContainer;
    public FrameLayout hashtagsContainer;

    /**
     * Computed once when the class loads. It is both the exact height of each container and the
     * distance each one slides up.
     */
    public static final int keyboardHeight = AppUtils.dpToPx(100);

    public interface ComposeListener {
        void onHashtagClick(ComposeView sender);
        void onMentionClick(ComposeView sender);
        void onEmojiClick(ComposeView sender);
        void onPhotoClick(ComposeView sender);
        void onSendClick(ComposeView sender);
    }

    /**
     * Receives every toolbar tap forwarded by the ToolbarListener methods below, without a null
     * check.
     */
    public ComposeListener listener;

    public ComposeView(Context context, Account account, ComposeListener listener) {
        super(context);

        this.listener = listener;

        // A new composer starts with the direct visibility, which setPostVisibility can replace.
        String composeVisibility = ApiClient.visibilityDirect;

        // Construct the UI
        scrollView = new ScrollView(context);
        composeInput = new PostFormView(context, account);
        toolbar = new ComposeToolbar(context, composeVisibility, this);

        // Add hashtag container
        hashtagsContainer = new FrameLayout(context);
        // Generated ids let a caller find each container through getHashtagsViewId and
        // getMentionsViewId and place content in it.
        hashtagsContainer.setId(View.generateViewId());
        hashtagsContainer.setVisibility(GONE);

        // Add mention container
        mentionsContainer = new FrameLayout(context);
        mentionsContainer.setId(View.generateViewId());
        mentionsContainer.setVisibility(GONE);

        // Add ui elements
        scrollView.addView(composeInput);
        // Children are drawn in the order they are added, so the toolbar, added last, is drawn
        // over both containers where they overlap.
        addView(scrollView);
        addView(hashtagsContainer);
        addView(mentionsContainer);
        addView(toolbar);
    }

    @Override
    public void onPhotoClick() {
        listener.onPhotoClick(this);
    }

    public void insertText(String text) {
        this.composeInput.contentEditor.insertText(text);
    }

    /**
     * Returns early when the container is already in the requested state. Showing makes it visible
     * at its layout spot under the toolbar and animates it up by keyboardHeight. setListener(null)
     * clears any end listener left by an earlier hide, which would otherwise set GONE when the
     * show ends. Hiding slides it back to 0 and sets GONE only when that animation ends.
     */
    public void setHashtagsVisible(boolean visible) {
        boolean isVisible = (hashtagsContainer.getVisibility() == VISIBLE);
        if (visible && isVisible) { return; }
        if (!visible && hashtagsContainer.getVisibility() == GONE) { return; }
        if (visible) {
            hashtagsContainer.setVisibility(VISIBLE);
            hashtagsContainer.animate().translationY(-keyboardHeight).setListener(null);
        }
        else {
            hashtagsContainer.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hashtagsContainer.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    public void onHashtagClick() {
        listener.onHashtagClick(this);
    }

    /**
     * Applies the same slide-and-hide steps as setHashtagsVisible to the mentions container.
     */
    public void setMentionsVisible(boolean visible) {
        boolean isVisible = (mentionsContainer.getVisibility() == VISIBLE);
        if (visible && isVisible) { return; }
        if (!visible && mentionsContainer.getVisibility() == GONE) { return; }
        if (visible) {
            mentionsContainer.setVisibility(VISIBLE);
            mentionsContainer.animate().translationY(-keyboardHeight).setListener(null);
        }
        else {
            mentionsContainer.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mentionsContainer.setVisibility(GONE);
                }
            });
        }
    }

    @Override
    public void onMentionClick() {
        listener.onMentionClick(this);
    }

    @Override
    public void onEmojiClick() {
        listener.onEmojiClick(this);
    }

    @Override
    public void onSendClick() {
        listener.onSendClick(this);
    }

    /**
     * A selection at index length puts the caret after the last character.
     */
    public void moveCursorToEnd() {

        int length = composeInput.contentEditor.contentEditText.getText().length();
        composeInput.contentEditor.contentEditText.setSelection(length);
    }

    public void clearInput() {
        composeInput.contentEditor.backspace();
    }

    public boolean getCW() { return this.composeInput.contentEditor.getCw(); }

    /**
     * Returns null, not an empty string, when the editor has no Editable.
     */
    public String getContent() {
        if (composeInput.contentEditor.contentEditText.getText() != null) {
            return composeInput.contentEditor.contentEditText.getText().toString();
        }
        else { return null; }
    }

    public int getContentLength() { return this.composeInput.contentEditor.getContentLength(); }

    public int getHashtagsViewId() {
        return hashtagsContainer.getId();
    }

    public List<SSMediaItem> getMediaItems() {
        return this.composeInput.images;
    }

    public int getMentionsViewId() {
        return mentionsContainer.getId();
    }

    public String getPostVisibility() {
        return toolbar.getPostVisibility();
    }

    public CharSequence getPreviousText () {
        return composeInput.contentEditor.getPreviousText();
    }

    public boolean getSensitive() {
        return composeInput.isNsfwEnabled();
    }

    public String getSpoilerText() {
        if (composeInput.contentEditor.cwEditText.getText() != null) {
            return composeInput.contentEditor.cwEditText.getText().toString();
        }
        else { return null; }
    }

    public String getUserIconUrl() {
        return composeInput.getUserIconUrl();
    }

    /**
     * Posting the scroll to the ScrollView's queue lets it run after pending layout, when
     * fullScroll can see the final content height.
     */
    public void scrollToBottom() {

        if (composeInput != null && composeInput.contentEditor != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Places children from the sizes set in onMeasure. Only the height is needed, because every
     * child starts at x=0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Measure padding
        int leftPadding = AppUtils.dpToPx(contentPadding.left);
        int topPadding = AppUtils.dpToPx(contentPadding.top);
        int rightPadding = AppUtils.dpToPx(contentPadding.right);
        int bottomPadding = AppUtils.dpToPx(contentPadding.bottom);

        int height = b - t;

        height -= (topPadding + bottomPadding);

        int xPos = contentPadding.left;
        int yPos = contentPadding.right;

        // Measure padding
        int hashtagsLeftPadding = hashtagsPadding.left;
        int hashtagsRightPadding = hashtagsPadding.right;

        // Get the width and height of the compose
        int composeWidth = composeInput.getMeasuredWidth();
        int composeHeight = composeInput.getMeasuredHeight();
        // Get the width and height of the toolbar
        int toolbarWidth = toolbar.getMeasuredWidth();
        int toolbarHeight = toolbar.getMeasuredHeight();
        // Get the width and height of the scroll view
        int svWidth = scrollView.getMeasuredWidth();
        int svHeight = scrollView.getMeasuredHeight();
        // Get the width and height of the hashtags
        int hashtagsWidth = hashtagsContainer.getMeasuredWidth();
        int hashtagsHeight = hashtagsContainer.getMeasuredHeight();
        // Get the width and height of the mentions
        int mentionsWidth = mentionsContainer.getMeasuredWidth();
        int mentionsHeight = mentionsContainer.getMeasuredHeight();

        // Place the scroll view
        int svXPos = 0;
        int svYPos = 0;
        // Place the toolbar
        int tbXPos = 0;
        // The toolbar's top edge is the height minus the toolbar's 60dp; with an 1800px height at
        // density 3 it starts at y=1620. Each container starts at that edge and runs
        // keyboardHeight down, past the view's bottom. At translationY 0 it is therefore hidden
        // under the toolbar and clipped. The slide of -keyboardHeight brings its bottom up to the
        // toolbar's top.
        int tbYPos = height - toolbarHeight;

        // Place the scroll view and compose
        scrollView.layout(svXPos, svYPos, svXPos + svWidth, svYPos + svHeight);
        // Place the compose input
        composeInput.layout(xPos, yPos, xPos + composeWidth, yPos + composeHeight);
        // Place the toolbar
        toolbar.layout(tbXPos, tbYPos, tbXPos + toolbarWidth, tbYPos + toolbarHeight);

        // Place the hashtags
        hashtagsContainer.layout(tbXPos, tbYPos, tbXPos + hashtagsWidth, tbYPos + hashtagsHeight);
        // Place the mentions
        mentionsContainer.layout(tbXPos, tbYPos, tbXPos + mentionsWidth, tbYPos + mentionsHeight);
    }

    /**
     * Measures the toolbar first, because its height decides what is left for the scroll view. The
     * toolbar always reports 60dp, so the 500dp AT_MOST limit never binds. The scroll view then
     * gets exactly heightSize minus the toolbar height, and this view reports the sum of the two.
     * At density 3 with 1080x1800 offered, the toolbar is 180px, the scroll view 1080x1620 and the
     * total 1080x1800.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        widthSize -= (contentPadding.left + contentPadding.right);
        // Remove hashtags padding
        widthSize -= (hashtagsPadding.left + hashtagsPadding.right);

        // Measure the toolbar first so we can set the compose height
        int remainingHeight = AppUtils.dpToPx(500);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.AT_MOST);
        toolbar.measure(widthMeasureSpec, heightMeasureSpec);

        // Measure the height of the scroll view
        remainingHeight = heightSize - toolbar.getMeasuredHeight();

        // Measure the scroll view
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.EXACTLY);
        scrollView.measure(widthMeasureSpec, heightMeasureSpec);

        // Measure the compose input
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        // After the scroll view's own pass, composeInput is measured again at exactly the viewport
        // size. onLayout then lays it out at the full remaining height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(remainingHeight, MeasureSpec.EXACTLY);
        composeInput.measure(widthMeasureSpec, heightMeasureSpec);

        // Measure the hashtags
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        // Both containers are exactly keyboardHeight tall whether visible or GONE, so the slide
        // distance always matches their height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(keyboardHeight, MeasureSpec.EXACTLY);
        hashtagsContainer.measure(widthMeasureSpec, heightMeasureSpec);

        // Measure the mentions
        int mentionsHeight = keyboardHeight;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(mentionsHeight, MeasureSpec.EXACTLY);
        mentionsContainer.measure(widthMeasureSpec, heightMeasureSpec);

        int totalHeight = scrollView.getMeasuredHeight() + toolbar.getMeasuredHeight();
        int totalWidth = widthSize + (hashtagsPadding.left + hashtagsPadding.right);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY);

        setMeasuredDimension(totalWidth + (contentPadding.left + contentPadding.right), totalHeight);
    }

    public void setContent(String val) {
        composeInput.contentEditor.contentEditText.setText(val);
    }

    public void setCw(boolean val) { this.composeInput.contentEditor.setCw(val); }

    public void setPhotoButtonEnabled(boolean val) { toolbar.setPhotoButtonEnabled(val); }

    public void setPostDataToReply(Post p) { composeInput.setPostDataToReply(p); }

    public void setPostVisibility(String val) { toolbar.setPostVisibility(val); }

    public void setSendButtonEnabled(boolean val) {
        toolbar.setSendButtonEnabled(val);
    }

    public void setSensitive(boolean val) {
        this.composeInput.setNsfwEnabled(val);
    }

    public void setSpoilerText(String val) {
        composeInput.contentEditor.cwEditText.setText(val);
    }

    public void setUserIconUrl(String val) {
        composeInput.setUserIcon(val);
    }

}
