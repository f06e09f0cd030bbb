/*
 * AsyncQueryHandler that shows each finished query's cursor in the search results adapter.
 */
package com.torlalin.musicplayer;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs SearchActivity.runSearch's queries off the main thread and puts each result in the adapter.
 */
final class SearchQueryHandler extends AsyncQueryHandler {
    final SearchResultsAdapter adapter;

    SearchQueryHandler(ContentResolver resolver, SearchResultsAdapter adapter) {
        super(resolver);
        this.adapter = adapter;
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Token and cookie are ignored; each finished query replaces the shown results, and
        // changeCursor closes the old cursor.
        adapter.changeCursor(cursor);
    }
}
