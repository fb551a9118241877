/*
 * List cell that shows one post through a PostView and passes each tap the PostView reports on to
 * the cell's listener, adding the cell as the first argument. In measureContent the width is
 * capped at the configured maximum cell width and the height comes from the PostView; in
 * layoutContent the PostView is centred. update hands the PostCellItem to the view and then
 * selects the item. willRemove deselects it and lets the view recycle, so select and deselect
 * bracket the time the item is shown in this cell.
 */
package com.brarefen.malib.posts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.brarefen.malib.base.MABaseCell;
import com.brarefen.malib.users.Account;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.Appearance;
import com.brarefen.sslib.CellEventListener;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.Point;

public class MAPostCell extends MABaseCell implements PostView.PostViewListener {

    /**
     * Callbacks for taps inside a post. Each one receives the cell the tap came from.
     */
    public interface PostCellListener extends MABaseCell.MABaseCellListener {

        void onBackgroundTap(MAPostCell postCell);
        void onLike(MAPostCell postCell, Post post);
        void onImageTap(MAPostCell postCell, Post post, int currentImage, MediaImageView imageView);
        void onUsernameTap(MAPostCell postCell, Account account);
        void onLikeCountTap(MAPostCell postCell, Post post);
        void onCommentTap(MAPostCell postCell, Post post);
        void onShareTap(MAPostCell postCell, Post post);
        void onShareCountTap(MAPostCell postCell, Post post);
        void onActionTap(MAPostCell postCell, Post post);
    }

    public PostView postView;

    public MAPostCell(Context context, PostCellListener listener) {

        super(context, listener);


        // The PostView gets this cell as its PostViewListener, which is how its taps reach the
        // forwarding methods below.
        postView = new PostView(getContext(), this);
        getContentView().addView(postView);
    }

    public MAPostCell(Context context, CellEventListener listener) {
         // Because of the cast, a listener that is not a PostCellListener fails with
         // ClassCastException when the cell is built, not on the first tap.
         this(context, (PostCellListener) listener);
    }

    @Override
    protected Point measureContent(int width, int height) {

        int widthMode = MeasureSpec.getMode(width);
        int heightMode = MeasureSpec.getMode(height);

        int sizeWidth = MeasureSpec.getSize(width);
        int sizeHeight = MeasureSpec.getSize(height);

        int contentWidth = Math.min(Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY),
                sizeWidth);
        int contentHeight = sizeHeight;

        if (postView != null) {
            // The width is exact and set from the clamped value, while the height is left
            // unspecified (mode 0), so the PostView's measured height becomes the cell height.
            int maxWidth2 = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            int maxHeight2 = MeasureSpec.makeMeasureSpec(0, 0);

            postView.measure(maxWidth2, maxHeight2);
            contentHeight = postView.getMeasuredHeight();
        }

        // content
        int contentWidthResult = sizeWidth;
        int contentHeightResult = contentHeight;
        setMeasuredDimension(contentWidthResult, contentHeightResult);

        return new Point(sizeWidth, contentHeight);
    }

    @Override
    protected void layoutContent(boolean changed, int l, int t, int r, int b) {
        int widthAvailable = r - l;
        int maxWidthAllowed = Appearance.getInstance().getInt(Appearance.MAX_CELL_WIDTH_KEY);
        widthAvailable = Math.min(maxWidthAllowed, widthAvailable);
        if (postView != null) {
            // Centring example: r - l of 1000 with a maximum of 600 gives left = 200, so the post
            // view spans 200 to 800.
            int left = ((r - l) - widthAvailable) / 2;
            postView.layout(left, 0, left + postView.getMeasuredWidth(), 0 + postView.getMeasuredHeight());
        }
    }


    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    protected void update() {
        PostCellItem postItem = AppUtils.castIfInstance(PostCellItem.class, item);
        postView.setItem(postItem);

        super.update();

        // select() runs after super.update() and acts on the stored item. willRemove reverses it
        // with deselect().
        item.select();
    }

    @Override
    public void willRemove() {
        PostCellItem postItem = AppUtils.castIfInstance(PostCellItem.class, item);
        if (postItem != null) {
            // deselect() runs only when the item is a PostCellItem, but the view is recycled in
            // every case.
            postItem.deselect();
        }
        postView.onRecycle();
    }


    @Override
    public void preloadableImageCellUpdatedImage(Drawable drawable, int index) {
        // Passes the loaded drawable and its image index straight to the PostView.
        postView.onImageLoaded(drawable, index);
    }

    public void postItemDidLoadImage(PostCellItem item) {
    }


    ////////
    // PostView.PostViewListener implementation methods

    @Override
    public void postViewOnTapBackground(PostView postView) {
        ((PostCellListener) actionListener).onBackgroundTap(this);
    }

    /**
     * Like every forwarding method here, this casts actionListener to PostCellListener, so
     * actionListener must be one when the tap arrives.
     */
    @Override
    public void postViewOnTapImage(PostView postView, Post post, int currentImage, MediaImageView imageView) {
        ((PostCellListener) actionListener).onImageTap(this, post, currentImage, imageView);
    }

    @Override
    public void postViewOnUsername(PostView postView, Account account) {
        ((PostCellListener) actionListener).onUsernameTap(this, account);
    }

    @Override
    public void postViewOnLike(PostView postView, Post post) {
        ((PostCellListener) actionListener).onLike(this, post);
    }

    @Override
    public void postViewOnLikeCount(PostView postView, Post post) {
        ((PostCellListener) actionListener).onLikeCountTap(this, post);
    }

    @Override
    public void postViewOnComment(PostView postView, Post post) {
        ((PostCellListener) actionListener).onCommentTap(this, post);
    }

    @Override
    public void postViewOnShare(PostView postView, Post post) {
        ((PostCellListener) actionListener).onShareTap(this, post);
    }

    @Override
    public void postViewOnShareCount(PostView postView, Post post) {
        ((PostCellListener) actionListener).onShareCountTap(this, post);
    }

    @Override
    public void postViewOnAction(PostView postView, Post post) {
        ((PostCellListener) actionListener).onActionTap(this, post);
    }

    public void postViewDidSelect(PostView postView) {

    }

    /**
     * Passes the link type and URI to onLinkClick unchanged, through the same PostCellListener
     * cast.
     */
    @Override
    public void postViewOnLink(PostView postView, String type, Uri uri) {
        ((PostCellListener) actionListener).onLinkClick(this, type, uri);
    }

}
