/*
 * Tabbed page that takes the same cell callbacks as the list-based screens and forwards each one
 * to an ActionHandler created in onCreate. Each callback with a body passes its arguments
 * unchanged to one handler method, with the cell sent beside its data so the handler gets the
 * tapped row. It adds showUser, which asks the handler for a user's actions. Only the handler
 * reference is kept, and it must exist before any callback runs.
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
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.TabbedPageFragment;

public class MABaseScreen extends TabbedPageFragment implements MAInstanceCell.InstanceCellListener, MAPostCell.PostCellListener, MAUserCell.CellListener, MAUserProfileCell.UserProfileCellListener {

    /**
     * Set in onCreate and read by every forwarding method; null before that, so an early call
     * would throw NullPointerException.
     */
    private ActionHandler presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created only after super.onCreate, so the tabbed base is set up before the handler gets
        // this fragment.
        presenter = new ActionHandler(this);
    }

    @Override
    public void onUserClick (MABaseCell cell, Account userHandler){
        presenter.followUser(cell, userHandler);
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
    public void onImageTap(MAPostCell cell, Post post, int attachmentIndex, MediaImageView imageView) {
        presenter.openMedia(cell, post, attachmentIndex, imageView);
    }

    @Override
    public void onUsernameTap(MAPostCell cell, Account author) {
        presenter.openAuthorProfile(cell, author);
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
    public void onHashtagClick(UserRecord keyword) {
        presenter.openUserProfile(keyword);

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

    /**
     * Public and outside the listener interfaces, so other code can ask the handler to show
     * actions for an Account.
     */
    public void showUser(Account from) {
        presenter.showUserActions(from);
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
