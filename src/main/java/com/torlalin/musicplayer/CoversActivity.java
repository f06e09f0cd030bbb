/*
 * Shows rows from the covers content provider in a list. The adapter starts with no cursor. The
 * loader started in onCreate queries the provider in the background and hands each result to the
 * adapter, which is emptied again when the loader resets.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.torlalin.musicplayer.utils.CoversContentProvider;

public class CoversActivity extends Activity implements LoaderManager.LoaderCallbacks
{
    private ListView coversList;
    private SimpleCursorAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covers);
        coversList = (ListView) findViewById(R.id.list);
        String columns[] = {"album","artist","title", "status", "source", "updated_time"};
        // Columns and view ids pair by position, so updated_time fills R.id.date; the observer
        // flag refreshes rows when the cursor's data changes.
        adapter = new SimpleCursorAdapter(this, R.layout.covers_list, null, columns, new int[]{R.id.album, R.id.artist, R.id.title, R.id.status, R.id.source, R.id.date }, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        coversList.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        // CursorAdapter requires an _id column, so it is projected even though no view shows it.
        String columns[] = {"_id", "title","artist","album", "status", "source", "updated_time"};
        return new CursorLoader(this, CoversContentProvider.contentUri, columns, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        // changeCursor also closes the previous cursor.
        adapter.changeCursor((Cursor)cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.changeCursor(null);
    }
}
