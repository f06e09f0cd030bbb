/*
 * Query text listener for the search screen that hands both submitted and typed text to runSearch
 * with the adapter's query handler.
 */
package com.torlalin.musicplayer;

import android.support.v7.widget.SearchView;

/**
 * Runs the search again on every change of the query text, so results follow the typing.
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchActivity activity;

    SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true, so the SearchView does not also launch a search intent.
     */
    @Override
    public final boolean onQueryTextSubmit(String query) {
        SearchActivity.runSearch(activity.adapter.queryHandler, query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        SearchActivity.runSearch(activity.adapter.queryHandler, newText);
        // True marks the change as handled, so the SearchView takes no default action.
        return true;
    }
}
