/*
 * Searchable list screen that answers the same cell callbacks as the other base screens by
 * forwarding each one to an ActionHandler made in onCreate. Each callback with a body passes its
 * arguments unchanged to one handler method, sending the cell along with its data so the handler
 * knows which row was tapped. Search query text also goes to the handler, through its compose
 * action. The handler field is the only state kept, and it must be set by onCreate before any
 * callback arrives.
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
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.SSSearchListFragment;

public class MABaseFragment extends SSSearchListFragment implements MAInstanceCell.InstanceCellListener, MAPostCell.PostCellListener, MAUserCell.CellListener, MAUserProfileCell.UserProfileCellListener {

    /**
     * Null until onCreate runs; every forwarding method reads it, so an earlier callback would
     * throw NullPointerException.
     */
    private ActionHandler presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate so the search list base has finished its setup before the
        // handler gets this fragment.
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

    public void onQueryChanged(String text) {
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
