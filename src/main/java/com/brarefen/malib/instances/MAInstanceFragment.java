/*
 * Instance page screen that reads either serialized InstanceData or a bare domain from its intent
 * and builds a composite list. The list shows the instance row from InstanceSourceLoader first,
 * then that instance's public timeline from PostListParser. When both extras are present, the
 * serialized data wins for the loader, the timeline host and the title. createListAdapter reads
 * the fields that onIntentReceived fills in.
 */
package com.brarefen.malib.instances;

import android.content.Intent;
import android.os.Bundle;

import com.brarefen.malib.api.ApiClient;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.posts.PostListParser;
import com.brarefen.sslib.HttpRequest;
import com.brarefen.sslib.JsonValue;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.SSCompositeAdapter;

public class MAInstanceFragment extends MABaseActivity {

	private InstanceData instanceData;
	private String instanceDomain;
	private InstanceSourceLoader sourceLoader;
	private PostListParser postLoader;

	/**
	 * A null argument writes no extra; the data goes in as the JSON string that onIntentReceived
	 * parses back.
	 */
	public static void putInstanceData(Intent intent, InstanceData instanceData) {
		if (instanceData != null) {
			intent.putExtra("instanceData", instanceData.toJsonString());
		}
	}

	public static void putInstanceDomain(Intent intent, String domain) {
		if (domain != null) {
			intent.putExtra("instanceDomain", domain);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected void onIntentReceived(Intent intent) {
		String instanceJson = intent.getStringExtra("instanceData");
		if (instanceJson != null) {
			JsonValue json = new JsonValue(instanceJson);
			// Only a container value becomes InstanceData; otherwise instanceData stays null and
			// the domain extra is used if there is one.
			if (json != null && json.isContainer()) {
				instanceData = new InstanceData(json.toJsonObject());
			}
		}

		instanceDomain = intent.getStringExtra("instanceDomain");
	}

	@Override
	protected ListItemAdapter createListAdapter() {
		SSCompositeAdapter adapter = new SSCompositeAdapter(getContext(), this);

		// Data in hand needs no request, while a bare domain makes the loader run an instance
		// search.
		if (instanceData != null) {
			sourceLoader = new InstanceSourceLoader(getContext(), instanceData, this);
		} else if (instanceDomain != null) {
			sourceLoader = new InstanceSourceLoader(getContext(), instanceDomain, this);
		}
		adapter.addChild(sourceLoader);

		// The host is taken from the data's url, or else the bare domain; with neither it stays
		// empty.
		String domain = "";
		if (instanceData != null) {
			domain = instanceData.getDomain();
		} else if (instanceDomain != null) {
			domain = instanceDomain;
		}

		HttpRequest request = ApiClient.publicTimelineRequest("https://" + domain, true);
		postLoader = new PostListParser(getContext(), this, request);
		postLoader.sourceName = domain;
		adapter.addChild(postLoader);

		return adapter;
	}

	@Override
	public void onResume() {
		super.onResume();

		String title;
		if (instanceData != null) {
			title = instanceData.title;
		} else if (instanceDomain != null) {
			title = instanceDomain;
		} else {
			// With neither extra there is nothing to title the activity with, so it is left
			// unchanged.
			return;
		}
		notifyActivity(title);
	}
}
