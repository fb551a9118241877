/*
 * Checks that the terms-of-service entry in settings opens the in-app browser titled with the
 * terms label and loading the fallback terms URL. It also checks that the browser's menu action
 * hands that same URL to an outside app through an ACTION_VIEW intent.
 */
package com.brarefen.malib.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.Host;
import com.brarefen.malib.R;
import com.brarefen.malib.settings.MASettingsActivity;
import com.brarefen.malib.settings.MASettingsFragment;
import com.brarefen.malib.settings.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
    @Test
    public void termsOpenWithTitleAndMenuOpensThemOutside() throws Exception {
        MASettingsActivity settings = SettingsTest.openSettings();
        // The settings screen is expected to host its fragment first in the support fragment
        // manager, at index 0.
        MASettingsFragment f = (MASettingsFragment) settings.getSupportFragmentManager().getFragments().get(0);
        f.findPreference("pref_key_terms_of_service").performClick();
        MAWebBrowserActivity browser = Host.next(MAWebBrowserActivity.class);
        assertEquals(browser.getString(R.string.welcome_tos_label), browser.getSupportActionBar().getTitle());
        WebView web = Host.first(Host.root(browser), WebView.class);
        assertEquals(AppConfig.termsPageUrlFallback, shadowOf(web).getLastLoadedUrl());

        // The menu click loads no new page. The shadow records the intent it starts instead of
        // launching it, so getNextStartedActivity reads what would have gone outside.
        shadowOf(browser).clickMenuItem(R.id.action_menu);
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(AppConfig.termsPageUrlFallback, outside.getDataString());
    }
}
