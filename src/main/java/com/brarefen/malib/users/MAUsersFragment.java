/*
 * Lists users of one kind (follows, followers, blocks, mutes, favourites, reblogs or follow
 * requests), chosen by a type string in the launching intent. onIntentReceived stores the type,
 * user id and post id. createListAdapter maps the type to an ApiClient request and a UserListType
 * and returns a UsersDataSource. onResume sets the title, and onReloadFinished adds an
 * empty-message cell when nothing loaded.
 */
package com.brarefen.malib.users;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.sslib.EmptyMessageCellModel;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.TextUtil;

public class MAUsersFragment extends MABaseActivity
{
    /**
     * Holds one of the seven type strings written by the put*Extras helpers. emptyMessage,
     * createListAdapter and onResume match the same literals, so all four places must stay in
     * sync.
     */
    private String filterType;
    /**
     * Passed to the following and followers requests; it is null when the intent had no uid.
     */
    private String userId;
    /**
     * Passed to the favourited-by and reblogged-by requests; it is null when the intent had no
     * postId.
     */
    private String postId;

    public static void putFollowsExtras(Intent intent, String accountId)
    {
        intent.putExtra("type", "follows");
        if (accountId != null) intent.putExtra("uid", accountId);
    }

    public static void putFollowersExtras(Intent intent, String accountId)
    {
        intent.putExtra("type", "followers");
        if (accountId != null) intent.putExtra("uid", accountId);
    }

    public static void putBlocksExtras(Intent intent)
    {
        intent.putExtra("type", "blocks");
    }

    public static void putFavouritesExtras(Intent intent, String statusId)
    {
        intent.putExtra("type", "favourites");
        if (statusId != null) intent.putExtra("postId", statusId);
    }

    public static void putMutesExtras(Intent intent)
    {
        intent.putExtra("type", "mutes");
    }

    public static void putReblogsExtras(Intent intent, String statusId)
    {
        intent.putExtra("type", "reblogs");
        if (statusId != null) intent.putExtra("postId", statusId);
    }

    public static void putFollowRequestsExtras(Intent intent)
    {
        intent.putExtra("type", "follow_requests");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pull-to-refresh reloads through the adapter returned by createListAdapter.
        setPullToRefreshEnabled(true);
    }

    /**
     * Runs after each reload, with or without an error; an empty list gets one empty-message cell,
     * so its count becomes 1.
     */
    @Override
    protected void onReloadFinished(Throwable error)
    {
        super.onReloadFinished(error);
        if (getAdapter() == null) return;
        if (getAdapter().getCount() == 0)
        {
            EmptyMessageCellModel emptyMessageCell = new EmptyMessageCellModel();
            emptyMessageCell.setText(emptyMessage());
            getAdapter().add(emptyMessageCell);
        }
    }

    /**
     * Returns the string for the current type, or null when the type matches none of the seven
     * literals.
     */
    protected String emptyMessage()
    {
        int messageId = -1;
        if (filterType.equals("follows")) messageId = AppResources.StringResources.users_no_followings_message;
        else if (filterType.equals("followers")) messageId = AppResources.StringResources.users_no_followers_message;
        else if (filterType.equals("blocks")) messageId = AppResources.StringResources.users_no_blocked_users_message;
        else if (filterType.equals("mutes")) messageId = AppResources.StringResources.users_no_muted_users_message;
        else if (filterType.equals("favourites")) messageId = AppResources.StringResources.users_no_favourited_users_message;
        else if (filterType.equals("reblogs")) messageId = AppResources.StringResources.users_no_boosted_users_message;
        else if (filterType.equals("follow_requests")) messageId = AppResources.StringResources.users_no_follow_requests_message;
        if (messageId != -1) return TextUtil.resourceString(messageId);
        return null;
    }

    /**
     * Needs to run before createListAdapter, emptyMessage and onResume, because each of them calls
     * equals on filterType.
     */
    @Override
    protected void onIntentReceived (Intent intent)
    {
        filterType = intent.getStringExtra("type");
        userId = intent.getStringExtra("uid");
        postId = intent.getStringExtra("postId");
    }

    /**
     * Example: type favourites with post id p gives favouritedByRequest(p) and TypeFavourites,
     * which UsersDataSource stamps on each UserListItem it parses.
     */
    @Override
    protected ListItemAdapter createListAdapter()
    {
        HttpRequest request = null;
        UserListItem.UserListType type = UserListItem.UserListType.TypeFollows;
        if (filterType.equals("follows"))
        {
            request = ApiClient.followingRequest (userId);
            type = UserListItem.UserListType.TypeFollows;
        } else if (filterType.equals("followers"))
        {
            request = ApiClient.followersRequest (userId);
            type = UserListItem.UserListType.TypeFollowers;
        } else if (filterType.equals("blocks"))
        {
            request = ApiClient.blocksRequest();
            type = UserListItem.UserListType.TypeBlocks;
        } else if (filterType.equals("mutes"))
        {
            request = ApiClient.mutesRequest();
            type = UserListItem.UserListType.TypeMutes;
        } else if (filterType.equals("favourites"))
        {
            request = ApiClient.favouritedByRequest (postId);
            type = UserListItem.UserListType.TypeFavourites;
        } else if (filterType.equals("reblogs"))
        {
            request = ApiClient.rebloggedByRequest (postId);
            type = UserListItem.UserListType.TypeReblogs;
        } else if (filterType.equals("follow_requests"))
        {
            request = ApiClient.followRequestsRequest();
            type = UserListItem.UserListType.TypeFollowRequests;
        }

        // Passing this as the listener compiles only because this class, through MABaseActivity,
        // is a UserProfileCellListener.
        UsersDataSource dataFeed = new UsersDataSource(getContext(), this, request);
        dataFeed.listType = type;
        return dataFeed;
    }

    /**
     * A type outside the seven literals returns before notifyActivity, leaving the title as it
     * was.
     */
    @Override
    public void onResume ()
    {
        super.onResume ();
        int titleId = -1;
        if (filterType.equals("follows")) titleId = AppResources.StringResources.users_follows_title;
        else if (filterType.equals("followers")) titleId = AppResources.StringResources.users_followers_title;
        else if (filterType.equals("blocks")) titleId = AppResources.StringResources.users_blocks_title;
        else if (filterType.equals("mutes")) titleId = AppResources.StringResources.users_mutes_title;
        else if (filterType.equals("favourites")) titleId = AppResources.StringResources.users_favourites_title;
        else if (filterType.equals("reblogs")) titleId = AppResources.StringResources.users_boosts_title;
        else if (filterType.equals("follow_requests")) titleId = AppResources.StringResources.users_follow_requests_title;
        else return;

        notifyActivity(TextUtil.resourceString(titleId));
    }
}
