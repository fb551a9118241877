/*
 * Builds intents that open a screen listing users, with one factory per kind of list, and shows
 * that screen through the users_activity layout. Each factory targets this activity from the
 * application context and lets MAUsersFragment write the type and id extras. The fragment that
 * reads those extras therefore decides which list loads.
 */
package com.brarefen.malib.users;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAUsersActivity extends ToolbarActivity
{
    /**
     * The account id is optional; a null id leaves the uid extra off the intent.
     */
    public static Intent followsIntent(String accountId)
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext (), MAUsersActivity.class);
        MAUsersFragment.putFollowsExtras(intent, accountId);
        return intent;
    }

    public static Intent followersIntent(String accountId)
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext (), MAUsersActivity.class);
        MAUsersFragment.putFollowersExtras(intent, accountId);
        return intent;
    }

    /**
     * The status id selects whose favourites are listed; a null id leaves the postId extra off.
     */
    public static Intent favouritesIntent(String statusId)
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext (), MAUsersActivity.class);
        MAUsersFragment.putFavouritesExtras(intent, statusId);
        return intent;
    }

    public static Intent reblogsIntent(String statusId)
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext (), MAUsersActivity.class);
        MAUsersFragment.putReblogsExtras(intent, statusId);
        return intent;
    }

    /**
     * Blocks, mutes and follow requests need no id, since they concern the signed-in user.
     */
    public static Intent blocksIntent()
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext (), MAUsersActivity.class);
        MAUsersFragment.putBlocksExtras(intent);
        return intent;
    }

    public static Intent mutesIntent()
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext (), MAUsersActivity.class);
        MAUsersFragment.putMutesExtras(intent);
        return intent;
    }

    public static Intent followRequestsIntent()
    {
        Intent intent = new Intent(BaseApplication.getInstance().getAppContext (), MAUsersActivity.class);
        MAUsersFragment.putFollowRequestsExtras(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupLayout(AppResources.LayoutResources.users_activity);
    }
}
