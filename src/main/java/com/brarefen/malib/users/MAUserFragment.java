/*
 * Shows a user profile: a header adapter for the account and up to three tabs of posts, media and
 * favourites. The account arrives either as a serialized map, from fragment arguments or the
 * launching intent, or as a username with domain that loadData first resolves through an account
 * search. Once loadData has the account, it sets isSelf, hands the account to the header adapter
 * and gives the posts adapter its statuses request, so both adapters must exist before loading.
 * isSelf decides the menu, the tab count, the header request id and whether fetches are forced. A
 * local broadcast about profile updates marks the screen for reload on the next onStart.
 */
package com.brarefen.malib.users;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseScreen;
import com.brarefen.malib.posts.PostListParser;
import com.brarefen.malib.profile.MAEditProfileActivity;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.settings.MASettingsActivity;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AppUtils;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.Insets;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.RateDialogHelper;
import com.brarefen.sslib.RemoteAdContent;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;

import java.io.Serializable;
import java.util.HashMap;

public class MAUserFragment
        extends MABaseScreen
        implements MAUserProfileCell.UserProfileCellListener
{
    private Account profile;
    /**
     * True when the shown account is the signed-in user. It is set in setProfile and again after
     * each successful fetch or search match.
     */
    private boolean isSelf;
    private SingleUserDataSource headerAdapter;
    /**
     * Username with domain waiting to be resolved. It is set only when no account came in, and it
     * is compared exactly against each search result's full acct.
     */
    private String pendingUsername;
    private PostListParser postsAdapter;
    private RemoteAdContent userLoader;
    /**
     * Set by the broadcast receiver and cleared in onStart after triggering a reload, so several
     * updates while the screen is hidden cause a single reload.
     */
    boolean profileUpdated;
    BroadcastReceiver profileUpdateReceiver;
    /**
     * True until the first loadData call. This keeps the first load of one's own profile unforced,
     * while later loads are forced.
     */
    boolean firstLoad;

    public static void putProfile(Intent intent, Account profile)
    {
        if (profile != null) {
            // The account is stored as its createObject map, which onCreate and onIntentReceived
            // rebuild through TypedMap.
            intent.putExtra("userProfileData", profile.createObject());
        }
    }

    public static void putUsername(Intent intent, String usernameAndDomain)
    {
        if (usernameAndDomain != null) {
            intent.putExtra("usernameAndDomain", usernameAndDomain);
        }
    }

    //-------------fragment lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A profile in the arguments under "userProfileData" is applied before super.onCreate runs.
        // The receiver only sets a flag, and the reload waits until onStart(). It is unregistered in
        // onDestroy().
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable obj = bundle.getSerializable("userProfileData");
            // Anything other than a HashMap under this key is ignored, leaving the profile unset
            // here.
            if (obj instanceof HashMap) {
                HashMap map = (HashMap)obj;
                TypedMap data = new TypedMap(map);
                Account profile = new Account(data);
                setProfile(profile, null);
            }
        }

        Insets insets = new Insets(AppUtils.dpToPx(8), AppUtils.dpToPx(10), AppUtils.dpToPx(8), AppUtils.dpToPx(10));
        setTabListener(insets);

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        profileUpdateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                profileUpdated = true;
            }
        };
        // Registered on the application-wide LocalBroadcastManager, so the update has to be sent
        // there with this exact action string.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(profileUpdateReceiver, new IntentFilter("kMAServiceNotificationUpdatedProfile"));
        firstLoad = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistered from the same application-wide manager it was registered with.
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(profileUpdateReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For the user's own profile, a locked account gets follow requests (id 1) at order 0 and
     * settings (id 0) after it. Otherwise settings takes order 0. Other profiles get only the
     * "..." item (id 2). The ids must match those checked in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuItem item;

        if (isSelf) {
            int order = 0;
            if (profile.locked) {
                order++;

                item = menu.add(Menu.NONE, 1, order-1, AppResources.StringResources.action_follow_requests);
                item.setIcon(AppResources.DrawableResources.icon_users);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            item = menu.add(Menu.NONE, 0, order, AppResources.StringResources.action_settings);
            item.setIcon(AppResources.DrawableResources.icon_settings);
        }
        else {
            item = menu.add(Menu.NONE, 2, 0, "...");
            item.setIcon(AppResources.DrawableResources.icon_dots);
        }
        // Applies always-show to the last item added, which is settings or the dots item.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void setProfile(Account profile, String usernameAndDomain)
    {
        this.profile = profile;
        if (this.profile != null) {
            // isSelf is derived from the full acct. With a null profile, isSelf keeps its previous
            // value and only the pending username is stored.
            isSelf = UserManager.getInstance().isCurrentUser(this.profile.getFullAcct());
        }
        else {
            pendingUsername = usernameAndDomain;
        }
    }

    @Override
    protected void loadData(final ListItemAdapter.LoadResultListener listener)
    {
        if (pendingUsername != null) {
            userLoader = new RemoteAdContent(ApiClient.accountSearchRequest(pendingUsername));
            userLoader.load(BaseApplication.getInstance().getAppContext(), new ResultCallback()
            {
                @Override
                public void onResult(AdContent obj, Object response, Throwable error)
                {
                    if (error == null) {
                        JsonValue data = userLoader.getResponse();
                        if (data.isArray() && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                JsonValue item = data.getItem(i);
                                Account profile = new Account(item.toJsonObject());
                                if (profile != null && profile.getFullAcct().equals(pendingUsername)) {
                                    MAUserFragment.this.profile = profile;
                                    isSelf = UserManager.getInstance().isCurrentUser(profile.getFullAcct());
                                    // Mirrors the fetch path below, so the header and the posts
                                    // tab pick up the resolved account.
                                    headerAdapter.account = profile;
                                    postsAdapter.request = getRelationship();
                                    listener.onComplete(null, null);
                                    return;
                                }
                            }
                        }
                        // No match, or a non-array or empty result, still completes without error.
                        // The profile stays null and the title stays on the pending username.
                        // pendingUsername stays set after a match, so each later load searches
                        // again instead of fetching.
                        listener.onComplete(null, null);
                    }
                    else {
                        listener.onComplete(null, error);
                    }
                }
            });
        }
        else {
            // One's own profile is forced to refresh on every load after the first. Other profiles
            // are never forced.
            boolean forceRefresh = isSelf && !firstLoad;
            // This path expects the profile to be set, since it is taken only when no username is
            // pending.
            profile.fetchAccount(forceRefresh, new Account.AccountFetchListener()
            {
                @Override
                public void onResult(RemoteAdContent ad, Account account, Throwable error)
                {
                    if (error == null) {
                        profile = account;
                        headerAdapter.account = profile;
                        postsAdapter.request = getRelationship();
                        listener.onComplete(null, null);
                    }
                    else {
                        listener.onComplete(null, error);
                    }
                }
            });
        }
        // Cleared right after the request starts and before its callback runs, so only the first
        // call sees true.
        firstLoad = false;
    }

    @Override
    protected void onReloadFinished(Throwable error)
    {
        super.onReloadFinished(error);
        // Runs after every reload, whether it succeeded or failed, so the title follows the latest
        // account or the pending name.
        updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == 0) {
            openSettings();
            return true;
        }
        if (id == 1) {
            openUsersList();
            return true;
        }
        if (id == 2) {
            showMoreOptions();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Titles the screen with the display name, or with the pending username while no profile is
     * known. onReloadFinished calls this so a title appears even when loading fails.
     */
    public void updateTitle()
    {
        String name = profile != null ? profile.getDisplayName() : pendingUsername;
        notifyActivity(name);
    }

    @Override
    protected ListItemAdapter createHeaderAdapter()
    {
        if (profile != null && profile.id != null) {
            // The signed-in user's header requests the literal id me. Without a profile id, the
            // adapter gets no request at all.
            String accountId = isSelf ? "me" : profile.id;
            HttpRequest request = ApiClient.accountRequest(accountId);
            headerAdapter = new SingleUserDataSource(getActivity(), this, request);
        }
        else {
            headerAdapter = new SingleUserDataSource(getActivity(), this, null);
        }

        return headerAdapter;
    }

    /**
     * Tab positions 0 to 2 must stay in step with getTabTitle and createTabContent. The favourites
     * tab appears only on the user's own profile.
     */
    @Override
    protected int getTabCount()
    {
        if (isSelf) {
            return 3;
        }
        return 2;
    }

    protected HttpRequest getRelationship()
    {
        HttpRequest request = null;
        if (profile != null) {
            // Builds the request for this account's statuses, which the posts tab loads. It is
            // null while no profile is known.
            request = ApiClient.newRequest(ApiClient.accountStatusesUrl(profile.id));
        }
        return request;
    }

    public void openSettings()
    {
        Intent intent = new Intent(getActivity(), MASettingsActivity.class);
        startActivity(intent);
    }

    public void openUsersList()
    {
        // Opens the follow requests list, which the menu reaches with id 1.
        Intent intent = MAUsersActivity.followRequestsIntent();
        startActivity(intent);
    }

    public void showMoreOptions()
    {
        if (profile != null) {
            // Does nothing until the account is known.
            showUser(profile);
        }
    }

    @Override
    protected void onIntentReceived(Intent intent)
    {
        String usernameAndDomain = intent.getStringExtra("usernameAndDomain");
        // Intent profile data takes the map form that putProfile writes. With no map, setProfile
        // receives a null account and records the username instead.
        HashMap profileData = (HashMap)intent.getSerializableExtra("userProfileData");
        Account profile = null;
        if (profileData != null) {
            TypedMap data = new TypedMap(profileData);
            profile = new Account(data);
        }
        setProfile(profile, usernameAndDomain);
    }

    //------------MAUserProfileCell.UserProfileCellListener
    @Override
    public void onEditProfileClicked(MAUserProfileCell cell, Account profile)
    {
        Intent intent = MAEditProfileActivity.createIntent();
        startActivity(intent);
    }

    @Override
    protected String getTabTitle(int position)
    {
        String result = "";
        int stringId = 0;
        switch (position) {
            case 0:
                stringId = AppResources.StringResources.user_profile_posts_tab_title;
                break;
            case 1:
                stringId = AppResources.StringResources.user_profile_media_tab_title;
                break;
            case 2:
                stringId = AppResources.StringResources.user_profile_favourites_tab_title;
                break;
            // Positions outside 0 to 2 get an empty title.
            default:
                return result;
        }
        result = TextUtil.resourceString(stringId);
        return result;
    }

    @Override
    protected ListItemAdapter createTabContent(int position)
    {
        ListItemAdapter adapter = null;
        switch (position) {
            case 0:
                // Kept in a field so that loadData can swap in the statuses request once the
                // account is known.
                postsAdapter = new PostListParser(getActivity(), this, getRelationship());
                adapter = postsAdapter;
                break;
            case 1:
                // Gets no request while no profile is known, as the posts tab does.
                adapter = new PostListParser(getActivity(), this, profile != null ? ApiClient.newRequest(ApiClient.accountStatusesUrl(profile.id, true)) : null);
                break;
            case 2:
                // The favourites URL is built with no account id, unlike the other two tabs.
                adapter = new PostListParser(getActivity(), this, ApiClient.newRequest(ApiClient.favouritesUrl()));
                break;
        }
        return adapter;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        updateTitle();
        // An update seen while the screen was stopped triggers one reload here. The flag is then
        // reset so the next start does not reload again.
        if (profileUpdated) {
            loadFirstPage();
            profileUpdated = false;
        }
    }

    /**
     * The rate dialog check runs only for the user's own profile and only when getActivity() is non-null.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (isSelf && getActivity() != null) {
            RateDialogHelper.shouldShowRateDialog(getActivity());
        }
    }

    /**
     * Uses the same "userProfileData" key that onCreate reads from the arguments.
     */
    public void setProfileArguments(Account profile)
    {
        Bundle bundle = new Bundle();
        // Stores the same map form that putProfile writes. onCreate only rebuilds it when it is a
        // HashMap.
        bundle.putSerializable("userProfileData", profile.createObject());
        setArguments(bundle);
    }
}
