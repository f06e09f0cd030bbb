/*
 * Runs background music playback as an Android service. It keeps a queue of Song objects, prepares
 * the current song on a separate thread, and drives a primary MediaPlayer plus a second one; when
 * a new song finishes preparing while the second player is playing, a volume crossfade starts.
 * Queue index, shuffle order, seek position, repeat mode and equalizer settings live in the
 * default SharedPreferences and are restored in onCreate. Commands from bound clients, start
 * intents and the media session reach play, pause, next, previous and seekTo. onPrepared and
 * onCompletion then advance the state, broadcast the STATE_CHANGED intent, notify the listener
 * lists and refresh the media-style foreground notification.
 */
package com.torlalin.musicplayer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.torlalin.musicplayer.BroadcastReceivers.HeadsetButtonsReceiver;
import com.torlalin.musicplayer.utils.AlbumTrackTasks;
import com.torlalin.musicplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Timer;

/**
 * Every player built by createPlayer registers this service for its prepared, completion and error
 * callbacks, so both players report back through the same three methods below.
 */
public class PlayerService extends Service
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * The same id is used by startForeground and by notify, so each update replaces the one
     * notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;

    // 0 released, 1 stopped, 2 paused, 3 playing, 7 error
    public int playbackState;
    /**
     * Each player's audio session gets its own Equalizer, created in onCreate from the same saved
     * settings.
     */
    int audioSessionId;
    int secondarySessionId;
    /**
     * Forced into the restored equalizer settings before they are applied, whatever band count was
     * saved.
     */
    private final int numBands = 5;
    public Equalizer equalizer;
    public Equalizer secondaryEqualizer;

    /**
     * The primary player, whose position is saved and reported and which play and pause act on;
     * nextPlayer is only checked for whether it is playing.
     */
    MediaPlayer player;
    /**
     * In-memory copy of the last saved position, returned by getPosition whenever the player is
     * missing or not yet prepared.
     */
    private int savedPosition;
    MediaSessionCompat mediaSession;
    NotificationManagerCompat notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Broadcast after every playback state change; it carries no extras, so receivers must query
     * the service for details.
     */
    Intent stateIntent;
    private RemoteViews remoteViews;

    /**
     * Play queue
     **/
    ArrayList songs;
    /**
     * When shuffle is on, a permutation of the indices into songs; the entry at shufflePosition
     * equals currentIndex after next, previous and reshuffle.
     */
    ArrayList shuffleList;
    /**
     * Index into songs of the current song, persisted as list_position and clamped to 0 on startup
     * when the saved value no longer fits the queue.
     */
    int currentIndex;
    int shufflePosition;
    boolean shuffleEnabled;
    // 0 no repeat, 1 repeat all, 2 repeat one
    public int repeatMode = 0;
    /**
     * Guards the noisy receiver so it is registered at most once and unregistered only when
     * registered; the platform throws when an unregistered receiver is removed.
     */
    private volatile boolean receiverRegistered;


    /**
     * True after previous, false after next or a repeat-one restart.
     */
    boolean lastWasPrevious;

    SharedPreferences prefs;

    private Thread prepareThread;
    /**
     * Set only by onPrepared and cleared by prepareCurrentSong, onError and releasePlayers; play
     * defers to preparation while it is false.
     */
    boolean isPrepared = false;
    boolean released = false;
    public boolean openPlayerFlag = false;
    public float volume = 1f;

    private AudioManager audioManager;
    /**
     * Its message 0 is scheduled 3000 ms after unbinding or after a pause that removes the
     * notification. onBind and play remove it, so a returning client or resumed playback inside
     * that window cancels it.
     */
    private final ServiceHandler delayedHandler = new ServiceHandler(this);
    /**
     * Recreated on each onStartCommand, so it is bound to the thread delivering start commands.
     */
    Handler handler;
    private final IBinder binder = new PlayerBinder(this);
    /**
     * Read by onPrepared: when true, the song starts playing as soon as preparation completes.
     */
    boolean playOnPrepared = false;
    int failedPrepareCount = 0;

    //vars for fadeout
    Timer fadeTimer;
    Timer crossfadeTimer;
    private long fadeDuration = 1000;
    private long fadeStep = 100;
    float fadeStartVolume = 1f;
    float fadeTargetVolume = 1f;
    /**
     * With the defaults this is 1f / (1000 / 100) = 0.1 per tick. The division is on longs, so the
     * tick count is exact only when fadeDuration is a multiple of fadeStep. onPrepared recomputes
     * it from volume, so volume 0.5 gives 0.05 over the same ten 100 ms ticks.
     */
    float fadeVolumeStep = fadeStartVolume / (fadeDuration / fadeStep);
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);



    /**
     * Large notification icon; buildNotification fills it with a bundled placeholder whenever it
     * is null.
     */
    Bitmap albumArt;
    MediaPlayer nextPlayer;
    /**
     * Each list below is notified from its last index down to 0, so a listener that removes itself
     * during its callback does not shift any entry still to be visited.
     */
    final ArrayList<QueueChangeListener> trackChangeListeners = new ArrayList<>();
    final ArrayList<MetadataChangeListener> metadataChangeListeners = new ArrayList<>();
    final ArrayList<PlaylistChangeListener> playbackListeners = new ArrayList<>();
    final ArrayList<ServiceDestroyListener> prepareListeners = new ArrayList<>();
    final ArrayList<PlaybackChangeListener> completionListeners = new ArrayList<>();
    final ArrayList<SongChangeListener> songChangeListeners = new ArrayList<>();

    /**
     * Set in onCreate and cleared in onDestroy; isRunning reads it, and buildNotification takes
     * resources through it.
     */
    public static PlayerService instance;

    /**
     * Removing pending messages here keeps the delayed message scheduled by onUnbind or pause from
     * firing while a client is bound again.
     */
    @Override
    public IBinder onBind(Intent intent) {
        delayedHandler.removeCallbacksAndMessages(null);
        return binder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs under the static lock, and the final notify wakes one thread waiting on it, if any,
        // only after all prepared-state changes are in place.
        synchronized (lock) {
            isPrepared = true;
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(this);
            }
            // Resumes from the persisted position; next, previous and setPlaylist save 0
            // beforehand, so a newly selected song starts at its beginning.
            mp.seekTo(prefs.getInt("current_position", 0));
            // A crossfade starts only when the other player has played more than 500 ms and no
            // crossfade is running; finishCrossfade clears crossfadeTimer so a later prepare can
            // start another.
            if (nextPlayer != null && nextPlayer.isPlaying() && nextPlayer.getCurrentPosition() > 500 && crossfadeTimer == null) {
                fadeStartVolume = volume;
                fadeVolumeStep = volume / (fadeDuration / fadeStep);
                crossfadeTimer = new Timer(true);

                VolumeFadeTask fadeTask = new VolumeFadeTask(PlayerService.this);
                crossfadeTimer.schedule(fadeTask, 0, fadeStep);
            }

            // Listeners in prepareListeners are told via onServiceDestroyed that preparation has
            // finished.
            if (prepareListeners != null) {
                for (int i = prepareListeners.size() - 1; i >= 0; i--)
                    prepareListeners.get(i).onServiceDestroyed();
            }
            // Played after the prepare listeners, whose update cancelling would otherwise stop the
            // progress loop that play() starts.
            if (playOnPrepared) play();
            sendBroadcast(stateIntent);
            lock.notify();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion for this failure.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playbackState = PlaybackStateCompat.STATE_ERROR;
        // The reset player is idle, so the next play() prepares the song again.
        isPrepared = false;
        sendBroadcast(stateIntent);
        if (mp != null)
            mp.reset();
        return true;
    }

    /**
     * The order matters: the queue, index, shuffle order and repeat mode are restored before the
     * players exist, and prepareCurrentSong runs last because it reads all of them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mediaSession = new MediaSessionCompat(this, "PlayerService");
        mediaSession.setActive(true);
        mediaSession.setCallback(new MediaSessionCallback(this));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        songs = new ArrayList();
        songs = MediaUtils.loadQueue(this);
        //restore last played position
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        currentIndex = prefs.getInt("list_position", 0);
        // A stale saved index is reset, e.g. a saved 12 with a 10-song queue becomes 0.
        if (currentIndex >= songs.size())
            currentIndex = 0;
        shuffleEnabled = isShuffleEnabled();
        if (shuffleEnabled) {
            shuffleList = loadShuffledIds();
            // A stored shuffle order is discarded when it is empty or longer than the queue;
            // reshuffle rebuilds it and saves position 0.
            if (shuffleList.size() <= 0 || shuffleList.size() > songs.size())
                reshuffle();
        }

        shufflePosition = prefs.getInt("shufflePosn", 0);
        if (shufflePosition >= songs.size())
            shufflePosition = 0;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        repeatMode = prefs.getInt("repeat", 0);

        player = createPlayer();
        // Each player's session id is captured right after creation so an equalizer can be
        // attached to that exact session.
        audioSessionId = player.getAudioSessionId();
        equalizer = createEqualizer(audioSessionId, prefs.getBoolean("eq_enabled", false));
        player.setVolume(1, 1);
        nextPlayer = createPlayer();
        secondarySessionId = nextPlayer.getAudioSessionId();
        secondaryEqualizer = createEqualizer(secondarySessionId, prefs.getBoolean("eq_enabled", false));
        nextPlayer.setVolume(1, 1);
        // Leaves the second player idle, holding no data source, until it is used.
        nextPlayer.reset();
        instance = this;
        prepareCurrentSong();
        stateIntent = new Intent();
        stateIntent.setAction("com.torlalin.musicplayer.intent.action.STATE_CHANGED");
        sendBroadcast(stateIntent);
        for (int i = trackChangeListeners.size() - 1; i >= 0; i--)
            trackChangeListeners.get(i).onQueueChanged();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler = new Handler();
        // Extras are optional. playOnPrepared both requests audio focus and starts preparation,
        // and a non-negative addSongID appends that song to the queue.
        if (intent.getExtras() != null) {
            playOnPrepared = intent.getExtras().getBoolean("playOnPrepared", false);
            if (playOnPrepared) {
                requestAudioFocus();
                prepareCurrentSong();
            }
            openPlayerFlag = intent.getExtras().getBoolean("setOpenPlayer", false);
            // -1 is the default for a missing extra; only ids of 0 or more are looked up.
            final Long addSongId = intent.getExtras().getLong("addSongID", -1);
            if (addSongId >= 0) {
                addSongById(addSongId);
            }
        }
        if (!isPrepared) prepareCurrentSong();

        // Toggles playback. The remove_notification extra defaults to true when absent, while the
        // notification's own pause action sends false so the notification stays with a play
        // button.
        if ("com.torlalin.musicplayer.intent.action.PLAY_PAUSE_ACTION".equals(intent.getAction())) {
            if (isPlaying()) {
                final boolean deleteNotification = intent.getExtras() != null ? intent.getExtras().getBoolean("remove_notification", true) : true;
                pause(deleteNotification);
            } else {
                play();
            }
        }

        Intent startedIntent = new Intent();
        startedIntent.setAction("com.torlalin.musicplayer.intent.action.SERVICE_START");
        sendBroadcast(startedIntent);
        // The service is not recreated by the system if it is killed while started.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    /**
     * Releases player resources when the service is destroyed
     */
    @Override
    public void onDestroy() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName()));
        releasePlayers();
        equalizer.release();
        secondaryEqualizer.release();
        delayedHandler.removeCallbacksAndMessages(null);
        mediaSession.release();
        // Cleared so isRunning reports false from now on.
        instance = null;
        unregisterNoisyReceiver();
    }

    /**
     * Returning false means onRebind is not called; a later bind goes through onBind, which
     * cancels the message scheduled here.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        delayedHandler.removeCallbacksAndMessages(null);
        delayedHandler.sendEmptyMessageDelayed(0, 3000);
        return false;
    }

    /**
     * Starts playback of current song.
     * If the player is not prepared yet, prepares it and plays when ready.
     */
    public final void play() {
        delayedHandler.removeCallbacksAndMessages(null);
        // Without a prepared player, playback is deferred: the flag makes onPrepared call play
        // again once preparation finishes.
        if (player == null || !isPrepared) {
            playOnPrepared = true;
            prepareCurrentSong();
            return;
        }

        if (requestAudioFocus()) {
            try {
                // Precedence groups this as (position > 0 and not playing) or (second player
                // playing), so a resume or a crossfade fades in, while a fresh start at 0 plays at
                // full volume at once.
                boolean fadeIn = player.getCurrentPosition()>0 && !isPlaying() ||nextPlayer!=null&&nextPlayer.isPlaying();
                if (fadeIn) {
                    // Any running fade is cancelled first so two timers never adjust the same
                    // player.
                    if (fadeTimer != null) {
                        fadeTimer.cancel();
                        fadeTimer.purge();
                    }
                    player.setVolume(0, 0);//!!!Set zero volume while seting playerto ready
                    player.start();
                    // Fade in from silence
                    MediaPlayer fadingPlayer = player;
                    fadeTargetVolume = 0f;
                    // One tenth of the target volume per 100 ms tick, e.g. volume 1 gives 0.1 per
                    // tick, about one second in all.
                    float volumeStep = volume / 10f;
                    if (fadingPlayer != null && fadingPlayer.isPlaying()) {
                        fadeTimer = new Timer(true);
                        VolumeFadeTask2 fadeTask = new VolumeFadeTask2(PlayerService.this, fadingPlayer, volumeStep);
                        fadeTimer.schedule(fadeTask, 0, 100);
                    }
                } else {
                    player.setVolume(volume, volume);
                    player.start();
                }
                playbackState = PlaybackStateCompat.STATE_PLAYING;

                // Listeners in playbackListeners are told through onPlaylistChanged that playback
                // has started.
                if (playbackListeners != null) {
                    for (int i = playbackListeners.size() - 1; i >= 0; i--)
                        playbackListeners.get(i).onPlaylistChanged();
                }
                ComponentName componentName = new ComponentName(getPackageName(), HeadsetButtonsReceiver.class.getName());
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Re-registered on every play; onDestroy unregisters it.
                am.registerMediaButtonEventReceiver(componentName);
                // The becoming-noisy receiver is active only while playing; pause, onCompletion
                // and releasePlayers remove it.
                if (!receiverRegistered) {
                    registerReceiver(noisyReceiver, becomingNoisyFilter);
                    receiverRegistered = true;
                }
            } catch (IllegalStateException e) {
                playbackState = PlaybackStateCompat.STATE_ERROR;
            }
            sendBroadcast(stateIntent);
            notificationShowing = true;
            notificationBuilder = buildNotification();
            loadArtwork(getCurrentSong());
            startForeground(NOTIFICATION_ID, notificationBuilder.build());
        } else {
            playbackState = PlaybackStateCompat.STATE_STOPPED;
            sendBroadcast(stateIntent);
            updateNotification();
        }
    }

    /**
     * Pauses current song.
     */
    public final void pause(final boolean removeNotification) {
        // A fade-in still running from play is stopped so it cannot raise the volume while the
        // fade-out lowers it.
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer.purge();
        }
        // Fade out from the current volume
        MediaPlayer fadingPlayer = player;
        fadeTargetVolume = volume;
        // Same step rule as play: volume 1 fades out by 0.1 every 100 ms.
        float volumeStep = volume / 10f;
        if (fadingPlayer != null && fadingPlayer.isPlaying()) {
            fadeTimer = new Timer(true);
            FadeOutTask fadeTask = new FadeOutTask(PlayerService.this, fadingPlayer, volumeStep);
            fadeTimer.schedule(fadeTask, 0, 100);
        }
        // The position is saved when the pause is requested, before the fade-out finishes.
        savePosition(player.getCurrentPosition());
        playOnPrepared = false;
        playbackState = PlaybackStateCompat.STATE_PAUSED;
        sendBroadcast(stateIntent);
        // The notification is removed only when requested; otherwise it stays and is rebuilt
        // below.
        stopForeground(removeNotification);

        if (removeNotification) {
            remoteViews = null;
            notificationShowing = false;
            delayedHandler.removeCallbacksAndMessages(null);
            delayedHandler.sendEmptyMessageDelayed(0, 3000);
        } else
            updateNotification();

        for (int i = completionListeners.size() - 1; i >= 0; i--)
            completionListeners.get(i).onPlaybackChanged();
        unregisterNoisyReceiver();
    }

    /**
     * Moves to next song
     */
    public final void next() {
        // A shuffle list whose length differs from the queue is rebuilt first, which puts the
        // current song at position 0 so the step below moves to position 1.
        if (shuffleEnabled) {
            if (shuffleList.size() != songs.size())
                reshuffle();
            shufflePosition++;
            if (shufflePosition >= shuffleList.size())
                shufflePosition = 0;
            currentIndex = (int) shuffleList.get(shufflePosition);
        } else {
            currentIndex++;
        }
        // Wraps the plain order, e.g. index 4 in a 5-song queue becomes 5 and then 0.
        if (currentIndex >= songs.size())
            currentIndex = 0;
        lastWasPrevious = false;
        // Position 0 is saved so onPrepared seeks the new song to its start; playback resumes only
        // if playOnPrepared is already true.
        savePosition(0);
        saveShufflePosition();
        saveListPosition();
        prepareCurrentSong();
    }

    /**
     * Moves to previous song
     */
    public final void previous() {
        if (shuffleEnabled) {
            if (shuffleList.size() != songs.size())
                reshuffle();
            shufflePosition--;
            if (shufflePosition < 0)
                shufflePosition = shuffleList.size() - 1;
            currentIndex = (int) shuffleList.get(shufflePosition);
        } else {
            currentIndex--;
        }
        // Wraps backwards, e.g. index 0 in a 5-song queue becomes 4.
        if (currentIndex < 0)
            currentIndex = songs.size() - 1;
        lastWasPrevious = true;
        savePosition(0);
        saveShufflePosition();
        saveListPosition();
        prepareCurrentSong();
    }

    /**
     * Prepares playback of current song asynchronously.
     * Will play when prepared if {@link #playOnPrepared} is true.
     */
    public final void prepareCurrentSong() {
        // With an empty queue or an out-of-range index nothing is prepared and isPrepared keeps
        // its value.
        if (songs.size() > 0 && currentIndex >= 0 && currentIndex < songs.size()) {
            Song song = (Song) songs.get(currentIndex);
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

            // Album art is loaded asynchronously at 800x480; the listener receives the metadata
            // builder created above.
            Uri uri = MediaUtils.getAlbumArtUri(song.albumId);
            // Load album art for the notification and media session
            Glide.with(this)
                    .load(uri)
                    .asBitmap()
                    .listener(new AlbumArtLoadListener(this, song, metadataBuilder))
                    .into(800, 480);
            if (songChangeListeners != null) {
                for (int i = songChangeListeners.size() - 1; i >= 0; i--)
                    songChangeListeners.get(i).onSongChanged(song);
            }
            // Starts AlbumTrackTasks with the callback extra each time a song is prepared.
            startService(new Intent(this, AlbumTrackTasks.class).putExtra("callback", true));
            Uri contentUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.id);
            // Cleared before the thread starts, so a play call during preparation defers to
            // onPrepared instead of starting the old data.
            isPrepared = false;
            prepareThread = new MediaPrepareThread(this, contentUri, song);
            prepareThread.start();
        }
    }

    /**
     * Shared by every instance; onPrepared holds it while changing prepared state.
     */
    static final Object lock = new Object();

    /**
     * notificationManager is assigned inside buildNotification, so this only works once a
     * notification has been built, which notificationShowing guarantees.
     */
    final void updateNotification() {
        if (notificationShowing) {
            notificationBuilder = buildNotification();
            loadArtwork(getCurrentSong());
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Each getter returns null when the queue is missing or the index is out of range.
     */
    public final String getTitle() {
        return songs != null && currentIndex < songs.size() && currentIndex >= 0 ? ((Song) songs.get(currentIndex)).title : null;
    }

    public final String getAlbum() {
        return songs != null && currentIndex < songs.size() && currentIndex >= 0 ? ((Song) songs.get(currentIndex)).album : null;
    }

    public final String getArtist() {
        return songs != null && currentIndex < songs.size() && currentIndex >= 0 ? ((Song) songs.get(currentIndex)).artist : null;
    }

    /**
     * @return Id of current song. Returns -1 if there is no current song
     */
    public final long getCurrentSongId() {
        return songs != null && currentIndex < songs.size() && currentIndex >= 0 ? ((Song) songs.get(currentIndex)).id : -1;
    }

    /**
     * @return Position in the shuffled list if shuffle is enabled, otherwise index in song list.
     */
    public final int getCurrentIndex() {
        if (shuffleEnabled)
            return shufflePosition;
        else
            return currentIndex;
    }

    /**
     * The list is copied into a new queue and saved in the background. The second reshuffle runs
     * after currentIndex is set, so it is the one that puts the chosen song at shuffle position 0.
     * Position 0 and playOnPrepared make the chosen song play from its start.
     */
    public final void setPlaylist(ArrayList list, int position) {
        songs = new ArrayList<>();
        songs.addAll(list);
        new SaveQueueTask(this).execute(list);
        if (shuffleEnabled)
            reshuffle();
        for (int i = trackChangeListeners.size() - 1; i >= 0; i--)
            trackChangeListeners.get(i).onQueueChanged();
        currentIndex = position;
        savePosition(0);
        playOnPrepared = true;
        prepareCurrentSong();
        if (shuffleEnabled)
            reshuffle();
    }

    /**
     * Maps a displayed queue position to a song index; a position at or beyond the list size maps
     * to 0.
     */
    public final int getQueueIndex(int position) {
        // In shuffle mode the position is looked up in the shuffle order, e.g. with [3, 0, 1, 2]
        // position 0 maps to song 3.
        if (shuffleEnabled) {
            if (position < shuffleList.size()) {
                position = (Integer) shuffleList.get(position);
            } else {
                position = 0;
            }
        } else {
            if (position < songs.size()) {
            } else {
                position = 0;
            }
        }
        return position;
    }

    /**
     * Both players' equalizers are switched together, and the state the primary reports is what
     * gets persisted.
     */
    public final void setEqualizerEnabled(final boolean enabled) {
        equalizer.setEnabled(enabled);
        secondaryEqualizer.setEnabled(enabled);
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("eq_enabled", equalizer.getEnabled()).apply();
    }

    /**
     * @return {@code true} if current song is playing, {@code false} otherwise
     */
    public final boolean isPlaying() {
        return playbackState == PlaybackStateCompat.STATE_PLAYING && player != null && player.isPlaying();
    }

    public final void addSongById(final long id) {
        String[] columns = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID};
        // Matches at most the one row whose _ID equals the given id; no rows means nothing is
        // added.
        Cursor musicCursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns,
                MediaStore.Audio.Media._ID + " == " + id,
                null,
                null);
        Song song = null;
        if (musicCursor.getCount() > 0) {
            musicCursor.moveToFirst();
            final long cursorID = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
            final String title = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            final String artist = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            final String album = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            final long albumId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            song = new Song(cursorID, title, artist, album, albumId);
        }
        musicCursor.close();
        // The song is appended at the queue end without changing the current song or preparing
        // anything.
        if (song != null) {
            songs.add(song);
            for (int i = trackChangeListeners.size() - 1; i >= 0; i--)
                trackChangeListeners.get(i).onQueueChanged();
            new SaveQueueTask(this).execute(songs);
            saveListPosition();
        }
    }

    /**
     * Releases player resources.
     */
    final void releasePlayers() {
        if (player != null) {
            savePosition(player.getCurrentPosition());
            saveListPosition();
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
        if (nextPlayer != null) {
            if (nextPlayer.isPlaying()) {
                nextPlayer.stop();
            }
            nextPlayer.reset();
            nextPlayer.release();
            nextPlayer = null;
        }

        unregisterNoisyReceiver();
        // Focus is abandoned and the state becomes none, so the next play must request focus
        // again.
        audioManager.abandonAudioFocus(focusListener);
        playOnPrepared = false;
        released = false;
        isPrepared = false;
        playbackState = PlaybackStateCompat.STATE_NONE;
        sendBroadcast(stateIntent);
        if (completionListeners != null) {
            for (int i = completionListeners.size() - 1; i >= 0; i--)
                completionListeners.get(i).onPlaybackChanged();
        }

        // The foreground notification is always removed here, and notificationShowing stops
        // updateNotification from posting it again.
        stopForeground(true);
        remoteViews = null;
        notificationShowing = false;
    }

    /**
     * Called by the crossfade task once it has cancelled its timer, so the next prepare may swap
     * players and start a new crossfade.
     */
    final void finishCrossfade() {
        crossfadeTimer = null;
    }

    /**
     * Seeks the player, when there is one, and saves the position it then reports. The seek bar
     * and the media session's seek both come here.
     */
    final void seekTo(final int position) {
        if (player != null) {
            player.seekTo(position);
            savePosition(player.getCurrentPosition());
        }
    }

    /**
     * Both the field used by getPosition and the current_position preference that onPrepared seeks
     * to are updated.
     */
    final void savePosition(final int currentPosition) {
        savedPosition = currentPosition;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putInt("current_position", currentPosition).apply();
    }

    final void saveListPosition() {
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putInt("list_position", currentIndex).apply();
    }

    final void saveShufflePosition() {
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putInt("shufflePosn", shufflePosition).apply();
    }

    /**
     * Stores the primary equalizer's properties string; createEqualizer parses it for both players
     * on the next start.
     */
    public final void saveEqSettings() {
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString("eq_settings", equalizer.getProperties().toString()).apply();
    }

    public final void setRepeatMode(int repeat) {
        this.repeatMode = repeat;
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putInt("repeat", repeat).apply();
    }

    /**
     * Reads the preference on every call rather than the shuffleEnabled field.
     */
    public final boolean isShuffleEnabled() {
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("shuffle", false);
    }

    /**
     * Example with 4 songs and currentIndex 2: [0,1,2,3] shuffled to [3,2,0,1], the value 2
     * removed to give [3,0,1], then inserted first to give [2,3,0,1]. Integer.valueOf makes remove
     * drop the value, not the element at that index.
     */
    final void reshuffle() {
        shuffleList = new ArrayList(songs.size());
        for (int i = 0; i < songs.size(); i++)
            shuffleList.add(i);
        Collections.shuffle(shuffleList);
        shuffleList.remove(Integer.valueOf(currentIndex));
        shuffleList.add(0, currentIndex);
        shufflePosition = 0;
        saveShuffledIds(shuffleList);
        saveShufflePosition();
    }

    /**
     * All three listeners point back at this service, so both players share the same callbacks.
     */
    final MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // Keeps the CPU awake while playing.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        return mediaPlayer;
    }

    /**
     * Art for the notification is loaded at 512x512 with center crop; AlbumArtListener handles the
     * result.
     */
    private void loadArtwork(final Song song) {
        Glide.with(this)
                .load(MediaUtils.getAlbumArtUri(song.albumId))
                .asBitmap()
                .listener(new AlbumArtListener(this, song))
                .centerCrop()
                .into(512, 512);
    }

    private Song getCurrentSong() {
        return songs != null && currentIndex < songs.size() && currentIndex >= 0 ? (Song) songs.get(currentIndex) : null;
    }

    /**
     * Each call creates new pending intents and looks up the notification manager again.
     */
    private NotificationCompat.Builder buildNotification() {
        notificationManager = NotificationManagerCompat.from(this);

        //Create intent for when user clicks notification content
        Intent intent = new Intent();
        intent.setAction("com.torlalin.musicplayer.intent.action.OPEN_PLAYER");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // All broadcasts use request code 0; their different actions keep them distinct pending
        // intents.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

        //Create intent for when user clicks previous
        Intent previousIntent = new Intent();
        previousIntent.setAction("com.torlalin.musicplayer.intent.action.PREVIOUS_ACTION");
        previousIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent previousPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, previousIntent, 0);

        //Create intent for when user clicks next
        Intent nextIntent = new Intent();
        nextIntent.setAction("com.torlalin.musicplayer.intent.action.NEXT_ACTION");
        nextIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, nextIntent, 0);

        //Create intent for when user clicks pause
        Intent pauseIntent = new Intent();
        pauseIntent.setAction("com.torlalin.musicplayer.intent.action.PLAY_PAUSE_ACTION");
        pauseIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        pauseIntent.putExtra("remove_notification", false);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this action, so the current
        // remove_notification extra is the one delivered.
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                0, pauseIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        //Set art
        if (albumArt == null)
            albumArt = BitmapFactory.decodeResource(instance.getResources(), R.drawable.albumart_mp_unknown_128);

        // Notification Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        // Compact view indices 0, 1 and 2 refer to the previous, play/pause and next actions in
        // the order they are added below.
        builder.setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(albumArt)
                .setContentTitle(getTitle())
                .setContentText(getArtist())
                .setColor(ContextCompat.getColor(this, R.color.notificationBackground))
                .setTicker(null)
                .setContentIntent(deleteIntent)
                .setStyle(new NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(mediaSession.getSessionToken()))
                .setAutoCancel(false)
                .setWhen(0)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Previous action
        builder.addAction(new NotificationCompat.Action(
                R.drawable.ic_skip_previous_white_48dp,
                getString(R.string.label_previous), previousPendingIntent));

        // Play/Pause action
        if (isPlaying())
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.uamp_ic_pause_white_48dp,
                    getString(R.string.label_pause), pausePendingIntent));
        else
            builder.addAction(new NotificationCompat.Action(
                    R.drawable.uamp_ic_play_arrow_white_48dp,
                    getString(R.string.label_play), pausePendingIntent));

        // Next action
        builder.addAction(new NotificationCompat.Action(
                R.drawable.ic_skip_next_white_48dp,
                getString(R.string.label_next), nextPendingIntent));
        return builder;
    }

    /**
     * True only when focus is granted; a delayed or failed request counts as false.
     */
    private boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Writes a comma-separated list with a trailing comma, e.g. [2,3,0,1] becomes "2,3,0,1,".
     */
    final void saveShuffledIds(ArrayList shuffleList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < shuffleList.size(); i++) {
            builder.append(shuffleList.get(i)).append(",");
        }
        if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putString("shuffledSongsIds", builder.toString()).apply();
    }

    private ArrayList<Integer> loadShuffledIds() {
        ArrayList<Integer> shuffledIds = new ArrayList<>();
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String idsString = prefs.getString("shuffledSongsIds", "");
        // StringTokenizer skips empty tokens, so the trailing comma is harmless, and a missing key
        // yields an empty list, which onCreate treats as needing a reshuffle.
        StringTokenizer tokenizer = new StringTokenizer(idsString, ",");
        while (tokenizer.hasMoreTokens())
            shuffledIds.add(Integer.parseInt(tokenizer.nextToken()));
        return shuffledIds;
    }

    void unregisterNoisyReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver);
            receiverRegistered = false;
        }
    }

    private final IntentFilter becomingNoisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final BroadcastReceiver noisyReceiver = new NoisyReceiver(this);

    public static boolean isRunning() {
        return instance != null;
    }

    /**
     * Priority 0 on the given session. The saved settings string is used, falling back to the
     * equalizer's own current properties, and its band count is forced to numBands.
     */
    Equalizer createEqualizer(final int sessionId, final boolean enabled) {
        Equalizer equalizer = new Equalizer(0, sessionId);
        Equalizer.Settings settings = new Equalizer.Settings(prefs.getString("eq_settings", equalizer.getProperties().toString()));
        settings.numBands = numBands;
        try {
            equalizer.setProperties(settings);
        } catch (IllegalArgumentException ignore) {
        }
        equalizer.setEnabled(enabled);
        return equalizer;
    }

    /**
     * The noisy receiver is dropped because playback has stopped; each branch then decides what is
     * prepared next.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playbackState = PlaybackStateCompat.STATE_STOPPED;
        sendBroadcast(stateIntent);
        unregisterNoisyReceiver();
        // Repeat one: the same index is prepared again from position 0 and plays on preparation.
        if (repeatMode == 2) {
            lastWasPrevious = false;
            savePosition(0);
            saveShufflePosition();
            saveListPosition();
            playOnPrepared = true;
            prepareCurrentSong();
        } else if (getCurrentIndex() >= songs.size() - 1 && repeatMode == 0) {
            for (int i = completionListeners.size() - 1; i >= 0; i--)
                completionListeners.get(i).onPlaybackChanged();
            playOnPrepared = false;
            savePosition(0);
            prepareCurrentSong();
        } else {
            // Otherwise the queue advances and autoplays; with repeat all, next wraps the last
            // song back to the first.
            playOnPrepared = true;
            next();
        }
    }

    /**
     * Reads the live player only when it is prepared and falls back to the saved position when it
     * is absent, unprepared, or the call throws.
     */
    public final int getPosition() {
        if (player != null) {
            if (isPrepared) {
                try {
                    return player.getCurrentPosition();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return savedPosition;
    }

    /**
     * Set true by play and false by a removing pause and by releasePlayers; updateNotification
     * posts only while it is true.
     */
    private Boolean notificationShowing =false;

}
