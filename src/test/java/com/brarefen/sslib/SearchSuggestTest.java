/*
 * Opens the instance search screen in Robolectric against a local suggestion server that is
 * started before each test and stopped after it. Each test types into the screen's SearchView and
 * waits for a phrase to appear in the view tree. The server keeps the raw query string of the last
 * request, which the tests check for the encoding of the typed text and for the hl code sent for
 * the default locale.
 */
package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.brarefen.malib.Host;
import com.brarefen.malib.search.MASearchInstanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import stubs.suggest.SuggestServer;

/**
 * Suggestions under the search field of a search screen (the instance search, open without
 * signing in), from the suggestion service's stand-in (stubs.suggest) at the address the code names.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestTest {
    private SuggestServer server;
    /**
     * Read before any test changes the default locale, and put back in stopServer so one test's
     * locale does not carry into the next.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        server = SuggestServer.start("mastodon", "mastodon social", "\u65e5\u672c &x one", "abc one");
    }

    @After
    public void stopServer() {
        Locale.setDefault(locale);
        server.stop();
    }

    @Test
    public void typedTextShowsSuggestionsAndTappingOneSearchesIt() {
        Activity a = Robolectric.buildActivity(MASearchInstanceActivity.class,
                MASearchInstanceActivity.createInstanceIntent("")).setup().get();
        SearchView search = Host.first(Host.root(a), SearchView.class);
        // false only sets the text without submitting it, so what follows comes from the
        // suggestion lookup alone.
        search.setQuery("mast", false);
        Host.waitUntil("the suggestions", () -> Host.find(Host.root(a), "mastodon social") != null);
        // Under the default English locale the query holds q=mast and then hl=en, and the trailing
        // & requires further parameters after them.
        assertTrue(server.lastQuery, server.lastQuery.startsWith("output=firefox&q=mast&hl=en&"));
        View cell = Host.find(Host.root(a), "mastodon social");
        // The found view sits inside the cell, so this climbs parents until it reaches the
        // SSSearchSuggestCell, whose parent is the suggestion list.
        while (!(cell instanceof SSSearchSuggestCell)) {
            cell = (View) cell.getParent();
        }
        ListView suggestions = (ListView) cell.getParent();
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        suggestions.performItemClick(cell, suggestions.getPositionForView(cell), 0);
        assertEquals("mastodon social", search.getQuery().toString());
        assertEquals(View.GONE, suggestions.getVisibility());

        search.setQuery("", false);
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void queryIsEncodedAndOnlyJapaneseLanguagePassesThrough() {
        Activity a = Robolectric.buildActivity(MASearchInstanceActivity.class,
                MASearchInstanceActivity.createInstanceIntent("")).setup().get();
        SearchView search = Host.first(Host.root(a), SearchView.class);
        Locale.setDefault(Locale.JAPAN);
        search.setQuery("\u65e5\u672c &x", false);
        Host.waitUntil("the suggestions", () -> Host.find(Host.root(a), "\u65e5\u672c &x one") != null);
        // The two non-ASCII characters go out as percent-encoded UTF-8 bytes, the space as + and
        // the ampersand as %26, so the ampersand cannot split the query.
        assertTrue(server.lastQuery, server.lastQuery.startsWith("output=firefox&q=%E6%97%A5%E6%9C%AC+%26x&hl=ja&"));
        Locale.setDefault(Locale.FRANCE);
        search.setQuery("abc", false);
        Host.waitUntil("the suggestions", () -> Host.find(Host.root(a), "abc one") != null);
        assertTrue(server.lastQuery, server.lastQuery.contains("&hl=en&"));
        // The earlier query's phrase no longer shows once the new suggestions have arrived.
        assertNull(Host.find(Host.root(a), "\u65e5\u672c &x one"));
    }
}
