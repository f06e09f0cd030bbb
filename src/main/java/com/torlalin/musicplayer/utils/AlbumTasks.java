package com.torlalin.musicplayer.utils;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.torlalin.musicplayer.Album;

import java.io.File;

/**
 * Looks up and fetches the cover of the album passed in the intent.
 */
public class AlbumTasks extends CoverDownloadService {

	/**
	 * Set when the service is constructed and cleared in onDestroy.
	 */
	public static AlbumTasks instance = null;
	private Cursor cursor;


	public AlbumTasks() {
		super("AlbumTasks");
		instance = this;
	}

	@Override
	public void onDestroy() {
		this.cursor.close();
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// If an AlbumTrackTasks service exists, this waits until that service's onDestroy notifies
		// AlbumTrackTasks.lock. The job itself runs after the lock is let go, so that onDestroy
		// on the main thread never waits for a download.
		synchronized (AlbumTrackTasks.lock) {
			if (AlbumTrackTasks.instance != null) {
				try {
					AlbumTrackTasks.lock.wait();
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Album album = intent.getParcelableExtra("album");
		String songName = intent.getStringExtra("song");
		String[] request = { "_id",
							 "title",
							 "status",
							 "source",
							 "updated_time" };
		String[] titles = { MediaUtils.getCoverKey(album.albumName, album.artistName) };
		cursor = this.getContentResolver().query(CoversContentProvider.contentUri, request, "title LIKE ?", titles, null);
		Bitmap bm = null;
		File file = new File(MediaUtils.getCoverFilePath(album.albumName, album.artistName));
		// A download is attempted when there is no database row or no cover file. A file with
		// no row is only recorded in the database.
		if (cursor.getCount() <= 0 || !file.exists()) {
			if (cursor.getCount() == 0 && file.exists()) {
				this.saveCoverToDatabase(album.albumName, album.artistName, "");
			}
			else {
				if (album.artistName != null && album.albumName != null) {
					//Fetch Cover
					bm = this.fetchAlbumCover(album.artistName, album.albumName);
					try {
						// Pauses one second after each lookup attempt, so consecutive requests
						// are spaced apart.
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The track-based lookup runs only if the album lookup returned nothing, and
				// it needs both an album and a song name.
				if (bm == null && album.albumName != null && songName != null) {
					//find cover through song data
					bm = this.fetchTrackCover(album.artistName, album.albumName, songName);
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The broadcast goes out only when a cover was obtained and the caller set the
				// "callback" extra.
				if (bm != null && intent.getBooleanExtra("callback", false)) {
					// Create a new Intent object
					Intent localIntent = new Intent();
					localIntent.setAction("com.torlalin.musicplayer.intent.action.LOAD_COVER");
					sendBroadcast(localIntent);
				}
			}
		}
		cursor.close();
	}
}
