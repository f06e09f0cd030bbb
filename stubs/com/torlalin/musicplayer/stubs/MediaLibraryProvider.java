// Stand-in for the platform's media library (MediaStore's content provider, authority "media"): SQLite
// tables filled by scanning a music folder laid out Artist/Album/NN Title.wav.
package com.torlalin.musicplayer.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's media library (MediaStore's provider, authority {@code media}) where
 * no device runs the app. It serves only what the app asks of it: audio media, albums, artists,
 * files by folder, playlists and their members, delete of a song, audio/search/fancy and album art
 * as a file. Selections are wrapped as SQLiteQueryBuilder does ({@code WHERE (<selection>)}), so
 * the app's {@code ) GROUP BY (} selections work as they did on the platform. {@link #scan} fills
 * it from a music folder laid out {@code Artist/Album/NN Title.wav}.
 */
public class MediaLibraryProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ARTISTS = 4, FILES = 5,
            PLAYLISTS = 6, PLAYLIST_ID = 7, MEMBERS = 8, SEARCH = 9, ALBUM_ART = 10;
    private static final String[] TABLES = { null, "audio", "audio", "albums", "artists", "audio",
            "playlists", "playlists", "members_audio", "search", null };
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI("media", "*/audio/media", MEDIA);
        URIS.addURI("media", "*/audio/media/#", MEDIA_ID);
        URIS.addURI("media", "*/audio/albums", ALBUMS);
        URIS.addURI("media", "*/audio/artists", ARTISTS);
        URIS.addURI("media", "*/file", FILES);
        URIS.addURI("media", "*/audio/playlists", PLAYLISTS);
        URIS.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        URIS.addURI("media", "*/audio/playlists/#/members", MEMBERS);
        URIS.addURI("media", "*/audio/search/fancy", SEARCH);
        URIS.addURI("media", "*/audio/search/fancy/*", SEARCH);
        URIS.addURI("media", "*/audio/albumart/#", ALBUM_ART);
    }

    private SQLiteDatabase db;
    /** Album id to the image file found in that album's folder. */
    private final Map<Long, File> albumArt = new HashMap<>();

    @Override
    public boolean onCreate() {
        // An in-memory database: the library lasts only as long as this provider object and stays
        // empty until scan is called, where the platform keeps its library on disk and fills it
        // with its media scanner.
        db = SQLiteDatabase.create(null);
        // Only these columns exist, so a projection naming another platform column, such as track
        // or year, fails here.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                + " artist_id INTEGER, album TEXT, album_id INTEGER, _display_name TEXT, _data TEXT,"
                + " is_music INTEGER, date_added INTEGER, mime_type TEXT, duration INTEGER, parent INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, count(*) AS numsongs"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, audio_id INTEGER,"
                + " playlist_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members_audio AS SELECT m._id AS _id, audio_id, playlist_id, play_order,"
                + " title, artist, artist_id, album, album_id, _display_name, _data, is_music, date_added,"
                + " mime_type, duration FROM members m JOIN audio a ON a._id = m.audio_id");
        // The platform drops a deleted song from its playlists with a trigger too.
        db.execSQL("CREATE TRIGGER audio_cleanup AFTER DELETE ON audio"
                + " BEGIN DELETE FROM members WHERE audio_id = old._id; END");
        // fancy search: artist rows (data1 albums, data2 tracks), album rows and track rows;
        // "match" is what each word of the query is looked for in.
        db.execSQL("CREATE VIEW search AS"
                + " SELECT _id, 'artist' AS mime_type, artist, NULL AS album, NULL AS title,"
                + " number_of_albums AS data1, number_of_tracks AS data2, artist AS match FROM artists"
                + " UNION ALL SELECT _id, 'album', artist, album, NULL, NULL, NULL, artist || ' ' || album"
                + " FROM albums"
                + " UNION ALL SELECT _id, mime_type, artist, album, title, NULL, NULL,"
                + " artist || ' ' || album || ' ' || title FROM audio WHERE is_music != 0");
        return true;
    }

    /**
     * Adds every {@code Artist/Album/NN Title.wav} under root: the title is the name without its
     * number, the duration comes from the WAV header, date_added from the file time, and an image
     * in an album's folder is that album's art. The album folder's id stands for its files row
     * ({@code parent}).
     */
    public void scan(File root) throws IOException {
        long artistId = 0, albumId = 0;
        for (File artist : sorted(root)) {
            if (!artist.isDirectory()) continue;
            artistId++;
            for (File album : sorted(artist)) {
                if (!album.isDirectory()) continue;
                albumId++;
                for (File f : sorted(album)) {
                    String name = f.getName(), lower = name.toLowerCase();
                    if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
                        albumArt.put(albumId, f);
                    } else if (lower.endsWith(".wav")) {
                        ContentValues v = new ContentValues();
                        // The title is the file name without its leading number, and artist and
                        // album are folder names; the platform's scanner reads these from the
                        // file's tags.
                        v.put("title", name.substring(0, name.length() - 4).replaceFirst("^\\d+[\\s._-]*", ""));
                        v.put("artist", artist.getName());
                        v.put("artist_id", artistId);
                        v.put("album", album.getName());
                        v.put("album_id", albumId);
                        v.put("_display_name", name);
                        v.put("_data", f.getAbsolutePath());
                        v.put("is_music", 1);
                        v.put("date_added", f.lastModified() / 1000);
                        v.put("mime_type", "audio/x-wav");
                        v.put("duration", wavDuration(f));
                        v.put("parent", albumId);
                        db.insert("audio", null, v);
                    }
                }
            }
        }
    }

    private static List<File> sorted(File dir) {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>(files == null ? Arrays.<File>asList() : Arrays.asList(files));
        list.sort(null);
        return list;
    }

    /** Milliseconds of sound in a RIFF/WAVE file: the data chunk's size over the byte rate. */
    static long wavDuration(File f) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            long byteRate = 0;
            in.seek(12);
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.seek(in.getFilePointer() - 12);
                } else if (chunk.equals("data")) {
                    return byteRate == 0 ? 0 : size * 1000 / byteRate;
                }
                in.seek(in.getFilePointer() + size + (size & 1));
            }
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = URIS.match(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLES[Math.max(match, 0)]);
        List<String> args = new ArrayList<>();
        if (match == MEDIA_ID || match == PLAYLIST_ID) {
            qb.appendWhere("_id = ?");
            args.add(uri.getLastPathSegment());
        } else if (match == MEMBERS) {
            qb.appendWhere("playlist_id = ?");
            args.add(uri.getPathSegments().get(3));
        } else if (match == SEARCH) {
            // ".../fancy/" (an empty query) has no fifth segment and lists everything.
            String q = uri.getPathSegments().size() > 4 ? uri.getPathSegments().get(4) : "";
            StringBuilder where = new StringBuilder("1");
            for (String word : q.trim().split("\\s+")) {
                if (word.isEmpty()) continue;
                where.append(" AND match LIKE ?");
                args.add("%" + word + "%");
            }
            qb.appendWhere(where);
        } else if (match < 0 || match == ALBUM_ART) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        Cursor c = qb.query(db, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
        // Every cursor watches its whole volume: a change anywhere in it may change any list.
        c.setNotificationUri(getContext().getContentResolver(),
                Uri.parse("content://media/" + uri.getPathSegments().get(0)));
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URIS.match(uri);
        Uri item;
        // Only playlists and their members can be inserted; inserting audio rows, which the
        // platform allows, throws here.
        if (match == PLAYLISTS) {
            item = ContentUris.withAppendedId(uri, db.insert("playlists", null, values));
        } else if (match == MEMBERS) {
            ContentValues v = new ContentValues(values);
            v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
            item = ContentUris.withAppendedId(uri, db.insert("members", null, v));
        } else {
            throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only one song can be deleted, by its id, and selection and selectionArgs are ignored;
        // the platform's provider also deletes by selection and deletes playlists and members,
        // which throw here.
        if (URIS.match(uri) != MEDIA_ID) {
            throw new UnsupportedOperationException("Delete not supported on " + uri);
        }
        int count = db.delete("audio", "_id = ?", new String[] { uri.getLastPathSegment() });
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Every update is refused here, while the platform's provider edits rows such as a
        // playlist's name or a member's play_order.
        throw new UnsupportedOperationException("Update not supported on " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the platform's provider gives a MIME type for the URIs it serves.
        return null;
    }

    /** audio/albumart/&lt;albumId&gt;: the image in the album's folder, if it has one. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File art = URIS.match(uri) == ALBUM_ART ? albumArt.get(ContentUris.parseId(uri)) : null;
        if (art == null) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
