/*
 * Robolectric tests that drive the app through its own views and then check the PlayerService
 * queue, the current song, the playing state and the media store's playlist rows. setUp rewrites
 * every sample file as a one-minute wav and builds a Host; the service and resolver it keeps are
 * shared by every helper. Each action helper clicks or removes something and then calls
 * host.settle, or idles the main looper, before any assertion reads the service. Menu helpers
 * chain together: tapping an item in one dialog opens the next dialog fragment, which is then
 * looked up by its tag.
 */
package com.torlalin.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalin.musicplayer.utils.MediaUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The song menu (from a Songs row's more button or a queue row's) and the queue screen: tap,
 * drag, swipe and more, with the rules for where the playing song goes when the queue is edited.
 * Songs tab rows, by title: Bramble, Lamplight, Morning Tide, North, Salt Road.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class QueueTest {
    /**
     * Playlist table, used both to create playlists and to look them up by name.
     */
    private static final Uri PLAYLISTS = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
    /**
     * A fresh folder for each test, holding the music the Host scans.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in setUp. The service is the Host's own instance, so tests read its fields directly.
     */
    private Host host;
    private PlayerService service;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        File music = Host.sampleMusic(tmp.newFolder());
        // A minute a song, so no song ends while a test edits the queue (the looper's clock runs on).
        try (Stream<Path> files = Files.walk(music.toPath())) {
            // Files.walk also yields directories, so only regular files are rewritten. The cast
            // lets the stream's iterator drive a for-each loop, and the surrounding try closes the
            // walk.
            for (Path wav : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) Host.writeWav(wav.toFile(), 60_000);
        }
        host = new Host(music, true);
        service = host.service;
        resolver = host.app.getContentResolver();
    }

    @Test
    public void songMenuAddsSongToExistingOrNewPlaylist() throws Exception {
        // insert returns the new row's uri, and parseId takes its id. Road Trip starts out with
        // one member, North, at play_order 4.
        long trip = ContentUris.parseId(resolver.insert(PLAYLISTS, values("name", "Road Trip")));
        resolver.insert(members(trip), values("audio_id", songId("North"), "play_order", 4));
        Activity main = host.launchApp();

        // Songs row 1 is Lamplight. Menu item 0 opens the playlist chooser, and its row 1 is Road
        // Trip.
        pick(dialog(main, "song_to_playlist", more(main, songsList(main), 1), 0), 1); // Lamplight to Road Trip
        // The added song goes one past the highest existing play_order (4 becomes 5), not at 0 and
        // not at the member count.
        assertEquals(List.of("North@4", "Lamplight@5"), memberList(trip));

        // Item 0 of the playlist chooser opens the name prompt instead of picking a playlist.
        AlertDialog name = dialog(main, "new_playlist_for_song", dialog(main, "song_to_playlist",
                more(main, songsList(main), 0), 0), 0); // Bramble to a new playlist
        ((EditText) name.findViewById(R.id.playlistname)).setText("Evening");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the playlist insert finish before the query below looks for it.
        host.settle();
        // Finds the new playlist by the typed name. Its only member, Bramble, starts at play_order
        // 0.
        try (Cursor c = resolver.query(PLAYLISTS, new String[] {"_id"}, "name = ?", new String[] {"Evening"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(List.of("Bramble@0"), memberList(c.getLong(0)));
        }
    }

    @Test
    public void songMenuAddsSongToQueue() throws Exception {
        // Tapping Songs row 0 queues all five songs with Bramble playing.
        Activity main = playFromSongs(0);
        int[] told = {0};
        // Counts every notification the listeners receive, so the assertion below can prove the
        // append told them exactly once.
        service.trackChangeListeners.add(() -> told[0]++);
        // Menu item 1 on North (row 3) appends it to the end of the queue, even though North is
        // already queued, and Bramble keeps playing.
        pick(more(main, songsList(main), 3), 1);
        assertEquals(List.of("Bramble", "Lamplight", "Morning Tide", "North", "Salt Road", "North"), titles(service.songs));
        assertEquals(1, told[0]);
        assertEquals("Bramble", service.getTitle());
        // loadQueue reads back the saved queue, which shows the append was stored as well as kept
        // in memory.
        assertEquals(titles(service.songs), titles(MediaUtils.loadQueue(host.app)));
    }

    @Test
    public void songMenuDeletesSongAndThePlayerMovesOn() throws Exception {
        Activity main = playFromSongs(1);
        ListView list = songsList(main);
        // Row 1 was tapped above, so the song being deleted is the one playing.
        delete(main, list, 1);
        // songId gives -1 when no media row matches, so this proves the library row itself is
        // gone.
        assertEquals(-1, songId("Lamplight"));
        assertEquals(List.of("Bramble", "Morning Tide", "North", "Salt Road"), rows(list));
        assertEquals("Morning Tide", service.getTitle());
        assertTrue(service.isPlaying());

        delete(main, list, 0); // not the playing song: the player stays
        assertEquals(List.of("Morning Tide", "North", "Salt Road"), rows(list));
        assertEquals("Morning Tide", service.getTitle());
    }

    @Test
    public void queueRowTapPlaysThatSong() throws Exception {
        // The queue screen lists the queue in order, and only the playing song is marked.
        QueueActivity queue = openQueue(playFromSongs(0));
        assertEquals(List.of("Bramble", "Lamplight", "Morning Tide", "North", "Salt Road"), rows(queue.listView));
        assertEquals(List.of("Bramble"), marked(queue));
        // Row 3 is North. The queue list is passed position 3 as the id.
        queue.listView.performItemClick(queue.listView.getChildAt(3), 3, 3);
        host.settle();
        assertEquals("North", service.getTitle());
        assertTrue(service.isPlaying());
        assertEquals(List.of("North"), marked(queue));
    }

    @Test
    public void queueMoreOpensSongMenuForThatRow() throws Exception {
        QueueActivity queue = openQueue(playFromSongs(0));
        AlertDialog menu = more(queue, queue.listView, 2);
        assertEquals("Morning Tide", ((TextView) menu.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        // Item 1 of this menu appends the row's song, Morning Tide, to the queue, and the queue
        // screen shows the new row.
        pick(menu, 1);
        assertEquals(List.of("Bramble", "Lamplight", "Morning Tide", "North", "Salt Road", "Morning Tide"),
                rows(queue.listView));
    }

    /** Every drag, before, after, onto or across the playing song, keeps that song playing and marked. */
    @Test
    public void dragKeepsPlayingSongInEveryDirectionWithAndWithoutShuffle() throws Exception {
        // Morning Tide (Songs row 2) plays throughout. All 25 from/to pairs are tried, including
        // from == to, which must change nothing.
        QueueActivity queue = openQueue(playFromSongs(2));
        for (int round = 0; round < 2; round++) {
            // Round 1 repeats every move with shuffle on. service.songs stays in queue order,
            // which is the order the drag edits.
            if (round == 1) queue.findViewById(R.id.shuffle_button).performClick();
            for (int from = 0; from < 5; from++) {
                for (int to = 0; to < 5; to++) {
                    List<String> expected = titles(service.songs);
                    // The same remove-then-insert done on a plain list. For example, 0->3 on
                    // Bramble, Lamplight, Morning Tide, North, Salt Road gives Lamplight, Morning
                    // Tide, North, Bramble, Salt Road.
                    expected.add(to, expected.remove(from));
                    queue.listView.moveItem(from, to);
                    // Runs the work the move posted before the queue is read.
                    shadowOf(Looper.getMainLooper()).idle();
                    // Names the failing move in the assertion message, for example "shuffled
                    // 4->1".
                    String move = (round == 1 ? "shuffled " : "") + from + "->" + to;
                    assertEquals(move, expected, titles(service.songs));
                    assertEquals(move, "Morning Tide", service.getTitle());
                    assertEquals(move, List.of("Morning Tide"), marked(queue));
                }
            }
        }
    }

    @Test
    public void swipeBeforeAfterOrOnPlayingSong() throws Exception {
        Activity main = playFromSongs(2);
        QueueActivity queue = openQueue(main);
        swipe(queue, 0); // before: the playing song's index follows
        // Removing Bramble shifts Morning Tide from index 2 to 1.
        assertEquals(1, service.currentIndex);
        // The queue is now Lamplight, Morning Tide, North, Salt Road, so row 3 is Salt Road.
        swipe(queue, 3); // after
        assertEquals(List.of("Lamplight", "Morning Tide", "North"), titles(service.songs));
        assertEquals(List.of("Morning Tide"), marked(queue));
        // With the queue at Lamplight, Morning Tide, North, row 1 is the playing song, and North,
        // the song after it, takes over.
        swipe(queue, 1); // the playing song: the next one plays
        assertEquals("North", service.getTitle());
        // North is now last at row 1, so Lamplight, the song before it, plays.
        swipe(queue, 1); // the playing song at the end: the one before plays
        assertEquals("Lamplight", service.getTitle());
        assertTrue(service.isPlaying());
        swipe(queue, 0); // the only song: the queue empties and the player stops
        assertEquals(List.of(), rows(queue.listView));
        assertEquals(-1, service.currentIndex);
        assertFalse(service.isPlaying());

        // Songs row 2 refills the queue with all five songs from Morning Tide. The queue screen
        // opened earlier stays in use.
        tap(songsList(main), 2);
        queue.findViewById(R.id.shuffle_button).performClick();
        // The queue shrinks from 5 to 2 rows. Each row may or may not be the playing song,
        // depending on the shuffle order.
        for (int row : new int[] {4, 0, 1, 0}) { // removing the playing song plays the next in shuffle order
            boolean playing = row == service.currentIndex; // (the one before at the order's end)
            // The expected title is worked out before the swipe. If another row goes, the title
            // stays. If the playing row goes, the title is the neighbour in shuffleList, one step
            // on, or one step back from the last position, mapped through songs.
            String next = !playing ? service.getTitle() : ((Song) service.songs.get((Integer) service.shuffleList.get(
                    service.shufflePosition + (service.shufflePosition == service.shuffleList.size() - 1 ? -1 : 1)))).title;
            swipe(queue, row);
            assertEquals("shuffled " + row, next, service.getTitle());
            assertEquals("shuffled " + row, List.of(next), marked(queue));
        }
    }

    // --- the app's views, as the user reaches them ---

    /** Starts the app and taps a Songs row, which plays the whole list from that row. */
    private Activity playFromSongs(int row) throws Exception {
        Activity main = host.launchApp();
        tap(songsList(main), row);
        return main;
    }

    private void tap(ListView list, int row) {
        // Passes the adapter's real item id, unlike the drawer and queue clicks, which pass the
        // position.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        host.settle();
    }

    /** Opens the queue screen from the drawer's row 3. */
    private QueueActivity openQueue(Activity from) {
        // Drawer row 3 only requests the queue screen. The shadow captures that intent, and
        // host.launch builds the activity from it.
        ListView drawer = from.findViewById(R.id.left_drawer_list);
        drawer.performItemClick(drawer.getChildAt(3), 3, 3);
        return host.launch(QueueActivity.class, shadowOf(from).getNextStartedActivity());
    }

    /** Swipes a queue row away; the list's removal animation runs on the main looper's clock. */
    private void swipe(QueueActivity queue, int row) {
        queue.listView.removeItem(row);
        // One second of main looper time lets the removal animation finish and its removal
        // callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.settle();
    }

    /** Taps a row's more button; returns the song menu. */
    private AlertDialog more(Activity activity, ListView list, int row) {
        // Each row has its own more button. The menu opens as a dialog fragment tagged song_more.
        list.getChildAt(row).findViewById(R.id.more).performClick();
        host.settle();
        return dialog(activity, "song_more");
    }

    /** Song menu, delete, confirm. */
    private void delete(Activity main, ListView list, int row) {
        // Item 2 of the song menu opens the confirmation dialog, and its positive button deletes
        // the song.
        AlertDialog confirm = dialog(main, "delete_song", more(main, list, row), 2);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Taps an item of a list dialog. */
    private void pick(AlertDialog dialog, int item) {
        tap(dialog.getListView(), item);
    }

    /** Taps an item of a list dialog; returns the dialog that opens under the tag. */
    private AlertDialog dialog(Activity activity, String tag, AlertDialog from, int item) {
        pick(from, item);
        return dialog(activity, tag);
    }

    private static AlertDialog dialog(Activity activity, String tag) {
        // If no fragment has this tag, findFragmentByTag returns null and the cast chain throws,
        // which fails the test at the missing dialog.
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The Songs tab's list (the pager's first list). */
    private static ListView songsList(Activity activity) {
        return Host.find(activity.findViewById(R.id.pager), ListView.class);
    }

    /** The titles the list's rows show. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only rows laid out on screen count, so child index equals adapter position only while
        // the list stays at the top, which no test scrolls away from.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return rows;
    }

    /** The queue rows shown in the accent colour, which marks the playing song. */
    private static List<String> marked(QueueActivity queue) {
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < queue.listView.getChildCount(); i++) {
            TextView title = queue.listView.getChildAt(i).findViewById(R.id.title);
            // An exact colour match. Any other row colour counts as unmarked.
            if (title.getCurrentTextColor() == ContextCompat.getColor(queue, R.color.colorAccent)) {
                marked.add(title.getText().toString());
            }
        }
        return marked;
    }

    // --- the media library ---

    private long songId(String title) {
        try (Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id"},
                "title = ?", new String[] {title}, null)) {
            // Takes the first row matching the title, or -1 if there is none.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private static Uri members(long playlist) {
        // The members table of one playlist on the external volume.
        return MediaStore.Audio.Playlists.Members.getContentUri("external", playlist);
    }

    /** A playlist's members as title@play_order, in play order. */
    private List<String> memberList(long playlist) {
        List<String> list = new ArrayList<>();
        // Sorted by play_order, so the list is in play order rather than insertion order.
        try (Cursor c = resolver.query(members(playlist), new String[] {"title", "play_order"}, null, null, "play_order")) {
            while (c.moveToNext()) list.add(c.getString(0) + "@" + c.getInt(1));
        }
        return list;
    }

    private static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        // Arguments alternate key, value. Each value is stored as its String form, for example 4
        // becomes "4", and an odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return v;
    }

    private static List<String> titles(List<?> songs) {
        List<String> titles = new ArrayList<>();
        // Service lists are raw, so each element is cast to Song.
        for (Object song : songs) titles.add(((Song) song).title);
        return titles;
    }
}
