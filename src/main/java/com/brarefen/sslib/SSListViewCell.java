/*
 * Provides the base list row: a content view with a delete button off the left edge, a checkmark
 * next to it, a drag handle off the right edge, and a separator line at the top and at the bottom.
 * Subclasses draw their row by overriding measureContent, layoutContent and update; the inner
 * content view forwards its measure and layout to these methods. setItem stores the model and
 * calls update. setEditMode and setShowCheckmark slide the side controls into view by changing
 * translationX, and onMeasure narrows the content width by the side controls that are visible.
 */
package com.brarefen.sslib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;

public class SSListViewCell extends ViewGroup {
	/**
	 * Cached for each cell instance because it is tinted with the placeholder colour, while the
	 * blank image is static and shared by all cells.
	 */
	private  Drawable checkedCheckmarkImage;
	private static Drawable blankCheckmarkImage;
	
	/**
	 * Each dimension is converted from dp to pixels once for each instance. Example: at density 2,
	 * 48 dp becomes 96 px.
	 */
	public final int CELL_HEIGHT = AppUtils.dpToPx(48);
	public final int CHECKMARK_WIDTH = AppUtils.dpToPx(44);
	public final int DELETE_BUTTON_WIDTH = AppUtils.dpToPx(44);
	public final int HANDLE_BUTTON_WIDTH = AppUtils.dpToPx(60);
	public final float SEPARATOR_HEIGHT = AppUtils.dpToPx(0.5f);
	public final int SEPARATOR_MARGIN = AppUtils.dpToPx(8);
	
	private ViewGroup contentView;
	private ImageView checkmarkView;
	private ImageView handleView;
	private ImageButton deleteButton;
	private View topSeparator;
	private View bottomSeparator;

	private int topSeparatorColor;
	private int bottomSeparatorColor;
	private boolean showCheckmark;
	private boolean checked;
	private boolean editMode;
	
	/**
	 * Public and written directly by some callers; setItem is the path that also runs update().
	 */
	public SSListViewCellItem item;
	public CellEventListener actionListener;

	public SSListViewCell(Context context, CellEventListener listener) {
		super(context);
		this.actionListener = listener;

		// The row asks its list for full width and a default height of CELL_HEIGHT; onMeasure sets
		// the actual height from measureContent.
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CELL_HEIGHT));
		// An anonymous ViewGroup lets subclasses place their children through layoutContent and
		// measureContent without overriding the outer cell's onLayout and onMeasure.
		this.contentView = new ViewGroup(context) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r,  int b) {
				SSListViewCell.this.layoutContent(changed, l, t, r, b);
			}
			
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int h1 = MeasureSpec.getSize(widthMeasureSpec);
				int h2 = MeasureSpec.getSize(heightMeasureSpec);
				
				Point size = SSListViewCell.this.measureContent(widthMeasureSpec, heightMeasureSpec);
				
				// The width follows the parent spec, and the height is the y value returned by
				// measureContent.
				this.setMeasuredDimension(h1, (int)size.y);
			}
		};
		this.addView(this.contentView);

		// Add separator
		this.topSeparatorColor = ARGBColor.toIntRgba(0.0f, 0.0f, 0.0f, 0.0f);
		this.bottomSeparatorColor = ARGBColor.resolveColor(ResourceIds.ColorResources.sslib_divider_color);
		
		this.topSeparator = new View(context);
		this.topSeparator.setBackgroundColor(this.topSeparatorColor);
		this.addView(this.topSeparator);

		this.bottomSeparator = new View(context);
		this.bottomSeparator.setBackgroundColor(this.bottomSeparatorColor);
		this.addView(this.bottomSeparator);
		
		// Add buttons
		this.getDeleteButton();
		this.getCheckmarkView();
		this.getHandleView();
		
		this.editMode = false;
	}
	
	/**
	 * Reports the delete tap as onCellTouched. Does nothing when no listener is set.
	 */
	private void onDeleteClicked() {
		if (this.actionListener != null) {
			this.actionListener.onCellTouched(this);
		}
	}
	
	/**
	 * One shared drawable for every cell, loaded on first request.
	 */
	private static Drawable getCheckmarkBlankImage() {
		if (blankCheckmarkImage == null) {
			blankCheckmarkImage = ImageUtils.loadResourceDrawable(ResourceIds.DrawableResources.sslib_cell_checkmark_blank);
		}
		return blankCheckmarkImage;
	}
	
	private Drawable getCheckmarkCheckedImage() {
		if (this.checkedCheckmarkImage == null) {
			this.checkedCheckmarkImage = ImageUtils.loadTintedDrawable(ResourceIds.DrawableResources.sslib_cell_checkmark_checked, Appearance.getInstance().placeholderColor);
		}
		return this.checkedCheckmarkImage;
	}
	
	/**
	 * The default fills the whole spec; subclasses replace y with their own content height.
	 */
	protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		return new Point(w,h);
	}

	protected void onItemChanging(SSListViewCellItem item) {
		
	}

	protected void layoutContent(boolean changed, int l, int t, int r,  int b) {
		
	}

	/**
	 * Shows or hides the delete button and checkmark by animating translationX, not by moving
	 * their layout. With show true and a deletable item, all three views move right. Example: at
	 * density 2 with the checkmark shown, the delete button moves to +88, the checkmark to +88 and
	 * the content to +176 px. In every other case they all return to 0 and the delete button is
	 * set to GONE at the end.
	 */
	protected void animateDeleteButton(boolean show, boolean animated) {
		final View deleteButtonView = this.getDeleteButton();
		if (show && this.isDeletable()) {
			ObjectAnimator deleteButtonAnimator = ObjectAnimator.ofFloat(deleteButtonView, "translationX", this.DELETE_BUTTON_WIDTH);
			ObjectAnimator checkmarkAnimator = ObjectAnimator.ofFloat(this.checkmarkView, "translationX", this.CHECKMARK_WIDTH);
			deleteButtonAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					deleteButtonView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
				}
			});
			
			ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(this.contentView, "translationX",  this.getContentViewOffsetX(true, this.isShowCheckmark()));
			
			AnimatorSet animatorSet = new AnimatorSet();
			// A zero duration makes the change happen at once, but the listener still receives the
			// start and end events, so visibility is still updated.
			if (false == animated) animatorSet.setDuration(0);
			animatorSet.playTogether(deleteButtonAnimator, checkmarkAnimator, contentViewAnimator);
			animatorSet.start();
		} else {
			ObjectAnimator deleteButtonAnimator = ObjectAnimator.ofFloat(deleteButtonView, "translationX", 0);
			ObjectAnimator checkmarkAnimator = ObjectAnimator.ofFloat(this.checkmarkView, "translationX", 0);
			deleteButtonAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Pull delete button back
					deleteButtonView.setVisibility(View.GONE);
				}
			});
			
			ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(this.contentView, "translationX",  this.getContentViewOffsetX(false, this.isShowCheckmark()));
			
			AnimatorSet animatorSet = new AnimatorSet();
			if (false == animated) animatorSet.setDuration(0);
			animatorSet.playTogether(deleteButtonAnimator, checkmarkAnimator, contentViewAnimator);
			animatorSet.start();
		}
	}

	protected void onItemChanged(SSListViewCellItem item) {
		
	}

	/**
	 * The handle is laid out just past the right edge; moving it by -HANDLE_BUTTON_WIDTH brings it
	 * into view, and moving it back to 0 hides it again before it is set to GONE.
	 */
	protected void animateHandleView(boolean show, boolean animated) {
		final View handleView = this.getHandleView();
		if (show && this.isMovable()) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(handleView, "translationX", -this.HANDLE_BUTTON_WIDTH);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					handleView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
				}
			});
			
			if (false == animated) animator.setDuration(0);
			animator.start();
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(handleView, "translationX", 0);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					handleView.setVisibility(View.GONE);
				}
			});
			
			if (false == animated) animator.setDuration(0);
			animator.start();
		}
	}

	public int getBottomSeparatorColor() {
		return this.bottomSeparatorColor;
	}

	public ImageView getCheckmarkView() {
		if (this.checkmarkView == null) {
			this.checkmarkView = new ImageView(this.getContext());
			this.checkmarkView.setScaleType(ImageView.ScaleType.CENTER);
			this.checkmarkView.setVisibility(View.GONE);
			// Inserting at index 0 places the control beneath the content view in drawing order.
			this.addView(this.checkmarkView, 0);
		}
		return this.checkmarkView;
	}

	public ViewGroup getContentView() {
		return this.contentView;
	}

	/**
	 * Adds up the widths of the side controls that push the content right. Example: both shown at
	 * density 2 gives 88 + 88 = 176 px, and neither gives 0.
	 */
	public int getContentViewOffsetX(boolean showDeleteButton, boolean showCheckmark) {
		int width = 0;
		if (showDeleteButton) {
			width += this.DELETE_BUTTON_WIDTH;
		}

		if (showCheckmark) {
			width += this.CHECKMARK_WIDTH;
		}
		return width;
	}

	public ImageButton getDeleteButton() {
		if (this.deleteButton == null) {
			this.deleteButton = new ImageButton(this.getContext());
			this.deleteButton.setVisibility(View.GONE);
			this.deleteButton.setImageResource(ResourceIds.DrawableResources.sslib_listview_delete_button_red);
			this.deleteButton.setBackgroundColor(ARGBColor.transparent().toInt());
			this.deleteButton.setScaleType(ImageView.ScaleType.CENTER);
			this.deleteButton.setFocusable(false);
			// Also inserted at index 0, so it ends up in front of the checkmark but still behind
			// the content view.
			this.addView(this.deleteButton, 0);
			this.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SSListViewCell.this.onDeleteClicked();
				}
			});
		}
		return this.deleteButton;
	}

	public View getHandleView() {
		if (this.handleView == null) {
			this.handleView = new ImageView(this.getContext());
			this.handleView.setVisibility(View.GONE);
			this.handleView.setImageResource(ResourceIds.DrawableResources.sslib_listview_handle);
			this.handleView.setScaleType(ImageView.ScaleType.CENTER);
			this.addView(this.handleView);
		}
		return this.handleView;
	}

	public SSListViewCellItem getItem() {
		return this.item;
	}

	public int getTopSeparatorColor() {
		return this.topSeparatorColor;
	}

	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * Deletability follows the item's isClickable flag; a cell with no item is never deletable.
	 */
	public boolean isDeletable() {
		if (this.item != null) {
			return this.item.isClickable();
		}
		return false;
	}

	public boolean isEditMode() {
		return this.editMode;
	}

	/**
	 * The handle can be shown only when the item's isSeparatorHidden flag is true.
	 */
	public boolean isMovable() {
		if (this.item != null) {
			return this.item.isSeparatorHidden();
		}
		return false;
	}

	public boolean isShowCheckmark() {
		return this.showCheckmark;
	}

	public boolean isShowDeleteButton() {
		// Reads the button's current translationX, so during an animation the result depends on
		// how far the animation has progressed.
		return (this.deleteButton.getTranslationX() > 0) && this.isDeletable();
	}

	public boolean onCellSelected(SSListFragment fragment) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		
		// The content view always starts at x = 0; any shift to the right comes only from its
		// translationX.
		this.contentView.layout(0, 0, this.contentView.getMeasuredWidth(), this.contentView.getMeasuredHeight());

		if (this.deleteButton != null) {
			int buttonWidth = this.deleteButton.getMeasuredWidth();
			int buttonHeight = this.deleteButton.getMeasuredHeight();
			// Placed fully off the left edge, so it stays hidden until translationX brings it
			// back.
			int x = -buttonWidth;
			int y = 0;
			this.deleteButton.layout(x, y, x + buttonWidth, y + buttonHeight);
		}

		if (this.checkmarkView != null) {
			int buttonWidth = this.checkmarkView.getMeasuredWidth();
			int buttonHeight = this.checkmarkView.getMeasuredHeight();
			// Starts where the delete button ends, which is x = 0 because of the negative offset
			// above.
			int x = this.deleteButton.getRight();
			int y = 0;
			this.checkmarkView.layout(x, y, x + buttonWidth, y + buttonHeight);
		}
		
		if (this.handleView != null) {
			int imageWidth = this.handleView.getMeasuredWidth();
			int imageHeight = this.handleView.getMeasuredHeight();
			// Placed just past the right edge; animateHandleView slides it in.
			int x = width;
			int y = 0;
			this.handleView.layout(x, y, x + imageWidth, y + imageHeight);
		}
		
		if (this.topSeparator != null) {
			int width2 = this.topSeparator.getMeasuredWidth();
			int height2 = this.topSeparator.getMeasuredHeight();
			this.topSeparator.layout(this.SEPARATOR_MARGIN, 0, this.SEPARATOR_MARGIN + width2, height2);
		}
		
		if (this.bottomSeparator != null) {
			int width2 = this.bottomSeparator.getMeasuredWidth();
			int height2 = this.bottomSeparator.getMeasuredHeight();
			// Sits along the bottom edge: it spans height - height2 to height, inset by
			// SEPARATOR_MARGIN on the left.
			this.bottomSeparator.layout(this.SEPARATOR_MARGIN, height - height2, this.SEPARATOR_MARGIN + width2, height2 + (height - height2));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// The first pass, with the parent's specs, finds the content height that sizes every side
		// control and the row itself.
		this.contentView.measure(widthMeasureSpec, heightMeasureSpec);

		int w1 = this.contentView.getMeasuredWidth();
		int h1 = this.contentView.getMeasuredHeight();

		if (this.checkmarkView != null) {
			int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(this.CHECKMARK_WIDTH, MeasureSpec.EXACTLY);
			int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(h1, MeasureSpec.EXACTLY);
			this.checkmarkView.measure(widthMeasureSpec2, heightMeasureSpec2);
			// A side control reduces the content width only while it is not GONE. Example: at
			// density 2 in a 720 px row, a visible checkmark and delete button leave 720 - 88 - 88
			// = 544 px.
			if (this.checkmarkView.getVisibility() != View.GONE) w1 -= this.checkmarkView.getMeasuredWidth();
		}
		if (this.deleteButton != null) {
			int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(this.DELETE_BUTTON_WIDTH, MeasureSpec.EXACTLY);
			int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(h1, MeasureSpec.EXACTLY);
			this.deleteButton.measure(widthMeasureSpec2, heightMeasureSpec2);
			if (this.deleteButton.getVisibility() != View.GONE) w1 -= this.deleteButton.getMeasuredWidth();
		}
		if (this.handleView != null) {
			int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(this.HANDLE_BUTTON_WIDTH, MeasureSpec.EXACTLY);
			int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(h1, MeasureSpec.EXACTLY);
			this.handleView.measure(widthMeasureSpec2, heightMeasureSpec2);
			if (this.handleView.getVisibility() != View.GONE) w1 -= this.handleView.getMeasuredWidth();
		}
		
		if (this.topSeparator != null) {
			// Each separator spans the full width less SEPARATOR_MARGIN on both sides.
			int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(w - this.SEPARATOR_MARGIN*2, MeasureSpec.EXACTLY);
			int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec((int)this.SEPARATOR_HEIGHT, MeasureSpec.EXACTLY);
			this.topSeparator.measure(widthMeasureSpec2, heightMeasureSpec2);
		}
		
		if (this.bottomSeparator != null) {
			int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(w - this.SEPARATOR_MARGIN*2, MeasureSpec.EXACTLY);
			int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec((int)this.SEPARATOR_HEIGHT, MeasureSpec.EXACTLY);
			this.bottomSeparator.measure(widthMeasureSpec2, heightMeasureSpec2);
		}

		// The content is measured a second time only when the width it has left differs from its
		// first-pass width.
		if (this.contentView.getMeasuredWidth() != w1) {
			int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(w1, MeasureSpec.EXACTLY);
			int heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(h1, MeasureSpec.EXACTLY);
			this.contentView.measure(widthMeasureSpec2, heightMeasureSpec2);
		}

		this.setMeasuredDimension(w, h1);
	}

	public void setBottomSeparatorColor(int color) {
		this.bottomSeparatorColor = color;
		this.bottomSeparator.setBackgroundColor(color);
	}

	/**
	 * Needs the checkmark view that the constructor creates.
	 */
	public void setChecked(boolean value) {
		this.checked = value;

		if (this.checked) {
			this.checkmarkView.setImageDrawable(this.getCheckmarkCheckedImage());
		} else {
			this.checkmarkView.setImageDrawable(getCheckmarkBlankImage());
		}
	}

	public void setEditMode(boolean value) {
		this.setEditMode(value, false);
	}

	/**
	 * Entering edit mode shows both the delete button and the handle; each still appears only if
	 * the item is deletable or movable.
	 */
	public void setEditMode(boolean value, boolean animated) {
		this.editMode = value;
		boolean show = false;
		if (this.editMode) {
			show = true;
		} else {
			show = false;
		}
		this.animateDeleteButton(show, animated);
		this.animateHandleView(show, animated);
	}

	/**
	 * Passing the current item again does nothing, so call updateItem to refresh after the model
	 * changes. onItemChanging is called while this.item still holds the old item, and a null item
	 * skips update().
	 */
	public void setItem(SSListViewCellItem item) {
		if (item == this.item)
			return;

		this.onItemChanging(item);
		{
			this.item = item;

			if (this.item != null) {
				this.updateItem();
			}
		}
		this.onItemChanged(item);
	}

	public void setShowCheckmark(boolean showCheckmark) {
		this.showCheckmark = showCheckmark;
		this.checkmarkView.setVisibility(showCheckmark ? View.VISIBLE : View.GONE);
		// Keeps the content shifted by the width of whatever is shown on its left, so switching
		// the checkmark on while the delete button is out moves the content by both widths.
		this.contentView.setTranslationX(this.getContentViewOffsetX(this.isShowDeleteButton(), showCheckmark));
	}

	public void setTopSeparatorColor(int color) {
		this.topSeparatorColor = color;
		this.topSeparator.setBackgroundColor(color);
	}

	/**
	 * Assumes a non-null item; updateItem checks this. The checkmark follows isEditable and the
	 * bottom line follows isSwipeable.
	 */
	protected void update() {
		SSListViewCellItem item = this.getItem();
		this.setChecked(item.isEditable());
		this.bottomSeparator.setVisibility(item.isSwipeable() ? View.VISIBLE : View.GONE);
	}

	public void updateItem() {
		if (this.item != null) {
			this.update();
		}
	}

	public void willRemove() {
		
	}
}
