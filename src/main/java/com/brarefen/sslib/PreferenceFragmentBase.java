package com.brarefen.sslib;

import android.content.SharedPreferences;
import android.os.Bundle;

public class PreferenceFragmentBase extends android.support.v7.preference.PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }


	/**
	 * Hook for subclasses. It runs after onStart() and on every preference change while the listener is
	 * registered.
	 */
	protected void refresh() {
	}

    @Override
    public void onStart() {
    	super.onStart();
    	
    	refresh();
    }	
    
    /**
     * Ignored unless the host activity is a ToolbarActivity whose getSupportActionBar() is non-null.
     */
    public void setActivityTitle(String title) {
    	android.support.v4.app.FragmentActivity activity = this.getActivity();

    	if (activity instanceof ToolbarActivity) {
    		ToolbarActivity toolbarActivity = (ToolbarActivity)activity;
    		if (toolbarActivity.getSupportActionBar() != null) {
    			toolbarActivity.getSupportActionBar().setTitle(title);
    		}
    	}
    }    
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		refresh();
	}
	
	@Override
    public void onResume() {
    	super.onResume();

    	// Registered here and removed in onPause(). Keep the two paired so this fragment is not called
    	// back after onPause().
    	this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();

    	this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
