/*
 * Handles taps in a SearchView's suggestion list by reading the tapped row from the
 * SuggestionListAdapter's cursor and submitting that row's text as the query.
 */
package com.video.movie.players.down;

import android.database.Cursor;

import androidx.appcompat.widget.SearchView;

/**
 * Picking a suggestion puts its text into the search view and submits it.
 */
public class SearchSuggestionListener implements SearchView.OnSuggestionListener {
    private final SearchView searchView;
    private final SuggestionListAdapter adapter;

    public SearchSuggestionListener(SearchView searchView, SuggestionListAdapter adapter) {
        this.searchView = searchView;
        this.adapter = adapter;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false leaves keyboard selection of a suggestion to the SearchView's default
        // handling.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        // Column 1 holds the suggestion text and column 0 the row id. Returning true tells
        // SearchView the click is handled, so its own suggestion handling is skipped.
        searchView.setQuery(cursor.getString(1), true);
        return true;
    }
}
