/*
 * Content provider that saves recent search queries as suggestions, under an authority equal to
 * its class name.
 */
package id.elritro.new20.utils;

import android.content.SearchRecentSuggestionsProvider;

public class SearchRecentHistory extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = SearchRecentHistory.class.getName();
    public SearchRecentHistory() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
