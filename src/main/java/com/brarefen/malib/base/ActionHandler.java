/*
 * Routes actions from post, user and instance cells shown in a fragment to screens, dialogs and
 * server calls. Navigation methods build an Intent with the target activity's factory and start it
 * from the held fragment; composer launches use startActivityForResult with requestCode. Most
 * network actions first fetch a fresh Account (fetchAccount) or Post (loadAll), then wrap an
 * ApiClient request in RemoteAdContent, keep it in a field for that kind of request, and log
 * failures with SSLog. Boost, favourite, follow and unfollow redraw the cell before the server
 * answers. The menu paths to delete, block and mute show a confirmation dialog before calling
 * deletePost, blockUser or muteUser.
 */
package com.brarefen.malib.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.instances.InstanceData;
import com.brarefen.malib.instances.MAInstanceActivity;
import com.brarefen.malib.instances.MAInstanceCell;
import com.brarefen.malib.lists.MAListsActivity;
import com.brarefen.malib.postform.MAPostFormActivity;
import com.brarefen.malib.posts.MAHashtagPostsActivity;
import com.brarefen.malib.posts.MAPostActivity;
import com.brarefen.malib.posts.MAPostCell;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.posts.PostCellItem;
import com.brarefen.malib.session.TimelineColumn;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.malib.signin.MASignInActivity;
import com.brarefen.malib.users.Account;
import com.brarefen.malib.users.MAUserActivity;
import com.brarefen.malib.users.MAUserCell;
import com.brarefen.malib.users.MAUserProfileCell;
import com.brarefen.malib.users.MAUsersActivity;
import com.brarefen.malib.users.Relationship;
import com.brarefen.malib.users.UserCellModel;
import com.brarefen.malib.users.UserRecord;
import com.brarefen.malib.web.MAWebBrowserActivity;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AlertDialogFragment;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.ParamMap;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.SSMediaItem;
import com.brarefen.sslib.SSMediaViewActivity;
import com.brarefen.sslib.SettingsStore;
import com.brarefen.sslib.TextUtil;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only the host fragment and the request fields. Every dialog, clipboard access and activity
 * start goes through the fragment, so its getActivity(), getContext() and getFragmentManager()
 * must be usable when any method runs.
 */
public class ActionHandler {

    /**
     * Passed with every startActivityForResult call in this class (composePostWithText,
     * mentionUser, openComposer); results come back through onActivityResult.
     */
    protected final int requestCode = 4097;

    /**
     * Set once in the constructor and used for every startActivity call, every dialog and every
     * Toast in this class.
     */
    private Fragment fragment;

    /**
     * One slot per kind of server call, each holding the latest request of its kind. The reblog,
     * favourite, status, relationship, block and mute slots are checked with isLoading() before a
     * new call, so a repeat tap during a call is dropped. The delete, follow, unblock and unmute
     * slots are only overwritten.
     */
    private RemoteAdContent deleteRequest;
    private RemoteAdContent blockRequest;
    private RemoteAdContent muteRequest;
    private RemoteAdContent unmuteRequest;
    /**
     * Shared by updateFollowState and unblockUser, so a follow that is still loading also drops an
     * unfollow tap, and the other way round.
     */
    private RemoteAdContent relationshipRequest;
    /**
     * Shared by sendFollowRequest and rejectFollowFromCell; whichever ran last occupies it.
     */
    private RemoteAdContent followRequest;
    private RemoteAdContent unblockRequest;
    private RemoteAdContent reblogRequest;
    private RemoteAdContent favouriteRequest;
    private RemoteAdContent statusRequest;


    // General

    public ActionHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Appends the endpoint's host to a bare handle: handle name with a URI whose host is h gives
     * name@h. A URI without a host gives name@null.
     */
    protected String qualifyHandle(String handle, Uri apiEndpoint) {
        return handle + '@' + apiEndpoint.getHost();
    }

    /**
     * Does nothing here, so results for requestCode launches are ignored unless this method is
     * overridden.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    // Post actions

    public void showPostMenu(MAPostCell cell, Post post) {
        // The cell is passed along so that a confirmed delete can later hand the cell's item to
        // its listener.
        showPostActions((MABaseCell) cell, post);
    }

    public void openPost(MAPostCell cell) {
        Intent intent = MAPostActivity.createIntent(AppUtils.castIfInstance(PostCellItem.class, cell.item).postData.getOriginal());
        fragment.startActivity(intent);
    }

    public void openComposerForPost(MAPostCell cell, Post post) {
        openComposer(post);
    }

    public void toggleReblog(final MAPostCell cell, final Post post) {
        // Only public and unlisted posts can be boosted; any other visibility returns with no UI
        // change. A boost request that is still loading also turns the tap into a no-op.
        if (!post.visibility.equals(ApiClient.visibilityPublic) && !post.visibility.equals(ApiClient.visibilityUnlisted)) {
            return;
        }

        if (reblogRequest != null && reblogRequest.isLoading()) {
            return;
        }

        // confirmBoost may wait for a dialog, so all remaining work runs inside onConfirmed,
        // possibly some time later.
        confirmBoost(post, new ConfirmAction() {
            @Override
            public void onConfirmed() {
                boolean shouldReblog;
                boolean originalReblogged;
                int originalCount;

                // The direction is read from the post as it is now. The loaded post below decides
                // again which request is actually sent.
                shouldReblog = !post.reblogged;
                originalReblogged = post.reblogged;
                originalCount = post.reblogCount;

                // Example: reblogged false with count 5 draws as true and 6. Reblogged true with
                // count 0 draws as false and 0, because the count is never taken below zero.
                if (shouldReblog) {
                    // Update status in UI
                    post.reblogged = true;
                    ++post.reblogCount;
                } else {
                    // Update status in UI
                    post.reblogged = false;
                    if (post.reblogCount > 0) {
                        --post.reblogCount;
                    }
                }
                // updateItem reads the toggled fields now. They are put back right after, so the
                // model keeps its earlier state until loadAll delivers a post.
                cell.updateItem();

                // Restore the original values; they are applied again once the post is loaded
                post.reblogged = originalReblogged;
                post.reblogCount = originalCount;

                // A null result ends the action with the cell still showing the toggled state.
                // Otherwise the loaded post picks boost or unboost from its own reblogged flag.
                post.loadAll(new Post.PostCallback() {
                    @Override
                    public void onResult(RemoteAdContent request, final Post result, Throwable error) {
                        if (result == null) {
                            return;
                        }

                        // Not boosted on the server: mark it, raise the count, and send the reblog
                        // request without waiting for it. A failure is only logged.
                        if (!result.reblogged) {
                            // Reload status values
                            result.reblogged = true;
                            ++result.reblogCount;

                            // Update status in backend
                            reblogRequest = new RemoteAdContent(ApiClient.reblogRequest(result.id));
                            reblogRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                                @Override
                                public void onResult(AdContent adContent, Object o, Throwable throwable) {
                                    if (throwable != null) {
                                        SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                                    }
                                }
                            });

                            // Set updated post
                            if (result.visibility.equals(ApiClient.visibilityPublic)) {
                                ParamMap paramMap = new ParamMap(result.jsonData);
                                paramMap.putInt("reblogs_count", result.reblogCount);
                                result.jsonData = paramMap;
                                loadStatus(result);
                            }
                        } else {
                            // Reload status values
                            result.reblogged = false;
                            if (result.reblogCount > 0) {
                                --result.reblogCount;
                            }

                            // Update status in UI
                            cell.updateItem();

                            // Update status in backend
                            reblogRequest = new RemoteAdContent(ApiClient.unreblogRequest(result.id));
                            reblogRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                                @Override
                                public void onResult(AdContent adContent, Object o, Throwable throwable) {
                                    if (throwable != null) {
                                        SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    public void toggleFavourite(final MAPostCell cell, final Post post) {
        // A favourite or unfavourite request that is still loading makes the tap a no-op.
        if (favouriteRequest != null && favouriteRequest.isLoading()) {
            return;
        }

        // Saved so the fields can be restored right after the redraw, in the same way as in
        // toggleReblog.
        boolean originalFavourited = post.favourited;
        int originalCount = post.favouriteCount;

        // Update status in UI
        if (!post.favourited) {
            post.favourited = true;
            post.favouriteCount = post.favouriteCount + 1;
        } else {
            post.favourited = false;
            if (post.favouriteCount > 0) {
                post.favouriteCount = post.favouriteCount - 1;
            }
        }
        cell.updateItem();

        // Restore the original values; they are applied again once the post is loaded
        post.favourited = originalFavourited;
        post.favouriteCount = originalCount;

        // The loaded post chooses favourite or unfavourite from its own flag. The callback's post
        // parameter shadows the method's post, so the code inside works on the loaded one.
        post.loadAll(new Post.PostCallback() {
            @Override
            public void onResult(RemoteAdContent result, final Post post, Throwable error) {
                if (post == null) {
                    return;
                }
                // Not favourited on the server: set the flag, raise the count, and send the
                // favourite request. A failure is only logged.
                if (!post.favourited) {
                    // Reload status values
                    post.favourited = true;
                    ++post.favouriteCount;

                    // Update status in backend
                    favouriteRequest = new RemoteAdContent(ApiClient.favouriteRequest(post.id));
                    favouriteRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                        @Override
                        public void onResult(AdContent adContent, Object o, Throwable throwable) {
                            if (throwable != null) {
                                SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                            }
                        }
                    });

                    // Set updated post
                    if (post.visibility.equals(ApiClient.visibilityPublic)) {
                        ParamMap paramMap = new ParamMap(post.jsonData);
                        paramMap.putInt("favourites_count", post.favouriteCount);
                        post.jsonData = paramMap;
                        loadStatus(post);
                    }
                } else {
                    // Reload status values
                    post.favourited = false;
                    if (post.favouriteCount > 0) {
                        --post.favouriteCount;
                    }

                    // Update status in UI
                    cell.updateItem();

                    // Update status in backend
                    favouriteRequest = new RemoteAdContent(ApiClient.unfavouriteRequest(post.id));
                    favouriteRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                        @Override
                        public void onResult(AdContent adContent, Object o, Throwable throwable) {
                            if (throwable != null) {
                                SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    public void openMedia(MAPostCell cell, Post post, int mediaIndex, MediaImageView imageView) {
        SSMediaItem item = post.getMedia(mediaIndex);
        // Images open in an in-place viewer holding a one-item list that starts at index 0. Every
        // other media type goes to SSMediaViewActivity with its width and height. A null url in
        // either branch does nothing.
        if (item.type == SSMediaItem.MediaType.kSSMediaTypeImage) {
            final Uri imageUri = item.url;
            if (imageUri != null) {
                List<String> imageUris = new ArrayList<>();
                imageUris.add(imageUri.toString());
                final ImageViewer.Builder<String> viewer = new ImageViewer.Builder<>(fragment.getContext(), imageUris);
                viewer.setStartPosition(0);

                // The overlay is given the image URL and MATCH_PARENT in both directions, so it
                // covers the whole viewer.
                MAMoreButtonLayout moreButton = new MAMoreButtonLayout(fragment.getActivity());
                moreButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                moreButton.url = imageUri;
                viewer.setOverlayView(moreButton);

                viewer.show();
            }
        } else {
            if (item.url != null) {
                Intent intent = SSMediaViewActivity.createIntent(item.url.toString(), item.width, item.height);
                fragment.startActivity(intent);
            }
        }
    }

    public void openAuthorProfile(MAPostCell cell, Account account) {
        // Same as openAccountProfile; both only open the user screen for the account.
        showUserProfile(account);
    }

    public void loadStatus(Post post) {
        // Skipped while an earlier status request is still loading, and when there is no post or
        // no JSON. The post's JSON is serialized with toJson() and sent as a remote status update;
        // only errors are handled, by logging.
        if (statusRequest != null && statusRequest.isLoading()) {
            return;
        }

        if (post == null || post.jsonData == null) {
            return;
        }

        statusRequest = new RemoteAdContent(ApiClient.postRemoteStatusRequest(post.jsonData.toJson()));
        statusRequest.load(BaseApplication.getInstance(), new ResultCallback() {
            @Override
            public void onResult(AdContent adContent, Object o, Throwable throwable) {
                if (throwable != null) {
                    SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Runs once the user has agreed, or straight away when no dialog is needed.
     */
    public interface ConfirmAction {
        void onConfirmed();
    }

    public void confirmBoost(Post post, final ActionHandler.ConfirmAction action) {
        // Asks only when boosting, never when unboosting, and only when the
        // kMAPrefKeyShowDialogBeforeBoosting setting is true. The message is the post text cut to
        // 80 by TextUtil.truncate.
        boolean shouldShowConfirm = !post.reblogged && SettingsStore.getInstance().getBoolean("kMAPrefKeyShowDialogBeforeBoosting");

        if (shouldShowConfirm) {
            String title = TextUtil.resourceString(AppResources.StringResources.confirmation_dialog_before_boosting_titlle);
            String message = TextUtil.truncate(post.text, 80);
            String okLabel = TextUtil.resourceString(AppResources.StringResources.confirmation_dialog_before_boosting_boost_button_label);
            new AlertDialogFragment().showWithPositiveText(fragment.getFragmentManager(), title, message, okLabel, new AlertDialogFragment.AlertCallback() {
                @Override
                public void onButtonClick(int index) {
                    // Any button other than the positive one closes the dialog without running the
                    // action.
                    if (index == DialogInterface.BUTTON_POSITIVE) {
                        action.onConfirmed();
                    }
                }
            });
        } else {
            action.onConfirmed();
        }
    }


    // User Actions

    public void onUserCellClicked(MAUserCell cell, UserRecord item) {
    }

    public void showUserProfile(Account account) {
        Intent intent = MAUserActivity.createIntentForUser(account);
        fragment.startActivity(intent);
    }

    public void toggleFollowCell(MAUserCell cell, UserRecord item) {
        sendFollowRequest(cell, (Account) item);
    }

    public void unfollowFromProfile(MAUserProfileCell cell, Account account) {
        unblockUser(cell, account);
    }

    public void composePostWithText(String text) {
        // Opens the composer with text already filled in; it is started for result with
        // requestCode.
        Intent intent = MAPostFormActivity.newTextIntent(text);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void followUser(MABaseCell cell, Account item) {
        updateFollowState(cell, item);
    }

    public void unblockAccount(MABaseCell cell, Account item) {
        unblockUser(cell, item);
    }

    public void openInstance(InstanceData item) {
        Intent intent = MAInstanceActivity.createIntent(item);
        fragment.startActivity(intent);
    }

    public void showInstance(InstanceData item) {
        Intent intent = MAInstanceActivity.createIntent(item);
        fragment.startActivity(intent);
    }

    public void openUserProfile(UserRecord item) {
        showUserProfile(item);
    }

    public void followFromProfile(MAUserProfileCell cell, Account account) {
        updateFollowState((MABaseCell) cell, account);
    }

    public void openFollowers(Account account) {
        Intent intent = MAUsersActivity.followersIntent(account.id);
        fragment.startActivity(intent);
    }

    public void openFollowing(Account account) {
        Intent intent = MAUsersActivity.followsIntent(account.id);
        fragment.startActivity(intent);
    }

    public void mentionUser(Account account) {
        String mentionUsername;
        // Accounts on the current instance are mentioned by bare username, all others by
        // getFullAcct(). For username name this gives "@name ". The trailing space keeps text
        // typed after the mention apart from it.
        if (account.isOnCurrentInstance()) {
            mentionUsername = account.username;
        } else {
            mentionUsername = account.getFullAcct();
        }
        mentionUsername = "@" + mentionUsername + " ";
        Intent intent = MAPostFormActivity.newMentionIntent(mentionUsername);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void unfollowFromCell(MAUserCell cell, UserRecord item) {
        unblockUser((MABaseCell) cell, (Account) item);
    }

    public void followFromCell(MAUserCell cell, UserRecord item) {
        updateFollowState((MABaseCell) cell, (Account) item);
    }

    public void openLists(MAUserProfileCell cell, Account account) {
        Intent intent = MAListsActivity.createIntent(account);
        fragment.startActivity(intent);
    }

    public void blockFromCell(MAUserCell cell, UserRecord item) {
        sendUnmuteRequest(cell, (Account) item);
    }

    public void openAvatar(MAUserProfileCell cell, MediaImageView imageView) {
        // The cast assumes the cell's item is a UserCellModel; any other item type throws
        // ClassCastException.
        Account account = ((UserCellModel) cell.item).account;
        Uri imageUri = Uri.parse(account.avatarUrl);
        if (imageUri == null) {
            return;
        }
        List<String> imageUris = new ArrayList<>();
        imageUris.add(imageUri.toString());
        // Same viewer setup as the image branch of openMedia: one URL, start index 0, and an
        // overlay carrying the avatar URL.
        final ImageViewer.Builder<String> viewer = new ImageViewer.Builder<>(fragment.getContext(), imageUris);
        viewer.setStartPosition(0);

        MAMoreButtonLayout moreButton = new MAMoreButtonLayout(fragment.getActivity());
        moreButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        moreButton.url = imageUri;
        viewer.setOverlayView(moreButton);

        viewer.show();
    }

    public void rejectFollowFromCell(MAUserCell cell, UserRecord item) {
        // The cast selects the protected Account overload below, so this is not a recursive call.
        rejectFollowFromCell(cell, (Account) item);
    }

    public void openAccountProfile(Account account) {
        showUserProfile(account);
    }

    public void onUserActionButtonClicked(MAUserCell cell, UserRecord item) {
        sendUnfollowRequest(cell, (Account) item);
    }


    // Utility Methods

    protected void sendFollowRequest(final MAUserCell cell, Account account) {
        // Ends silently for a null account or a failed fetch. The request uses the fetched
        // account's id, not the id of the account passed in.
        if (account == null) {
            return;
        }
        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                followRequest = new RemoteAdContent(ApiClient.authorizeFollowRequest(fetchedAccount.id));
                followRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent adContent, Object o, Throwable throwable) {
                        // After the server accepts, the cell's item is handed to the cell's
                        // listener; on failure the error is only logged.
                        if (throwable == null) {
                            cell.actionListener.onItemClicked(cell.item);
                        } else {
                            SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    protected void copyText(String urlString) {
        // Uses the fragment's activity to reach the clipboard service. The string serves as both
        // the ClipData label and its text.
        ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(urlString, urlString));
    }

    /**
     * No isLoading() check: each call starts a new request and replaces the unblockRequest slot.
     * Success hands the cell's item to the cell's listener.
     */
    protected void sendUnfollowRequest(final MAUserCell cell, Account account) {
        if (account == null) {
            return;
        }
        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                unblockRequest = new RemoteAdContent(ApiClient.unblockRequest(fetchedAccount.id));
                unblockRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent adContent, Object o, Throwable throwable) {
                        if (throwable == null) {
                            cell.actionListener.onItemClicked(cell.item);
                        } else {
                            SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the account, sends the reject request for the fetched id, and on success hands the
     * cell's item to the cell's listener.
     */
    protected void rejectFollowFromCell(final MAUserCell cell, Account account) {
        if (account == null) {
            return;
        }
        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                followRequest = new RemoteAdContent(ApiClient.rejectFollowRequest(fetchedAccount.id));
                followRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent adContent, Object o, Throwable throwable) {
                        if (throwable == null) {
                            cell.actionListener.onItemClicked(cell.item);
                        } else {
                            SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    protected void updateFollowState(final MABaseCell cell, final Account account) {
        // Shares the relationshipRequest guard with unblockUser, so neither can start while the
        // other's request is loading.
        if (relationshipRequest != null && relationshipRequest.isLoading()) {
            return;
        }

        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                // Optimistic update
                fetchedAccount.relationship.requested = true;
                cell.updateItem();

                // Update live
                relationshipRequest = new RemoteAdContent(ApiClient.followRequest(fetchedAccount.id));
                relationshipRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent ad, Object result, Throwable error) {
                        if (error == null) {
                            JsonValue value = relationshipRequest.getResponse();
                            // A null or non-container response leaves the optimistic state in
                            // place. Only a JSON container is parsed into a new Relationship.
                            if (value != null && value.isContainer()) {
                                Relationship relationship = new Relationship(value.toJsonObject());
                                fetchedAccount.relationship = relationship;
                                cell.updateItem();
                            }
                        } else {
                            SSLog.error(ActionHandler.class, error.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    protected void unblockUser(final MABaseCell cell, final Account account) {
        // Drops the tap while any follow or unfollow request from this handler is still loading.
        if (relationshipRequest != null && relationshipRequest.isLoading()) {
            return;
        }

        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                // Optimistic update
                fetchedAccount.relationship.following = false;
                cell.updateItem();

                // Update live
                relationshipRequest = new RemoteAdContent(ApiClient.unfollowRequest(fetchedAccount.id));
                relationshipRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent ad, Object result, Throwable error) {
                        if (error == null) {
                            // Already updated optimistically above
                        } else {
                            // Undo update on error
                            fetchedAccount.relationship.following = true;
                            cell.updateItem();
                            SSLog.error(ActionHandler.class, error.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    protected void blockUser(Account account) {
        // Reached from confirmBlockUser after the positive button; a null account returns at once.
        if (account == null) {
            return;
        }

        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                blockRequest = new RemoteAdContent(ApiClient.blockRequest(fetchedAccount.id));
                blockRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent adContent, Object o, Throwable throwable) {
                        if (throwable == null) {
                            // Success shows a short toast through the fragment's activity; failure
                            // is only logged.
                            Toast.makeText(fragment.getActivity(), AppResources.StringResources.message_blocked_user, Toast.LENGTH_SHORT).show();
                        } else {
                            SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Reached from confirmMuteUser after the positive button; success shows a toast and failure
     * only logs.
     */
    protected void muteUser(Account account) {
        if (account == null) {
            return;
        }

        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                muteRequest = new RemoteAdContent(ApiClient.muteRequest(fetchedAccount.id));
                muteRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent ad, Object result, Throwable error) {
                        if (error == null) {
                            Toast.makeText(fragment.getActivity(), AppResources.StringResources.message_muted_user, Toast.LENGTH_SHORT).show();
                        } else {
                            SSLog.error(ActionHandler.class, error.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    protected void deletePost(final MABaseCell cell, Post post) {
        if (post == null) {
            return;
        }

        // The post is reloaded first, and the reloaded post's fields choose the endpoint.
        post.loadAll(new Post.PostCallback() {
            @Override
            public void onResult(RemoteAdContent ad, final Post fetchedPost, Throwable error) {
                if (fetchedPost == null) {
                    return;
                }
                // Posts with instance info are deleted through the remote-status endpoint, keyed
                // by the lower-cased TextUtil.md5String of their uri. All other posts are deleted
                // by id.
                if (fetchedPost.hasInstanceInfo()) {
                    deleteRequest = new RemoteAdContent(ApiClient.deleteRemoteStatusRequest(TextUtil.md5String(fetchedPost.uri).toLowerCase()));
                } else {
                    deleteRequest = new RemoteAdContent(ApiClient.deleteStatusRequest(fetchedPost.id));
                }
                deleteRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent ad, Object result, Throwable error) {
                        if (error == null) {
                            // On success the cell's item goes to the cell's listener, then a short
                            // toast confirms the delete.
                            cell.actionListener.onItemClicked(cell.item);
                            Toast.makeText(fragment.getActivity(), AppResources.StringResources.message_deleted_post, Toast.LENGTH_SHORT).show();
                        } else {
                            SSLog.error(ActionHandler.class, error.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }


    // Openers

    public void openLink(MABaseCell cell, String href, Uri linkUri) {
        Intent intent;
        // href picks the target. "#tag" opens hashtag posts. "@name" loses the @ and is qualified
        // with linkUri's host, so a link on host h opens user name@h.
        if (href.startsWith("#")) {
            intent = MAHashtagPostsActivity.createIntent(href);
        } else if (href.startsWith("@")) {
            String handle = href.substring(1);
            String fullHandle = qualifyHandle(handle, linkUri);
            intent = MAUserActivity.createIntentForUsername(fullHandle);
        } else {
            // Any other href, including plain URLs, opens linkUri in the in-app browser; href
            // itself is not used here.
            intent = MAWebBrowserActivity.newIntent(linkUri);
        }

        fragment.startActivity(intent);
    }

    protected void openWebUrl(String urlString) {
        // Opens the URL in the in-app MAWebBrowserActivity, not in an external app.
        Uri uri = Uri.parse(urlString);
        Intent intent = MAWebBrowserActivity.newIntent(uri);
        fragment.startActivity(intent);
    }

    protected void openInstanceByName(String name) {
        Intent intent = MAInstanceActivity.createIntent(name);
        fragment.startActivity(intent);
    }

    public void openInstanceWeb(MAInstanceCell cell, InstanceData item) {
        Uri uri = Uri.parse("https://" + item.getDomain());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(intent);
    }

    public void openInstanceAbout(MAInstanceCell cell, InstanceData item) {
        Uri uri = Uri.parse("https://" + item.getDomain() + "/about");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(intent);
    }


    // Others

    public void openBoosters(MAPostCell cell, Post post) {
        Intent intent = MAUsersActivity.reblogsIntent(post.id);
        fragment.startActivity(intent);
    }

    public void openFavouriters(MAPostCell cell, Post post) {
        Intent intent = MAUsersActivity.favouritesIntent(post.id);
        fragment.startActivity(intent);
    }

    public void openComposer(Post post) {
        Intent intent;
        // With a post, the composer opens as a reply to it; with null it opens with empty text.
        // Both are started for result with requestCode.
        if (post != null) {
            intent = MAPostFormActivity.newReplyIntent(post);
        } else {
            intent = MAPostFormActivity.newTextIntent("");
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public void signInToInstance(MAInstanceCell cell, InstanceData item) {
        Intent intent = MASignInActivity.createIntent(item.getDomain());
        fragment.startActivity(intent);
    }

    public void saveInstance(MAInstanceCell cell, InstanceData item) {
        // Marks the instance as followed, then appends a column built from it to the saved tab
        // list. There is no check for an existing column for the domain, so each call appends one
        // more.
        item.following = true;

        TimelineColumn timelineColumn = new TimelineColumn();
        timelineColumn.setFromInstance(item);

        ArrayList<TimelineColumn> columns = AppPreferences.getInstance().getTabItems();
        columns.add(timelineColumn);

        // Writes the changed list back through setTabItems(columns, true), then redraws the cell
        // with the new following flag.
        AppPreferences.getInstance().setTabItems(columns, true);
        cell.updateItem();
    }

    public void unsaveInstance(MAInstanceCell cell, InstanceData item) {
        int index = 0;
        item.following = false;

        // Remove the first instance column for this domain
        ArrayList<TimelineColumn> columns = AppPreferences.getInstance().getTabItems();
        // index tracks the loop position so remove(index) deletes the matching column. break is
        // required: the next step of a for-each after removing would throw
        // ConcurrentModificationException. With no match the list is saved unchanged.
        for (TimelineColumn column : columns) {
            if (column.isInstanceLtl() && column.getInstanceDomain().equals(item.getDomain())) {
                columns.remove(index);
                break;
            }
            index++;
        }

        AppPreferences.getInstance().setTabItems(columns, true);
        cell.updateItem();
    }


    // Helpers

    protected void confirmDeletePost(final MABaseCell cell, final Post post) {
        // A null title makes the dialog show only the message. The delete runs only on the
        // positive button.
        String title = null;
        String message = TextUtil.resourceString(AppResources.StringResources.alert_message_delete_post);
        String destructiveButtonLabel = TextUtil.resourceString(AppResources.StringResources.alert_button_delete_post);
        new AlertDialogFragment().showWithPositiveText(fragment.getFragmentManager(), title, message, destructiveButtonLabel, new AlertDialogFragment.AlertCallback() {
            @Override
            public void onButtonClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deletePost(cell, post);
                }
            }
        });
    }

    protected void translateText(String text) {
        // Null or empty text returns without opening anything.
        if (text == null || text.length() == 0) {
            return;
        }

        Locale locale = BaseApplication.getInstance().getResources().getConfiguration().locale;
        String lang = locale.getLanguage();
        String country = locale.getCountry();

        String hostName;
        // A locale whose country is CN uses the .cn host; every other locale uses .com. Example:
        // locale en_US gives translate.google.com with target language en.
        if (country != null && country.equals("CN")){
            hostName = "translate.google.cn";
        } else {
            hostName = "translate.google.com";
        }

        // The source language is set to auto. The text is URL-encoded by TextUtil.urlEncode and
        // placed after the language in the URL fragment, then opened by openWebUrl in the in-app
        // browser.
        openWebUrl(String.format("https://%s/#auto/%s/%s", hostName, lang, TextUtil.urlEncode(text)));
    }

    protected void confirmBlockUser(final Account account) {
        String message = TextUtil.resourceString(AppResources.StringResources.alert_message_block_user);
        // The message is the resource text, a blank line, then the account's full acct. The dialog
        // has no title.
        message = String.format("%s\n\n%s", message, account.getFullAcct());
        String destructiveButtonLabel = TextUtil.resourceString(AppResources.StringResources.alert_button_block_user);
        new AlertDialogFragment().showWithPositiveText(fragment.getFragmentManager(), null, message, destructiveButtonLabel, new AlertDialogFragment.AlertCallback() {
            @Override
            public void onButtonClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    blockUser(account);
                }
            }
        });
    }

    protected void copyToClipboard(String string) {
        // Same clipboard write as copyText: the string is both the label and the content.
        ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(string, string);
        clipboard.setPrimaryClip(clip);
    }

    protected void removePost(final MABaseCell cell, Post post) {
        // Delete always goes through confirmDeletePost, and deletePost runs only on its positive
        // button.
        confirmDeletePost(cell, post);
    }

    protected void reportPost(Post post) {
    }

    protected void requestBlock(Account account) {
        // Ignored while a block request is still loading or when the account is null; otherwise
        // asks for confirmation.
        if (blockRequest != null && blockRequest.isLoading()) {
            return;
        }

        if (account == null) {
            return;
        }

        confirmBlockUser(account);
    }

    protected void requestMute(Account account) {
        // Same guards as requestBlock, but checked against the mute slot.
        if (muteRequest != null && muteRequest.isLoading()) {
            return;
        }

        if (account == null) {
            return;
        }

        confirmMuteUser(account);
    }

    protected void confirmMuteUser(final Account account) {
        String message = TextUtil.resourceString(AppResources.StringResources.alert_message_mute_user);
        // Same layout as the block dialog: the resource text, a blank line, then the full acct.
        message = String.format("%s\n\n%s", message, account.getFullAcct());
        String destructiveButtonLabel = TextUtil.resourceString(AppResources.StringResources.alert_button_mute_user);
        new AlertDialogFragment().showWithPositiveText(fragment.getFragmentManager(), null, message, destructiveButtonLabel, new AlertDialogFragment.AlertCallback() {
            @Override
            public void onButtonClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    muteUser(account);
                }
            }
        });
    }

    /**
     * No isLoading() check; each call replaces the unmuteRequest slot. Success hands the cell's
     * item to the cell's listener.
     */
    protected void sendUnmuteRequest(final MAUserCell cell, Account account) {
        if (account == null) {
            return;
        }
        account.fetchAccount(new Account.AccountFetchListener() {
            @Override
            public void onResult(RemoteAdContent ad, final Account fetchedAccount, Throwable error) {
                if (fetchedAccount == null) {
                    return;
                }
                unmuteRequest = new RemoteAdContent(ApiClient.unmuteRequest(fetchedAccount.id));
                unmuteRequest.load(BaseApplication.getInstance(), new ResultCallback() {
                    @Override
                    public void onResult(AdContent adContent, Object o, Throwable throwable) {
                        if (throwable == null) {
                            cell.actionListener.onItemClicked(cell.item);
                        } else {
                            SSLog.error(ActionHandler.class, throwable.getLocalizedMessage());
                        }
                    }
                });
            }
        });
    }

    protected void showPostActions(final MABaseCell cell, final Post post) {
        FragmentActivity activity = fragment.getActivity();
        // Delete is offered only when the original author's account reports isSignedInUser().
        // Block and mute are offered in exactly the other case, so the two groups never appear
        // together.
        boolean showDelete = post.getOriginal().account.isSignedInUser();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The labels are kept so the click handler can map the chosen index back to a label and
        // dispatch by string comparison. Positions shift depending on whether delete or block and
        // mute were added, so a fixed index would not work.
        final ArrayList<String> labels = new ArrayList<>();
        if (showDelete) {
            labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_delete));
        }
        if (!showDelete) {
            labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_block));
            labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_mute));
        }
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_text));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_url));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_translate));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_view_instance));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_open_in_browser));
        // The resource strings are looked up again on each click and compared with the chosen
        // label, so every menu item needs a distinct label text.
        builder.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An index outside the list skips dispatch; the sheet still closes below.
                if (which >= 0 && which < labels.size()) {
                    String label = labels.get(which);
                    if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_open_in_browser))) {
                        openWebUrl(post.url);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_translate))) {
                        translateText(post.getFullText());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_view_instance))) {
                        openInstanceByName(post.getAccountId());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_block))) {
                        requestBlock(post.getOriginal().account);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_mute))) {
                        requestMute(post.getOriginal().account);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_report))) {
                        reportPost(post);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_text))) {
                        copyToClipboard(post.getFullText());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_url))) {
                        copyText(post.getUrl());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_delete))) {
                        removePost(cell, post);
                    }
                }
                // Closes the sheet after every click, including one that matched no branch.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void showUserActions(final Account account) {
        FragmentActivity activity = fragment.getActivity();
        // When isSignedInUser() is true, send message, block and mute are left out of the
        // menu.
        boolean showDelete = account.isSignedInUser();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final ArrayList<String> labels = new ArrayList<>();
        // The send-message item starts a mention through mentionUser, not a separate message
        // screen.
        if (!showDelete) {
            labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_send_message));
            labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_block));
            labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_mute));
        }
        labels.add(TextUtil.resourceString(AppResources.StringResources.lists_add_to_list_title));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_text));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_url));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_translate));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_view_instance));
        labels.add(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_open_in_browser));
        builder.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which >= 0 && which < labels.size()) {
                    String label = labels.get(which);
                    if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_open_in_browser))) {
                        openWebUrl(account.url);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_translate))) {
                        translateText(account.getDetailText());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_view_instance))) {
                        // Opens the instance named by the account's host, through the same opener
                        // the post menu uses.
                        openInstanceByName(account.getInstanceHost());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_send_message))) {
                        mentionUser(account);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_block))) {
                        requestBlock(account);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_mute))) {
                        requestMute(account);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.lists_add_to_list_title))) {
                        // The lists screen is opened with no cell; openLists only uses the
                        // account.
                        openLists(null, account);
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_report))) {
                        // No report action for accounts
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_text))) {
                        copyToClipboard(account.getDetailText());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_copy_url))) {
                        copyText(account.getUrl());
                    } else if (label.equals(TextUtil.resourceString(AppResources.StringResources.actionmenu_label_delete))) {
                        // No delete action for accounts
                    }
                }
                // Closes the sheet after every click, as in showPostActions.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
