package com.torlalin.musicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.torlalin.musicplayer.utils.PlayerDatabaseHelper;

import java.util.ArrayList;

/**
 * A task that runs in the background inserting values into the queue database, so the UI isn't blocked. Calling
 * execute() and passing an ArrayList of Songs will make this thread work.
 */
final class SaveQueueTask extends AsyncTask
{
    final PlayerService service;

    SaveQueueTask(final PlayerService _service) {
        super();
        service = _service;
    }

    /**
     * This doesn't take in the service context. It uses the static reference to the service.
     *
     * @param songLists     lists of songs, only the first one is saved
     * @return              null. Ignored by default.
     */
    private static Void saveQueue(final ArrayList ... songLists) {
        // Relies on the static instance, so the service must exist when the task runs.
        final Context context = PlayerService.instance;
        final ArrayList<Song> songs = songLists[0];

        // The loop iterates this snapshot, so later changes to the passed queue list don't affect
        // it.
        ArrayList<Song> songsCopy = new ArrayList<>();
        songsCopy.addAll(songs);

        SQLiteDatabase database = new PlayerDatabaseHelper(context).getWritableDatabase();

        //clear the previous queue, there should not be multiple instances of this
        database.delete("queue", null, null);

        // The delete above runs even for an empty list, so an empty queue leaves the table empty.
        if (songsCopy.size() > 0 ) { //nothing to insert otherwise
            // A single transaction makes all rows commit together and speeds up the bulk insert.
            database.beginTransaction(); //get ready to bulk insert

            try {
                for (int i = 0; i < songsCopy.size(); i++) {
                    ContentValues item = new ContentValues(); //put the current song into the db
                    final Song song = songsCopy.get(i);

                    // This is the 0-based index in the list, which keeps the queue order.
                    item.put("position", i);
                    item.put("album", song.album);
                    item.put("artist", song.artist);
                    item.put("title", song.title);
                    item.put("song_id", song.id);
                    item.put("album_id", song.albumId);

                    database.insert("queue", null, item); //insert the queue values
                }

                database.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, for example after an exception, the inserts
                // roll back. The delete happened outside the transaction, so the table stays
                // empty.
                database.endTransaction();
            }
        }

        database.close();
        songsCopy.clear();

        return null;
    }

    /**
     * Saves the given queue to the database
     *
     * @param songs         Array lists of songs
     * @return              null. Ignored by the parent regardless
     */
    @Override
    protected final Object doInBackground(Object[] songs) {
        // Only the first list of the arguments is saved.
        return saveQueue((ArrayList) songs[0]);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
