/*
 * Base activity that shows one fragment at a time below a BottomNavigationView, using each menu
 * item's id as the index into a fragment list. Subclasses supply the layout, nav view and
 * container ids and call setFragments before onStart. onStart shows the saved or first index once,
 * and the item listener either switches fragments with hide and show or, for the current item,
 * asks it to return to its start. currentIndex survives recreation through the saved instance
 * state.
 */
package com.brarefen.sslib;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.ArrayList;

public class BottomNavActivity extends AppCompatActivity {

    private BottomNavigationView bottomNav;
    public int currentIndex;
    private ArrayList<android.support.v4.app.Fragment> fragments;
    boolean started = false;

    /**
     * Reuses a fragment the manager already holds under the index tag, as after recreation, and
     * writes it back into the list so later lookups hit that instance; otherwise it adds the
     * list's fragment. The outgoing fragment is refreshed or resumed before it is hidden. On the
     * first call from onStart, getCurrentFragment returns null, so nothing is hidden.
     */
    private void selectFragment(int taskIndex) {

        android.support.v4.app.Fragment f = fragments.get(taskIndex);

        String tag = String.valueOf(taskIndex);

        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {

            ft.add(getNavContainerId(), f, tag);
        } else {
            f = fragment;
            fragments.set(taskIndex, fragment);
        }

        android.support.v4.app.Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof SSListFragment) {
                ((SSListFragment)currentFragment).refreshContent();
            } else if (currentFragment instanceof TabPagerFragment) {
                ((TabPagerFragment) currentFragment).onResume();
            }
            ft.hide(currentFragment);
        }
        currentIndex = taskIndex;
        ft.show(f);

        ft.commit();
    }

    /**
     * Pressing the current item again sends a tab pager back or scrolls a list to the top.
     */
    private void reselectCurrent() {

        android.support.v4.app.Fragment frag = getCurrentFragment();
        if (frag == null) {
            return;
        }

        if (frag instanceof TabPagerFragment) {
            ((TabPagerFragment)frag).goBack();

        } else if (frag instanceof SSListFragment) {
            ((SSListFragment)frag).scrollToTopIfNeeded();
        }

        return;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // Menu item ids must equal fragment list indexes.
            int index = item.getItemId();
            if (index == currentIndex) {
                reselectCurrent();
            } else {
                selectFragment(index);
            }

            return true;
        }
    };

    public void setFragments(ArrayList<android.support.v4.app.Fragment> frags) {
        fragments = frags;
    }

    /**
     * Subclasses override these three, and the defaults return 0.
     */
    protected int getLayoutResId() {
        return 0;
    }

    protected int getNavViewId() {
        return 0;
    }

    protected int getNavContainerId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentIndex = savedInstanceState != null ? savedInstanceState.getInt("currentFragmentIndex") : 0;

        int layoutId = getLayoutResId();
        setContentView(layoutId);

        bottomNav = (BottomNavigationView)findViewById(getNavViewId());
        bottomNav.setOnNavigationItemSelectedListener(navListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The started flag keeps a return to the foreground from selecting the fragment again.
        if (started == false) {
            selectFragment(currentIndex);
            started = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("currentFragmentIndex", currentIndex);
    }

    public android.support.v4.app.Fragment getCurrentFragment() {

        if (started == false) {
            return null;
        }

        if (currentIndex == -1) {
            return null;
        }

        return fragments.get(currentIndex);
    }


}
