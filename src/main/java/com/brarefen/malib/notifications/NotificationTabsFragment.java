/*
 * Shows notifications in five tabbed pages, each a NotificationFragment with one filter: all,
 * mentions, follows, boosts and favourites. getTabTitle and createPage share the same position
 * order, so changing either switch requires changing the other and getPageCount to match. After
 * the activity is created, the tab bar is overlaid, its cursor is hidden, its background is made
 * transparent and a CursorBubbleView becomes its background view.
 */
package com.brarefen.malib.notifications;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brarefen.malib.AppResources;
import com.brarefen.malib.CursorBubbleView;
import com.brarefen.sslib.ARGBColor;
import com.brarefen.sslib.TabBar;
import com.brarefen.sslib.TabPagerFragment;
import com.brarefen.sslib.TextUtil;

public class NotificationTabsFragment extends TabPagerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The hook runs before super.onCreate and again whenever the pages are reset; it is empty
        // here.
        setUpContent();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPagesReset() {
        setUpContent();
    }

    protected void setUpContent() {
    }

    @Override
    protected int getPageCount() {
        return 5;
    }

    @Override
    protected int getPagerId() {
        return 100;
    }

    @Override
    protected String getTabTitle(int position) {

        int resourceId = 0;

        switch (position) {
            case 0:
                resourceId = AppResources.StringResources.notifications_all_title;
                break;
            case 1:
                resourceId = AppResources.StringResources.notifications_mentions_title;
                break;
            case 2:
                resourceId = AppResources.StringResources.notifications_follows_title;
                break;
            case 3:
                resourceId = AppResources.StringResources.notifications_boosts_title;
                break;
            case 4:
                resourceId = AppResources.StringResources.notifications_favourites_title;
                break;
        }

        // Positions outside 0 to 4 leave resourceId at 0 and give a null title.
        if (resourceId != 0)
            return TextUtil.resourceString(resourceId);
        else
            return null;
    }

    @Override
    protected Fragment createPage(int position) {
        NotificationFragment firstFragment;

        switch (position) {
            case 0:
                firstFragment = new NotificationFragment();
                firstFragment.setFilterFlags(NotificationListLoader.FILTER_ALL);
                break;
            case 1:
                firstFragment = new NotificationFragment();
                firstFragment.setFilterFlags(NotificationListLoader.FILTER_MENTIONS);
                break;
            case 2:
                firstFragment = new NotificationFragment();
                firstFragment.setFilterFlags(NotificationListLoader.FILTER_FOLLOWS);
                break;
            case 3:
                firstFragment = new NotificationFragment();
                firstFragment.setFilterFlags(NotificationListLoader.FILTER_BOOSTS);
                break;
            case 4:
                firstFragment = new NotificationFragment();
                firstFragment.setFilterFlags(NotificationListLoader.FILTER_FAVOURITES);
                break;
            // Positions outside 0 to 4 produce no page.
            default:
                return null;
        }
        return firstFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setOverlayTabbar(true);

        TabBar tabBar = getTabbar();

        // The tab bar may be absent, and in that case no styling is applied.
        if (tabBar != null) {
            tabBar.setShowCursor(false);

            // All four components at zero, alpha included, give a fully transparent background, so
            // the bubble view shows through.
            int color = ARGBColor.toIntArgb(0.0F, 0.0F, 0.0F, 0.0F);

            tabBar.setBackgroundColor(color);

            CursorBubbleView cur = new CursorBubbleView(tabBar.getContext());

            tabBar.setBackgroundView(cur);
        }
    }
}
