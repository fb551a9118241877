/*
 * Draws one selectable row for a list: a 22 dp checkmark centred in a 40 dp slot, the list title
 * after it, and an Edit button at the right. All three sit inside a band no wider than the theme's
 * maximum cell width, centred in the row. measureContent sizes the children and fixes the row
 * height at 60 dp; layoutContent then centres each child vertically from those sizes. update reads
 * the bound item as a ListCellItem whose imageSource is a ListInfo, showing its title and a
 * checked or blank mark from its selected flag.
 */
package com.brarefen.malib.lists;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.CellSize;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.SSListViewPreloadableCell;
import com.brarefen.sslib.StyledButton;
import com.brarefen.sslib.ThemeManager;
import com.brarefen.sslib.ViewUtils;

public class MAListCell extends SSListViewPreloadableCell {

	public static final Insets contentMargin = new Insets(0, ViewUtils.dpToPx(10f), 0, ViewUtils.dpToPx(10f));

	/**
	 * The listener given to the constructor must implement this interface. The edit click handler
	 * casts it without a check, so a plain CellEventListener throws ClassCastException on the
	 * first tap.
	 */
	public interface CellEditListener extends CellEventListener {
		void onEditClick(MAListCell listCell);
	}

	protected MediaImageView checkmarkView2;
	protected TextView titleView;
	protected StyledButton editButton;

	public MAListCell(Context context, CellEventListener listener) {
		super(context, listener);
		checkmarkView2 = new MediaImageView(context);
		checkmarkView2.setColorFilter(ThemeManager.getInstance().placeholderColor.toInt());

		titleView = new TextView(context);
		titleView.setTextColor(ThemeManager.getInstance().titleColor.toInt());

		editButton = new StyledButton(context, StyledButton.ButtonStyle.NONE);
		editButton.label.setText(com.brarefen.malib.AppResources.StringResources.list_cell_edit_button_title);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CellEditListener) listener).onEditClick(MAListCell.this);
			}
		});

		getContentView().addView(checkmarkView2);
		getContentView().addView(titleView);
		getContentView().addView(editButton);
	}

	@Override
	protected CellSize measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		int modeW = MeasureSpec.getMode(widthMeasureSpec);
		int modeH = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int w;

		// The content band is the theme maximum or the row width, whichever is smaller, less the
		// left and right margins.
		int maxContentWidth = Math.min(ThemeManager.getInstance().getInt(ThemeManager.MAX_CELL_WIDTH_KEY), width);
		maxContentWidth -= contentMargin.left + contentMargin.right;

		w = ViewUtils.dpToPx(22f);
		h = ViewUtils.dpToPx(22f);
		int pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		int ph = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		checkmarkView2.measure(pw, ph);

		w = maxContentWidth;
		h = ViewUtils.dpToPx(500f);
		pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
		ph = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
		editButton.measure(pw, ph);

		// Example: a 380 dp band after margins, a 60 dp button and a left margin m leave 380 - 40
		// - m - 60 = 280 dp - m. Math.max clamps this at 0 when the button fills the band.
		w = Math.max(0, maxContentWidth - ViewUtils.dpToPx(40f) - contentMargin.left - editButton.getMeasuredWidth());
		// The title takes the content width left between the 40 dp slot and the edit button
		// exactly, with height up to 500 dp.
		h = ViewUtils.dpToPx(500f);
		pw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		ph = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
		titleView.measure(pw, ph);

		// The row height is fixed at 60 dp however tall the title measures. The width is the full
		// given width, not the band.
		h = ViewUtils.dpToPx(60f);
		return new CellSize(width, h);
	}

	@Override
	protected void layoutContent(boolean changed, int l, int t, int r, int b) {
		int x, y;
		int w, h;
		int width = r - l;
		int height = b - t;

		int maxCellWidth = ThemeManager.getInstance().getInt(ThemeManager.MAX_CELL_WIDTH_KEY);
		maxCellWidth = Math.min(maxCellWidth, width);
		// Centres the band: a 600 dp row with a 400 dp maximum gets a 100 dp offset. When the row
		// is narrower than the maximum, the offset is 0.
		int leftOffset = (width - maxCellWidth) / 2;

		w = checkmarkView2.getMeasuredWidth();
		h = checkmarkView2.getMeasuredHeight();
		// Centres the checkmark in the 40 dp slot: (40 - 22) / 2 = 9 dp in from the slot's start.
		x = contentMargin.left + leftOffset + (ViewUtils.dpToPx(40f) - w) / 2;
		y = (height - h) / 2;
		int checkLeft = x;
		int checkTop = y;

		w = titleView.getMeasuredWidth();
		h = titleView.getMeasuredHeight();
		x = contentMargin.left + leftOffset + ViewUtils.dpToPx(40f) + contentMargin.left;
		y = (height - h) / 2;
		int titleLeft = x;
		int titleTop = y;

		w = editButton.getMeasuredWidth();
		h = editButton.getMeasuredHeight();
		// Right-aligns the button against the band's right edge, inset by the right margin.
		x = leftOffset + maxCellWidth - (contentMargin.right + w);
		y = (height - h) / 2;
		int buttonLeft = x;
		int buttonTop = y;

		checkmarkView2.layout(checkLeft, checkTop, checkLeft + checkmarkView2.getMeasuredWidth(), checkTop + checkmarkView2.getMeasuredHeight());
		titleView.layout(titleLeft, titleTop, titleLeft + titleView.getMeasuredWidth(), titleTop + titleView.getMeasuredHeight());
		editButton.layout(buttonLeft, buttonTop, buttonLeft + editButton.getMeasuredWidth(), buttonTop + editButton.getMeasuredHeight());
	}

	@Override
	protected void update() {
		super.update();
		// Depends on the bound item being a ListCellItem whose imageSource holds a ListInfo.
		ListCellItem cellItem = ViewUtils.castIfInstance(ListCellItem.class, item);
		ListInfo list = ViewUtils.castIfInstance(ListInfo.class, cellItem.imageSource);

		titleView.setText(list.listTitle);
		checkmarkView2.setImageResource(cellItem.selected ? com.brarefen.malib.AppResources.DrawableResources.sslib_cell_checkmark_checked : com.brarefen.malib.AppResources.DrawableResources.sslib_cell_checkmark_blank);
	}
}
