/*
 * Decides whether the cover for the track now playing needs fetching, and fetches it if so.
 * Artist, album and title come from the running PlayerService. The service's covers row supplies a
 * status and an update time. A cover file with no row only gets a row saved; otherwise a fetch is
 * tried by album, then by track. The shared lock lets the AlbumTasks service wait until this
 * service has been destroyed.
 */
package com.torlalin.musicplayer.utils;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.format.DateUtils;

import com.torlalin.musicplayer.PlayerService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlbumTrackTasks extends CoverDownloadService {

	public static AlbumTrackTasks instance = null;
	private Cursor cursor;
	/**
	 * Other services wait on this object, and onDestroy notifies it once this service is gone.
	 */
	public final static Object lock = new Object();

	public AlbumTrackTasks() {
		super("AlbumTrackTasks");
		instance = this;
	}

	@Override
	public void onDestroy() {
		if (this.cursor != null) {
			this.cursor.close();
		}
		instance = null;
		super.onDestroy();
		synchronized(AlbumTrackTasks.lock) {
			// Wakes one thread waiting on the lock, such as an AlbumTasks job held while this
			// service was alive.
			AlbumTrackTasks.lock.notify();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// With no player running there is no current track, so the intent is dropped.
		if (PlayerService.instance != null) {
			// A status of -1 means no covers row was found for the key.
			int status = -1;
			// Defaults to now, so with no row, or when parsing fails, snoozeTime works out to 0.
			Date updatedTime = Calendar.getInstance().getTime();
			String album = PlayerService.instance.getAlbum();
			String artist = PlayerService.instance.getArtist();
			String title = PlayerService.instance.getTitle();
			String[] request = { "_id",
			                     "title",
			                     "status",
			                     "source",
			                     "updated_time" };
			String[] titles = { MediaUtils.getCoverKey(artist, album) };
			cursor = this.getContentResolver().query(CoversContentProvider.contentUri, request, "title LIKE ?", titles, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					status = cursor.getInt(cursor.getColumnIndex("status"));
					try {
						updatedTime = SimpleDateFormat.getInstance().parse(cursor.getString(cursor.getColumnIndex("updated_time")));
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
				}
				else {
					status = -1;
				}
			}
			if (cursor != null) cursor.close();

			// Whole days since the row was updated: a row updated 8 days ago gives 691200000 /
			// 86400000 = 8. The division runs on the long difference, before the cast.
			int snoozeTime = (int) ((Calendar.getInstance().getTime().getTime() - updatedTime.getTime()) / DateUtils.DAY_IN_MILLIS);
			File file = new File(MediaUtils.getCoverFilePath(artist, album));
			// The file is on disk but no row records it, so only a row is saved and nothing is
			// fetched.
			if (status < 0 && file.exists()) {
				this.saveCoverToDatabase(artist, album, "");
			}
			else if (status < 0 || (status == 1 && !file.exists()) || status == 0 || (status == 2 && snoozeTime >= 7)) {
				//fetch cover
				Bitmap bitmap = null;
				if (album != null && artist != null) {
					//Fetch Cover
					bitmap = this.fetchAlbumCover(album, artist);
					try {
						// Waits one second after each fetch attempt before going on.
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (bitmap == null && artist != null && title != null) {
					//find cover through song data
					bitmap = this.fetchTrackCover(album, artist, title);
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Only callers that set the "callback" extra get the LOAD_COVER broadcast, and
				// only when a bitmap came back.
				if (bitmap != null && intent.getBooleanExtra("callback", false)) {
					// Create a new Intent object
					Intent localIntent = new Intent();
					localIntent.setAction("com.torlalin.musicplayer.intent.action.LOAD_COVER");
					sendBroadcast(localIntent);
				}
			}
		}
	}
}
