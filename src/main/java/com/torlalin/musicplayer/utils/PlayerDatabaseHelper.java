/*
 * Opens the app's SQLite file at schema version 4 with two tables. queue holds the saved play
 * queue by position, and covers records downloaded cover images, stamped with a default update
 * time.
 */
package com.torlalin.musicplayer.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PlayerDatabaseHelper extends SQLiteOpenHelper {

    public PlayerDatabaseHelper(Context context) {
        super(context, "torlalinPlayer.db", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE queue (_id INTEGER PRIMARY KEY,position INTEGER,song_id INTEGER,title TEXT,artist TEXT,album TEXT,album_id INTEGER )");
        db.execSQL("CREATE TABLE covers (_id INTEGER PRIMARY KEY,title TEXT,artist TEXT,album TEXT,status INTEGER,source TEXT,updated_time DATETIME DEFAULT CURRENT_TIMESTAMP )");
    }

    /**
     * Any version change drops both tables and recreates them empty, so saved queue and cover rows
     * are lost.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS queue");
        db.execSQL("DROP TABLE IF EXISTS covers");
        this.onCreate(db);
    }
}
