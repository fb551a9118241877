/*
 * Hosts the emoji picker: a list of emoji rows loaded from the account's custom-emoji request,
 * with an EmojiKeyboard strip of space, backspace and enter keys below it. Emoji taps arrive from
 * MAEmojiCell through onEmojiClicked, and key presses arrive from EmojiKeyboard through the
 * on*Click callbacks. Both are forwarded to pickerListener along with this fragment.
 * onActivityCreated wraps the base list container and the keyboard in a vertical LinearLayout, and
 * from then on getContentContainer returns that wrapper. The adapter's column count follows the
 * wrapper's width, and a layout change that alters the count reloads the first page so rows are
 * regrouped.
 */
package com.brarefen.malib.postform.emoji;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.session.Account;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.ListItemAdapter;

public class EmojiFragment extends MABaseActivity implements MAEmojiCell.OnEmojiClickListener, EmojiKeyboard.OnKeyboardListener {

    private Account account;
    private EmojiListAdapter emojiAdapter;

    private LinearLayout container;
    private EmojiKeyboard keyboard;

    /**
     * Must be set before any key or emoji is tapped, because the callbacks below call it without a
     * null check.
     */
    public EmojiFragment.OnEmojiPickerListener pickerListener;

    @Override
    public void onSpaceClick() {
        pickerListener.onSpacePressedListener(this);
    }

    @Override
    public void onEnterClick() {
        pickerListener.onEnterPressedListener(this);
    }

    @Override
    public void onBackspaceClick() {
        pickerListener.onBackspacePressedListener(this);
    }

    public interface OnEmojiPickerListener {
        public void onEnterPressedListener(EmojiFragment fragment);

        public void onBackspacePressedListener(EmojiFragment fragment);

        public void onSpacePressedListener(EmojiFragment fragment);

        void onEmojiSelected(EmojiFragment fragment, String emojiShortcode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its account and adapter, across configuration changes instead
        // of recreating it.
        setRetainInstance(true);

        setHasOptionsMenu(true);
    }

    /**
     * When the fragment is already attached, a new adapter is built for this account and its first
     * page is loaded at once.
     */
    public void setAccount(Account account) {
        this.account = account;

        if (isAdded()) {
            initAdapter();
            loadFirstPage();
        }

    }

    @Override
    public void onEmojiClicked(MAEmojiCell cell, EmojiGroup group, int emojiIndex) {

        // emojiIndex is the view id the cell gave the tapped icon, which is its position in the
        // row; an index past the end is ignored.
        if (emojiIndex < group.emojis.size()) {
            Emoji emoji = group.emojis.get(emojiIndex);

            pickerListener.onEmojiSelected(this, emoji.shortcode);
        }

    }

    /**
     * Integer division floors the count. For example, at one pixel per dp and a 360 px wide
     * container: (360 - 8) / (40 + 8) = 7 columns. While the wrapper does not exist yet,
     * getContentContainer is null and columns keeps its previous value, which starts at 0.
     */
    protected void updateColumnCount() {

        // Fit as many icons per row as the container width allows
        Insets scrollMargin = new Insets(AppUtils.dpToPx(8.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(8.0F), AppUtils.dpToPx(8.0F));

        if (getContentContainer() != null) {
            int containerWidth = getContentContainer().getMeasuredWidth();
            emojiAdapter.columns = ((containerWidth - scrollMargin.left) / (MAEmojiCell.kMAEmojiIconSize + scrollMargin.right));
        }

    }

    @Override
    protected ListItemAdapter createListAdapter() {

        // Built from account, so setAccount must run before the base creates the adapter.
        HttpRequest customEmojisRequest = ApiClient.customEmojisRequest(account);

        emojiAdapter = new EmojiListAdapter(getContext(), this, customEmojisRequest);

        // If this runs before onActivityCreated, columns stays 0 and the adapter produces no rows
        // until the layout listener below triggers a reload.
        updateColumnCount();

        return emojiAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Calls super because this class overrides getContentContainer to return the wrapper,
        // which does not exist yet; super gives the base's own list container.
        ViewGroup contentContainer = super.getContentContainer();

        if (contentContainer != null) {

            contentContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight,
                                           int oldBottom) {
                    // Only real bound changes are handled, so repeated layout passes with the same
                    // size do not recount columns.
                    if (oldLeft != left || oldTop != top || oldRight != right
                            || oldBottom != bottom) {

                        final int currentColumns = emojiAdapter.columns;
                        updateColumnCount();

                        if (currentColumns != emojiAdapter.columns) {
                            // A load in flight groups rows by the old count: it is dropped, so
                            // that this one is not skipped. Both run after this layout pass,
                            // since dropping a load takes its loading views away.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    emojiAdapter.markPendingReload();
                                    clearLoadingFlag();
                                    loadFirstPage();
                                }
                            });
                        }


                    }
                }
            });

            // The list container is moved out of its parent into a vertical LinearLayout, and the
            // keyboard is added below it.
            ViewGroup parent = (ViewGroup) contentContainer.getParent();
            parent.removeView(contentContainer);

            container = new LinearLayout(getActivity());
            container.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With MATCH_PARENT and weight 1, the list gets the height left after the keyboard's
            // wrap-content height.
            lpc.weight = 1.0f;
            container.addView(contentContainer, lpc);

            keyboard = new EmojiKeyboard(getActivity());
            container.addView(keyboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The wrapper is appended as the last child of the list container's former parent.
            parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Routes the keyboard's presses to onSpaceClick, onEnterClick and onBackspaceClick
            // above.
            keyboard.listener = this;

        }

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Returns the wrapper, so updateColumnCount measures the width of list plus keyboard; this is
     * null before onActivityCreated.
     */
    @Override
    protected ViewGroup getContentContainer() {
        return container;
    }
}
