/*
 * Draws a list row for a ButtonCellModel in one of four styles: left-aligned text (basic and
 * delete), centred text, or an add icon followed by text. update() reads the model's button type
 * and margins and sets text, colour and icon, so it must run before measureContent and
 * layoutContent use those margins. Selecting the row sends the listener a different callback for
 * each button type.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class SSListViewButtonCell extends SSListViewImageTextCell {
	/**
	 * Created on first use by getAddButtonImage and then kept for the life of this cell.
	 */
	private Drawable addButtonImage;
	/**
	 * Starts at zero and is replaced by the model's margin in update().
	 */
	private Insets margins = new Insets(0,0,0,0);
	
	public SSListViewButtonCell(Context context, CellEventListener listener) {
		super(context, listener);
	}
	
	private Drawable getAddButtonImage() {
		if (this.addButtonImage == null) {
			// Tinted with the title colour that is current on first load; a later change to
			// Appearance does not reach this cached drawable.
			this.addButtonImage = ImageUtils.loadTintedDrawable(ResourceIds.DrawableResources.sslib_listview_add_button, Appearance.getInstance().titleColor);
		}
		return this.addButtonImage;
	}
	
	@Override
	protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Only the width from the superclass result is kept; the height is replaced below.
		Point size = super.measureContent(widthMeasureSpec, heightMeasureSpec);
		
		// The icon gets the fixed delete-button width and the full spec height, so its measured
		// height equals the spec height.
		int imageWidthMeasureSpec = MeasureSpec.makeMeasureSpec(DELETE_BUTTON_WIDTH, MeasureSpec.EXACTLY);
		int imageHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
		this.imageView.measure(imageWidthMeasureSpec, imageHeightMeasureSpec);
		
		int height = AppUtils.dpToPx(16);
		// The row is as tall as the icon plus the vertical margins. Example: spec height 96 px
		// with top and bottom margins of 8 px gives 112 px.
		height = this.margins.top + this.imageView.getMeasuredHeight() + this.margins.bottom;
		size.y = height;
		return size;
	}
	
	@Override
	protected void layoutContent(boolean changed, int l, int t, int r, int b) {
		super.layoutContent(changed, l, t, r, b);
		
		// Positions are relative to the content view, so t is subtracted when centring vertically.
		ButtonCellModel cell = AppUtils.castIfInstance(ButtonCellModel.class, this.getItem());
		if (cell == null)
			return;
		
		ButtonCellModel.ButtonType type = cell.getButtonType();
		switch (type) {
		case BUTTON_TYPE_BASIC:
		case BUTTON_TYPE_DELETE:
			int w = this.textView.getMeasuredWidth();
			int h = this.textView.getMeasuredHeight();
			int x = AppUtils.dpToPx(16);
			// Centres the text vertically. Example: a row 96 px high with text 40 px high gives y
			// = 28.
			int y = ((b-t) - h) / 2;
			this.textView.layout(x, y, x+w, y+h);
			break;
			
		case BUTTON_TYPE_BASIC_CENTER:
			w = this.textView.getMeasuredWidth();
			h = this.textView.getMeasuredHeight();
			x = ((r-l) - w) / 2;
			y = ((b-t) - h) / 2;
			this.textView.layout(x, y, x+w, y+h);
			break;
			
		case BUTTON_TYPE_ADD:
			x = this.margins.left;
			y = this.margins.top;
			w = this.imageView.getMeasuredWidth();
			h = this.imageView.getMeasuredHeight();
			this.imageView.layout(x, y, x+w, y+h);
			// The text starts after the icon plus the right margin; it is centred vertically,
			// while the icon sits at the top margin.
			x += w + this.margins.right;
			w = this.textView.getMeasuredWidth();
			h = this.textView.getMeasuredHeight();
			y = (b - t - h) / 2;
			this.textView.layout(x, y, x+w, y+h);
			break;
		}
	}

	@Override
	public boolean onCellSelected(SSListFragment fragment) {
		// Returns true only when a listener is set and the item is a ButtonCellModel with a known
		// type; otherwise the selection is left unhandled.
		if (this.actionListener != null) {
			ButtonCellModel cell = AppUtils.castIfInstance(ButtonCellModel.class, this.getItem());
			if (cell != null && cell.getButtonType() == ButtonCellModel.ButtonType.BUTTON_TYPE_ADD) {
				this.actionListener.onButtonClicked(this);
				return true;
			} else if (cell != null && cell.getButtonType() == ButtonCellModel.ButtonType.BUTTON_TYPE_DELETE) {
				this.actionListener.onButtonLongClicked(this);
				return true;
			} else if (cell != null && (cell.getButtonType() == ButtonCellModel.ButtonType.BUTTON_TYPE_BASIC || cell.getButtonType() == ButtonCellModel.ButtonType.BUTTON_TYPE_BASIC_CENTER)) {
				this.actionListener.onButtonPressed(this);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void update() {
		super.update();
		ButtonCellModel cell = AppUtils.castIfInstance(ButtonCellModel.class, this.getItem());
		if (cell == null)
			return;
		
		this.margins = cell.margin;
		// The delete type takes the selected colour for its text, and the add type is the only one
		// that shows the icon.
		switch (cell.getButtonType()) {
		case BUTTON_TYPE_BASIC:
		case BUTTON_TYPE_BASIC_CENTER:
			this.textView.setText(cell.getText());
			this.textView.setTextColor(Appearance.getInstance().titleColor.toInt());
			this.imageView.setVisibility(View.GONE);
			// The drawable is cleared so that a recycled cell that was an add button does not keep
			// its icon.
			this.imageView.setImageDrawable(null);
			break;
			
		case BUTTON_TYPE_ADD:
			this.textView.setText(cell.getText());
			this.textView.setTextColor(Appearance.getInstance().titleColor.toInt());
			this.imageView.setVisibility(View.VISIBLE);
			this.imageView.setImageDrawable(this.getAddButtonImage());
			break;
			
		case BUTTON_TYPE_DELETE:
			this.textView.setText(cell.getText());
			this.textView.setTextColor(Appearance.getInstance().selectedColor.toInt());
			this.imageView.setVisibility(View.GONE);
			break;
		}
	}
}
