/*
 * Robolectric tests of PlayerService as it is driven from outside the app's lists: song
 * completion, audio focus, noisy output, a new service instance, notification and widget buttons,
 * the media session, headset broadcasts and shuffle order. A PlayerTest instance lends its host,
 * main activity and play helper, and PlayerTest.advance moves playback forward by a number of
 * milliseconds. The field s holds the service that play returns, and every helper reads it. Most
 * commands are followed by app.host.await on a condition rather than an immediate assertion,
 * because songs are prepared after the command returns.
 */
package com.torlalin.musicplayer;

import static com.torlalin.musicplayer.PlayerTest.advance;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.torlalin.musicplayer.Providers.WidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * PlayerService as the system and the outside drive it: the end of a song, audio focus, noisy
 * output, a restart, the notification, the widget, the headset button and the media session.
 * PlayerTest's helpers start the app and play a list from the Songs tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ServiceTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Used only as a helper object. Its play call fills in host and main, which the tests here
     * read.
     */
    final PlayerTest app = new PlayerTest();
    PlayerService s;

    PlayerService play(int row) throws Exception {
        return s = app.play(dir.getRoot(), row);
    }

    /** Lets the current song play to its end. */
    void playToEnd() {
        // Advances exactly the milliseconds left in the current song, so its completion is what
        // happens next.
        advance(s.player.getDuration() - s.player.getCurrentPosition());
    }

    void awaitPlaying(int index) {
        // Waits for both conditions, since the index can change before the new song is actually
        // playing.
        app.host.await(() -> s.isPlaying() && s.currentIndex == index);
    }

    @Test
    public void completionFollowsRepeat() throws Exception {
        // North is row 3, so its end moves on to Salt Road, the last song (index 4).
        play(3);
        playToEnd();
        awaitPlaying(4);
        // At the end of the last song with repeat untouched, the service stays prepared on index 4
        // at position 0 but does not play.
        playToEnd();
        app.host.await(() -> s.isPrepared);
        assertFalse(s.isPlaying());
        assertEquals(4, s.currentIndex);
        assertEquals(0, s.getPosition());

        // After one repeat click, the last song's end wraps to index 0.
        app.main.repeatButton.performClick();
        app.main.playButton.performClick();
        playToEnd();
        awaitPlaying(0);

        // After a second repeat click, song 0 ending plays index 0 again from near its start, as
        // the position check shows.
        app.main.repeatButton.performClick();
        advance(500);
        playToEnd();
        awaitPlaying(0);
        assertTrue(s.getPosition() < 100);
    }

    @Test
    public void audioFocusLossPausesOrStops() throws Exception {
        play(0);
        // The shadow records the service's focus request, so the test can call the service's own
        // listener directly.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) s.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        advance(300);
        // Ducking keeps playback running at volume 0.2, and regaining focus restores 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(s.isPlaying());
        assertEquals(0.2f, s.volume, 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, s.volume, 0);

        // A transient loss pauses playback, and regaining focus resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(s.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        app.host.await(() -> s.isPlaying());

        // A full loss releases the player, and later regaining focus does not restart playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(s.isPlaying());
        assertNull(s.player);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        app.host.settle();
        assertFalse(s.isPlaying());
    }

    @Test
    public void becomingNoisyPausesAndKeepsTheNotification() throws Exception {
        play(0);
        s.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        app.host.settle();
        assertFalse(s.isPlaying());
        assertEquals(2, s.playbackState);
        // Being paused by noisy output still leaves the notification up.
        assertNotNull(notification());
    }

    @Test
    public void queueAndPositionSurviveARestart() throws Exception {
        play(2);
        // Skips from Morning Tide to North, then plays 700 ms so there is a nonzero position to
        // restore.
        app.main.nowPlayingPanel.ffButton.performClick();
        awaitPlaying(3);
        advance(700);
        int position = s.getPosition();
        s.onDestroy();

        // A new instance built after onDestroy restores the queue, index and position without any
        // input from the test.
        PlayerService restarted = Robolectric.buildService(PlayerService.class).create().get();
        assertEquals(titles(s.songs), titles(restarted.songs));
        assertEquals(3, restarted.currentIndex);
        app.host.await(() -> restarted.isPrepared);
        assertEquals("North", restarted.getTitle());
        assertEquals(position, restarted.getPosition());
    }

    static String titles(ArrayList songs) {
        StringBuilder out = new StringBuilder();
        // Joins the titles with '|', so a single string comparison checks both content and order.
        for (Object song : songs) out.append(((Song) song).title).append('|');
        return out.toString();
    }

    /** What the notification shade shows now: the service's one notification. */
    Notification notification() {
        // The service posts under notification id 1, and getNotification gives null once it has
        // been removed.
        return shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void notificationAndWidgetButtonsReachTheService() throws Exception {
        play(0);
        // As the checks show, action 2 skips forward, action 0 goes back, and action 1 toggles
        // play and pause.
        notification().actions[2].actionIntent.send();
        awaitPlaying(1);
        notification().actions[0].actionIntent.send();
        awaitPlaying(0);
        advance(300);
        notification().actions[1].actionIntent.send();
        app.host.await(() -> !s.isPlaying());
        // While paused, the toggle action's label reads play.
        assertEquals(s.getString(R.string.label_play), notification().actions[1].title);
        notification().actions[1].actionIntent.send();
        awaitPlaying(0);

        AppWidgetManager widgets = AppWidgetManager.getInstance(s);
        // The shadow creates a widget bound to WidgetProvider and hands back its inflated view, so
        // clicks on it reach the service.
        View widget = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget));
        assertEquals("Bramble", ((TextView) widget.findViewById(R.id.title)).getText().toString());
        widget.findViewById(R.id.fastforward_button).performClick();
        awaitPlaying(1);
        widget.findViewById(R.id.rewind_button).performClick();
        awaitPlaying(0);
        widget.findViewById(R.id.play_button).performClick();
        app.host.await(() -> !s.isPlaying());
    }

    /** A tap on the notification's body (OPEN_PLAYER, as the widget's title sends too) opens the player expanded. */
    @Test
    public void notificationBodyOpensMainActivityWithThePanelExpanded() throws Exception {
        play(0);
        notification().contentIntent.send();
        app.host.settle();
        // The content intent starts an activity. The test captures that intent and builds
        // MainActivity from it.
        Intent open = shadowOf(app.host.app).getNextStartedActivity();
        app.main = app.host.launch(MainActivity.class, open);
        // Time and frames let the panel finish opening before its state is read.
        advance(500);
        app.frames();
        assertEquals(PanelState.EXPANDED, app.main.slidingLayout.getPanelState());
    }

    /** Commands reach the service's own session as the system hands them on (lock screen, watch, Bluetooth). */
    @Test
    public void mediaSessionCommandsReachThePlayer() throws Exception {
        play(0);
        // Two reflective reads: the framework session keeps a holder in its mCallback field, and
        // that holder's own mCallback is the MediaSession.Callback the system calls.
        Object handler = ReflectionHelpers.getField(s.mediaSession.getMediaSession(), "mCallback");
        MediaSession.Callback session = ReflectionHelpers.getField(handler, "mCallback");
        session.onSkipToNext();
        awaitPlaying(1);
        advance(300);
        session.onPause();
        app.awaitFadedOut();
        assertNotNull(notification());
        session.onPlay();
        awaitPlaying(1);
        session.onSeekTo(1000);
        // Runs the posted seek. The position may differ from the target by up to 50 ms.
        advance(0);
        assertEquals(1000, s.player.getCurrentPosition(), 50);
        session.onSkipToPrevious();
        awaitPlaying(0);
        // Skip to queue item 3 plays index 3 directly.
        session.onSkipToQueueItem(3);
        awaitPlaying(3);
        session.onStop();
        app.host.await(() -> !s.isPlaying());
        // Unlike a pause, stopping removes the notification.
        assertNull(notification());
    }

    @Test
    public void headsetPressesToggleSkipAndGoBack() throws Exception {
        play(0);
        // One press toggles, two presses skip forward, and three go back, each counted within one
        // window.
        press(1);
        assertFalse(s.isPlaying());
        press(1);
        awaitPlaying(0);
        press(2);
        awaitPlaying(1);
        press(3);
        awaitPlaying(0);
    }

    /** Presses the headset button n times in quick succession, then lets the 500 ms window close. */
    void press(int n) {
        for (int i = 0; i < n; i++) {
            // Each press is a down event followed by an up event, sent as media button broadcasts.
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                s.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
            }
            // 100 ms between presses keeps them in one window, and the final 500 ms closes it so
            // the count is acted on.
            advance(100);
        }
        advance(500);
    }

    @Test
    public void shuffleKeepsTheSongFirstAndNextPreviousFollowTheShuffledOrder() throws Exception {
        play(2);
        app.main.shuffleButton.performClick();
        // shuffleList is a permutation of queue indices with the playing index 2 first.
        // currentIndex stays 2, while getCurrentIndex gives the shuffle position, 0.
        ArrayList order = s.shuffleList;
        assertEquals(2, order.get(0));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), sorted(order));
        assertEquals(0, s.getCurrentIndex());
        // getQueueIndex maps a shuffle position to a queue index. A position past the end (5 here,
        // 7 in the next test) gives 0.
        for (int i = 0; i < 5; i++) assertEquals(order.get(i), s.getQueueIndex(i));
        assertEquals(0, s.getQueueIndex(5));

        // Five nexts walk the shuffled order, and the fifth wraps to order.get(0). Each waits for
        // preparation before the next skip.
        for (int i = 1; i <= 5; i++) {
            s.next();
            assertEquals(order.get(i % 5), s.currentIndex);
            app.host.await(() -> s.isPrepared);
        }
        // Going back from position 0 wraps to the last shuffle position, 4.
        s.previous();
        app.host.await(() -> s.isPrepared);
        assertEquals(order.get(4), s.currentIndex);
        assertEquals(4, s.getCurrentIndex());
        // Setting a copy of the queue with index 3 rebuilds the shuffle with 3 first and resets
        // the position to 0.
        s.setPlaylist(new ArrayList(s.songs), 3);
        assertEquals(3, s.shuffleList.get(0));
        assertEquals(0, s.shufflePosition);
        app.host.await(() -> s.isPlaying() && s.currentIndex == 3);
        advance(1000);
        // Pages on screen, each carrying its song's id once its art load has ended.
        FrameLayout pages = new FrameLayout(app.main);
        app.main.addContentView(pages, new ViewGroup.LayoutParams(100, 100));
        for (int i = 0; i < 5; i++) {
            // Page i shows the song at shuffle position i. Its tag becomes the song's id once the
            // art load ends.
            View page = (View) app.main.songsPagerAdapter.instantiateItem(pages, i);
            app.host.await(() -> page.getTag() != null);
            assertEquals(((Song) s.songs.get((Integer) s.shuffleList.get(i))).id, page.getTag());
        }
    }

    static ArrayList sorted(ArrayList list) {
        // Sorts a copy, so the service's own shuffleList is never reordered. Passing null to sort
        // means natural order.
        ArrayList copy = new ArrayList(list);
        copy.sort(null);
        return copy;
    }

    @Test
    public void queueEndsWrapForSkipsAndStopPlaybackOnlyAtTheShuffledEnd() throws Exception {
        play(0);
        // Without shuffle, going back from index 0 wraps to 4, and going forward from 4 wraps to
        // 0.
        s.previous();
        assertEquals(4, s.currentIndex);
        awaitPlaying(4);
        s.next();
        assertEquals(0, s.currentIndex);
        assertEquals(0, s.getQueueIndex(7));
        awaitPlaying(0);

        app.main.shuffleButton.performClick();
        // From shuffle position 0, three skips reach position 3. One song ending reaches position
        // 4, and the end of that last shuffled song stops playback there.
        for (int i = 0; i < 3; i++) {
            s.next();
            app.host.await(() -> s.isPlaying());
        }
        playToEnd();
        app.host.await(() -> s.isPlaying() && s.shufflePosition == 4);
        playToEnd();
        app.host.await(() -> s.isPrepared);
        assertFalse(s.isPlaying());
        assertEquals(s.shuffleList.get(4), s.currentIndex);
    }
}
