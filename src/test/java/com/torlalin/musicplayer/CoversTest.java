/*
 * Runs the app against a CoverSearchServer built over a covers folder, then checks what the
 * download leaves behind: a file at MediaUtils.getCoverFilePath, a row in CoversContentProvider,
 * the Covers screen listing and the pager page showing the image. Each test must call start first,
 * since it creates the folder, the server, the Host and the launched MainActivity. image can add
 * files later, so that a second lookup finds what the first one missed. stop shuts the server
 * after every test, and rows and row turn the provider's contents and the expected row into
 * comparable strings.
 */
package com.torlalin.musicplayer;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalin.musicplayer.stubs.CoverSearchServer;
import com.torlalin.musicplayer.utils.AlbumTasks;
import com.torlalin.musicplayer.utils.AlbumTrackTasks;
import com.torlalin.musicplayer.utils.CoversContentProvider;
import com.torlalin.musicplayer.utils.MediaUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Cover download: the playing song's cover and an artist's album covers fetched from the search
 * stand-in, saved as a JPEG and a covers row, listed on the Covers screen and shown by the pager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CoversTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    Host host;
    MainActivity main;
    CoverSearchServer server;
    File covers;

    @After
    public void stop() {
        // The server is null when a test fails before start creates it.
        if (server != null) server.stop();
    }

    /**
     * The app on the sample music (no album art), its cover search pointed at the stand-in and
     * default art off, so a page shows an image only where there is a cover.
     */
    void start(String... images) throws Exception {
        covers = dir.newFolder("covers");
        // The images exist before the server is built over the folder.
        for (String name : images) image(name);
        server = new CoverSearchServer(covers);
        host = new Host(Host.sampleMusic(dir.newFolder("music")), true);
        // commit rather than apply, so the settings are written before the app launches and reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("cover_search_url", server.url())
                .putBoolean("album_art_settings_show_default_art_key", false).commit();
        main = (MainActivity) host.launchApp();
    }

    void image(String name) throws Exception {
        // A blank 64x48 image is enough, because the tests only check that a file arrives and is
        // shown.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(covers, name));
    }

    /** Plays the Songs tab's row (by title: Bramble, Lamplight, Morning Tide, North, Salt Road). */
    void play(int row) {
        ListView songs = Host.find(main.findViewById(R.id.pager), ListView.class);
        // Goes through the list's item click with the adapter's id, as a user's tap would.
        songs.performItemClick(songs.getChildAt(row), row, songs.getAdapter().getItemId(row));
        host.settle();
    }

    /** The covers rows as "artist/album/title/status/source". */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Ordered by _id, so rows come in insertion order and a list comparison catches any extra
        // rows.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CoversContentProvider.contentUri,
                new String[] {"artist", "album", "title", "status", "source"}, null, null, "_id")) {
            while (c.moveToNext()) {
                // String.join writes a null column as the text null, so a missing value still
                // shows in the comparison.
                rows.add(String.join("/", c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
            }
        }
        return rows;
    }

    static String row(String artist, String album) {
        // A found cover: the title column holds the pair's cover key, the status is 1, and the
        // source is the one the search reports.
        return artist + "/" + album + "/" + MediaUtils.getCoverKey(artist, album) + "/1/Spotify";
    }

    static File file(String artist, String album) {
        return new File(MediaUtils.getCoverFilePath(artist, album));
    }

    /** Whether the playing song's page has ended its load with an image. */
    boolean pageShowsArt() {
        // findViewWithTag compares with equals, so the boxed long id matches the page's Long tag,
        // and a page still loading counts as no art.
        ViewGroup page = main.songsPager.findViewWithTag(host.service.getCurrentSongId());
        // BitmapDrawable tells a loaded image apart from any other drawable the cover might hold.
        return page != null && ((ImageView) page.findViewById(R.id.album_cover)).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void playingASongFetchesItsAlbumCoverForCoversScreenAndPager() throws Exception {
        start("The Field Notes - Maps.jpg");
        play(0);
        byte[] jpeg = Files.readAllBytes(file("The Field Notes", "Maps").toPath());
        assertTrue(jpeg.length > 4 && jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8);
        assertEquals(asList(row("The Field Notes", "Maps")), rows());
        // Waits, because the page's art load runs after the download.
        host.await(this::pageShowsArt);

        // Drawer row 6 is the Covers entry, clicked here with no view.
        main.drawerList.performItemClick(null, 6, 6);
        ListView list = host.launch(CoversActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.list);
        assertEquals(1, list.getCount());
        // Binds row 0 straight from the adapter, so the check does not depend on layout.
        View row = list.getAdapter().getView(0, null, list);
        String texts = "";
        for (int id : new int[] {R.id.album, R.id.artist, R.id.status, R.id.source, R.id.date}) {
            texts += ((TextView) row.findViewById(id)).getText() + "|";
        }
        // The date column must look like year-month-day followed by a time, with the other columns
        // in this order.
        assertTrue(texts, texts.matches("Maps\\|The Field Notes\\|1\\|Spotify\\|\\d{4}-\\d\\d-\\d\\d .+\\|"));
    }

    @Test
    public void aMissLeavesNothingUntilTheTrackSearchFindsTheCoverThatThePageReloads() throws Exception {
        start("Ada Rowe - Harbor Lights.jpg");
        play(1); // Lamplight, Ada Rowe, Quiet Rooms
        // With only another album's cover available, the miss stores nothing: no row and no file.
        assertEquals(emptyList(), rows());
        assertFalse(file("Ada Rowe", "Quiet Rooms").exists());
        assertFalse(file("Ada Rowe", "Harbor Lights").exists());
        // The page's art load has ended (the activity took its outcome) with no image.
        host.await(() -> Long.toString(host.service.getCurrentSongId()).equals(main.lastArtworkId));
        assertFalse(pageShowsArt());

        // The catalogue names the album otherwise; only the track search finds it. Playing the
        // same queue again keeps the page, so only LOAD_COVER makes it show the cover.
        image("Ada Rowe - Quiet Rooms (Live).jpg");
        Files.write(new File(covers, "Ada Rowe - Quiet Rooms (Live).txt").toPath(), asList("Lamplight"));
        play(1);
        // The row keeps the library's album name, not the name the cover was found under.
        assertEquals(asList(row("Ada Rowe", "Quiet Rooms")), rows());
        assertTrue(file("Ada Rowe", "Quiet Rooms").length() > 0);
        host.await(this::pageShowsArt);
    }

    @Test
    public void aLookupThatFailedOverAWeekAgoIsTriedAgain() throws Exception {
        start("The Field Notes - Maps.jpg");
        ContentValues failed = new ContentValues();
        // A failed row, status 2, whose update time lies eight days back (8 × 86400000 ms), just
        // past one week.
        failed.put("title", MediaUtils.getCoverKey("The Field Notes", "Maps"));
        failed.put("status", 2);
        failed.put("updated_time", SimpleDateFormat.getInstance().format(new Date(System.currentTimeMillis() - 8 * 86400000L)));
        host.app.getContentResolver().insert(CoversContentProvider.contentUri, failed);
        play(0);
        // A fresh file shows that the old failure did not block the lookup.
        assertTrue(file("The Field Notes", "Maps").length() > 0);
    }

    @Test
    public void aTrackLookupEndsWithoutWaitingForAnAlbumDownload() throws Exception {
        start("Ada Rowe - Harbor Lights.jpg");
        IntentServiceController<AlbumTrackTasks> track = Robolectric.buildIntentService(AlbumTrackTasks.class).create();
        IntentServiceController<AlbumTasks> albums = Robolectric.buildIntentService(AlbumTasks.class).create();
        // As the artist screen starts it: its Album holds the artist's name first. The job runs on
        // the service's own thread, once the track lookup has ended.
        albums.get().onStartCommand(new Intent(host.app, AlbumTasks.class).putExtra("album", new Album(1, "Ada Rowe", "Harbor Lights")), 0, 1);
        track.destroy();
        // mServiceLooper is IntentService's looper, and its thread is the one that runs the album
        // job.
        Thread worker = ReflectionHelpers.<Looper>getField(albums.get(), "mServiceLooper").getThread();
        // Caught in its pause after the album lookup, the album job is under way.
        awaitState(worker, Thread.State.TIMED_WAITING);
        // Timed from here: creating and destroying a second track service must return within 800
        // ms while the album job is paused.
        long start = System.currentTimeMillis();
        Robolectric.buildIntentService(AlbumTrackTasks.class).create().destroy();
        assertTrue(System.currentTimeMillis() - start < 800);
        // WAITING means the looper thread is idle again, waiting for its next message.
        awaitState(worker, Thread.State.WAITING); // the job has ended
        albums.destroy();
        // Only the album with an available cover gets a row.
        assertEquals(asList(row("Ada Rowe", "Harbor Lights")), rows());
    }

    /** Waits, for at most 30 s, until the thread is in the state. */
    static void awaitState(Thread thread, Thread.State state) throws InterruptedException {
        // Polls every 5 ms and checks the deadline between polls, so the wait can run a few ms
        // past 30 s.
        for (long end = System.currentTimeMillis() + 30000; thread.getState() != state; Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    @Test
    public void artistScreenFetchesItsAlbumsCovers() throws Exception {
        start("Ada Rowe - Harbor Lights.jpg", "The Field Notes - Maps.jpg");
        try (Cursor c = host.app.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "artist = ?", new String[] {"Ada Rowe"}, null)) {
            assertTrue(c.moveToFirst());
            host.launch(ArtistActivity.class, new Intent(host.app, ArtistActivity.class).putExtra("ARTIST_ID", c.getLong(0)));
        }
        // One row only: the artist's other album has no image, and the other artist's album is not
        // this screen's concern.
        assertEquals(asList(row("Ada Rowe", "Harbor Lights")), rows());
        assertTrue(file("Ada Rowe", "Harbor Lights").length() > 0);
        assertFalse(file("Ada Rowe", "Quiet Rooms").exists());
        assertFalse(file("The Field Notes", "Maps").exists());
    }
}
