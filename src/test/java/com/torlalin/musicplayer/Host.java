/*
 * Sets up everything the app would find on a device before a test touches it, then offers the
 * calls a test uses to drive the app. The constructor works in order: a fresh Glide, the media
 * provider scanned from the folder, the storage permission, a duration for each song, the cover
 * search address, then a created PlayerService registered as the binder that binds receive. launch
 * and launchApp build an activity, answer its permission request and settle. settle and await pump
 * the main looper, deliver queued startService intents and wait out song preparation; tests call
 * them after nearly every action. find, texts, sampleMusic and writeWav are static helpers for
 * reading views and making songs.
 */
package com.torlalin.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.torlalin.musicplayer.stubs.MediaLibraryProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric, which a device would do itself: the media
 * library (MediaLibraryProvider filled from a music folder), the storage permission granted or
 * withheld, PlayerService created and handed to bind calls, a duration for each song's media
 * player, the services the app starts, and the main looper idled until work settles. The start
 * (StartApp) and the tests share it.
 */
public final class Host {
    /**
     * Granted or denied in the constructor, and checked again when requests are answered.
     */
    static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the folder by scan; the app's MediaStore queries go to it under the "media"
     * authority.
     */
    public final MediaLibraryProvider media;
    /**
     * The one service for this host; binds and startService deliveries all reach this instance.
     */
    public final PlayerService service;
    /**
     * The request answered last; getLastRequestedPermission keeps returning it, so this stops it
     * from being answered twice.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Compared by identity: the same Intent object reported again is skipped, while a separate,
     * equal intent is still delivered.
     */
    private final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Grows by one for each onStartCommand.
     */
    private int startId;

    public Host(File music, boolean grantStorage) throws IOException {
        // Runs first so that no load or cached image from an earlier test reaches this one.
        freshGlide();
        media = Robolectric.setupContentProvider(MediaLibraryProvider.class, "media");
        media.scan(music);
        if (grantStorage) shadowOf(app).grantPermissions(STORAGE);
        else shadowOf(app).denyPermissions(STORAGE);
        Uri songs = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // The provider registered above answers this query with one row per scanned song: its id
        // and its duration.
        try (Cursor c = app.getContentResolver().query(songs, new String[] {"_id", "duration"}, null, null, null)) {
            while (c.moveToNext()) {
                // The key is the data source that a player gets for the song's content URI, so a
                // player given that URI reports the song's length; 0 is the preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ContentUris.withAppendedId(songs, c.getLong(0))),
                        new ShadowMediaPlayer.MediaInfo(c.getInt(1), 0));
            }
        }
        // Cover searches go to this machine (a closed port unless a test runs the search stand-in).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cover_search_url", "http://127.0.0.1:9/v1/search").commit();
        // Created after the preferences above are written, so its onCreate reads them; tests that
        // store settings must do so before building the Host.
        service = Robolectric.buildService(PlayerService.class).create().get();
        // Every bindService to PlayerService then connects to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
    }

    /**
     * Gives this run a Glide of its own. Robolectric keeps statics from test to test but empties
     * the main looper: a load whose result was still queued there never completes, and Glide hands
     * every later load of the same image to that job; its caches would also hold the last test's art.
     */
    private static void freshGlide() {
        try {
            // Private members reached by reflection: tearDown drops the Glide singleton, and
            // clearing applicationManager makes the retriever build a new request manager for the
            // new Glide.
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            manager.setAccessible(true);
            manager.set(RequestManagerRetriever.get(), null);
        } catch (ReflectiveOperationException e) {
            // Without these members no fresh Glide can be made, so the test cannot go on.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does: the activity its launcher intent names. */
    public Activity launchApp() throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The component's class is loaded by name so that launch can build it with the launcher's
        // own intent.
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Creates, starts and shows the activity, answers its permission request, then settles. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible in one call.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Settling first lets the startup work make its permission request.
        settle();
        answerPermissionRequest(activity);
        // A second settle runs whatever the answer set off, such as the library load.
        settle();
        return activity;
    }

    /**
     * Answers the activity's last permission request as the user would: yes to what the host
     * grants, no to the rest (after a no the platform asks the app to show its rationale).
     */
    public void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // With no request, or one already answered, there is nothing to do.
        if (request == null || request == answered) return;
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // checkSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, the same values
            // a result array holds, so the host's grant decides each answer.
            results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], true);
            }
        }
        // The platform hands the answer back as the result of the request's own activity start.
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivered as RESULT_OK with the names and results extras, addressed to the intent that
        // the request started.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /**
     * Idles the main looper and runs started services until nothing new arrives and no song is
     * being prepared for a while, so background work (loaders, Glide, AsyncTask, the player's
     * prepare thread) can post its results; at most about two seconds
     * besides the time the started services take.
     */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // A two-second budget, stretched below by the time spent delivering services.
        long end = System.currentTimeMillis() + 2000;
        // Stops after ten quiet passes in a row; each sleeps 10 ms, so at least about 100 ms of
        // calm is needed.
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; ) {
            long start = System.currentTimeMillis();
            // Until the new song is prepared (on a thread of its own), the last one may still play.
            boolean busy = runStartedServices() | !main.isIdle() | preparing();
            end += System.currentTimeMillis() - start; // a cover lookup's pauses don't count
            // Runs every task queued now, including those the services just posted.
            main.idle();
            if (busy) {
                // Any work restarts the quiet count.
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends settling early.
                    return;
                }
            }
        }
    }

    /**
     * Settles, then goes on until the condition holds, for at most 30 s: fades run in real time, and
     * each cover lookup pauses a second.
     */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // The first check comes after a settle, so work posted before the call has run even when
        // the condition already holds.
        for (settle(); !condition.getAsBoolean(); settle()) {
            // Checked only between settles, so a single long settle can overshoot the 30 s.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** The song pager's page of the playing song, once its art load has ended (it carries the song's id from then on). */
    View playingPage(BaseActivity activity) {
        // The tag is set only when the art load ends, so the page can exist before it can be
        // found.
        await(() -> activity.songsPager.findViewWithTag(service.getCurrentSongId()) != null);
        return activity.songsPager.findViewWithTag(service.getCurrentSongId());
    }

    /** Whether the service's prepare thread runs or its player is still preparing. */
    private boolean preparing() {
        // One extra slot because activeCount is only an estimate; enumerate returns how many slots
        // it filled.
        Thread[] threads = new Thread[Thread.activeCount() + 1];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            // Only threads tied to this host's service count, so one left over from an earlier
            // test does not stall settling.
            if (threads[i] instanceof MediaPrepareThread && ((MediaPrepareThread) threads[i]).service == service) return true;
        }
        // The player is null until a song has been set up.
        return service.player != null && shadowOf(service.player).getState() == ShadowMediaPlayer.State.PREPARING;
    }

    /**
     * Delivers what the app passed to startService: PlayerService gets onStartCommand; an
     * IntentService (AlbumTasks, AlbumTrackTasks) is created, handles its intent and is destroyed.
     * Robolectric lists bound intents as started too; an intent object already delivered (the one
     * BaseActivity starts and then binds) is not delivered again.
     */
    private boolean runStartedServices() {
        boolean ran = false;
        // Polls Robolectric's queue of started intents until it is empty; ran turns true for every
        // polled intent, skipped duplicates included, so any polling marks the pass busy.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ran = true) {
            // The same object comes back once as started and once as bound; only its first
            // sighting is delivered.
            if (!delivered.add(intent)) continue;
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (type == PlayerService.class) {
                    // The start ids run 1, 2, 3 over the host's life.
                    service.onStartCommand(intent, 0, ++startId);
                } else if (IntentService.class.isAssignableFrom(type)) {
                    // A new IntentService for each intent, destroyed once it has handled it;
                    // started intents for other classes are consumed without being run.
                    Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent)
                            .create().handleIntent().destroy();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return ran;
    }

    /** The first view of the type in the view's tree, depth first. */
    static <T> T find(View view, Class<T> type) {
        // The view itself is checked before its children, which are searched in order, so the
        // first match in pre-order wins; null when none is found.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts the user sees in a view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden or gone subtrees add nothing, and a null view gives an empty list.
        if (view == null || view.getVisibility() != View.VISIBLE) return texts;
        // Empty texts are skipped so that blank labels take no place in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Makes a small music folder of short silent songs, laid out Artist/Album/NN Title.wav. */
    public static File sampleMusic(File dir) throws IOException {
        // The titles, sorted, give the Songs tab order that the tests rely on.
        String[] songs = {"Ada Rowe/Harbor Lights/01 Morning Tide.wav", "Ada Rowe/Harbor Lights/02 Salt Road.wav",
                "Ada Rowe/Quiet Rooms/01 Lamplight.wav", "The Field Notes/Maps/01 North.wav",
                "The Field Notes/Maps/02 Bramble.wav"};
        for (int i = 0; i < songs.length; i++) {
            // Lengths of 1000, 1500, 2000, 2500 and 3000 ms by index, so the last song, Bramble,
            // lasts 3 s.
            writeWav(new File(dir, songs[i]), 1000 + 500 * i);
        }
        return dir;
    }

    /** A mono 8-bit 8 kHz WAV file of ms milliseconds of silence. */
    static void writeWav(File file, int ms) throws IOException {
        // Creates the artist and album folders.
        file.getParentFile().mkdirs();
        // 8000 one-byte samples a second is 8 bytes per millisecond: 1000 ms gives 8000 data
        // bytes.
        int n = 8 * ms;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // WAV fields are little-endian while DataOutputStream writes big-endian ints, hence
            // reverseBytes on each one.
            out.writeBytes("RIFF");
            // The RIFF size counts everything after this field: 4 bytes of WAVE, a 24-byte fmt
            // chunk and an 8-byte data header, 36 in all, plus the samples; 1000 ms gives 8036.
            out.writeInt(Integer.reverseBytes(36 + n));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk body is 16 bytes.
            out.writeInt(Integer.reverseBytes(16));
            // Once reversed, this writes format tag 1 and channel count 1 as two little-endian
            // shorts.
            out.writeInt(Integer.reverseBytes(0x00010001)); // PCM, one channel
            out.writeInt(Integer.reverseBytes(8000));       // samples per second
            out.writeInt(Integer.reverseBytes(8000));       // bytes per second
            // Likewise a block align of 1 followed by 8 bits per sample.
            out.writeInt(Integer.reverseBytes(0x00080001)); // one byte a sample, 8 bits
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(n));
            byte[] silence = new byte[n];
            // 8-bit PCM is unsigned, so 0x80 is the midpoint, which is silence.
            Arrays.fill(silence, (byte) 0x80);
            out.write(silence);
        }
    }
}
