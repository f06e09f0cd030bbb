/*
 * Drives the whole app under Robolectric on a fixed tall phone screen: each test builds a Host
 * over a temporary music folder, launches MainActivity and steps through the screens as a user
 * would. The screens deque mirrors the platform back stack. open stops the top screen before
 * starting the next, follow opens whatever the last screen asked to start, and back destroys the
 * top screen and restarts the one beneath it. After each UI step host.settle runs the pending
 * work, so lists, dialogs and the player service are steady before any assert. assertPlays then
 * reads the service's queue and its current song.
 */
package com.torlalin.musicplayer;

import static com.torlalin.musicplayer.Host.find;
import static com.torlalin.musicplayer.Host.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.torlalin.musicplayer.dialogs.AppPermissionSettingsDialog;
import com.torlalin.musicplayer.dialogs.PermissionRationaleDialog;
import com.torlalin.musicplayer.utils.MediaUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * Browsing the library: the permission flow, the five tabs and the screens they open, search and
 * settings; a tap on a song plays its list from that song.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BrowseTest {
    /**
     * A fresh folder for each test, removed afterwards; the sample music is written into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Host host;
    /** The open screens, the top one first. */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The five sample titles in the Songs tab's alphabetical order, which is also the queue that a
     * tap on that tab plays.
     */
    private final List<String> all = asList("Bramble", "Lamplight", "Morning Tide", "North", "Salt Road");

    @Test
    public void grantShowsLibraryTabsAndSongs() throws Exception {
        // Passing true grants storage before launch, so the tabs are set up at once.
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        assertEquals(asList("Songs", "Albums", "Artists", "Playlists", "Folders"), texts(main.findViewById(R.id.tabs)));
        // Tab 0 is Songs, and firstTexts takes each row's title.
        assertEquals(all, firstTexts(tab(main, 0)));
    }

    @Test
    public void refusalShowsRationaleWhoseAllowAsksAgain() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), false);
        // Without the permission the pager gets no adapter, so no tab content exists yet.
        assertEquals(null, ((ViewPager) main.findViewById(R.id.pager)).getAdapter());
        assertTrue(dialog(main, "permission_dialog") instanceof PermissionRationaleDialog);
        // Kept so that the check after Allow can show, by reference, that a new request was sent.
        Object refused = shadowOf(main).getLastRequestedPermission();
        press(main, "permission_dialog", DialogInterface.BUTTON_POSITIVE);
        assertNotSame(refused, shadowOf(main).getLastRequestedPermission());
        // Granting and then delivering the answer follows what the platform does after the user
        // allows.
        shadowOf(host.app).grantPermissions(Host.STORAGE);
        host.answerPermissionRequest(main);
        host.settle();
        assertEquals(all, firstTexts(tab(main, 0)));
        // The rationale dialog must be gone once access is granted.
        assertEquals(null, dialog(main, "permission_dialog"));
    }

    @Test
    public void neverAskAgainOffersAppSettingsUntilGranted() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), false);
        press(main, "permission_dialog", DialogInterface.BUTTON_POSITIVE);
        // Refused again with "never ask again": the platform asks for no rationale any more.
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Host.STORAGE, false);
        // Hands MainActivity the denial directly, with request code 1, in place of the platform's
        // result.
        main.onRequestPermissionsResult(1, new String[] {Host.STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        host.settle();
        // Two round trips: the first comes back without the grant and must bring the same dialog
        // back; the second comes back with it.
        for (int visit = 0; visit < 2; visit++) {
            assertTrue(dialog(main, "ask_to_change_app_permission_dialog") instanceof AppPermissionSettingsDialog);
            press(main, "ask_to_change_app_permission_dialog", DialogInterface.BUTTON_POSITIVE);
            Intent settings = shadowOf(main).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The data URI names the app's own package.
            assertEquals("package:com.torlalin.musicplayer", settings.getDataString());
            // The user comes back from the settings page, granting the permission on the second visit.
            screens.peek().pause().stop();
            if (visit == 1) shadowOf(host.app).grantPermissions(Host.STORAGE);
            screens.peek().restart().resume();
            host.settle();
        }
        assertEquals(null, dialog(main, "ask_to_change_app_permission_dialog"));
        assertEquals(all, firstTexts(tab(main, 0)));
    }

    @Test
    public void songsTabPlaysTappedSong() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        // Row 3 of the alphabetical list is North, and the whole list becomes the queue with that
        // song current.
        tap(tab(main, 0), 3);
        assertPlays(all, "North");
    }

    @Test
    public void albumsTabOpensAlbumThatPlays() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        AbsListView grid = tab(main, 1);
        assertEquals(asList("Harbor Lights", "Maps", "Quiet Rooms"), firstTexts(grid));
        tap(grid, 1);
        AbsListView songs = follow(main, AlbumSongsActivity.class).findViewById(R.id.list_view);
        // Row 0 is the header, with the album's title.
        assertEquals(asList("Maps", "Bramble", "North"), firstTexts(songs));
        // Row 2 is the album's second song, because row 0 is the header; the queue holds only the
        // album's songs.
        tap(songs, 2);
        assertPlays(asList("Bramble", "North"), "North");
    }

    @Test
    public void artistsTabOpensArtistSongsAlbumsAndAlbumThatPlays() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        AbsListView artists = tab(main, 2);
        assertEquals(asList("Ada Rowe", "The Field Notes"), firstTexts(artists));
        tap(artists, 0);
        ArtistActivity artist = follow(main, ArtistActivity.class);
        assertEquals("Ada Rowe", artist.getSupportActionBar().getTitle().toString());
        assertEquals(asList("Songs", "Albums"), texts(artist.findViewById(R.id.tabs)));
        assertEquals(asList("Lamplight", "Morning Tide", "Salt Road"), firstTexts(tab(artist, 0)));
        AbsListView albums = tab(artist, 1);
        assertEquals(asList("Harbor Lights", "Quiet Rooms"), firstTexts(albums));
        tap(albums, 0);
        AbsListView songs = follow(artist, ArtistAlbumSongsActivity.class).findViewById(R.id.list_view);
        // Row 0 is again the album header, so rows 1 and 2 are its songs.
        assertEquals(asList("Harbor Lights", "Morning Tide", "Salt Road"), firstTexts(songs));
        tap(songs, 2);
        assertPlays(asList("Morning Tide", "Salt Road"), "Salt Road");
    }

    @Test
    public void playlistsTabCreatesOpensAndPlaysPlaylist() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        AbsListView playlists = tab(main, 3);
        assertEquals(asList("Recently added"), firstTexts(playlists));
        // A name with the positive button adds the playlist after the built-in Recently added
        // entry.
        newPlaylist(main, "Road trip", DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList("Recently added", "Road trip"), firstTexts(playlists));
        // The row's tag carries the new playlist's id as a Long, which this unboxing cast needs.
        long id = (long) playlists.getChildAt(1).getTag();
        // Song ids 4 and then 3 go in, so the playlist must list them in insertion order, not by
        // title.
        MediaUtils.addToPlaylist(host.app.getContentResolver(), 4, id); // North
        MediaUtils.addToPlaylist(host.app.getContentResolver(), 3, id); // Lamplight
        tap(playlists, 1);
        PlaylistActivity playlist = follow(main, PlaylistActivity.class);
        assertEquals("Road trip", playlist.getSupportActionBar().getTitle().toString());
        AbsListView songs = playlist.findViewById(R.id.list_view);
        assertEquals(asList("North", "Lamplight"), firstTexts(songs));
        tap(songs, 1);
        assertPlays(asList("North", "Lamplight"), "Lamplight");
    }

    @Test
    public void recentlyAddedListsNewestFirstAndPlays() throws Exception {
        File music = Host.sampleMusic(tmp.newFolder());
        String[] newestFirst = {"Ada Rowe/Quiet Rooms/01 Lamplight", "The Field Notes/Maps/01 North",
                "Ada Rowe/Harbor Lights/01 Morning Tide", "The Field Notes/Maps/02 Bramble", "Ada Rowe/Harbor Lights/02 Salt Road"};
        // Each file is one minute older than the one before it, so index 0 is the newest; for
        // example i=2 is 120000 ms before i=0.
        for (int i = 0; i < newestFirst.length; i++) {
            assertTrue(new File(music, newestFirst[i] + ".wav").setLastModified(1_500_000_000_000L - 60_000L * i));
        }
        MainActivity main = start(music, true);
        tap(tab(main, 3), 0);
        AbsListView songs = follow(main, RecentlyAddedActivity.class).findViewById(R.id.list_view);
        List<String> order = asList("Lamplight", "North", "Morning Tide", "Bramble", "Salt Road");
        assertEquals(order, firstTexts(songs));
        // Row 1 is the second-newest song, and the queue keeps the newest-first order.
        tap(songs, 1);
        assertPlays(order, "North");
    }

    @Test
    public void foldersTabOpensFolderThatPlays() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        AbsListView folders = tab(main, 4);
        // Unlike the Albums tab, this list puts Maps last, so the tab's own order is checked.
        assertEquals(asList("Harbor Lights", "Quiet Rooms", "Maps"), firstTexts(folders));
        tap(folders, 2);
        AbsListView songs = follow(main, FolderSongsActivity.class).findViewById(R.id.list_view);
        assertEquals(asList("North", "Bramble"), firstTexts(songs));
        tap(songs, 1);
        assertPlays(asList("North", "Bramble"), "Bramble");
    }

    @Test
    public void searchListsArtistsAlbumsAndSongsThatOpenOrPlay() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        menu(main, R.id.search);
        SearchActivity search = follow(main, SearchActivity.class);
        // Passing false changes the query text without submitting it, so the results come from
        // typing alone.
        search.searchView.setQuery("field", false);
        AbsListView results = search.findViewById(R.id.list);
        // Waits for the asynchronous search: 4 rows are one album, one artist and two songs.
        host.await(() -> results.getCount() == 4);
        host.settle();
        // texts collects every text of every row, so the album and song rows add the artist after
        // their own title.
        assertEquals(asList("Maps", "The Field Notes", "The Field Notes", "North", "The Field Notes", "Bramble", "The Field Notes"),
                texts(results));
        tap(results, 0);
        assertEquals(asList("Maps", "Bramble", "North"), firstTexts(follow(search, AlbumSongsActivity.class).findViewById(R.id.list_view)));
        // Back returns to the search screen with its results still in place, so the next tap uses
        // the same list.
        back();
        tap(results, 1);
        assertEquals("The Field Notes", follow(search, ArtistActivity.class).getSupportActionBar().getTitle().toString());
        back();
        tap(results, 3);
        // A song result queues just that one song.
        assertPlays(asList("Bramble"), "Bramble");
    }

    @Test
    public void searchKeepsItsQueryOverARotationAndUpLeavesInOneTap() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        menu(main, R.id.search);
        SearchActivity search = follow(main, SearchActivity.class);
        search.searchView.setQuery("lamp", false);
        assertShowsLampSearch(search);
        // recreate rebuilds the activity as a rotation would, and the controller then holds a new
        // instance, which is why search is fetched again.
        screens.peek().recreate();
        host.settle();
        search = (SearchActivity) screens.peek().get();
        assertShowsLampSearch(search);
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        // Clicks every visible image button in the toolbar, which is where the Up arrow sits,
        // without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && child.getVisibility() == View.VISIBLE) child.performClick();
        }
        // isFinishing shows that this single pass of clicks closed the screen itself, not just the
        // search field.
        assertTrue(search.isFinishing());
    }

    /** The field holds "lamp" and the results list its one match. */
    private void assertShowsLampSearch(SearchActivity search) {
        AbsListView results = search.findViewById(R.id.list);
        // Waits, because the results can arrive after the query is set or after the activity is
        // recreated.
        host.await(() -> results.getCount() == 1);
        assertEquals(asList("Lamplight", "Ada Rowe"), texts(results));
        assertEquals("lamp", search.searchView.getQuery().toString());
    }

    @Test
    public void openedScreensSendScreenViewsNamedAfterThem() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        tap(tab(main, 2), 0);
        follow(main, ArtistActivity.class);
        back();
        menu(main, R.id.search);
        follow(main, SearchActivity.class);
        List<String> views = new ArrayList<>();
        // Each tracker hit is a parameter map, with &t holding the hit type and &cd the screen
        // name, so an entry reads like screenview MainActivity.
        for (Map<String, String> hit : App.tracker.hits) views.add(hit.get("&t") + " " + hit.get("&cd"));
        // MainActivity appears twice, because coming back from the artist screen counts as a new
        // view.
        assertEquals(asList("screenview MainActivity", "screenview ArtistActivity", "screenview MainActivity",
                "screenview SearchActivity"), views);
    }

    @Test
    public void settingsTurnOffAlbumMergingAndDefaultArt() throws Exception {
        File music = Host.sampleMusic(tmp.newFolder());
        // Adds a song by another artist under an album name the sample already uses, so two albums
        // share that name.
        Host.writeWav(new File(music, "The Field Notes/Harbor Lights/01 Fog.wav"), 1000);
        MainActivity main = start(music, true);
        AbsListView grid = tab(main, 1);
        assertEquals(asList("Harbor Lights", "Ada Rowe", "Harbor Lights", "The Field Notes"), texts(grid).subList(0, 4));
        // Merged (the default), an album lists the songs of every album of its name.
        tap(grid, 0);
        AlbumSongsActivity album = follow(main, AlbumSongsActivity.class);
        AbsListView songs = album.findViewById(R.id.list_view);
        assertEquals(asList("Harbor Lights", "Fog", "Morning Tide", "Salt Road"), firstTexts(songs));
        tap(songs, 2);
        // Waits for playback, so the pager has a page for the playing song.
        host.await(host.service::isPlaying);
        // The song has no art: default art shows a placeholder.
        assertTrue(coverShown(album));
        back();

        tap(main.drawerList, 5);
        SettingsActivity settings = follow(main, SettingsActivity.class);
        // The two taps turn off the first two preferences, as the asserts below confirm.
        tap(settings.getListView(), 0);
        tap(settings.getListView(), 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        assertFalse(prefs.getBoolean("album_art_settings_show_default_art_key", true));
        assertFalse(prefs.getBoolean("albums_settings_merge_albums_key", true));
        back();

        // The same grid row 0, but without merging it lists only the first artist's album.
        tap(grid, 0);
        album = follow(main, AlbumSongsActivity.class);
        assertEquals(asList("Harbor Lights", "Morning Tide", "Salt Road"), firstTexts(album.findViewById(R.id.list_view)));
        assertFalse(coverShown(album));
    }

    @Test
    public void headerRowTapLeavesQueueAlone() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        // Starts the whole Songs list playing from its first song, the state that the header taps
        // must keep.
        tap(tab(main, 0), 0);
        assertPlays(all, "Bramble");
        tap(tab(main, 1), 1);
        // Tapping row 0, the header, must neither replace the queue nor change the current song.
        tap(follow(main, AlbumSongsActivity.class).findViewById(R.id.list_view), 0);
        assertPlays(all, "Bramble");
        back();
        tap(tab(main, 2), 0);
        ArtistActivity artist = follow(main, ArtistActivity.class);
        tap(tab(artist, 1), 0);
        tap(follow(artist, ArtistAlbumSongsActivity.class).findViewById(R.id.list_view), 0);
        assertPlays(all, "Bramble");
    }

    @Test
    public void albumHeaderFoldsAwayAsALongAlbumScrolls() throws Exception {
        File music = tmp.newFolder();
        // Twenty songs numbered 10 to 29, so the two-digit names sort in order and the list is
        // long enough to scroll.
        for (int i = 10; i < 30; i++) Host.writeWav(new File(music, "Ada Rowe/Long Days/" + i + " Day " + i + ".wav"), 500);
        MainActivity main = start(music, true);
        tap(tab(main, 1), 0);
        // Checked both for the album screen opened from the Albums tab and for the one opened from
        // an artist.
        assertHeaderFoldsAway(follow(main, AlbumSongsActivity.class));
        back();
        tap(tab(main, 2), 0);
        ArtistActivity artist = follow(main, ArtistActivity.class);
        tap(tab(artist, 1), 0);
        assertHeaderFoldsAway(follow(artist, ArtistAlbumSongsActivity.class));
    }

    @Test
    public void newPlaylistNeedsNameAndAdd() throws Exception {
        MainActivity main = start(Host.sampleMusic(tmp.newFolder()), true);
        AbsListView playlists = tab(main, 3);
        // An empty name with the positive button and a named playlist that is cancelled must both
        // leave the list unchanged.
        newPlaylist(main, "", DialogInterface.BUTTON_POSITIVE);
        newPlaylist(main, "Road trip", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(asList("Recently added"), firstTexts(playlists));
    }

    // --- helpers

    /** Starts the app from its launcher intent, with or without the storage permission. */
    private MainActivity start(File music, boolean grant) throws Exception {
        host = new Host(music, grant);
        // Going through the launcher intent also checks that the launcher entry points at
        // MainActivity.
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return open(MainActivity.class, launcher);
    }

    /**
     * Opens a screen as the platform does: the one on top stops, the new one starts and shows, and
     * its permission request is answered.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Only the current top is stopped; the screens below were stopped when they were covered.
        if (!screens.isEmpty()) screens.peek().pause().stop();
        // setup drives the new activity all the way to a resumed, visible state.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.push(screen);
        host.settle();
        // Answered after the first settle, once the screen has had the chance to make its request.
        host.answerPermissionRequest(screen.get());
        host.settle();
        return screen.get();
    }

    /** Opens the screen that from started last, which must be of the given type. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
        // can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Back: the top screen finishes and the one below comes back. */
    private void back() {
        // pop runs first, so peek then sees the screen beneath, which is restarted and resumed.
        screens.pop().pause().stop().destroy();
        screens.peek().restart().resume();
        host.settle();
    }

    /** Shows tab i of the activity's pager and returns the list on it. */
    private AbsListView tab(Activity activity, int i) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Passing false skips the scroll animation, so the page is in place after settling.
        pager.setCurrentItem(i, false);
        host.settle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            // Pager children are not kept in tab order, so the shown page is found by position: it
            // is the child whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX()) return find(page, AbsListView.class);
        }
        throw new AssertionError("no page at tab " + i);
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A dialog that is found must also be on screen; null means no fragment has that tag,
        // which callers may assert.
        assertTrue(dialog == null || dialog.getDialog().isShowing());
        return dialog;
    }

    private void press(Activity activity, String tag, int button) {
        ((AlertDialog) dialog(activity, tag).getDialog()).getButton(button).performClick();
        host.settle();
    }

    /** Picks the toolbar's menu item. */
    private void menu(Activity activity, int item) {
        // performIdentifierAction returns false when no item has that id, which fails the test
        // early.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0));
        host.settle();
    }

    private void newPlaylist(Activity activity, String name, int button) {
        menu(activity, R.id.new_playlist);
        ((EditText) dialog(activity, "new_playlist").getDialog().findViewById(R.id.playlistname)).setText(name);
        press(activity, "new_playlist", button);
    }

    /** Scrolled a few rows down, far past a quarter of the art's height, the header has no height left. */
    private void assertHeaderFoldsAway(Activity album) {
        AbsListView songs = album.findViewById(R.id.list_view);
        // The art must have some height before scrolling, or the final zero would prove nothing.
        assertTrue(album.findViewById(R.id.album_art).getHeight() > 0);
        // setSelection puts row 5 at the top, and the next assert checks that it landed there.
        songs.setSelection(5);
        host.settle();
        assertEquals(5, songs.getFirstVisiblePosition());
        assertEquals(0, album.findViewById(R.id.album_art_container).getLayoutParams().height);
    }

    /** Whether the playing song's page shows art once its load, and any fallback load, is done. */
    private boolean coverShown(BaseActivity activity) {
        // A null drawable means nothing was set on the cover.
        return ((ImageView) host.playingPage(activity).findViewById(R.id.album_cover)).getDrawable() != null;
    }

    /** A tap on row position: the row's own click listener if it has one, else the list's. */
    private void tap(AbsListView list, int position) {
        // The children are only the rows on screen, so the list position is shifted by the first
        // visible one; for example, position 7 with row 5 at the top is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Rows with their own listener are clicked directly; the others go through the list's item
        // click with the adapter's id.
        if (row.hasOnClickListeners()) row.performClick();
        else list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
    }

    private void assertPlays(List<String> queue, String current) {
        PlayerService service = host.service;
        // Playback starts asynchronously, so the test waits before reading the queue.
        host.await(service::isPlaying);
        List<String> titles = new ArrayList<>();
        for (Object song : service.songs) titles.add(((Song) song).title);
        assertEquals(queue, titles);
        // getCurrentIndex indexes service.songs, the same stored order read above.
        assertEquals(current, ((Song) service.songs.get(service.getCurrentIndex())).title);
    }

    /** The first text of each row on screen. */
    private static List<String> firstTexts(AbsListView list) {
        List<String> texts = new ArrayList<>();
        // Only the rows on screen are counted, so a long list gives its visible part, and each row
        // must have at least one text.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(texts(list.getChildAt(i)).get(0));
        return texts;
    }
}
