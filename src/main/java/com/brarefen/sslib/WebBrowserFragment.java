/*
 * Hosts an in-app browser made of one main web view plus the popup windows that pages open.
 * webViews works as a stack: the main view is pushed in onCreateView, each popup is pushed by
 * openNewWindow, and the last entry is the current view that the back and forward buttons drive.
 * ChromeEventClient opens and closes popups and feeds the progress bar, and PageEventClient
 * refreshes the toolbar and title on each page event. When the overlay is enabled, onResume wraps
 * the main view in a ScrollOverlayLayout with an AdSpotView. onCreate must run before
 * onCreateView, which adds to the list that onCreate creates.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

public class WebBrowserFragment extends KeyboardAwareFragment {

    /**
     * Created once by attachOverlay; once it is set, the view is not wrapped again.
     */
    private AdSpotView overlay;

    /**
     * Stack of open views: index 0 is the main view, and the last entry is the one shown and
     * controlled.
     */
    private ArrayList<SSWebView> webViews;
    /**
     * The main view from the layout; only this one is saved, restored and returned by
     * getContainerView.
     */
    private SSWebView  webView;
    private ViewGroup  contentContainer;
    private SSProgressBar progressBar;
    private SSWebBrowserToolView toolView;
    private boolean overlayEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ss_web_browser_fragment, container, false);

        contentContainer = (ViewGroup)contentView.findViewById(R.id.ss_web_view_content);
        webView = (SSWebView) contentView.findViewById(R.id.ss_web_view);
        configureWebView(webView);
        // The main view is pushed first, so it stays at the bottom and goBackOrClose never closes
        // it.
        webViews.add(webView);

        progressBar = (SSProgressBar) contentView.findViewById(R.id.ss_web_view_progress_bar);
        toolView = (SSWebBrowserToolView) contentView.findViewById(R.id.ss_web_view_tool_view);
        // Hidden until updateToolView finds history or an open popup.
        toolView.setVisibility(View.INVISIBLE);

        toolView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView wv = getCurrentWebView();
                if (wv != null) {
                    // Goes back in history within the current view; with no history left, a popup
                    // is closed instead, and the main view is left as it is.
                    if (wv.canGoBack()) wv.goBack();
                    else { // Popup page
                        goBackOrClose();
                        updateToolView();
                    }

                }
            }
        });

        toolView.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView wv = getCurrentWebView();
                if (wv != null) wv.goForward();
            }
        });

        // Only the main view's state is restored; popups are not saved.
        if(savedInstanceState != null)
            webView.restoreState(savedInstanceState);

        return contentView;
    }

    protected void configureWebView(WebView webView) {
        webView.setWebChromeClient(new ChromeEventClient(this));
        webView.setWebViewClient(new PageEventClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Multiple-window support is what lets pages trigger onCreateWindow and so open popups.
        webSettings.setSupportMultipleWindows(true);
    }

    public void openNewWindow(Context context, WebView webView, final Message resultMsg) {
        // Creates a popup view, stacks it above the others in contentContainer and pushes it. It
        // then hands the view to the WebView through the transport in resultMsg, and sending that
        // message lets the opener load the new window into it.
        SSWebView newWebView = new SSWebView(context);
        newWebView.setBackgroundColor(0xFF00FF00);
        newWebView.getSettings().setJavaScriptEnabled(true);
        newWebView.getSettings().setSupportZoom(true);
        newWebView.getSettings().setBuiltInZoomControls(true);
        newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        newWebView.getSettings().setSupportMultipleWindows(true);

        contentContainer.addView(newWebView);
        webViews.add(newWebView);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);

        resultMsg.sendToTarget();
        // Popups get their own clients, so they also update the toolbar and can open or close
        // further windows.
        newWebView.setWebViewClient(new PageEventClient(this));
        newWebView.setWebChromeClient(new ChromeEventClient(this));
    }

    public WebView getWebView() {
        return webView;
    }

    public SSProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getCurrentWebView() {
        // Null before onCreate or when the stack is empty.
        if (webViews != null && webViews.size() > 0) return webViews.get(webViews.size() - 1);
        return null;
    }

    public boolean hasMultipleWebViews() {
        // More than one entry means a popup is open.
        return webViews != null && webViews.size() > 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void updateToolView() {
        WebView wv = getCurrentWebView();
        if (toolView != null && wv != null) {
            // Example: a main view with only back history gets back enabled, forward dimmed to 0.3
            // and the bar shown. A popup without history still enables back, since back closes it.
            // No history and no popup hides the bar.
            if (wv.canGoBack() || wv.canGoForward() || hasMultipleWebViews()) {
                if (wv.canGoBack() || hasMultipleWebViews()) {
                    toolView.backButton.setEnabled(true);
                    toolView.backButton.setAlpha((float)1.0);
                }
                else {
                    toolView.backButton.setEnabled(false);
                    toolView.backButton.setAlpha((float) 0.3);
                }

                if (wv.canGoForward()) {
                    toolView.forwardButton.setEnabled(true);
                    toolView.forwardButton.setAlpha((float)1.0);
                }
                else {
                    toolView.forwardButton.setEnabled(false);
                    toolView.forwardButton.setAlpha(((float)0.3));
                }

                toolView.setVisibility(View.VISIBLE);
            }
            else {
                toolView.setVisibility(View.INVISIBLE);
            }
            // The title refreshes whenever both the bar and a current view exist.
            updateTitle();
        }
    }

    protected ViewGroup getContainerView() {
        // The view that attachOverlay wraps; subclasses may return another.
        return webView;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    @Override
    public void onDestroyView() {
        while (hasMultipleWebViews()) closeWebView(getCurrentWebView());
        // The loop above closed popups from the top down, leaving only the main view, which is
        // then detached and destroyed.
        if (webViews != null) webViews.clear();
        if (webView != null) {
            ViewParent vp = webView.getParent();
            if (vp != null && vp instanceof  ViewGroup) {
                ((ViewGroup) vp).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    protected void attachOverlay() {
        // Runs at most once per fragment, since overlay stays set.
        if (overlay != null) return;

        ViewGroup container = getContainerView();
        // The container must already sit in a ViewGroup parent. It is moved into the new layout,
        // which is added at the end of that parent.
        ViewGroup parent = (ViewGroup)container.getParent();
        parent.removeView(container);

        ScrollOverlayLayout overlayLayout = new ScrollOverlayLayout(getActivity());
        parent.addView(overlayLayout);
        overlayLayout.setContentView(container);

        // The ad spot comes from getSpotName, which is null unless a subclass overrides it.
        overlay = new AdSpotView(getActivity(),getSpotName());
        overlayLayout.setOverlayView(overlay);
    }

    protected String getSpotName() {
        return null;
    }


    protected void goBackOrClose() {
        WebView current = getCurrentWebView();
        // Closes only a popup; the main view stays.
        if (current != webView) closeWebView(current);
    }

    protected void updateTitle() {
        WebView current = getCurrentWebView();
        if (current == null) return;

        String title = current.getTitle();
        // Falls back to the URL when the page has no title yet.
        if (!TextUtil.isEmpty(title)) {
            setToolbarTitle(title);
        }
        else {
            setToolbarTitle(current.getUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, but attachOverlay returns early after the first time.
        if (isOverlayEnabled()) attachOverlay();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the main view.
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so onCreateView can push the main view.
        webViews = new ArrayList<SSWebView>();
    }

    protected void closeWebView(WebView wv) {
        // Detaches the view from any ViewGroup parent, destroys it, then removes it from the
        // stack; null is ignored.
        if (wv == null) return;

        ViewParent parent = wv.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(wv);
        }

        wv.destroy();
        webViews.remove(wv);
    }

    public class ChromeEventClient extends WebChromeClient {
        WebBrowserFragment fragment;

        public ChromeEventClient(WebBrowserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Removes the closed window from the stack and refreshes the buttons.
            closeWebView(window);
            updateToolView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            openNewWindow(getActivity(), view, resultMsg);
            // Returning true tells the WebView that resultMsg will be sent with the new view.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (fragment.getProgressBar() != null) {
                // Progress from 0 to 100 becomes a fraction; for example 45 gives 0.45.
                fragment.getProgressBar().setProgress(((float)progress) / 100f);
            }
        }
    }

    /**
     * Every page event refreshes the toolbar, keeping the buttons in step with the history.
     */
    public class PageEventClient extends WebViewClient {
        WebBrowserFragment fragment;
        public PageEventClient(WebBrowserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (fragment != null) fragment.updateToolView();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (fragment != null) fragment.updateToolView();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (fragment != null) fragment.updateToolView();
        }
    }
}
