/*
 * Hosts the instance page. Both factories build an intent for this activity on the application
 * context and let MAInstanceFragment store either serialized instance data or a bare domain in its
 * extras. A null argument adds no extra at all. onCreate only sets up the instance layout.
 */
package com.brarefen.malib.instances;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.AppResources;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.ToolbarActivity;

public class MAInstanceActivity extends ToolbarActivity {

	public static Intent createIntent(InstanceData instanceData) {
		Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAInstanceActivity.class);
		MAInstanceFragment.putInstanceData(intent, instanceData);
		return intent;
	}

	public static Intent createIntent(String domain) {
		Intent intent = new Intent(BaseApplication.getInstance().getAppContext(), MAInstanceActivity.class);
		MAInstanceFragment.putInstanceDomain(intent, domain);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(AppResources.LayoutResources.instance_activity);
	}

}
