/*
 * Drives the welcome screen. Its two buttons must start the sign-in and instance-search screens.
 * The clickable spans in its footer must open the in-app browser with the terms or privacy URL and
 * a matching title. Buttons are tapped by their resource label, and footer links through tapLink,
 * which finds a span by the text it covers.
 */
package com.brarefen.malib.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.Host;
import com.brarefen.malib.R;
import com.brarefen.malib.search.MASearchInstanceActivity;
import com.brarefen.malib.signin.MASignInActivity;
import com.brarefen.malib.web.MAWebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    @Test
    public void buttonsOpenSignInAndInstanceSearch() {
        Host.launch();
        Activity welcome = Host.next(MAWelcomeActivity.class);
        // Both taps act on the same welcome activity, so the welcome screen stays usable after it
        // has started the sign-in screen.
        Host.tap(welcome, RuntimeEnvironment.getApplication().getString(R.string.welcome_sign_in_button_label));
        Host.next(MASignInActivity.class);
        Host.tap(welcome, RuntimeEnvironment.getApplication().getString(R.string.welcome_select_instance_button_label));
        Host.next(MASearchInstanceActivity.class);
    }

    /** The footer's terms and privacy links open the app's web browser screen with their page. */
    @Test
    public void footerLinksOpenWebBrowser() {
        Host.launch();
        Activity welcome = Host.next(MAWelcomeActivity.class);
        tapLink(welcome, "Terms of service");
        MAWebBrowserActivity terms = Host.next(MAWebBrowserActivity.class);
        assertEquals(AppConfig.termsPageUrlFallback, shadowOf(Host.first(Host.root(terms), WebView.class)).getLastLoadedUrl());
        assertEquals("Terms of service", terms.getSupportActionBar().getTitle().toString());

        // The second link is tapped on the welcome activity again, not on the terms browser, and
        // Host.next then yields a second browser instance.
        tapLink(welcome, "Privacy policy");
        MAWebBrowserActivity privacy = Host.next(MAWebBrowserActivity.class);
        assertEquals(AppConfig.privacyPageUrlFallback, shadowOf(Host.first(Host.root(privacy), WebView.class)).getLastLoadedUrl());
        assertEquals("Privacy policy", privacy.getSupportActionBar().getTitle().toString());
    }

    /**
     * Scans the footer's ClickableSpans and compares the text each covers with the label exactly.
     * It calls onClick on the first match with the footer TextView, as a real tap would. If no
     * span covers that text, the test fails with an AssertionError naming the label.
     */
    private static void tapLink(Activity welcome, String label) {
        WelcomeView view = Host.first(Host.root(welcome), WelcomeView.class);
        // The cast requires the footer text to be Spanned; text set as a plain String would throw
        // ClassCastException here.
        Spanned text = (Spanned) view.footerText.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
                span.onClick(view.footerText);
                return;
            }
        }
        throw new AssertionError("no link " + label);
    }
}
