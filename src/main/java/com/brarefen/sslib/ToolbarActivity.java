/*
 * Activity base that installs a toolbar and status bar colors from Appearance and routes activity
 * results to the account manager. It can also wrap the content in a layout with an AdSpotView
 * bottom bar. The bar is attached in onResume when isBarPending is true, and isOverlay chooses
 * between an overlay layout and a stacked vertical layout. onTrimMemory forwards every level to
 * releaseMemory for subclasses.
 */
package com.brarefen.sslib;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

// Activity with toolbar
public class ToolbarActivity extends android.support.v7.app.AppCompatActivity implements ComponentCallbacks2 {

    private boolean barPending;
    private boolean overlay;
    /**
     * Non-null once the bar is attached. attachBottomBar uses it as a guard, so repeated onResume
     * calls do not wrap the content again.
     */
    private AdSpotView bottomBar;

    protected void setupLayout(int layoutId) {
        setContentView(layoutId);

        // The layout may omit the toolbar; in that case no action bar is set and only the status
        // bar color is applied.
        final Toolbar toolbar = (Toolbar) findViewById(ResourceIds.Id.toolbar);

        if (toolbar != null) {
            Appearance appearance = Appearance.getInstance();

            toolbar.setBackgroundColor(appearance.cellTitleColor.toInt());

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // setStatusBarColor exists from API 21 (Lollipop), so older versions keep the theme's
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Appearance.getInstance().cellSubtitleColor.toInt());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes the account manager claims are handled first and never reach the other branches.
        if (SSAccountManager.getInstance().handleRequest(requestCode)) {
            SSAccountManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == 34825) {
            // Result forwarded to the account manager's current account.
            SSAccountManager.getInstance().getAccount().onActivityResult(this, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomBar = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button enabled in setupLayout closes this activity instead of navigating to a
        // parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isBarPending()) {
            attachBottomBar();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        releaseMemory();
    }

    public boolean isBarPending() {
        return barPending;
    }

    public boolean isOverlay() {
        return overlay;
    }

    protected ViewGroup findContentGroup() {
        // Returns the root of the layout passed to setContentView, which is the first child of the
        // android.R.id.content frame. Returns null if that child is missing or is not a ViewGroup.
        View parent = findViewById(android.R.id.content);
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            if (group.getChildCount() > 0) {
                View child = group.getChildAt(0);
                if (child instanceof ViewGroup) {
                    return (ViewGroup) child;
                }
            }
        }
        return null;
    }

    protected void attachBottomBar() {
        if (bottomBar != null) return;

        ViewGroup contentGroup = findContentGroup();
        ViewGroup parent = (ViewGroup) contentGroup.getParent();
        // The content must leave its parent before it can be added to the new wrapper, because a
        // view that already has a parent cannot be added again.
        parent.removeView(contentGroup);

        if (isOverlay()) {
            ScrollOverlayLayout group = new ScrollOverlayLayout(this);
            parent.addView(group, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            // The content is handed to the overlay layout as its content view, and the bar as its
            // overlay view.
            group.setContentView(contentGroup);
            bottomBar = new AdSpotView(this, bottomBarTitle());
            group.setOverlayView(bottomBar);
        } else {
            LinearLayout group = new LinearLayout(this);
            group.setOrientation(LinearLayout.VERTICAL);
            parent.addView(group);

            // A height of 0 with weight 1 gives the content all the height left after the 50 dp
            // bar.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0
            );
            contentParams.weight = 1.0f;
            group.addView(contentGroup, contentParams);

            bottomBar = new AdSpotView(this, bottomBarTitle());

            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(50)
            );
            barParams.gravity = Gravity.BOTTOM;

            group.addView(bottomBar, barParams);
        }
    }


    /**
     * Returns null by default; subclasses supply the title passed to the AdSpotView.
     */
    protected String bottomBarTitle() {
        return null;
    }

    protected void releaseMemory() {

    }
}
