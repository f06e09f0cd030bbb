package com.torlalin.musicplayer;

import android.app.SearchManager;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Searches the MediaStore as the user types. Results load asynchronously into the adapter, and the
 * keyboard is hidden once the user starts scrolling the results.
 */
public class SearchActivity extends BaseActivity implements AbsListView.OnScrollListener {

    SearchResultsAdapter adapter;
    private Toolbar toolbar;
    private ListView listView;
    SearchView searchView;
    private String query;

    // Performs a search on the MediaStore
    // Uses an empty string if searchString is null to return all results
    static void runSearch(AsyncQueryHandler queryHandler, String searchString) {
        // A null search is treated as empty, so every result is listed.
        if (searchString == null)
        {
            searchString = "";
        }

        // Columns we want to query on
        final String[] searchCols = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.MIME_TYPE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                "data1",
                "data2"
        };
        // Set URI to access audio content
        final Uri EXTERNAL_CONTENT_URI = Uri
                .parse("content://media/external/audio/search/fancy");

        // The query is URI-encoded and appended as one path segment, so spaces or slashes cannot
        // change the path. For example, "a b" becomes ".../search/fancy/a%20b".
        final Uri uri = Uri.parse(EXTERNAL_CONTENT_URI + "/" + Uri.encode(searchString));
        // With no handler, nothing is queried and the list stays as it was.
        if (queryHandler != null) {
            // Query the content resolver asynchronously
            queryHandler.startQuery(0, null, uri, searchCols, null, null, MediaStore.Audio.Media.MIME_TYPE + " ASC");
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_search;
    }

    // Handles initial setup of the activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
        // Set up navigation drawer
        drawerToggle = new ActivityDrawerToggle(
                this,
                this,
                drawerLayout
        );
        // The drawer indicator is turned off so the toolbar shows the Up arrow. Its clicks go to
        // CloseClickListener rather than opening the drawer.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));

        // Use a thinner font family
        SpannableString string = new SpannableString(getSupportActionBar().getTitle());
        string.setSpan(new TypefaceSpan("sans-serif-light"), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(string);

        // Set up the ListView and adapter to populate it with results
        listView = (ListView) findViewById(R.id.list);
        // This activity hides the keyboard from onScrollStateChanged.
        listView.setOnScrollListener(this);

        // The adapter starts with empty column and view mappings, and this activity is passed in
        // three roles.
        adapter = new SearchResultsAdapter(this, this, this, new String[] {}, new int[] {});
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setFastScrollEnabled(true);
        // Get all the songs!
        runSearch(adapter.queryHandler, "");
    }

    // Sets up ActionBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_toolbar, menu);

        MenuItem item = menu.findItem(R.id.search_input);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setIconifiedByDefault(false);
        // A restored non-empty query is put back into the field without submitting, and the search
        // is rerun.
        if (query != null && !query.equals("")) {
            searchView.setQuery(query, false);
            runSearch(adapter.queryHandler, query);
        }
        // The action view is expanded and focused so the field is open and ready for input as soon
        // as the menu appears.
        item.expandActionView();
        searchView.setFocusable(true);
        searchView.requestFocus();
        searchView.requestFocusFromTouch();
        item.expandActionView();
        MenuItemCompat.expandActionView(item);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        manager.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);

        // The listener is attached last, so the setQuery call above does not trigger it.
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        return true;
    }

    // Restores the saved search query
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key "sv1" must match onSaveInstanceState. The value is applied later in
        // onCreateOptionsMenu.
        query = savedInstanceState.getString("sv1");
    }

    // Called whenever the activity becomes visible
    @Override
    protected void onResume() {
        super.onResume();

        App.tracker.setScreenName("SearchActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Saves the current search query
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // searchView is null until the options menu exists; in that case no query is saved.
        if (searchView != null) {
            outState.putString("sv1", searchView.getQuery().toString());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Ignore
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only a touch-driven scroll hides the keyboard; idle and fling states do nothing.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                // Hide the keyboard when the user starts scrolling
                if (searchView != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    // Clearing focus keeps the field from bringing the keyboard straight back.
                    searchView.clearFocus();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }
}
