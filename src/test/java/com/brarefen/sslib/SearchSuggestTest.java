package com.brarefen.sslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.brarefen.malib.Host;
import com.brarefen.malib.search.MASearchInstanceActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Suggestions under the search field of a search screen (the instance search, open without
 * signing in), from a stand-in of the suggestion service on this machine that answers from the
 * query in the service's [query, [suggestion, ...]] form.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestTest {
    private HttpServer server;
    private String asked;
    private String template;
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/complete/search", ex -> {
            asked = ex.getRequestURI().getRawQuery();
            String q = Uri.parse("http://localhost/?" + asked).getQueryParameter("q");
            byte[] b = ("[\"" + q + "\",[\"" + q + " one\",\"" + q + " two\"]]").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/javascript; charset=UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // The setting that points the loader at this machine.
        Field f = SearchSuggestLoader.class.getDeclaredField("searchUrlTemplate");
        f.setAccessible(true);
        template = (String) f.get(null);
        f.set(null, template.replace("http://google.com", "http://localhost:" + server.getAddress().getPort()));
    }

    @After
    public void stopServer() throws Exception {
        Field f = SearchSuggestLoader.class.getDeclaredField("searchUrlTemplate");
        f.setAccessible(true);
        f.set(null, template);
        Locale.setDefault(locale);
        server.stop(0);
    }

    @Test
    public void typedTextShowsSuggestionsAndTappingOneSearchesIt() {
        Activity a = Robolectric.buildActivity(MASearchInstanceActivity.class,
                MASearchInstanceActivity.createInstanceIntent("")).setup().get();
        SearchView search = Host.first(Host.root(a), SearchView.class);
        search.setQuery("mast", false);
        Host.waitUntil("the suggestions", () -> Host.find(Host.root(a), "mast two") != null);
        assertTrue(asked, asked.startsWith("output=firefox&q=mast&hl=en&"));
        View cell = Host.find(Host.root(a), "mast two");
        while (!(cell instanceof SSSearchSuggestCell)) {
            cell = (View) cell.getParent();
        }
        ListView suggestions = (ListView) cell.getParent();
        assertEquals(View.VISIBLE, suggestions.getVisibility());

        suggestions.performItemClick(cell, suggestions.getPositionForView(cell), 0);
        assertEquals("mast two", search.getQuery().toString());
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
        assertTrue(asked, asked.startsWith("output=firefox&q=%E6%97%A5%E6%9C%AC+%26x&hl=ja&"));
        Locale.setDefault(Locale.FRANCE);
        search.setQuery("abc", false);
        Host.waitUntil("the suggestions", () -> Host.find(Host.root(a), "abc one") != null);
        assertTrue(asked, asked.contains("&hl=en&"));
        assertNull(Host.find(Host.root(a), "\u65e5\u672c &x one"));
    }
}
