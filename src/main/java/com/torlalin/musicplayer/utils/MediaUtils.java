/*
 * Static helpers shared by the player. They choose a placeholder image, build album art and cover
 * file locations, read the saved play queue from the local database, and append a song to a
 * MediaStore playlist. getCoverKey and getCoverFilePath are what CoverDownloadService uses to name
 * saved covers and their rows.
 */
package com.torlalin.musicplayer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torlalin.musicplayer.R;
import com.torlalin.musicplayer.Song;

import java.util.ArrayList;

public final class MediaUtils {

    /**
     * Maps a list position onto the nine placeholder drawables in a repeating cycle, treating
     * negative positions as 0. For position 10, 10 % 9 = 1 picks the concert drawable.
     */
    public static int pickPlaceholderResource(long position) {
        if (position < 0)
            position = 0;
        int[] placeholders = {R.drawable.girl7, R.drawable.concert, R.drawable.mic, R.drawable.mic2, R.drawable.drums, R.drawable.drums2, R.drawable.stage, R.drawable.guitar, R.drawable.guitar2};
        // range has to equal the array's length, or indexes would be skipped or run past its end.
        long range = 9;
        int index = (int) (position % range);
        return placeholders[index];
    }

    /**
     * Appends the album id to the media store's album art URI. A null id fails while unboxing,
     * that exception is caught, and null is returned.
     */
    public static Uri getAlbumArtUri(Long albumId){//get uri of AlbumArt
        Uri result = null;
        try {
            result = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        } catch(Exception e){

        }
        return result;
    }

    /**
     * The folder is the one saveCoverImage creates, and the file name is the cover key followed by
     * ".jpg".
     */
    public static String getCoverFilePath(String artist, String album){
        return Environment.getExternalStorageDirectory() + "/com.torlalin.player/" + MediaUtils.getCoverKey(artist, album) + ".jpg";
    }

    /**
     * Reads every saved queue row, in position order, into Song objects. Each call opens and
     * closes its own helper and database.
     */
    public static ArrayList loadQueue(Context context) {
        ArrayList<Song> playList = new ArrayList();
        PlayerDatabaseHelper dbHelper = new PlayerDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(
                "queue",
                new String[]{ "_id", "position", "song_id", "title", "artist", "album", "album_id" },
                "_id",
                null,
                null,
                null,
                "position ASC"
        );
        if(cursor.moveToFirst()){
            do {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("song_id"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                String album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                playList.add(new Song(id, title, artist, album, albumId));

            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playList;
    }

    /**
     * The new member goes after the current last one. With play orders 0, 1 and 2, the descending
     * query returns 2 first, so the song gets 3; an empty playlist gives 0.
     */
    public static void addToPlaylist(ContentResolver resolver, long audioId, long playlistId){//add song to a given playlist
        String[] cols = new String[] {
                MediaStore.Audio.Playlists.Members.PLAY_ORDER
        };
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cur = resolver.query(
                uri,
                cols,
                null,
                null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ");
        int base = 0;//initialize to 0 in case cursor returns null

        if(cur != null) {
            if(cur.moveToFirst())//if cursor moves to position 0
                base = cur.getInt(0) + 1;//playlist not empty
            cur.close();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base));
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
        values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlistId);
        resolver.insert(uri, values);
    }

    /**
     * The key is the decimal text of the hash of "artist_album", so it may begin with a minus
     * sign; equal names always give the same key.
     */
    public static String getCoverKey(String artist, String album) {
        return Integer.toString((artist + "_" + album).hashCode());
    }

}
