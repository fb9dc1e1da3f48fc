/*
 * Feeds search suggestions to a SearchView as a cursor-backed list. updateAdapter turns a list of
 * strings into an in-memory MatrixCursor and swaps it in, and each row is drawn as a one-line
 * platform list item showing column 1. The adapter starts with no cursor, so the list is empty
 * until the first update.
 */
package com.video.movie.players.down;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import java.util.List;

/**
 * The search view's suggestion list. Column 1 of each row holds the suggestion's text.
 */
public class SuggestionListAdapter extends CursorAdapter {

    public SuggestionListAdapter(Context context) {
        super(context, null, 0);
    }

    /** Replaces the shown suggestions with the given ones. */
    public void updateAdapter(List<String> suggestions) {
        // CursorAdapter needs an "_id" column, so row i gets id i. For example, ["a", "b"] gives
        // the rows (0, "a") and (1, "b").
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggestion"});
        for (int i = 0; i < suggestions.size(); i++) {
            cursor.addRow(new Object[]{i, suggestions.get(i)});
        }
        // changeCursor also closes the previous cursor, so repeated updates don't leave old
        // cursors open.
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
    }
}
