/*
 * Downloads cover art for a background IntentService. A search request built from the album and
 * artist, or from the artist and track title, goes to a configurable search endpoint, and the JSON
 * answer yields the first result's first image URL, which is then fetched and decoded. A decoded
 * cover is cropped to a centred square, shrunk to fit the shorter screen side, written as a JPEG
 * under a name derived from the artist and album, and recorded as a row through the content
 * resolver. Both fetch methods return the decoded full-size bitmap, or null when any step fails.
 * Concrete subclasses supply the thread name and must implement onHandleIntent, which
 * IntentService leaves abstract.
 */
package com.torlalin.musicplayer.utils;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

abstract class CoverDownloadService extends IntentService {

    /**
     * Records a saved cover. The title column holds the same key used in the JPEG's file name, so
     * the row and the file can be matched, status is set to 1 and source names where the image
     * came from. It is called only after the file has been written.
     */
    protected final void saveCoverToDatabase(String artist, String album, String source) {
        ContentValues values = new ContentValues();
        values.put("title", MediaUtils.getCoverKey(artist, album));
        values.put("album", album);
        values.put("artist", artist);
        values.put("status", 1);
        values.put("source", source);
        this.getContentResolver().insert(CoversContentProvider.contentUri, values);
    }

    /**
     * The name is handed to IntentService, which uses it for its worker thread.
     */
    public CoverDownloadService(String name) {
        super(name);
    }

    /**
     * Searches albums matching both names and downloads the first match's first image. The cropped
     * and scaled copy is saved, while the caller gets the full-size decoded bitmap. Any status
     * other than 200 or 304, an empty or unparsable result, an undecodable image, or any thrown
     * exception yields null and saves nothing.
     */
    protected final Bitmap fetchAlbumCover(String albumName, String artistName) {//fetch an album cover from spotify

        Bitmap bitmap = null;
        StringBuilder stringBuilder = new StringBuilder();
        // Characters such as the colon are blanked because the query itself uses album: and
        // artist: to mark its fields; for example the album "Vol. 2: Live" becomes "Vol  2  Live".
        String query = "album:" + albumName.replaceAll("[\\~\\-\\+\\.\\^:,\\(\\)\\{\\}\\[\\]]", " ") + " artist:" + artistName.replaceAll("[\\~\\-\\+\\.\\^:,\\(\\)\\{\\}\\[\\]]", " ");
        Uri.Builder builder = searchUri();
        // appendQueryParameter encodes the spaces and colons inside q, and type=album limits the
        // answer to albums.
        builder.appendQueryParameter("q", query).appendQueryParameter("type", "album");

        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL(builder.build().toString()).openConnection());
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request and blocks until the status arrives or a timeout
            // throws, which the outer catch turns into null.
            int status = connection.getResponseCode();

            //handle http redirect manually
            if ((HttpURLConnection.HTTP_MOVED_PERM == status)
                    || (status == HttpURLConnection.HTTP_MOVED_TEMP)
                    || (status == HttpURLConnection.HTTP_SEE_OTHER)
                    || (status == 307)) {
                // fetch the new url from the value of the response header
                String newUrl = connection.getHeaderField("Location");
                // open the new connnection again
                connection = (HttpURLConnection) (new URL(newUrl).openConnection());
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Only one redirect hop is followed; if the new address redirects again, that
                // status fails the check below and the method returns null.
                status = connection.getResponseCode();
            }

            // 304 is accepted along with 200, and the body is read in both cases.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_NOT_MODIFIED) {
                return bitmap;
            } else {
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());

                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line = bufferedReader.readLine();

                // Lines are joined without separators, which keeps the JSON valid since line
                // breaks there are only whitespace between tokens.
                while (line != null) {
                    stringBuilder.append(line);
                    line = bufferedReader.readLine();
                }

                //parse json to get the url of the cover image
                bufferedReader.close();
                try {
                    // Follows albums.items[0].images[0].url. An empty items or images array, or a
                    // missing key, throws JSONException and the method returns null. Only the
                    // first listed image is used, whatever its size.
                    String url = new JSONObject(stringBuilder.toString()).getJSONObject("albums").getJSONArray("items").getJSONObject(0).getJSONArray("images").getJSONObject(0).getString("url");
                    connection = (HttpURLConnection) (new URL(url).openConnection());
                    // set time out parameters for the socket read and connect operations
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    status = connection.getResponseCode();

                    //handle http redirect manually
                    if ((HttpURLConnection.HTTP_MOVED_PERM == status)
                            || (status == HttpURLConnection.HTTP_MOVED_TEMP)
                            || (status == HttpURLConnection.HTTP_SEE_OTHER)
                            || (status == 307)) {
                            // fetch the new url from the value of the response header
                            String newUrl = connection.getHeaderField("Location");
                            // open the new connnection again
                            connection = (HttpURLConnection) (new URL(newUrl).openConnection());
                            status = connection.getResponseCode();

                    }
                    if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_NOT_MODIFIED)
                        return bitmap;
                    // decodeStream gives null for data it can't decode, and that null is returned
                    // without saving.
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());

                    if(bitmap == null) {
                        return bitmap;
                    }
                } catch (JSONException e) {
                    return bitmap;
                }

            }
        } catch (Exception e) {
            return bitmap;
        }
        // Saving is reached only on the success path. The screen size bounds the stored copy, and
        // the cover is filed under the caller's artist and album with "Spotify" as its source.
        saveCoverImage(bitmap, this.getScreenSize().x, this.getScreenSize().y, artistName, albumName,"Spotify");
        return bitmap;
    }
    /**
     * Same flow as fetchAlbumCover, but it searches tracks by artist and title and takes the image
     * from the first track's album. The albumName argument is not part of the query; it only names
     * the saved file and row.
     */
    protected final Bitmap fetchTrackCover(String albumName, String artistName, String trackTitle) {//fetch the album cover of a track from spotify

        Bitmap bitmap = null;
        StringBuilder stringBuilder = new StringBuilder();
        String query = "artist:" + artistName.replaceAll("[\\~\\-\\+\\.\\^:,\\(\\)\\{\\}\\[\\]]", " ") + " track:" + trackTitle.replaceAll("[\\~\\-\\+\\.\\^:,\\(\\)\\{\\}\\[\\]]", " ");
        Uri.Builder builder = searchUri();
        // With type=track the answer lists tracks, so the image path has to go through each item's
        // album object.
        builder.appendQueryParameter("q", query).appendQueryParameter("type", "track");

        try {
            HttpURLConnection connection = (HttpURLConnection) (new URL(builder.build().toString()).openConnection());
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();

            //handle http redirect manually
            if ((HttpURLConnection.HTTP_MOVED_PERM == status)
                    || (status == HttpURLConnection.HTTP_MOVED_TEMP)
                    || (status == HttpURLConnection.HTTP_SEE_OTHER)
                    || (status == 307)) {
                // fetch the new url from the value of the response header
                String newUrl = connection.getHeaderField("Location");
                // open the new connnection again
                connection = (HttpURLConnection) (new URL(newUrl).openConnection());
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                status = connection.getResponseCode();
            }

            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_NOT_MODIFIED) {
                return bitmap;
            } else {
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());

                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line = bufferedReader.readLine();

                while (line != null) {
                    stringBuilder.append(line);
                    line = bufferedReader.readLine();
                }

                //parse json to get the url of the cover image
                bufferedReader.close();
                try {
                    // The path is tracks.items[0].album.images[0].url; no track or no image throws
                    // JSONException and yields null.
                    String url = new JSONObject(stringBuilder.toString()).getJSONObject("tracks").getJSONArray("items").getJSONObject(0).getJSONObject("album").getJSONArray("images").getJSONObject(0).getString("url");
                    connection = (HttpURLConnection) (new URL(url).openConnection());
                    // set time out parameters for the socket read and connect operations
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    status = connection.getResponseCode();

                    //handle http redirect manually
                    if ((HttpURLConnection.HTTP_MOVED_PERM == status)
                            || (status == HttpURLConnection.HTTP_MOVED_TEMP)
                            || (status == HttpURLConnection.HTTP_SEE_OTHER)
                            || (status == 307)) {
                        // fetch the new url from the value of the response header
                        String newUrl = connection.getHeaderField("Location");
                        // open the new connnection again
                        connection = (HttpURLConnection) (new URL(newUrl).openConnection());
                        status = connection.getResponseCode();

                    }
                    if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_NOT_MODIFIED)
                        return bitmap;
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());

                    if(bitmap == null) {
                        return bitmap;
                    }
                } catch (JSONException e) {
                    return bitmap;
                }

            }
        } catch (Exception e) {
            return bitmap;
        }
        // The cover is keyed by the albumName argument, so it is found later through
        // getCoverFilePath only with that same album name.
        saveCoverImage(bitmap, this.getScreenSize().x, this.getScreenSize().y, artistName, albumName,"Spotify");
        return bitmap;
    }

    /**
     * The search API's address: setting "cover_search_url", by default Spotify's search.
     */
    private Uri.Builder searchUri() {
        // A fresh builder is parsed on each call, so parameters appended by one search never carry
        // over to the next.
        return Uri.parse(PreferenceManager.getDefaultSharedPreferences(this).getString("cover_search_url", "https://api.spotify.com/v1/search")).buildUpon();
    }

    /**
     * Returns the default display's size in pixels; saving uses only the smaller of its two sides.
     */
    private Point getScreenSize() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Crops a cover to a centred square and scales it down so its side is at most the shorter
     * screen side. It then writes it as a JPEG at quality 70 to getCoverFilePath and, on success,
     * records it. A null bitmap does nothing.
     */
    private void saveCoverImage(Bitmap bitmapOriginal, int width, int height, String artist, String album, String source) {

        //scale the image
        if (bitmapOriginal != null) {

            int minWidth = Math.min(width, height);
            int maxHeight = minWidth;
            int maxWidth = minWidth;
            Bitmap bitmap;

            //crop to make square if necessary
            if(bitmapOriginal.getWidth() >= bitmapOriginal.getHeight()){
                // Landscape and square images keep the middle height-wide columns: a 640x480 image
                // starts at x = 320 - 240 = 80 and becomes 480x480.
                bitmap = Bitmap.createBitmap(bitmapOriginal, bitmapOriginal.getWidth()/2 - bitmapOriginal.getHeight()/2, 0, bitmapOriginal.getHeight(), bitmapOriginal.getHeight());
            } else {
                // Portrait images keep the middle rows the same way: 480x640 starts at y = 80 and
                // becomes 480x480.
                bitmap = Bitmap.createBitmap(bitmapOriginal, 0, bitmapOriginal.getHeight()/2 - bitmapOriginal.getWidth()/2, bitmapOriginal.getWidth(), bitmapOriginal.getWidth());
            }

            // Only larger squares are scaled, and smaller ones are saved at their own size, never
            // enlarged. On a 480x800 screen, a 640 square is drawn at a scale of 480 / 640 = 0.75.
            if (bitmap.getWidth() > maxWidth) {

                // RGB_565 stores no alpha channel and uses two bytes per pixel.
                Bitmap newBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(newBitmap);

                float scaleX = ((float)maxWidth)/((float)bitmap.getWidth());
                float scaleY = ((float)maxHeight)/((float)bitmap.getHeight());

                Matrix transformation = new Matrix();
                // scaleX and scaleY come out equal because the source is square, and the paint's
                // FILTER_BITMAP_FLAG smooths the downscale.
                transformation.setScale(scaleX,scaleY,0,0);

                canvas.setMatrix(transformation);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(bitmap,0,0,paint);
                bitmap = newBitmap;
            }

            //save it
            File dir = new File(Environment.getExternalStorageDirectory(), "com.torlalin.player");

            // This folder is the one named in getCoverFilePath, so it has to exist before the file
            // can be created.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(MediaUtils.getCoverFilePath(artist, album));//saved to external
            try {
                file.createNewFile();
                FileOutputStream ostream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, ostream);
                ostream.flush();
                ostream.close();
                // The row is inserted only after the JPEG has been flushed and closed; if any step
                // throws, no row is written and the method returns normally.
                this.saveCoverToDatabase(artist, album, source);
            } catch (Exception e) {

            }
        }

    }

}
