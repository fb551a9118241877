/*
 * Draws one instance row as a rounded card holding an InstanceView, and sends taps on the card and
 * its buttons to an InstanceCellListener along with the row's instance data. update copies the
 * bound InstanceListItem into the view and sets the home button from following. Measuring and
 * layout center a card whose width is capped by the appearance maximum cell width and reduced by
 * kCardMargin. The click handlers read the instanceData field when they fire, so they act on the
 * item bound most recently.
 */
package com.brarefen.malib.instances;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Toast;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.base.MABaseCell;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.views.FollowButton;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;
import com.brarefen.sslib.SSListViewPreloadableCell;
import com.brarefen.sslib.TextUtil;

public class MAInstanceCell extends SSListViewPreloadableCell {
	
	public interface InstanceCellListener extends MABaseCell.MABaseCellListener {
		void onHashtagClick(InstanceData instanceData);
		void onAddToHomeClicked(MAInstanceCell cell, InstanceData instanceData);
		void onRemoveFromHomeClicked(MAInstanceCell cell, InstanceData instanceData);
		void onInfoClicked(InstanceData instanceData);
		void onPostsClicked(MAInstanceCell cell,InstanceData instanceData);
		void onUsersClicked(MAInstanceCell cell,InstanceData instanceData);
		void onDomainClicked(MAInstanceCell cell,InstanceData instanceData);
	}
	
	public InstanceData instanceData;
	
	public CardView cardView;
	public InstanceView instanceView;
	/**
	 * Margins around the card, converted from dp once when the class loads; both measuring and
	 * layout add them around the card.
	 */
	public static final Insets kCardMargin = new Insets(AppUtils.dpToPx(5), AppUtils.dpToPx(10), AppUtils.dpToPx(5), AppUtils.dpToPx(10));
	
	public MAInstanceCell(final Context context, final InstanceCellListener listener) {
		super(context, listener);
		
		cardView = new CardView(context);
		cardView.setCardElevation(AppUtils.dpToPx(0));
		cardView.setRadius(AppUtils.dpToPx(10));
		
		instanceView = new InstanceView(context);
		cardView.addView(instanceView);
		getContentView().addView(cardView);
		
		// A tap anywhere on the card is reported as onHashtagClick with the current data.
		cardView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onHashtagClick(instanceData);
			}
		});
		
		// The click is taken on the button's label. With no signed-in user it only shows a toast
		// and calls no listener; otherwise following picks between add and remove.
		instanceView.addToHomeButton.label.setOnClickListener(new OnClickListener() {
					@Override
			public void onClick(View v) { 
				if (UserManager.getInstance().hasNoCurrentUser()) {
					Toast.makeText(BaseApplication.getInstance(), AppResources.StringResources.posts_require_signin_message, Toast.LENGTH_SHORT).show();
				}
				else if (!instanceData.following) {
					listener.onAddToHomeClicked(MAInstanceCell.this, instanceData);
				}
				else {
					listener.onRemoveFromHomeClicked(MAInstanceCell.this, instanceData);
				}
			}
		});
		
		instanceView.viewInstanceButton.setOnClickListener(new OnClickListener() {
				@Override
			public void onClick(View v) {
				listener.onInfoClicked(instanceData);
			}
		});

		instanceView.signUpButton.setOnClickListener(new OnClickListener() {
				@Override
			public void onClick(View v) {
				listener.onPostsClicked(MAInstanceCell.this, instanceData);
			}
		});

		instanceView.signInButton.setOnClickListener(new OnClickListener() {
				@Override
			public void onClick(View v) {
				listener.onUsersClicked(MAInstanceCell.this, instanceData);				
			}
		});

		instanceView.moreButton.setOnClickListener(new OnClickListener() {
				@Override
			public void onClick(View v) {
				listener.onDomainClicked(MAInstanceCell.this, instanceData);
			}
		});
	}

	/**
	 * Lets generic cell creation pass a plain CellEventListener; the cast throws
	 * ClassCastException if the listener is not an InstanceCellListener.
	 */
	public MAInstanceCell(Context context, CellEventListener listener) {
		this(context, (InstanceCellListener) listener);
	}

	@Override
	protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		// Example: with a width of 1080 and a maximum of 600, cellWidth is 600 and the card gets
		// 600 minus the left and right margins.
		int cellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), width);
		int cardWidth = cellWidth - (kCardMargin.left + kCardMargin.right);
		int cardHeightSpec = AppUtils.dpToPx(1000); 
		// The card width is exact and its height is capped at 1000dp, so the card reports its own
		// content height.
		cardView.measure(MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cardHeightSpec, MeasureSpec.AT_MOST));
		
		// The returned height is the card height plus the top and bottom margins, while the
		// returned width is the full offered width, not the capped one.
		height = cardView.getMeasuredHeight() + kCardMargin.top + kCardMargin.bottom;
		return new Point(width, height);
	}

	@Override
	protected void layoutContent(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int cellWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY), width);
		
		// Centers the capped cell in the full width, then insets by the left margin; for example
		// width 1080 and cellWidth 600 give x = 240 plus the left margin.
		int x = (width-cellWidth)/2 + kCardMargin.left;
		int y = kCardMargin.top;
		cardView.layout(x, y, x + cardView.getMeasuredWidth(), y + cardView.getMeasuredHeight());
	}

	/**
	 * Builds two lines: the count, set to 18dp, above the label. A negative count shows "?" in
	 * place of a number, while zero and above go through TextUtil.formatNumber.
	 */
	public Spanned makeButtonString(int count, String label) {
		String countStr;
		if (count >= 0) {
			countStr = TextUtil.formatNumber(count);	
		} else {
			countStr = "?";	
		}
		
		SpannableString countText = new SpannableString(countStr);
		TextAppearanceSpan span = new TextAppearanceSpan(null, Typeface.NORMAL, AppUtils.dpToPx(18), null, null);
		countText.setSpan(span, 0, countText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		SpannableString labelText = new SpannableString(label);
		
		return new SpannableString(TextUtils.concat(countText, "\n", labelText));
	}
	
	@Override
	protected void update() {
		super.update();
		
		// The bound item is expected to be an InstanceListItem; its selected flag becomes the
		// view's addedToHome.
		InstanceListItem listItem = AppUtils.castIfInstance(InstanceListItem.class, item);
		instanceData = listItem.instanceData;
		instanceView.addedToHome = listItem.selected;
		
		instanceView.avatar.setImageURI(instanceData.imageUrl);
		instanceView.nameView.setText(instanceData.title);
		// The subtitle shows the host from url, while the bio shows the domain field, which holds
		// the plain-text description.
		instanceView.subtitleView.setText(instanceData.getDomain());
		instanceView.bioView.setText(instanceData.domain);

		instanceView.followingCountView.setText(makeButtonString(instanceData.usersCount, TextUtil.resourceString(AppResources.StringResources.instance_n_users)));
		instanceView.followersCountView.setText(makeButtonString(instanceData.statusesCount, TextUtil.resourceString(AppResources.StringResources.instance_n_posts)));
		
		instanceView.addToHomeButton.setButtonStatus(instanceData.following?FollowButton.FollowButtonStatus.kMAFollowButtonStatusAddedToHome:FollowButton.FollowButtonStatus.kMAFollowButtonStatusAddToHome);
		
		// Text changes can alter the card height, so layout is requested again before the buttons
		// are refreshed.
		requestLayout();
		instanceView.updateButtons();
	}
	
}
