/*
 * List adapter for MediaStore folder rows. Each row's _data path gives the folder name and path
 * shown, the count column gives the song count, and the item id is the row's parent value.
 */
package com.torlalin.musicplayer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;

public final class FolderCursorAdapter extends SimpleCursorAdapter {

  public FolderCursorAdapter(Context context, String from[], int to[]) {
    // The adapter registers a content observer. The cursor starts null and is supplied later.
    super(context, R.layout.list_item_folder, null, from, to, FLAG_REGISTER_CONTENT_OBSERVER);
  }

  @Override
  public final void bindView(View view, Context context, Cursor cursor) {
    if (cursor != null && cursor.getPosition() >= 0) {
      int dataColumn = cursor.getColumnIndex("_data");
      if (dataColumn >= 0) {
        String path = cursor.getString(dataColumn);
        // The folder is the parent of the file path. For example, /music/rock/a.mp3 shows the name
        // rock and the path /music/rock.
        File file = (new File(path)).getParentFile();
        ((TextView) view.findViewById(R.id.folder_name)).setText(file.getName());
        ((TextView) view.findViewById(R.id.folder_src)).setText(file.getPath());
      }
      int countColumn = cursor.getColumnIndex("count");
      if (countColumn >= 0) {
        String count = cursor.getString(countColumn);
        ((TextView) view.findViewById(R.id.songs_count)).setText(count);
      }
    }
  }

  @Override
  public final long getItemId(int position) {
    Cursor cursor = getCursor();
    if (cursor != null && position >= 0) {
      // As a side effect, this moves the adapter's cursor to the given position.
      cursor.moveToPosition(position);
      int parentColumn = cursor.getColumnIndex("parent");
      if (parentColumn >= 0) {
        return cursor.getLong(parentColumn);
      }
    }
    // Returns 0 when there is no cursor, the position is negative or the parent column is absent.
    return 0L;
  }
}
