package com.brarefen.sslib;

import android.content.SharedPreferences;
import android.os.Bundle;

public class PreferenceFragmentBase extends android.support.v7.preference.f implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState, String rootKey) {

    }


	/**
	 * Hook for subclasses. It runs after e() and on every preference change while the listener is
	 * registered.
	 */
	protected void refresh() {
	}

    @Override
    public void e() {
    	super.e();
    	
    	refresh();
    }	
    
    /**
     * Ignored unless the host activity is a ToolbarActivity whose i() is non-null.
     */
    public void setActivityTitle(String title) {
    	android.support.v4.app.i activity = this.o();

    	if (activity instanceof ToolbarActivity) {
    		ToolbarActivity toolbarActivity = (ToolbarActivity)activity;
    		if (toolbarActivity.i() != null) {
    			toolbarActivity.i().a(title);
    		}
    	}
    }    
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		refresh();
	}
	
	@Override
    public void y() {
    	super.y();

    	// Registered here and removed in z(). Keep the two paired so this fragment is not called
    	// back after z().
    	this.b().I().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void z() {
    	super.z();

    	this.b().I().unregisterOnSharedPreferenceChangeListener(this);
    }
}
