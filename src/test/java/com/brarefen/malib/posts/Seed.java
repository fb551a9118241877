package com.brarefen.malib.posts;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.brarefen.malib.Host;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubs.mastodon.MastodonServer;

/** Seeding and reading the stand-in for the timeline tests, and finding a post's cell on screen. */
final class Seed {
    private Seed() {
    }

    /** Id of the named account, created on first use. */
    static String user(String name) {
        MastodonServer s = Host.server();
        String id = s.accountId(name);
        return id != null ? id : s.createAccount(name, false);
    }

    /** A request to the stand-in as alice (or with no form body when form is null); the JSON answer. */
    static Map<?, ?> api(String method, String path, String form) throws Exception {
        MastodonServer s = Host.server();
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + s.tokenFor(s.defaultAccountId()));
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Gson().fromJson(body, Map.class);
        }
    }

    /**
     * The cell that shows the text, once the timeline shows it on screen: the pager keeps the page
     * beside the shown one, with its own copy of the post, and a person taps only what is shown.
     */
    static MAPostCell cell(Activity a, String text) {
        MAPostCell[] hit = new MAPostCell[1];
        Host.waitUntil("a cell with \"" + text + "\"", () -> (hit[0] = shownCell(Host.root(a), text)) != null);
        return hit[0];
    }

    private static MAPostCell shownCell(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof MAPostCell && Host.find(v, text) != null && v.getGlobalVisibleRect(new Rect())) {
            return (MAPostCell) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MAPostCell c = shownCell(((ViewGroup) v).getChildAt(i), text);
            if (c != null) {
                return c;
            }
        }
        return null;
    }
}
