/*
 * Displays a text label on the left and a checkbox on the right, and stores the checkbox state as
 * a boolean in SettingsStore under the model's label. update() loads the stored value into the
 * checkbox. A change in the checkbox writes the new value back if it differs from the stored one
 * and then reports it to the listener.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class SSListViewCheckBoxCell extends SSListViewTextCell {
	/**
	 * Fixed insets shared by every instance; left positions the label and right sets the
	 * checkbox's gap from the right edge.
	 */
	static final Insets checkboxMargins = new Insets(
		AppUtils.dpToPx(5), // top
		AppUtils.dpToPx(16), // left
		AppUtils.dpToPx(5), // bottom
		AppUtils.dpToPx(20)); // right
	
	public CheckBox checkbox;
	
	public SSListViewCheckBoxCell(Context context, CellEventListener listener) {
		super(context, listener);
		
		this.textView.setTextColor(Appearance.getInstance().buttonTextColor.toInt());
		this.checkbox = new CheckBox(context);
		final int[][] states = new int[][] {
		    new int[] {android.R.attr.state_checked},
		    new int[] {}
		};
		// The same colour is used for the checked and the default state, so the box tint does not
		// change when it is checked.
		final int[] colors = new int[] {Appearance.getInstance().placeholderColor.toInt(), Appearance.getInstance().placeholderColor.toInt()};
		final ColorStateList colorList = new ColorStateList(states, colors);
		this.checkbox.setButtonTintList(colorList);
		this.getContentView().addView(this.checkbox);
		
		// CompoundButton calls this only when the checked state actually changes; when
		// updateCheckBox loads a different stored value, the listener is therefore notified as
		// well.
		this.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				SSListViewCheckBoxCell.this.onCheckBoxChanged(isChecked);
			}
		});
	}
	
	@Override
	protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		Point size = super.measureContent(widthMeasureSpec, heightMeasureSpec);

		int checkboxWidth = checkboxMargins.left + checkboxMargins.right;
		
		int checkboxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int checkboxHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let the checkbox take its natural size.
		this.checkbox.measure(checkboxWidthMeasureSpec, checkboxHeightMeasureSpec);
		
		// The row height depends only on the label: its text height plus 10 dp. A taller checkbox
		// is centred and may extend past the row.
		int height = this.textView.getMeasuredHeight() + AppUtils.dpToPx(10);
		
		size.y = height;
		
		return size;
	}
	
	@Override
	protected void layoutContent(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		
		super.layoutContent(changed, l, t, r, b);
		
		int w1 = this.textView.getMeasuredWidth();
		int h1 = this.textView.getMeasuredHeight();
		
		int x = checkboxMargins.left;
		int y = (h - h1) / 2;
		// Re-places the label after the superclass layout, at the left margin and centred
		// vertically.
		this.textView.layout(x, y, x+w1, y+h1);
		
		w1 = this.checkbox.getMeasuredWidth();
		h1 = this.checkbox.getMeasuredHeight();
		
		// Right-aligns the checkbox. Example: a 720 px content width, a 96 px checkbox and a 40 px
		// right margin give x = 584.
		x = (r-l) - (checkboxMargins.right+w1);
		y = (h - h1) / 2;
		this.checkbox.layout(x, y, x+w1, y+h1);
	}

	
	/**
	 * The store is written only for a CheckBoxCellModel with a label, and only when the value
	 * differs, so a repeated value causes no write; the listener is called in every case.
	 */
	public void onCheckBoxChanged(boolean newValue) {
		CheckBoxCellModel cell = AppUtils.castIfInstance(CheckBoxCellModel.class, this.item);
		if (cell != null) {
			if (cell.label != null) {
				boolean oldValue = SettingsStore.getInstance().getBoolean(cell.label);
				
				if (newValue != oldValue) {
					SettingsStore.getInstance().putBoolean(cell.label, newValue);
				}
			}
		}
		
		this.actionListener.onCheckChanged(this, newValue);
	}
	
	@Override
	public void update() {
		super.update();
		
		this.updateCheckBox();
	}
	
	public void updateCheckBox() {
		// Does nothing when the item is not a CheckBoxCellModel or has no label, which leaves the
		// checkbox in its previous state.
		CheckBoxCellModel cell = AppUtils.castIfInstance(CheckBoxCellModel.class, this.item);
		if (cell != null) {
			if (cell.label != null) {
				this.checkbox.setChecked(SettingsStore.getInstance().getBoolean(cell.label));
			}
		}
	}
}
