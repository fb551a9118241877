/*
 * Shows one timeline tab as a list row. It adds a one-line subtext under the inherited title and
 * an edit button on the right, and the inherited checkmark reflects whether the tab is enabled.
 * measureContent narrows the title and subtext to leave room for the button and sums the row
 * height. layoutContent stacks the texts on the left and centres the button vertically on the
 * right. update reads a TabItemCell item to choose the checkmark, button visibility, subtext and
 * colours, and dims tabs that belong to a foreign account. Edit button clicks go to the cell's
 * listener as an ActionListener.
 */
package com.brarefen.malib.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewCell;
import com.brarefen.sslib.SSListViewTextCell;
import com.brarefen.sslib.TextUtil;

public class MATabSettingsCell extends SSListViewTextCell {

    /**
     * The listener given to this cell must implement this interface, because onDeleteClicked casts
     * actionListener to it.
     */
    public static interface ActionListener extends CellEventListener {
        void onActionClicked(SSListViewCell cell);
    }

    /**
     * Subtext size, applied in sp.
     */
    public final int CELL_SUBTEXT_SIZE = 14;

    private TextView subtextView;
    private Button editButton;

    /**
     * An 8dp inset: top and bottom are added to the measured height, and left offsets both text
     * views.
     */
    Insets padding = new Insets(
            AppUtils.dpToPx(8),
            AppUtils.dpToPx(8),
            AppUtils.dpToPx(8),
            AppUtils.dpToPx(8)
    );

    public MATabSettingsCell(Context context, CellEventListener listener) {
        super(context, listener);
        subtextView = new TextView(context);
        subtextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_SUBTEXT_SIZE);
        subtextView.setTextColor(Appearance.getInstance().headerTextColor.toInt());
        // A single line ellipsized at the end keeps the subtext at one line high, even when it is
        // empty.
        subtextView.setLines(1);
        subtextView.setEllipsize(TextUtils.TruncateAt.END);

        editButton = new Button(context);
        editButton.setText(AppResources.StringResources.com_brarefen_sslib_action_edit);
        editButton.setBackgroundColor(ARGBColor.transparent().toInt());
        editButton.setTextColor(Appearance.getInstance().disabledColor.toInt());
        // Clicks go to onDeleteClicked, which reports this cell through
        // ActionListener.onActionClicked.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        // Keeps the button from taking focus away from the row, so the row's own click still
        // works.
        editButton.setFocusable(false);

        getContentView().addView(subtextView);
        getContentView().addView(editButton);
        setShowCheckmark(true);

        // The inherited title also ellipsizes at the end, which is what shows when measureContent
        // narrows it.
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Does nothing when no listener is set. A listener that does not implement ActionListener
     * makes the cast throw.
     */
    private void onDeleteClicked() {
        if (actionListener != null)
            ((ActionListener) actionListener).onActionClicked(this);
    }

    /**
     * The base measures the title first. The subtext and button are then measured with at most the
     * full size, and any text that would overlap the button is measured again to exactly the
     * remaining width. For example, with a width of 400, a button of 100 and a title of 350, the
     * title is narrowed to 300. The base width is kept, and the height is recomputed.
     */
    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        Point contentSize = super.measureContent(widthMeasureSpec, heightMeasureSpec);

        subtextView.measure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
        );

        editButton.measure(
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
        );
        if (textView.getMeasuredWidth() + editButton.getMeasuredWidth() > widthSize) {
            textView.measure(
                    MeasureSpec.makeMeasureSpec(widthSize - editButton.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(textView.getMeasuredHeight(), MeasureSpec.EXACTLY)
            );
        }
        if (subtextView.getMeasuredWidth() + editButton.getMeasuredWidth() > widthSize) {
            subtextView.measure(
                    MeasureSpec.makeMeasureSpec(widthSize - editButton.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(subtextView.getMeasuredHeight(), MeasureSpec.EXACTLY)
            );
        }
        // Height is the title plus the subtext plus the top and bottom padding. Because of
        // setLines(1), the subtext adds a line of height even when it is empty.
        contentSize.y = textView.getMeasuredHeight() + subtextView.getMeasuredHeight() + padding.top + padding.bottom;
        return contentSize;
    }

    /**
     * Positions are relative to the content view. With no subtext, the title is centred
     * vertically; with a content height of 100 and a title of 40, it starts at 30. Otherwise it
     * sits at the top padding, with the subtext directly below it. The button is placed flush with
     * the right edge and centred vertically.
     */
    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom) {
        super.layoutContent(changed, left, top, right, bottom);

        int contentHeight = bottom - top;

        int textViewWidth = textView.getMeasuredWidth();
        int textViewHeight = textView.getMeasuredHeight();
        int textViewLeft = padding.left;
        int textViewTop;
        // A null or empty subtext counts as no subtext, which moves the title to the vertical
        // centre.
        if (subtextView.getText() == null || subtextView.getText().length() <= 0) {
            textViewTop = (contentHeight - textViewHeight) / 2;
        } else {
            textViewTop = padding.top;
        }
        textView.layout(textViewLeft, textViewTop, textViewLeft + textViewWidth, textViewTop + textViewHeight);

        int subtextViewWidth = subtextView.getMeasuredWidth();
        int subtextViewHeight = subtextView.getMeasuredHeight();
        int subtextViewLeft = padding.left;
        int subtextViewTop = padding.top + textView.getMeasuredHeight();
        subtextView.layout(subtextViewLeft, subtextViewTop, subtextViewLeft + subtextViewWidth, subtextViewTop + subtextViewHeight);

        int editButtonWidth = editButton.getMeasuredWidth();
        int editButtonHeight = editButton.getMeasuredHeight();
        int editButtonLeft = getContentView().getMeasuredWidth() - editButtonWidth;
        int editButtonTop = (contentHeight - editButtonHeight) / 2;
        editButton.layout(editButtonLeft, editButtonTop, editButtonLeft + editButtonWidth, editButtonTop + editButtonHeight);

    }

    /**
     * Items that are not a TabItemCell keep whatever the base update set. The checkmark follows
     * isEditable. An inactive tab gets an INVISIBLE button, which keeps its space. The subtext is
     * chosen by the first kind that matches: custom, instance LTL, hashtag, then list, and
     * otherwise it is cleared.
     */
    @Override
    protected void update() {
        super.update();
        TabItemCell item = AppUtils.castIfInstance(TabItemCell.class, getItem());
        if (item != null) {
            setChecked(item.isEditable());
            if (item.isActive()) {
                editButton.setVisibility(VISIBLE);
            } else {
                editButton.setVisibility(INVISIBLE);
            }
            TimelineColumn timeline = item.getTimeline();

            if (timeline.isCustomType()) {
                subtextView.setText(AppResources.StringResources.timelines_settings_cell_search);
            } else if (timeline.isInstanceLtl()) {
                subtextView.setText(AppResources.StringResources.timelines_settings_cell_instance);
            } else if (timeline.isHashtag()) {
                subtextView.setText(AppResources.StringResources.timelines_settings_cell_hashtag);
            } else if (timeline.isList()) {
                subtextView.setText(String.format(TextUtil.resourceString(AppResources.StringResources.timelines_settings_cell_list), timeline.getListUsernameAndDomain()));
            } else {
                subtextView.setText(null);
            }

            // The colours and checkmark are reset on every update, so a dimmed state from an
            // earlier foreign item does not carry over to this cell.
            textView.setTextColor(Appearance.getInstance().buttonTextColor.toInt());
            subtextView.setTextColor(Appearance.getInstance().headerTextColor.toInt());

            setShowCheckmark(true);

            // Tabs of a foreign account get no button and no checkmark, and both texts are drawn
            // at half alpha.
            if (item.foreignAccount) {
                editButton.setVisibility(GONE);
                setShowCheckmark(false);
                textView.setTextColor(Appearance.getInstance().buttonTextColor.withAlpha(0.5f).toInt());
                subtextView.setTextColor(Appearance.getInstance().headerTextColor.withAlpha(0.5f).toInt());
            }
        }
    }
}
