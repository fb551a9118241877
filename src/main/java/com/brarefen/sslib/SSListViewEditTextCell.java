/*
 * Shows a model's text or hint in a padded TextView that fills the row less 8 dp on each side.
 * Selecting the row opens an EditTextDialog prefilled with that text. Confirming the dialog only
 * reports the new text to the listener; the displayed text changes when update() runs again with
 * the changed model.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the value in a read-only TextView. Editing happens in an EditTextDialog opened on
 * selection.
 */
public class SSListViewEditTextCell extends SSListViewCell {

	public TextView editText;
	public static final int CELL_TEXT_SIZE = 18;

	public SSListViewEditTextCell(Context context, CellEventListener listener) {
		super(context, listener);

		this.editText = new TextView(context);
		this.editText.setBackgroundColor(Appearance.getInstance().lightTextColor.toInt());
		this.editText.setTextColor(Appearance.getInstance().darkTextColor.toInt());
		this.editText.setHintTextColor(Appearance.getInstance().darkTextColor.withAlpha(0.5f).toInt());
		// The size is in sp, so it follows the user's font scale setting.
		this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SIZE);
		this.editText.setGravity(Gravity.CENTER_VERTICAL);
		this.editText.setPadding(AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8), AppUtils.dpToPx(8));
		this.getContentView().addView(this.editText);
	}

	@Override
	protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specHeight = MeasureSpec.getSize(heightMeasureSpec);

		Point size = super.measureContent(widthMeasureSpec, heightMeasureSpec);

		// Leaves 16 dp for the margins; layoutContent puts 8 dp of it on the left. Example: at
		// density 2 in a 720 px spec, the text is 688 px wide and runs from x = 16 to 704.
		int w = specWidth - AppUtils.dpToPx(16);
		int h = 0;
		int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		// AT_MOST lets the TextView choose a height up to the spec height, and that height becomes
		// the content height.
		int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(specHeight + h, MeasureSpec.AT_MOST);
		this.editText.measure(widthMeasureSpec2, heightMeasureSpec2);

		size.y = this.editText.getMeasuredHeight();
		return size;
	}

	@Override
	protected void layoutContent(boolean changed, int l, int t, int r, int b) {
		super.layoutContent(changed, l, t, r, b);

		int w1 = this.editText.getMeasuredWidth();
		int h1 = this.editText.getMeasuredHeight();

		int x = AppUtils.dpToPx(8);
		// Centred vertically in the content view.
		int y = (b - t - h1) / 2;
		this.editText.layout(x, y, x + w1, y + h1);
	}

	@Override
	public boolean onCellSelected(SSListFragment fragment) {
		final EditTextCellModel cell = AppUtils.castIfInstance(EditTextCellModel.class, this.getItem());
		final EditTextDialog dialog = new EditTextDialog();
		// The dialog title comes from the model's input text, and the prefilled text is what the
		// cell currently shows.
		dialog.setTitle(cell.getInputText());
		dialog.setText(this.editText.getText().toString());
		if (this.editText.getHint() != null)
			dialog.setHint(this.editText.getHint().toString());
		dialog.setListener(new EditTextDialog.DialogResultListener() {
			@Override
			public void onPositive(android.support.v4.app.DialogFragment dialog) {
				EditTextDialog dialogFragment = (EditTextDialog) dialog;
				if (SSListViewEditTextCell.this.actionListener != null) {
					SSListViewEditTextCell.this.actionListener.onTextChanged(SSListViewEditTextCell.this, dialogFragment.getText());
				}
			}

			@Override
			public void onNegative(android.support.v4.app.DialogFragment dialog) {

			}
		});
		// Uses the fragment manager of the given fragment with an empty tag, and always reports
		// the selection as handled.
		dialog.show(fragment.getFragmentManager(), "");
		return true;
	}

	@Override
	public void update() {
		super.update();

		EditTextCellModel cell = AppUtils.castIfInstance(EditTextCellModel.class, this.getItem());
		if (cell == null)
			return;

		this.editText.setText(cell.getText());
		this.editText.setHint(cell.getHint());
		// A disabled cell uses the header text colour instead of the dark text colour.
		if (cell.isEnabled()) {
			this.editText.setEnabled(true);
			this.editText.setTextColor(Appearance.getInstance().darkTextColor.toInt());
		} else {
			this.editText.setEnabled(false);
			this.editText.setTextColor(Appearance.getInstance().headerTextColor.toInt());
		}
	}
}
