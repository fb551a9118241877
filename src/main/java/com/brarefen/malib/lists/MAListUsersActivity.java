/*
 * Opens a list's user screen in a toolbar activity. createIntent builds an intent on the
 * application context and stores the list id and title through MAListUsersFragment, and onCreate
 * inflates the list users layout.
 */
package com.brarefen.malib.lists;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAListUsersActivity extends ToolbarActivity {

	static public Intent createIntent(String listId, String listTitle) {
		Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAListUsersActivity.class);
		MAListUsersFragment.putListExtras(intent, listId, listTitle);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(AppResources.LayoutResources.list_users_activity);
	}
}
