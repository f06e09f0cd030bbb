/*
 * A content provider over the "covers" table, reached through contentUri. Two URI shapes are
 * matched: code 10 for the whole table and code 20 for one row, where "covers/#" takes a numeric
 * id. Delete, update and query on a single row add an "_id=<id>" condition, and combine it with
 * any caller selection using "and". Insert takes only the table URI. Each write notifies observers
 * of the URI it was given. Query cursors are registered for change notifications on that same URI.
 */
package com.torlalin.musicplayer.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public class CoversContentProvider extends ContentProvider {
	
	private PlayerDatabaseHelper dbHelper;
	
	/**
	 * Maps incoming URIs to 10 or 20, and any other URI to NO_MATCH, which every method rejects
	 * with IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.torlalin.coverscontentprovider", "covers", 10);
		uriMatcher.addURI("com.torlalin.coverscontentprovider", "covers/#", 20);
	}
	
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		int matchId = uriMatcher.match(uri);
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(); 
		int affectedRows = 0;
		String id;
		switch (matchId) {
			case 10:
				affectedRows = db.delete("covers", selection, selectionArgs);
				break;
			case 20:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection)) {
					// Under "#" the last segment has only digits, so it can be joined into the
					// clause. For example, ".../covers/5" gives "_id=5".
					affectedRows = db.delete("covers", "_id=" + id, null);
				}
				else {
					// With a selection of "status=?" this becomes "_id=5 and status=?", and
					// selectionArgs bind only to the caller's placeholders.
					affectedRows = db.delete("covers", "_id=" + id + " and " + selection, selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified even when no row was affected.
		getContext().getContentResolver().notifyChange(uri, null);
		return affectedRows;
	}
	
	@Override
	public String getType(final Uri uri) {
		return null;
	}
	
	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		int matchId = uriMatcher.match(uri);
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(); 
		long id = 0;
		Uri ret;
		switch (matchId) {
			// Only the whole-table URI can insert, because a new row has no id to address yet.
			case 10:
				id = db.insert("covers", null, values);
				getContext().getContentResolver().notifyChange(uri, null);
				// The row's URI under contentUri. If db.insert failed it returns -1, giving
				// ".../covers/-1".
				ret = Uri.parse(contentUri + "/" + id);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return ret;
	}
	
	@Override
	public boolean onCreate() {
		// The helper is only built here, and each call then opens its database through it.
		this.dbHelper = new PlayerDatabaseHelper(getContext());
		return false;
	}
	
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		
		// A non-null projection may ask only for these columns, or the query throws. A null
		// projection skips the check and returns every column.
		String[] availColumns = { "source", 
								  "status", 
								  "album", 
								  "artist",
								  "title", 
								  "updated_time", 
								  "_id" };
		
		if (projection != null) {
			HashSet<String> requestedProjection = new HashSet<String>(Arrays.asList(projection));
			HashSet<String> availableProjection = new HashSet<String>(Arrays.asList(availColumns));
			if (!availableProjection.containsAll(requestedProjection)) {
				throw new IllegalArgumentException("Unknown columns in projection");
			}
		}
		
		queryBuilder.setTables("covers");
		int matchId = uriMatcher.match(uri);
		switch (matchId) {
			case 10:
				break;
			case 20:
				// Applied through appendWhere, so it is ANDed with any selection passed to query.
				queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(); 
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		
		// Lets a cursor from a query be told about a later notifyChange on this URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}
	
	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		int matchId = uriMatcher.match(uri);
		SQLiteDatabase db = this.dbHelper.getWritableDatabase(); 
		int affectedRows = 0;
		String id;
		switch (matchId) {
			case 10:
				affectedRows = db.update("covers", values, selection, selectionArgs);
				break;
			case 20:
				id = uri.getLastPathSegment();
				// Same id scoping as delete: the id alone, or the id ANDed with the caller's
				// selection.
				if (TextUtils.isEmpty(selection)) {
					affectedRows = db.update("covers", values, "_id=" + id, null);
				}
				else {
					affectedRows = db.update("covers", values, "_id=" + id + " and " + selection, selectionArgs);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		
		return affectedRows;
	}
	
	public static final Uri contentUri = Uri.parse("content://com.torlalin.coverscontentprovider/covers");
}
