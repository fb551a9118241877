/*
 * Renders one account row in user lists as a rounded card wrapping an action bar with an avatar, a
 * name and per-list buttons. update reads the bound UserListItem, caches its account in userData
 * and picks the action bar type from the list type. The click handlers forward the cached account
 * to the CellListener passed in, most of them along with this cell. Measuring fixes the card at
 * 60dp high and caps its width by the appearance's maximum cell width, and layout centres the card
 * using the same cap.
 */
package com.brarefen.malib.users;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;

import com.brarefen.malib.base.MABaseCell;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.Point;

public class MAUserCell
        extends MABaseCell
{
    public UserActionBar userView;
    public CardView cardView;
    /**
     * Account from the last update call. The click handlers read it, so they act on whatever item
     * the cell was last bound to.
     */
    public UserRecord userData;

    public static final Insets kCellMargin = new Insets(0, AppUtils.dpToPx(5), 0, AppUtils.dpToPx(5));
    /**
     * Card inset. measureContent subtracts it from the width and adds it to the height, and
     * layoutContent uses it as the card's offset.
     */
    public static final Insets kCardMargin = new Insets(AppUtils.dpToPx(5), AppUtils.dpToPx(10), AppUtils.dpToPx(5), AppUtils.dpToPx(10));

    public MAUserCell(Context context, CellListener listener)
    {
        super(context, listener);

        cardView = new CardView(context);
        cardView.setCardElevation(AppUtils.dpToPx(0));
        cardView.setRadius(AppUtils.dpToPx(10));

        userView = new UserActionBar(context);
        cardView.addView(userView);
        getContentView().addView(cardView);

        cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The card tap passes only the account to onHashtagClick, without the cell.
                listener.onHashtagClick(userData);
            }
        });

        userView.followButton.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until a relationship is loaded. A user who is neither followed
                // nor requested gets a follow call, and a followed user gets an unfollow call. A
                // pending request gets no call, and the two branches never both fire.
                if (listener != null && userData.relationship != null) {
                    if (!userData.relationship.following && !userData.relationship.requested) {
                        listener.onFollowClicked(MAUserCell.this, userData);
                    }
                    if (userData.relationship.following) {
                        listener.onUnfollowClicked(MAUserCell.this, userData);
                    }
                }
            }
        });
        userView.acceptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onAddToListClicked(MAUserCell.this, userData);
            }
        });
        userView.rejectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onMoreClicked(MAUserCell.this, userData);
            }
        });
        userView.blockButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The blocks list routes this button to block handling and the mutes list to mute
                // handling. Other list types make no call.
                UserListItem item = AppUtils.castIfInstance(UserListItem.class, MAUserCell.this.item);
                if (item.listType == UserListItem.UserListType.TypeBlocks) {
                    listener.onBlockClicked(MAUserCell.this, userData);
                } else if (item.listType == UserListItem.UserListType.TypeMutes)
                    listener.onMuteClicked(MAUserCell.this, userData);
            }
        });
        userView.listFollowButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onNotifyClicked(MAUserCell.this, userData);
            }
        });
    }

    public MAUserCell(Context context, CellEventListener listener)
    {
        // Casts the generic listener, so callers must pass an implementation of CellListener or
        // the cast throws.
        this(context, (CellListener) listener);
    }

    @Override
    protected Point measureContent(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getMode(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The width is the smaller of the configured maximum cell width and the offered width,
        // minus the card's side insets.
        int maxWidth = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        if (maxWidth > width) {
            maxWidth = width;
        }
        maxWidth = maxWidth - (kCardMargin.left + kCardMargin.right);
        int defaultHeight = AppUtils.dpToPx(60);

        int wSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        // The card is forced to exactly 60dp, so the cell height is that plus the card's top and
        // bottom insets.
        int hSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        cardView.measure(wSpec, hSpec);
        height = cardView.getMeasuredHeight() + kCardMargin.top + kCardMargin.bottom;

        setMeasuredDimension(width, height);
        return new Point(width, height);
    }

    @Override
    protected void layoutContent(boolean changed, int left, int top, int right, int bottom)
    {
        int totalWidth = right - left;

        int maxWidth = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        if (maxWidth > totalWidth) {
            maxWidth = totalWidth;
        }
        // Centres the capped width and then shifts by the left inset. For example, a 1200px row
        // capped at 800 with a 10px inset puts the card at x = 210.
        int x = kCardMargin.left + (totalWidth - maxWidth)/2;
        int y = kCardMargin.top;

        cardView.layout(x, y, x + cardView.getMeasuredWidth(), y + cardView.getMeasuredHeight());
    }

    //-------------------load/update
    @Override
    protected void update()
    {
        super.update();
        UserListItem userItem = AppUtils.castIfInstance(UserListItem.class, item);
        userData = userItem.account;
        userView.avatar.setImageURI(userData.avatarUrl);
        userView.label.setText(userData.getDisplayName());
        Relationship relationship = userData.relationship;
        // The follow button is set even while the relationship is still null, and the follow click
        // handler ignores taps in that state.
        userView.followButton.setRelationship(relationship);

        // Followers, follows, favourites and reblogs lists share the follow layout. Only the list
        // type also passes the item's loading flag to setInList.
        switch (userItem.listType) {
            case TypeFollowers:
            case TypeFollows:
            case TypeFavourites:
            case TypeReblogs:
                userView.setType(UserActionBar.UserActionType.TypeFollow);
                break;
            case TypeBlocks:
                userView.setType(UserActionBar.UserActionType.TypeBlock);
                break;
            case TypeMutes:
                userView.setType(UserActionBar.UserActionType.TypeMute);
                break;
            case TypeFollowRequests:
                userView.setType(UserActionBar.UserActionType.TypeFollowRequest);
                break;
            case TypeList:
                userView.setType(UserActionBar.UserActionType.TypeList);
                userView.setInList(userItem.loading);
                break;
        }
    }

    //-------------------MABaseCellListener
    public interface CellListener
            extends MABaseCell.MABaseCellListener
    {
        /**
         * Callbacks the hosting screen implements. Each gets the bound account, and all except the
         * card tap also get this cell.
         */
        void onHashtagClick(UserRecord hashtag);
        void onFollowClicked(MAUserCell cell, UserRecord user);
        void onUnfollowClicked(MAUserCell cell, UserRecord user);
        void onAddToListClicked(MAUserCell cell, UserRecord user);
        void onMoreClicked(MAUserCell cell, UserRecord user);
        void onBlockClicked(MAUserCell cell, UserRecord user);
        void onMuteClicked(MAUserCell cell, UserRecord user);
        void onNotifyClicked(MAUserCell cell, UserRecord user);
    }
}
