/*
 * Turns taps from instance, post, user and user-profile list cells into actions by handing them to
 * one ActionHandler built in onCreate. Each callback with a body passes its arguments, unchanged,
 * to a single handler method, and the cell is sent with its data so the handler receives the row
 * that raised the event. Only the handler reference is stored here, so follow, like and
 * saved-instance state is not kept by this class. onCreate has to run before any callback, because
 * every forwarding method reads the handler field.
 */
package com.brarefen.malib.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brarefen.malib.instances.InstanceData;
import com.brarefen.malib.instances.MAInstanceCell;
import com.brarefen.malib.posts.MAPostCell;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.users.Account;
import com.brarefen.malib.users.MAUserCell;
import com.brarefen.malib.users.MAUserProfileCell;
import com.brarefen.malib.users.UserRecord;
import com.brarefen.sslib.BaseListFragment;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.MediaImageView;

public class MABaseActivity extends BaseListFragment implements MAInstanceCell.InstanceCellListener, MAPostCell.PostCellListener, MAUserCell.CellListener, MAUserProfileCell.UserProfileCellListener {

    protected final int requestCode = 0x10001;

    /**
     * Built once in onCreate with this fragment as its host; until then it is null, and a
     * forwarded call would throw NullPointerException.
     */
    private ActionHandler presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate so the base class has finished its own setup before the
        // handler receives this fragment.
        presenter = new ActionHandler(this);
    }

    @Override
    public void onUserClick (MABaseCell cell, Account user){
        presenter.followUser(cell, user);
    }

    @Override
    public void onLinkClick(MABaseCell cell, String text, Uri url) {
        presenter.openLink(cell, text, url);
    }

    @Override
    public void onAddToHomeClicked(MAInstanceCell cell, InstanceData instance) {
        presenter.saveInstance(cell, instance);
    }

    @Override
    public void onHashtagClick(InstanceData instance) {
        presenter.openInstance(instance);
    }

    @Override
    public void onBackgroundTap(MAPostCell cell) {
        presenter.openPost(cell);
    }

    @Override
    public void onLike(MAPostCell cell, Post post) {
        presenter.toggleFavourite(cell, post);
    }

    @Override
    public void onImageTap(MAPostCell cell, Post post, int index, MediaImageView imageView) {
        presenter.openMedia(cell, post, index, imageView);
    }

    @Override
    public void onUsernameTap(MAPostCell cell, Account user) {
        presenter.openAuthorProfile(cell, user);
    }

    @Override
    public void onFollowClicked(MAUserCell cell, UserRecord user) {
        presenter.followFromCell(cell, user);
    }

    @Override
    public void onFollowClicked(MAUserProfileCell sender, Account user) {
        presenter.followFromProfile(sender, user);
    }

    @Override
    public void onAvatarClicked(MAUserProfileCell sender, MediaImageView avatarView) {
        presenter.openAvatar(sender, avatarView);
    }

    @Override
    public void onHashtagClick(UserRecord user) {
        presenter.openUserProfile(user);
    }

    @Override
    public void onProfileClicked(Account user) {
        presenter.openAccountProfile(user);
    }

    @Override
    public void onMoreClicked(MAUserProfileCell sender, Account user) {

    }

    @Override
    public void onUserLongClick(MABaseCell cell, Account user) {
        presenter.unblockAccount(cell, user);
    }

    @Override
    public void onRemoveFromHomeClicked(MAInstanceCell cell, InstanceData instance) {
        presenter.unsaveInstance(cell, instance);
    }

    @Override
    public void onInfoClicked(InstanceData instance) {
        presenter.showInstance(instance);
    }

    @Override
    public void onLikeCountTap(MAPostCell cell, Post post) {
        presenter.openFavouriters(cell, post);
    }

    @Override
    public void onUnfollowClicked(MAUserCell cell, UserRecord user) {
        presenter.unfollowFromCell(cell, user);
    }

    @Override
    public void onListsClicked(MAUserProfileCell sender, Account user) {
        presenter.openLists(sender, user);
    }

    @Override
    public void onFollowersClicked(Account user) {
        presenter.openFollowers(user);
    }

    /**
     * Public and outside the listener interfaces, so code holding this object can start the same
     * compose action with text of its own.
     */
    public void showMessage(String text) {
        presenter.composePostWithText(text);
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        return null;
    }

    @Override
    public void onPostsClicked(MAInstanceCell cell, InstanceData instance) {
        presenter.openInstanceWeb(cell, instance);
    }

    @Override
    public void onCommentTap(MAPostCell cell, Post post) {
        presenter.openComposerForPost(cell, post);
    }

    @Override
    public void onAddToListClicked(MAUserCell cell, UserRecord user) {
        presenter.toggleFollowCell(cell, user);
    }

    @Override
    public void onUnfollowClicked(MAUserProfileCell sender, Account user) {
        presenter.unfollowFromProfile(sender, user);
    }

    @Override
    public void onFollowingClicked(Account user) {
        presenter.openFollowing(user);
    }

    @Override
    public void onUsersClicked(MAInstanceCell cell, InstanceData instance) {
        presenter.signInToInstance(cell, instance);
    }

    @Override
    public void onShareTap(MAPostCell cell, Post post) {
        presenter.toggleReblog(cell, post);
    }

    @Override
    public void onMoreClicked(MAUserCell cell, UserRecord user) {
        presenter.rejectFollowFromCell(cell, user);
    }

    @Override
    public void onDomainClicked(MAInstanceCell cell, InstanceData instance) {
        presenter.openInstanceAbout(cell, instance);
    }

    @Override
    public void onShareCountTap(MAPostCell cell, Post post) {
        presenter.openBoosters(cell, post);
    }

    @Override
    public void onBlockClicked(MAUserCell cell, UserRecord user) {
        presenter.onUserActionButtonClicked(cell, user);
    }

    @Override
    public void onActionTap(MAPostCell cell, Post post) {
        presenter.showPostMenu(cell, post);
    }

    @Override
    public void onMuteClicked(MAUserCell cell, UserRecord user) {
        presenter.blockFromCell(cell, user);
    }

    @Override
    public void onNotifyClicked(MAUserCell cell, UserRecord user) {
        presenter.onUserCellClicked(cell, user);
    }
}
