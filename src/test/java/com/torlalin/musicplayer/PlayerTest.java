/*
 * Plays the sample songs through the app's own widgets and checks that the service, the mini
 * panel, the full player, the song pager, the background and the drawer stay in step. play builds
 * a Host, launches MainActivity, taps a row of the Songs list and waits for playback; the tests
 * then act on views and wait with host.await, because fades and preparation take real time.
 * advance and frames move the main looper's clock instead, for seek-bar updates and the slide
 * animations, whose drag helpers only move when computeScroll is called. The last two tests call
 * static helpers and need no Host.
 */
package com.torlalin.musicplayer;

import static com.torlalin.musicplayer.Host.find;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.torlalin.musicplayer.utils.MediaUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;

/**
 * The now-playing screen parts every activity shares: the mini panel, the full player, the song
 * pager, the background art, the drawer and the ad banner. The Songs tab lists the sample songs by
 * title: Bramble (3 s), Lamplight, Morning Tide, North, Salt Road.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlayerTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    Host host;
    MainActivity main;
    PlayerService service;

    /** Launches the app on the sample music and taps the Songs tab's row, as the user plays a list. */
    PlayerService play(File music, int row) throws Exception {
        host = new Host(Host.sampleMusic(music), true);
        main = (MainActivity) host.launchApp();
        service = host.service;
        // The first ListView under the tab pager is the Songs tab's list.
        ListView songs = find(main.findViewById(R.id.pager), ListView.class);
        // The adapter's own item id is passed, as it would be for a real tap.
        songs.performItemClick(songs.getChildAt(row), row, songs.getAdapter().getItemId(row));
        host.await(() -> service.isPlaying());
        return service;
    }

    /** Waits for the pause fade to stop the player itself. */
    void awaitFadedOut() {
        // After a pause click isPlaying turns false at once, but the shadow player reaches PAUSED
        // only when the fade ends; tests wait for that before they play again.
        host.await(() -> shadowOf(service.player).getState() == ShadowMediaPlayer.State.PAUSED);
    }

    static void advance(long ms) {
        // Runs the tasks due within ms of looper time, moving the clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the panel's and the drawer's slides as frames would: the clock moves, their drag helpers settle. */
    void frames() {
        // Thirty frames of 20 ms, 600 ms in all, so that a slide can finish.
        for (int i = 0; i < 30; i++) {
            advance(20);
            main.slidingLayout.computeScroll();
            main.drawerLayout.computeScroll();
        }
    }

    String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void miniPanelPlaysPausesSkipsAndExpands() throws Exception {
        // Row 0 is Bramble, the first title; the frames let the panel settle collapsed.
        play(dir.getRoot(), 0);
        frames();
        NowPlayingPanel panel = main.nowPlayingPanel;
        assertEquals(PanelState.COLLAPSED, main.slidingLayout.getPanelState());
        assertEquals("Bramble", shown(panel, R.id.npw_song_name));
        // The play button is selected while playing.
        assertTrue(panel.playButton.isSelected());

        panel.findViewById(R.id.npw_play_button).performClick();
        // The service sees the pause at once.
        assertFalse(service.isPlaying());
        assertFalse(panel.playButton.isSelected());
        awaitFadedOut();
        panel.findViewById(R.id.npw_play_button).performClick();
        host.await(() -> service.isPlaying() && panel.playButton.isSelected());

        panel.findViewById(R.id.npw_ff_button).performClick();
        // Fast-forward moves to the next row of the played list, Lamplight.
        host.await(() -> service.isPlaying() && "Lamplight".equals(shown(panel, R.id.npw_song_name)));
        panel.findViewById(R.id.npw_rw_button).performClick();
        host.await(() -> service.isPlaying() && "Bramble".equals(shown(panel, R.id.npw_song_name)));

        // Tapping the mini panel expands the full player.
        panel.performClick();
        frames();
        assertEquals(PanelState.EXPANDED, main.slidingLayout.getPanelState());
    }

    @Test
    public void fullPlayerButtons() throws Exception {
        play(dir.getRoot(), 0);
        main.playButton.performClick();
        assertFalse(service.isPlaying() || main.playButton.isSelected());
        awaitFadedOut();
        main.playButton.performClick();
        host.await(() -> service.isPlaying() && main.playButton.isSelected());

        main.findViewById(R.id.fastforward_button).performClick();
        // The drawer shows index plus one over the list's size: 2/5 for the second of five songs.
        host.await(() -> service.isPlaying() && "2/5".equals(shown(main.drawerLayout, R.id.position)));
        main.findViewById(R.id.rewind_button).performClick();
        host.await(() -> service.isPlaying() && service.currentIndex == 0);

        for (boolean on : new boolean[] {true, false}) {
            main.shuffleButton.performClick();
            assertEquals(on, main.shuffleButton.isSelected());
            // The default passed is the opposite value, so the check only passes if the key was
            // written.
            assertEquals(on, PreferenceManager.getDefaultSharedPreferences(main).getBoolean("shuffle", !on));
        }
        int[] icons = {R.drawable.repeat_on, R.drawable.repeat_one, R.drawable.repeat_off};
        // Each click cycles the mode through 1, 2 and 0, with the icons repeat_on, repeat_one and
        // repeat_off.
        for (int mode = 1; mode <= 3; mode++) {
            main.repeatButton.performClick();
            assertEquals(mode % 3, service.repeatMode);
            assertEquals(mode % 3, PreferenceManager.getDefaultSharedPreferences(main).getInt("repeat", -1));
            assertEquals(icons[mode - 1], shadowOf(main.repeatButton.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void seekBarSeeksAndTheUpdateLoopFollowsUntilPause() throws Exception {
        play(dir.getRoot(), 0);
        // Bramble lasts 3000 ms, so the bar's max is 3000 and one second of clock shows 00:01.
        advance(1000);
        assertEquals("00:03", shown(main.drawerLayout, R.id.duration));
        assertEquals(3000, main.seekBar.getMax());
        assertEquals("00:01", shown(main.drawerLayout, R.id.ellapsed));

        SeekBar bar = main.seekBar;
        SeekBar.OnSeekBarChangeListener user = shadowOf(bar).getOnSeekBarChangeListener();
        user.onStartTrackingTouch(bar);
        // Set between start and stop tracking, as a drag does; the seek happens on stop.
        bar.setProgress(2200);
        user.onStopTrackingTouch(bar);
        advance(0);
        // Playing goes on: each frame that Robolectric runs moves the clock a little.
        assertEquals(2200, service.getPosition(), 50);
        assertEquals("00:02", shown(main.drawerLayout, R.id.ellapsed));

        bar.setProgress(0);
        user.onStopTrackingTouch(bar);
        // 1.5 s after the seek to 0, the update loop has moved both bars along with the player, to
        // about 1500, shown as 00:01.
        advance(1500);
        assertEquals(service.getPosition(), bar.getProgress(), 50);
        assertEquals(bar.getProgress(), main.nowPlayingPanel.seekBar.getProgress());
        assertEquals("00:01", shown(main.drawerLayout, R.id.ellapsed));
        // While playing, the loop keeps posting itself again.
        assertTrue(main.handler.hasCallbacks(main.positionRunnable));

        main.playButton.performClick();
        awaitFadedOut();
        // A little over a second after the fade, the loop no longer posts itself.
        advance(1100);
        assertFalse(main.handler.hasCallbacks(main.positionRunnable));
    }

    @Test
    public void seekBarDraggedWhileTheServiceIsDisconnectedLeavesThePlayerAlone() throws Exception {
        host = new Host(Host.sampleMusic(dir.getRoot()), true);
        main = (MainActivity) host.launchApp();
        // The service's process has gone: the platform tells the activity's connection.
        shadowOf(host.app).getBoundServiceConnections().get(0).onServiceDisconnected(new ComponentName(main, PlayerService.class));
        SeekBar.OnSeekBarChangeListener user = shadowOf(main.seekBar).getOnSeekBarChangeListener();
        user.onStartTrackingTouch(main.seekBar);
        main.seekBar.setProgress(1000);
        user.onStopTrackingTouch(main.seekBar);
        // The position stays 0, so the drag did not reach the service once the connection was
        // gone.
        assertEquals(0, host.service.getPosition());
    }

    @Test
    public void songPagerFollowsTheSongAndASwipePlaysThatPage() throws Exception {
        play(dir.getRoot(), 0);
        // The pager sits in the expanded player, so the panel is opened first.
        main.nowPlayingPanel.performClick();
        frames();
        main.nowPlayingPanel.ffButton.performClick();
        // Fast-forward moves the pager to page 1 along with the song.
        host.await(() -> service.isPlaying() && main.songsPager.getCurrentItem() == 1);

        SongsViewPager pager = main.songsPager;
        pager.beginFakeDrag();
        advance(50);
        // A leftward drag of 60 % of the width, past the halfway point, lands on the next page
        // when released.
        pager.fakeDragBy(-0.6f * pager.getWidth());
        advance(50);
        pager.endFakeDrag();
        // The swipe itself starts page 2's song, Morning Tide.
        host.await(() -> service.isPlaying() && service.currentIndex == 2);
        assertEquals("Morning Tide", service.getTitle());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndBackClosesDrawerThenPanel() throws Exception {
        play(dir.getRoot(), 0);
        frames();
        ListView rows = main.drawerList;
        // Row 0 expands the player rather than starting an activity.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        frames();
        assertEquals(PanelState.EXPANDED, main.slidingLayout.getPanelState());

        // Opened without animation, so that the first back has a drawer to close.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        // Back closes the drawer first and leaves the panel expanded.
        main.onBackPressed();
        frames();
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(PanelState.EXPANDED, main.slidingLayout.getPanelState());
        // The second back collapses the panel without finishing the activity.
        main.onBackPressed();
        frames();
        assertEquals(PanelState.COLLAPSED, main.slidingLayout.getPanelState());
        assertFalse(main.isFinishing());

        Class<?>[] screens = {MainActivity.class, RecentlyAddedActivity.class, QueueActivity.class,
                EqualizerActivity.class, SettingsActivity.class, CoversActivity.class};
        // Rows 1 to 6 each start one screen; row 1 starts MainActivity again.
        for (int row = 1; row <= 6; row++) {
            rows.performItemClick(rows.getChildAt(row), row, row);
            // getNextStartedActivity takes each intent off the queue, so the next check sees the
            // next start.
            assertEquals(screens[row - 1].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Once the playing song's page has loaded its album's art, the background fades to that page's
     * blurred art and the controls take its accent; a song without art (default art off) brings the
     * plain background and untinted controls back.
     */
    @Test
    public void backgroundAndAccentFollowThePlayingPagesArt() throws Exception {
        // A 32×32 image in this album's folder gives its songs art; the other albums have none.
        File album = dir.newFolder("Ada Rowe", "Harbor Lights");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", new File(album, "cover.png"));
        // With default art off, a song without art gets no placeholder and so no art at all.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("album_art_settings_show_default_art_key", false).commit();
        // Row 2 of the sorted titles is Morning Tide.
        play(dir.getRoot(), 2); // Morning Tide, from Harbor Lights
        View page = host.playingPage(main);
        // Once the art is in, the page holds its blurred bitmap and its light vibrant colour as
        // tags.
        assertTrue(page.getTag(R.string.blured_bitmap) instanceof Bitmap);
        // The very same bitmap object that the page holds.
        assertSame(page.getTag(R.string.blured_bitmap), ((BitmapDrawable) background()).getBitmap());
        assertEquals(page.getTag(R.string.vibrant_light), main.vibrantColor);

        ListView songs = find(main.findViewById(R.id.pager), ListView.class);
        songs.performItemClick(songs.getChildAt(1), 1, songs.getAdapter().getItemId(1)); // Lamplight, no art
        host.await(() -> service.isPlaying() && "Lamplight".equals(service.getTitle()));
        // The Lamplight page never gets a blurred bitmap.
        assertEquals(null, host.playingPage(main).getTag(R.string.blured_bitmap));
        assertEquals(ContextCompat.getColor(main, R.color.colorBackground), ((ColorDrawable) background()).getColor());
        // Untinted controls mean the vibrant colour is back at white.
        assertEquals(Color.WHITE, (int) main.vibrantColor);
    }

    /** What the background fades to. */
    Drawable background() {
        // Layer 0 is what the background fades from, and layer 1 what it fades to.
        return ((TransitionDrawable) main.drawerLayout.getBackground()).getDrawable(1);
    }

    /** The ad service's stand-in has no ad: the banner stays hidden, and a connectivity change reloads it. */
    @Test
    public void adBannerStaysHiddenAndAConnectivityChangeReloadsIt() throws Exception {
        host = new Host(Host.sampleMusic(dir.getRoot()), true);
        main = (MainActivity) host.launchApp();
        assertEquals(View.GONE, main.adView.getVisibility());
        main.adView.setVisibility(View.VISIBLE); // as if an ad had come
        // The app's connectivity receiver reloads the ad, and with no ad the banner is hidden
        // again.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertEquals(View.GONE, main.adView.getVisibility());
    }

    @Test
    public void formatTimeShowsHoursOnlyFromOneHour() {
        assertEquals("00:00", BaseActivity.formatTime(0));
        // Minutes and seconds below an hour; 59999 ms truncates to 00:59.
        assertEquals("00:59", BaseActivity.formatTime(59999));
        assertEquals("01:00", BaseActivity.formatTime(60000));
        assertEquals("59:59", BaseActivity.formatTime(3599999));
        // From 3600000 ms an hour field appears: 3725000 ms is 1 h 2 min 5 s, so 01:02:05.
        assertEquals("01:00:00", BaseActivity.formatTime(3600000));
        assertEquals("01:02:05", BaseActivity.formatTime(3725000));
    }

    @Test
    public void placeholderCyclesThroughTheNineByIdAndNegativeTakesTheFirst() {
        int[] nine = {R.drawable.girl7, R.drawable.concert, R.drawable.mic, R.drawable.mic2, R.drawable.drums,
                R.drawable.drums2, R.drawable.stage, R.drawable.guitar, R.drawable.guitar2};
        for (int id = 0; id < 9; id++) {
            assertEquals(nine[id], MediaUtils.pickPlaceholderResource(id));
            // Adding 9 × 1000003, a multiple of nine, picks the same drawable, so the choice is
            // the id modulo nine.
            assertEquals(nine[id], MediaUtils.pickPlaceholderResource(id + 9L * 1000003));
        }
        // A negative id gets the first drawable rather than a negative index.
        assertEquals(R.drawable.girl7, MediaUtils.pickPlaceholderResource(-7));
    }
}
