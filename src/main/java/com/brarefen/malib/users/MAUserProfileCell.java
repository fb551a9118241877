/*
 * Shows one account as a profile card in a list cell: a CardView wrapping a UserProfileView, bound
 * to the cell's UserCellModel on each update. Measuring caps the card at the appearance's maximum
 * cell width minus the card margins and lets its height follow the content. Layout then centers
 * that capped card within the cell width. Profile view actions are forwarded to the
 * UserProfileCellListener given at construction.
 */
package com.brarefen.malib.users;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;

import com.brarefen.malib.base.MABaseCell;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.Point;

public class MAUserProfileCell extends MABaseCell
{
    public UserProfileView userProfileView;
    public CardView cardView;
    public static final Insets kCellMargin = new Insets (0,
        AppUtils.dpToPx(5f),
        0,
        AppUtils.dpToPx(5f));

    /**
     * Ten dp on every side of the card; subtracted from the width when measuring, and added to the
     * card's measured height.
     */
    public static final Insets kCardMargin = new Insets (AppUtils.dpToPx(10f),
        AppUtils.dpToPx(10f),
        AppUtils.dpToPx(10f),
        AppUtils.dpToPx(10f));

    /**
     * Profile cells cannot be reordered.
     */
    @Override
    public boolean isMovable ()
    {
        return false;
    }

    @Override
    public void preloadableImageCellUpdatedImage (Drawable image, int index) {}

    /**
     * The cast relies on the item being a UserCellModel, whose createCell builds this cell.
     */
    @Override
    protected void update ()
    {
        super.update ();
        userProfileView.bind ((UserCellModel)item);
    }

    /**
     * Example: a 1080 px width spec, a 600 px maximum and 30 px margins (10 dp at 3x density)
     * measure the card 540 px wide. The cell is measured 1080 px wide and as tall as the card plus
     * 60 px.
     */
    @Override
    protected Point measureContent (int widthMeasureSize, int heightMeasureSize)
    {
        int widthSpecMode = MeasureSpec.getMode (widthMeasureSize);
        int heightSpecMode = MeasureSpec.getMode (heightMeasureSize);
        int widthSpecSize = MeasureSpec.getSize (widthMeasureSize);
        int heightSpecSize = MeasureSpec.getSize (heightMeasureSize);

        int maxCardWidth = Appearance.getInstance ().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        int width = Math.min(maxCardWidth, widthSpecSize);

        int childWidthSize = width - (kCardMargin.left + kCardMargin.right);
        int childHeightSize = 0;
        // An exact width with an unspecified height lets the card take the height its content
        // needs.
        int childWidthMeasureSize = MeasureSpec.makeMeasureSpec (childWidthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSize = MeasureSpec.makeMeasureSpec (childHeightSize, MeasureSpec.UNSPECIFIED);
        cardView.measure(childWidthMeasureSize, childHeightMeasureSize);

        int height = cardView.getMeasuredHeight() + kCardMargin.top + kCardMargin.bottom;

        // Reports the full spec width rather than the capped width, so the cell spans the row
        // while the card stays narrower.
        setMeasuredDimension (widthSpecSize, height);
        return new Point (widthSpecSize, height);
    }

    @Override
    protected void layoutContent (boolean changed, int left, int top, int right, int bottom)
    {
        // Recomputes the capped width from the laid-out width rather than reusing the value from
        // measuring.
        int cardWidth = right - left;
        int maxCardWidth = Appearance.getInstance ().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        int width = Math.min(maxCardWidth, cardWidth);

        // center the width-capped card horizontally
        int childLeft = (cardWidth - width)/2 + kCardMargin.left;
        int childTop = kCardMargin.top;
        cardView.layout(childLeft, childTop, childLeft + cardView.getMeasuredWidth (),
            childTop + cardView.getMeasuredHeight ());
    }

    /**
     * The listener is captured by the relay below, so every forwarded event goes to the listener
     * given here.
     */
    public MAUserProfileCell (Context context, final UserProfileCellListener listener)
    {
        super(context, listener);

        cardView = new CardView (context);
        cardView.setCardElevation(AppUtils.dpToPx(0f));
        cardView.setRadius(AppUtils.dpToPx(10f));

        userProfileView = new UserProfileView(context);
        cardView.addView(userProfileView);
        getContentView ().addView(cardView);

        // Relays profile view events to the cell listener, adding this cell as the source.
        // Followers, following and the account's own profile forward only the account.
        userProfileView.listener = new UserProfileView.OnProfileActionListener ()
        {
            @Override
            public void onAvatarClick(UserProfileView view, MediaImageView avatar)
            {
                listener.onAvatarClicked(MAUserProfileCell.this, avatar);
            }

            @Override
            public void onLinkClick(UserProfileView view, String name, Uri linkUri)
            {
                listener.onLinkClick(MAUserProfileCell.this, name, linkUri);
            }

            @Override
            public void onEditProfile(UserProfileView view, Account account)
            {
                listener.onEditProfileClicked(MAUserProfileCell.this, account);
            }

            @Override
            public void onFollowersClick(Account account)
            {
                listener.onFollowersClicked(account);
            }

            @Override
            public void onFollow(Account account)
            {
                listener.onFollowClicked (MAUserProfileCell.this, account);
            }

            @Override
            public void onUnfollow (Account account)
            {
                listener.onUnfollowClicked(MAUserProfileCell.this, account);
            }

            @Override
            public void onFollowingClick(Account account)
            {
                listener.onFollowingClicked(account);
            }

            @Override
            public void onDotsClick (Account account)
            {
                listener.onMoreClicked (MAUserProfileCell.this, account);
            }
        };
    }

    /**
     * Methods that take the sender let the host act on the cell that raised the event.
     */
    public interface UserProfileCellListener extends MABaseCellListener
    {
        void onFollowClicked(MAUserProfileCell sender, Account user);
        void onUnfollowClicked(MAUserProfileCell sender, Account user);
        void onAvatarClicked(MAUserProfileCell sender, MediaImageView avatarView);
        void onMoreClicked(MAUserProfileCell sender, Account user);
        void onListsClicked(MAUserProfileCell sender, Account user);
        void onFollowersClicked(Account user);
        void onFollowingClicked(Account user);
        void onProfileClicked(Account user);
        /** Only the own-profile screen acts on edit taps; other hosts ignore them. */
        default void onEditProfileClicked(MAUserProfileCell sender, Account user) {}
    }
}
