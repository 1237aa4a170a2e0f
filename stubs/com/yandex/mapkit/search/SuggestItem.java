// Stand-in for Yandex MapKit (com.yandex.android:maps.mobile), which no registry serves here.
package com.yandex.mapkit.search;

/**
 * One suggestion: the text to show, and the text to search with.
 */
public class SuggestItem {

    private final String displayText;
    private final String searchText;

    public SuggestItem(String displayText, String searchText) {
        this.displayText = displayText;
        this.searchText = searchText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getSearchText() {
        return searchText;
    }
}
