/*
 * List fragment showing one row per folder that holds music. The rows are loaded with a
 * CursorLoader over MediaStore's external files table and bound through FolderCursorAdapter. The
 * adapter is created in onCreate before the loader starts, so load results have an adapter to go
 * into. Tapping a row opens FolderSongsActivity for that folder.
 */
package com.torlalin.musicplayer;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.io.File;

public final class FolderListFragment extends ListFragment implements
    LoaderManager.LoaderCallbacks {

  private FolderCursorAdapter adapter;

  public FolderListFragment() {
  }

  public static FolderListFragment newInstance(int index) {
    FolderListFragment fragment = new FolderListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("index", index);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public final void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getListView().setNestedScrollingEnabled(true);
    }
    setListAdapter(adapter);
    getListView().setFastScrollEnabled(false);
    getListView().setFastScrollEnabled(true);
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    String from[] = new String[0];
    int to[] = new int[0];
    adapter = new FolderCursorAdapter(getActivity(), from, to);
    // Loader id 5 is the only id onCreateLoader handles, and any other id gets a null loader.
    getLoaderManager().initLoader(5, null, this);
  }

  @Override
  public final Loader onCreateLoader(int id, Bundle bundle) {
    String projection[] = { "_id", "parent", "_data", "_display_name",
        "count(parent) AS count" };
    Uri uri = MediaStore.Files.getContentUri("external");
    CursorLoader loader = null;
    switch (id) {
    case 5:
      loader = new CursorLoader(getActivity(), uri, projection,
          "is_music != 0) GROUP BY (parent", null, "_data ASC");
      break;
    }
    return loader;
  }

  @Override
  public final void onListItemClick(ListView listView, View view, int position, long id) {
    Context context = view.getContext();
    Intent intent = new Intent(context, FolderSongsActivity.class);
    Cursor cursor = ((SimpleCursorAdapter) listView.getAdapter()).getCursor();
    cursor.moveToPosition(position);
    String path = cursor
        .getString(cursor.getColumnIndex("_data"));
    intent.putExtra("folder_src", (new File(path)).getParentFile()
        .getPath());
    intent.putExtra("name", (new File(path)).getParentFile().getName());
    startActivity(intent);
    super.onListItemClick(listView, view, position, id);
  }

  @Override
  public final void onLoadFinished(Loader loader, Object data) {
    Cursor cursor = (Cursor) data;
    // changeCursor closes the previous cursor, whereas onLoaderReset only swaps in null.
    adapter.changeCursor(cursor);
  }

  @Override
  public final void onLoaderReset(Loader loader) {
    adapter.swapCursor(null);
  }
}
