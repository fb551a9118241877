/*
 * Turns HTML into its plain text with Jsoup through one lazily created shared instance, passing
 * null input through as null.
 */
package com.brarefen.sslib.html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlHelper {

    private static HtmlHelper instance;

    public static HtmlHelper getInstance() {

        if (instance == null) {
            instance = new HtmlHelper();
        }
        return instance;
    }

    public String toPlainText(String html) {
        if (html == null)
            return null;
        Document document = Jsoup.parse(html);
        // Jsoup's text() joins the text of all elements with normalized whitespace.
        return (document != null) ? document.text() : null;
    }

}
