/*
 * Opens the list user selector screen in a toolbar activity. createIntent builds an intent on the
 * application context that carries the list id, and onCreate inflates the selector layout.
 */
package com.brarefen.malib.lists;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAListUserSelectorActivity extends ToolbarActivity {

	static public Intent createIntent(String listId) {
		Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAListUserSelectorActivity.class);
		// For a null id the intent gets no extra at all.
		MAListUserSelectorFragment.putListId(intent, listId);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(AppResources.LayoutResources.list_user_selector_activity);
	}
}
