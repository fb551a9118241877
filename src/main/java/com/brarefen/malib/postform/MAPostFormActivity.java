/*
 * Hosts the post editor screen. Static factories build intents whose extras are written by
 * PostFormFragment's put helpers. onCreate puts an account chip in the toolbar and attaches one
 * PostFormFragment, which it finds or adds under the tag "MAPostFormFragment". Tapping the chip
 * opens a single-choice account list; picking an account updates currentUserIndex, rebinds the
 * chip and hands the account to the fragment. currentUserIndex and previousUserIndex survive
 * recreation through the saved-state bundle, and whether they differ decides if onDestroy deletes
 * icon selector temp files.
 */
package com.brarefen.malib.postform;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.iconselector.MAIconSelectorFragment;
import com.brarefen.malib.posts.Post;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.AccountItemView;
import com.brarefen.malib.session.UserManager;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.ToolbarActivity;

import java.util.ArrayList;

/**
 * Post Editor Activity
 */
public class MAPostFormActivity extends ToolbarActivity  {

    /**
     * Shared with the account dialog so that a new selection reaches the editor. onCreate
     * reassigns it to the fragment the fragment manager already holds, if there is one.
     */
    PostFormFragment postFormFragment;
    /**
     * Index into UserManager's user list of the account being posted as. It is set from the
     * current user on a fresh start, from the saved bundle after recreation, and by the account
     * dialog.
     */
    int currentUserIndex;
    /**
     * Index at the time the screen was first opened. Nothing in this class changes it after
     * onCreate, so if it differs from currentUserIndex the user has switched accounts.
     */
    int previousUserIndex;
    AccountItemView accountView;

    /**
     * Get an intent that can be used to create a post.
     */
    public static Intent newIntent(Bundle shareExtras) {
        // The application context lets these static factories build an intent without a calling
        // Activity. The extras are added by the fragment's put helpers, so their keys match what
        // the fragment reads back.
        Context context = BaseApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, MAPostFormActivity.class);
        PostFormFragment.putBundleExtra(intent, shareExtras);
        return intent;
    }

    /**
     * Get an intent that can be used to reply to a post
     */
    public static Intent newReplyIntent(Post post) {
        Context context = BaseApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, MAPostFormActivity.class);
        PostFormFragment.putReplyExtra(intent, post);
        return intent;
    }

    /**
     * Builds an editor intent whose content starts as the given text.
     */
    public static Intent newTextIntent(String text) {
        Context context = BaseApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, MAPostFormActivity.class);
        PostFormFragment.putTextExtra(intent, text);
        return intent;
    }

    /**
     * Builds an editor intent prefilled with a mention; the fragment then sets the visibility to
     * direct.
     */
    public static Intent newMentionIntent(String mention) {
        Context context = BaseApplication.getInstance().getAppContext();
        Intent intent = new Intent(context, MAPostFormActivity.class);
        PostFormFragment.putMentionExtra(intent, mention);
        return intent;
    }

    private void showAccountSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = TextUtil.resourceString(AppResources.StringResources.home_account_selector_title);
        builder.setTitle(title);

        // Dialog rows are account keys in the same order as the user list, so a clicked position
        // indexes accounts directly.
        ArrayList<String> accountNames = new ArrayList<>();
        final ArrayList<Account> accounts = UserManager.getInstance().getUsers();
        Account current = UserManager.getInstance().getCurrentUser();

        for (Account acct : accounts) {
            accountNames.add(acct.getAccountKey());
        }

        // Preselects the row of the account currently in use.
        int selected = currentUserIndex;
        builder.setSingleChoiceItems(accountNames.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ignores positions outside the list, such as a negative value.
                if (which >= 0 && which < accounts.size()) {
                    currentUserIndex = which;
                    Account account = accounts.get(currentUserIndex);
                    if (account != null) {
                        accountView.bind(account);
                        // Passing the account to the fragment also clears its chosen icon and
                        // reloads emojis for that account.
                        postFormFragment.setCurrentUser(account);

                        // delete any temporary files that
                        // may have already been created
                        // by the icon selector
                        MAIconSelectorFragment.deleteAllTempFiles();

                    }
                    dialog.dismiss();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restore saved state or initialize if no
        // saved instance state is available
        if (savedInstanceState == null) {
            currentUserIndex = UserManager.getInstance().getUsers().indexOf(UserManager.getInstance().getCurrentUser());
            // Starting both indexes equal means onDestroy only deletes icon selector temp files if
            // the account was switched while this activity was open and it is finishing.
            previousUserIndex = currentUserIndex;
        } else {
            restoreState(savedInstanceState);
        }

        setupLayout(AppResources.LayoutResources.post_form_activity);

        Toolbar toolbar = (Toolbar) findViewById(AppResources.IdResources.toolbar);
        accountView = new AccountItemView(this);
        // Binds the chip to the account at currentUserIndex, which after recreation is the
        // restored index rather than UserManager's current user.
        accountView.bind(UserManager.getInstance().getUsers().get(currentUserIndex));
        toolbar.addView(accountView);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        accountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAccountSelector();
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the existing fragment is found by tag and kept as is; only a first
        // start creates one.
        postFormFragment = (PostFormFragment)fragmentManager.findFragmentByTag("MAPostFormFragment");
        if (postFormFragment == null) {
            postFormFragment = new PostFormFragment();
            // The user is set before the fragment is added, so its view is built for that account.
            postFormFragment.setCurrentUser(UserManager.getInstance().getUsers().get(currentUserIndex));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(AppResources.IdResources.MAPostFormFragment_container, postFormFragment, "MAPostFormFragment");
            fragmentTransaction.commit();
        }
    }

    protected void restoreState(Bundle savedInstanceState) {
        // The keys match those written in onSaveInstanceState.
        currentUserIndex = savedInstanceState.getInt("currentUserIndex");
        previousUserIndex = savedInstanceState.getInt("previousUserIndex");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // delete any temporary files that
        // may have already been created
        // by the icon selector
        if (isFinishing() && previousUserIndex != currentUserIndex) {
            MAIconSelectorFragment.deleteAllTempFiles();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("currentUserIndex", currentUserIndex);
        savedInstanceState.putInt("previousUserIndex", previousUserIndex);
    }
}
