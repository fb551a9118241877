/*
 * Holds the title text of a single tab.
 */
package com.brarefen.sslib;

public class TabItem {
    private String title;

    public TabItem(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
}
