/*
 * Provides the shared base for the app's screens: a navigation drawer, a sliding now-playing panel
 * with a song pager, player controls and an optional banner ad, all driven by a bound
 * PlayerService. onStart starts and binds the service, and onStop and onDestroy unbind it; while
 * bound, the activity sits in the service's listener lists, and most service callbacks are
 * forwarded to the main thread through runOnUiThread. onResume re-syncs controls, progress, song
 * info, panel visibility and drawer selection. loadArtwork recolors the controls and cross-fades
 * the drawer background from the bitmap and color tagged on the current pager page. Subclasses
 * supply the layout through getLayoutId.
 */
package com.torlalin.musicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.concurrent.TimeUnit;

/**
 * Implements the panel, button, service and artwork callback interfaces itself, so the same
 * instance can be handed to the now-playing panel in onCreate and added to the service's listener
 * lists in registerListeners.
 */
public abstract class BaseActivity extends AppCompatActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener, PanelActionCallback,
        PlayClickCallback, NextClickCallback, PreviousClickCallback, SongChangeListener,
        QueueChangeListener, PlaybackChangeListener, ServiceDestroyListener, MetadataChangeListener,
        PlaylistChangeListener, ArtworkListener {
    /**
     * Static, so its value is shared by every screen; onResume passes it to the now-playing panel
     * together with the play state.
     */
    static boolean artEnabled = true;
    protected DrawerLayout drawerLayout;
    ListView drawerList;
    protected ActionBarDrawerToggle drawerToggle;
    ImageButton playButton;
    ImageButton shuffleButton;
    ImageButton repeatButton;
    AppCompatSeekBar seekBar;
    RelativeLayout leftDrawer;
    protected PlayerService playerService;
    /**
     * Together with a non-null playerService, this gates every call into the service. onStop and
     * onDestroy clear it after unbinding, so later callbacks and updates fall back to their
     * defaults.
     */
    protected boolean serviceBound = false;
    private AdConnectionReceiver connectivityReceiver;
    /**
     * Created with the activity, registered in onCreate for the cover-loading action and
     * unregistered in onDestroy, so it lives exactly as long as the activity.
     */
    private final BroadcastReceiver coverReceiver = new CoverLoadReceiver(this);
    private TextView durationView;
    TextView trackCounterView;
    TextView elapsedView;
    SongsViewPager songsPager;
    SongsPagerAdapter songsPagerAdapter;
    /**
     * Read from the default shared preferences with a default of true, both in onCreate and
     * whenever that key changes; refreshPager hands it to the pager adapter.
     */
    boolean showDefaultArt;
    protected SlidingUpPanelLayout slidingLayout;
    protected NowPlayingPanel nowPlayingPanel;
    private View slidingPanelView;
    /**
     * Set by onSongChanged and cleared in onPause and onStop. While it is null, updateSongInfo and
     * loadArtwork read title, artist, album and id from the service's getters instead.
     */
    private Song currentSong;
    /**
     * Drawer row to check in onResume, using the same row numbers as selectDrawerItem. It starts
     * at -1, meaning no row. Only the four class names in onResume's switch change it.
     */
    int selectedIndex = -1;
    /**
     * Id string of the artwork last applied by loadArtwork, used there to skip repeat work.
     * Setting it to an empty string, as the preference listener does, forces the next load,
     * because Long.toString never returns an empty string.
     */
    public String lastArtworkId;
    public AdView adView;
    /**
     * Built once in onCreate and reused for every later load in onResume and refreshAds.
     */
    AdRequest adRequest;
    private ImageButton rewindButton;
    private ImageButton ffButton;

    /**
     * Posted 1000 ms after onResume when playback is running, and removed in onPause so that
     * nothing is posted while the screen is away.
     */
    Runnable positionRunnable = new ProgressUpdater(this);
    Runnable progressRunnable = new RefreshRunnable(this);
    private Runnable expandRunnable = new ExpandPanelRunnable(this);
    /**
     * A no-argument Handler binds to the looper of the thread that creates it. Activities are
     * instantiated on the main thread, so runnables posted here can touch views.
     */
    Handler handler = new Handler();
    boolean userSwiping = false;
    private Intent serviceIntent;
    /**
     * The same connection object is used for bindService in onStart and for unbindService in
     * onStop and onDestroy. Unbinding needs the identical instance.
     */
    private ServiceConnection serviceConnection = new PlayerServiceConnection(this);

    Context context;

    /**
     * Tint applied to the seek bar and the control buttons. It starts white, loadArtwork replaces
     * it with the page's vibrant_light color when there is one, and it goes back to white when no
     * blurred artwork exists.
     */
    Integer vibrantColor = Color.WHITE;

    /**
     * Maps drawer rows to actions. Row 0 expands the panel, but only when the panel is enabled and
     * the service has songs. Rows 1 to 4 open screens with CLEAR_TOP and SINGLE_TOP, so a running
     * instance is brought forward and receives onNewIntent instead of a duplicate being made;
     * their slide_animation extra is read in onResume. Rows 5 and 6 start their screens plainly.
     * Any other position does nothing in the switch.
     */
    static void selectDrawerItem(BaseActivity activity, int position) {
        switch (position) {
            case 0:
                if (activity.slidingLayout != null && activity.slidingLayout.isEnabled() && activity.playerService != null
                        && activity.playerService.songs.size() > 0) {
                    activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
            case 1: {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("slide_animation", true);
                activity.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(activity, RecentlyAddedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("slide_animation", true);
                // The name extra is put as an int resource id, not a resolved string, so the
                // receiver has to read it as an int.
                intent.putExtra("name", R.string.recently_added);
                activity.startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(activity, QueueActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("slide_animation", true);
                activity.startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(activity, EqualizerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("slide_animation", true);
                activity.startActivity(intent);
                break;
            }
            case 5:
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case 6:
                activity.startActivity(new Intent(activity, CoversActivity.class));
                break;
            default:
                break;
        }
        // This runs for every position, including unknown ones: the drawer is always closed, and
        // an expanded or anchored panel is then asked to collapse.
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
        if (activity.slidingLayout != null &&
                (activity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        activity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Same logic as updatePlayButton, except the caller supplies the state. playing is unboxed, so
     * it must not be null. The button is only touched when its selected state differs;
     * jumpDrawablesToCurrentState makes the drawable skip any transition animation on the switch.
     */
    static void setPlayButtonSelected(BaseActivity activity, Boolean playing) {
        if (playing) {
            if (!activity.playButton.isSelected()) {
                activity.playButton.jumpDrawablesToCurrentState();
                activity.playButton.setSelected(true);
            }
        } else if (activity.playButton.isSelected()) {
            activity.playButton.jumpDrawablesToCurrentState();
            activity.playButton.setSelected(false);
        }
    }

    /**
     * Rebuilds the pager through setupPager's background task. refreshPager, by contrast, reloads
     * the existing adapter in place.
     */
    static void reloadPager(BaseActivity activity) {
        activity.setupPager();
    }

    /**
     * Does nothing while the service has no instance or the adapter is still being built. Data is
     * reloaded and the adapter notified before the current item is set, so the pager can scroll to
     * a page that exists.
     */
    static void refreshPager(BaseActivity activity) {
        if (PlayerService.instance != null && activity.songsPagerAdapter != null) {
            activity.songsPagerAdapter.reload();
            activity.songsPagerAdapter.notifyDataSetChanged();
            activity.songsPagerAdapter.setShowDefaultArt(activity.showDefaultArt);
            // Moves the pager to the service's current index. For example, if index 4 is playing,
            // page 4 is shown after the adapter has been reloaded.
            activity.songsPager.setCurrentItem(PlayerService.instance.getCurrentIndex());
        }
    }

    /**
     * Empty hook that subclasses may override. It has no behavior of its own here.
     */
    protected void setupExtras() {
    }

    /**
     * Retries the ad load while the banner is still hidden, as onResume does.
     */
    final void refreshAds() {
        // Only reloads while the banner is GONE, the state onCreate leaves it in. A banner that is
        // already visible is not reloaded. Nothing happens on layouts without an ad container,
        // because adView stays null there.
        if (adView != null && adView.getVisibility() == View.GONE) adView.loadAd(adRequest);
    }

    /**
     * Collapses only from EXPANDED or ANCHORED. A hidden or already collapsed panel is left as it
     * is.
     */
    public final void collapsePanel() {
        if (slidingLayout != null) {
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                    slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }

    /**
     * Reports false while unbound, even if the service is still playing, so the UI shows paused
     * state until the connection is back.
     */
    public final boolean isPlaying() {
        return (playerService != null && serviceBound && playerService.isPlaying());
    }

    @Override
    public final void onPlayClicked() {
        if (playerService != null && serviceBound) {
            if (isPlaying())
                playerService.pause(true);
            else
                playerService.play();
        }
    }

    @Override
    public final void onPauseClicked() {
        if (playerService != null && serviceBound) {
            playerService.next();
            updateSongInfo();
        }
    }

    /**
     * Enables or disables the manifest-declared NetworkChangeReceiver component. DONT_KILL_APP
     * keeps the app process running while the component state changes.
     */
    private void setNetworkReceiverState(int newState) {
        ComponentName receiver = new ComponentName(this, NetworkChangeReceiver.class);
        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                newState,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public final void onNextClicked() {
        if (playerService != null && serviceBound) {
            playerService.previous();
            updateSongInfo();
        }
    }

    @Override
    public final void onPreviousClicked() {
        if (slidingLayout != null && slidingLayout.isEnabled()) {
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED)
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    @Override
    public final void onServiceDestroyed() {
        // Forwarded to the main thread because the runnable works on the activity's views and
        // callbacks.
        BaseActivity.this.runOnUiThread(new CallbackCanceller(this));
    }

    @Override
    public final void onPlaybackChanged() {
        // Posted with runOnUiThread so the play-state refresh always runs on the main thread,
        // whichever thread the service reports from.
        BaseActivity.this.runOnUiThread(new PlayingStateResetRunnable(this));
    }

    @Override
    public void onQueueChanged() {
        // The track counter view can only be changed on the main thread, so the update is posted
        // there.
        runOnUiThread(new TrackCounterUpdater(this));
    }



    @Override
    public final void onMetadataChanged() {
        runOnUiThread(new PendingUpdateRunnable(this));
    }

    @Override
    public final void onArtworkReady() {
        // Calls loadArtwork directly rather than posting it with runOnUiThread as the other
        // callbacks do.
        loadArtwork();
    }

    @Override
    public void onSongChanged(Song song) {
        currentSong = song;
        runOnUiThread(new PagerSyncUpdater(this));
    }

    @Override
    public final void onPlaylistChanged() {
        runOnUiThread(new PlaybackStateUpdater(this));
    }

    /**
     * One-shot: openPlayerFlag is cleared whenever the service is bound, whether or not the panel
     * expands. The expansion waits 500 ms after the drawer is told to close.
     */
    protected final void checkExpandOnStart() {
        if (playerService != null && serviceBound) {
            boolean shouldExpand = playerService.songs != null && playerService.songs.size() > 0
                    && playerService.openPlayerFlag;
            if (shouldExpand && slidingLayout != null) {
                if (drawerLayout != null) drawerLayout.closeDrawer(leftDrawer);
                new Handler().postDelayed(expandRunnable, 500);
            }
            playerService.openPlayerFlag = false;
        }
    }

    @Override
    public void onBackPressed() {
        boolean drawerOpen = drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START);

        if (drawerOpen){
            drawerLayout.closeDrawer(Gravity.START);
        }
        else if (slidingLayout != null && slidingLayout.isEnabled() &&
                (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle has to see configuration changes so its indicator stays in step, for
        // example after rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: setContentView must come before every findViewById. The content
        // comes from the subclass's getLayoutId.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        showDefaultArt = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("album_art_settings_show_default_art_key", true);

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        String[] drawerItems = getResources().getStringArray(R.array.drawer_list);
        leftDrawer = findViewById(R.id.left_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer_list);
        drawerList.setAdapter(new ArrayAdapter<>(this, R.layout.drawer_list_item, drawerItems));
        drawerList.setOnItemClickListener(new PlaylistItemClickListener(this));
        slidingPanelView = findViewById(R.id.slidingUpPanel);
        durationView = findViewById(R.id.duration);
        trackCounterView = findViewById(R.id.position);
        elapsedView = findViewById(R.id.ellapsed);
        // App.defaultCover holds the blurred cover last applied by loadArtwork. It is static, so a
        // newly opened screen starts with the same drawer background as the previous one.
        if(App.defaultCover != null) {
            drawerLayout.setBackground(new BitmapDrawable(getResources(), App.defaultCover));
        }
        // The toggle is set as the drawer listener so it can follow drawer slides. onPostCreate
        // later syncs its indicator state.
        drawerToggle = new ActivityDrawerToggle(this, this, drawerLayout);
        drawerLayout.setDrawerListener(drawerToggle);
        nowPlayingPanel = findViewById(R.id.NowPlayingWidget);
        nowPlayingPanel.setPlayClickListener(this);
        nowPlayingPanel.setFfClickListener(this);
        nowPlayingPanel.setRwClickListener(this);
        nowPlayingPanel.setTitleClickListener(this);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // From here on, panel movements reach SlidingPanelListener.
        slidingLayout.setPanelSlideListener(new SlidingPanelListener(this));
        checkExpandOnStart();
        // On Lollipop and newer, enter and exit transitions fade the window, but the system bars,
        // the album art container, the sliding panel and the now-playing widget are excluded, so
        // those stay in place while the rest fades.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Transition fade = new Fade();
            fade.excludeTarget(android.R.id.statusBarBackground, true);
            fade.excludeTarget(android.R.id.navigationBarBackground, true);
            fade.excludeTarget(R.id.album_art_container, true);
            fade.excludeTarget((findViewById(R.id.slidingUpPanel)), true);
            fade.excludeTarget((findViewById(R.id.NowPlayingWidget)), true);
            fade.setInterpolator(new LinearInterpolator());
            getWindow().setExitTransition(fade);
            getWindow().setEnterTransition(fade);
        }
        playButton = (ImageButton) findViewById(R.id.play_button);
        playButton.setOnClickListener(playClickListener);
        shuffleButton = (ImageButton) findViewById(R.id.shuffle_button);
        shuffleButton.setOnClickListener(shuffleClickListener);
        repeatButton = (ImageButton) findViewById(R.id.repeat_button);
        repeatButton.setOnClickListener(repeatClickListener);
        ffButton = (ImageButton) findViewById(R.id.fastforward_button);
        ffButton.setOnClickListener(ffClickListener);
        rewindButton = (ImageButton) findViewById(R.id.rewind_button);
        rewindButton.setOnClickListener(rewindClickListener);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        songsPager = (SongsViewPager) findViewById(R.id.songsPager);
        // Some layouts have no ad container. In that case adView and adRequest stay null, and
        // every ad call in this class checks for that.
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

        if(adContainer != null) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adRequest = new AdRequest.Builder().build();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // TRUE turns on centring for this rule.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            adContainer.addView(adView, params);
            // The banner starts hidden. While it is GONE, onResume and refreshAds keep retrying
            // the load.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdVisibilityListener(this));
            adView.loadAd(adRequest);
        }
        // Only created here. It is registered in onResume and unregistered in onPause, onStop and
        // onDestroy.
        connectivityReceiver = new AdConnectionReceiver(this);
        // Registered for the whole life of the activity, not just while it is resumed. It is
        // matched by an unregister in onDestroy.
        registerReceiver(coverReceiver, new IntentFilter("com.torlalin.musicplayer.intent.action.LOAD_COVER"));
    }

    /**
     * Subclasses return the layout to inflate. It must contain every view id that onCreate and
     * onResume look up.
     */
    abstract int getLayoutId();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.toolbar, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        if (serviceBound){
            unregisterListeners();
            unbindService(serviceConnection);
            serviceBound = false;
        }
        new CacheClearTask(this, this).execute();
        unregisterReceiver(coverReceiver);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is the normal case here, since onPause has already removed it.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            // Receiver may not be registered
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces the intent that getIntent returns. Without it, a screen reused
        // through CLEAR_TOP and SINGLE_TOP would read the old slide_animation extra in onResume.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the item, which is how the home button opens
        // the drawer. Search starts SearchActivity, and anything else goes to the superclass.
        if (!drawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.search:
                    startActivity(new Intent(BaseActivity.this, SearchActivity.class));
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        if(adView != null) adView.pause();
        currentSong = null;
        super.onPause();
        setNetworkReceiverState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            // Receiver may not be registered
        }
        handler.removeCallbacks(positionRunnable);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the instance state has been restored, so the toggle reflects whether the
        // drawer came back open or closed.
        drawerToggle.syncState();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the manifest receiver back on and listens for the CONNECTED and DISCONNECTED
        // actions that it rebroadcasts, so ad loading can react to connectivity while the screen
        // is visible.
        setNetworkReceiverState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        IntentFilter filter = new IntentFilter();
        filter.addAction("CONNECTED");
        filter.addAction("DISCONNECTED");
        registerReceiver(connectivityReceiver, filter);

        if(adView!= null) {
            if (adView.getVisibility() == View.GONE) adView.loadAd(adRequest);
            adView.resume();
        }
        nowPlayingPanel.updatePlayState(isPlaying(), artEnabled);
        // The pager and the now-playing header share the same space. An expanded or anchored panel
        // shows the pager and hides the header; any other state does the opposite.
        if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            nowPlayingPanel.setAlpha(0f);
            songsPager.setAlpha(1f);
        }
        else{
            nowPlayingPanel.setAlpha(1f);
            songsPager.setAlpha(0f);
        }
        // Plays the slide animation only when the starting intent asked for it, as
        // selectDrawerItem's rows 1 to 4 do.
        if(getIntent().getBooleanExtra("slide_animation", false)){
            overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        }
        if (drawerList != null) {
            // Matches the concrete subclass by its simple class name, using the same row numbers
            // as selectDrawerItem. Renaming one of these classes silently drops its drawer
            // highlight.
            switch (getClass().getSimpleName()) {
                case "MainActivity":
                    selectedIndex = 1;
                    break;
                case "RecentlyAddedActivity":
                    selectedIndex = 2;
                    break;
                case "QueueActivity":
                    selectedIndex = 3;
                    break;
                case "EqualizerActivity":
                    selectedIndex = 4;
                    break;
                default:
                    drawerList.clearChoices();
                    break;
            }
            // An expanded or anchored panel takes precedence, and row 0 is checked instead of the
            // screen's own row.
            if(slidingLayout != null &&
                    (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                            slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                drawerList.setItemChecked(0, true);
            }
            else if (selectedIndex >= 0) {
                drawerList.setItemChecked(selectedIndex, true);
            }
        }
        // Handles an open-player request that arrived while the screen was paused, once the
        // service is bound.
        checkExpandOnStart();
        if(playerService != null && serviceBound) {
            shuffleButton.setSelected(playerService.isShuffleEnabled());
            updateRepeatIcon(playerService.repeatMode);
        }
        // Both runnables are removed before one is posted, so repeated resumes cannot leave two
        // update chains running. The first tick comes after 1000 ms.
        if(isPlaying()){
            handler.removeCallbacks(progressRunnable);
            handler.removeCallbacks(positionRunnable);
            handler.postDelayed(positionRunnable, 1000);
        }
        updatePlayButton();
        updateProgress();
        updateSongInfo();
        updatePanelVisibility();
        // Reapplies the shared blurred cover, tinted with the same color filter that loadArtwork
        // uses, so returning to this screen shows the most recent artwork.
        if(App.defaultCover != null) {
            BitmapDrawable postBlurBitmap = new BitmapDrawable(getResources(), App.defaultCover);
            postBlurBitmap.setColorFilter(0x7F000000, PorterDuff.Mode.SRC_ATOP);
            drawerLayout.setBackground(postBlurBitmap);
        }

        findViewById(R.id.slidingUpPanelChild).setOnClickListener(null);
        // Every touch on the panel's child goes to TouchBlocker, and its click listener is
        // removed.
        findViewById(R.id.slidingUpPanelChild).setOnTouchListener(new TouchBlocker(this));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the default-art key is handled here. The pager is rebuilt with the new setting, and
        // lastArtworkId is reset so that loadArtwork cannot skip the current id.
        if(key.equals("album_art_settings_show_default_art_key")){
            showDefaultArt = sharedPreferences
                    .getBoolean("album_art_settings_show_default_art_key", true);
            lastArtworkId = "";
            setupPager();
            loadArtwork();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service is started before it is bound. A started service keeps running after onStop
        // unbinds it, so playback can continue off screen.
        serviceIntent = new Intent(this, PlayerService.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Does nothing until playerService is set and serviceBound is true, which does not happen
        // inside onStart itself.
        registerListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the cached song and unbinds once. The serviceBound check means onDestroy will not
        // unbind a second time.
        currentSong = null;
        if (serviceBound){
            unregisterListeners();
            unbindService(serviceConnection);
            serviceBound = false;
        }
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            // Receiver may not be registered
        }
    }

    private void setupPager() {
        // Builds the pager adapter in an AsyncTask. Until that finishes, refreshPager finds
        // songsPagerAdapter null and does nothing.
        new PagerSetupTask(this).execute();
    }

    final void registerListeners() {
        // Adds this activity to six service listener lists, and only while bound.
        // unregisterListeners removes it from the same six.
        if(playerService != null && serviceBound){
            playerService.prepareListeners.add(this);
            playerService.completionListeners.add(this);
            playerService.playbackListeners.add(this);
            playerService.metadataChangeListeners.add(this);
            playerService.trackChangeListeners.add(this);
            playerService.songChangeListeners.add(this);
        }
    }

    private void unregisterListeners(){
        // Only checks for a service reference. Both callers already check serviceBound first.
        if(playerService != null){
            playerService.prepareListeners.remove(this);
            playerService.completionListeners.remove(this);
            playerService.playbackListeners.remove(this);
            playerService.metadataChangeListeners.remove(this);
            playerService.trackChangeListeners.remove(this);
            playerService.songChangeListeners.remove(this);
        }
    }

    final int getPlayerPosition(){
        // Returns 0 while unbound, so the seek bar and the elapsed label show the start position.
        if(playerService != null && serviceBound){
            return playerService.getPosition();
        }
        else return 0;
    }

    private int getDuration(){
        // Also requires the player to exist and be prepared. Before that it returns 0, so the seek
        // bar max is 0 and the duration shows 00:00.
        if(playerService != null && serviceBound && playerService.player != null && playerService.isPrepared) {
            return playerService.player.getDuration();
        }
        else return 0;
    }

    final void updatePlayButton(){
        // Same logic as setPlayButtonSelected, but the state comes from isPlaying().
        if(isPlaying()){
            if(!playButton.isSelected()) {
                playButton.jumpDrawablesToCurrentState();
                playButton.setSelected(true);
            }
        }
        else{
            if(playButton.isSelected()) {
                playButton.jumpDrawablesToCurrentState();
                playButton.setSelected(false);
            }
        }
    }

    final void updateProgress(){
        // Sets both seek bars and both labels from the same position and duration. For example,
        // 75,000 ms of 3,725,000 ms shows 01:15 elapsed and 01:02:05 total.
        seekBar.setMax(getDuration());
        seekBar.setProgress(getPlayerPosition());
        nowPlayingPanel.seekBar.setMax(getDuration());
        nowPlayingPanel.seekBar.setProgress(getPlayerPosition());
        durationView.setText(formatTime(getDuration()));
        elapsedView.setText(formatTime(getPlayerPosition()));
    }

    final void updateSongInfo(){
        // Prefers the song from the last song-change callback and falls back to the service's
        // getters. The counter is one-based: index 0 of 12 songs shows 1/12.
        if (serviceBound && playerService != null) {
            if(currentSong != null) {
                nowPlayingPanel.setSong(currentSong.title);
                nowPlayingPanel.setArtist(currentSong.artist);
            }
            else{
                nowPlayingPanel.setSong(playerService.getTitle());
                nowPlayingPanel.setArtist(playerService.getArtist());
            }
            trackCounterView.setText(Integer.toString(playerService.getCurrentIndex() + 1) + "/" + playerService.songs.size());
        }
    }

    private final View.OnClickListener playClickListener = new PlayPauseClickListener(this);

    private final View.OnClickListener shuffleClickListener = new ShuffleClickListener(this);

    private final View.OnClickListener repeatClickListener = new RepeatClickListener(this);

    private final View.OnClickListener ffClickListener = new FirstActionClickListener(this);

    private final View.OnClickListener rewindClickListener = new SecondActionClickListener(this);

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    final void updateRepeatIcon(int repeatMode) {
        // Mode 0 shows repeat off, mode 1 repeat on, and mode 2 repeat one; any other value also
        // shows repeat off.
        switch (repeatMode) {
            case 0:
                repeatButton.setImageResource(R.drawable.repeat_off);
                break;
            case 1:
                repeatButton.setImageResource(R.drawable.repeat_on);
                break;
            case 2:
                repeatButton.setImageResource(R.drawable.repeat_one);
                break;
            default:
                repeatButton.setImageResource(R.drawable.repeat_off);
        }
        // setImageResource replaces the drawable, so the current vibrant tint has to be applied
        // again.
        repeatButton.getDrawable().setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP);
    }

    protected final void updatePanelVisibility() {
        // A negative current song id means nothing is loaded. The panel view is set to GONE, the
        // panel is hidden unless it is expanded or anchored, and the first visible drawer row is
        // disabled. Both branches do nothing while playerService is null.
        if (playerService != null && playerService.getCurrentSongId() < 0l){
            slidingPanelView.setVisibility(View.INVISIBLE);
            slidingPanelView.setVisibility(View.GONE);
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED &&
                    slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
            if (drawerList != null) {
                // getChildAt returns only views that are currently laid out, so this is null
                // before the list's first layout.
                if(drawerList.getChildAt(0) != null){
                    drawerList.getChildAt(0).setEnabled(false);
                }
            }
        }
        // Shows the panel again with the header collapsed, leaving an expanded or anchored panel
        // untouched, and enables the first visible drawer row.
        if (playerService != null && playerService.getCurrentSongId() >= 0l){
            slidingPanelView.setVisibility(View.VISIBLE);

            if (slidingLayout.getPanelState() !=
                    SlidingUpPanelLayout.PanelState.EXPANDED && slidingLayout.getPanelState() !=
                    SlidingUpPanelLayout.PanelState.ANCHORED) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
            if (drawerList != null) {
                if(drawerList.getChildAt(0) != null) {
                    drawerList.getChildAt(0).setEnabled(true);
                }
            }
        }
    }

    public final void loadArtwork() {
        // Reads artist, album and id from currentSong if it is set, and from the service
        // otherwise. It then looks for the pager page tagged with that id. If that page is not
        // built yet, nothing changes and lastArtworkId is kept, so a later call can retry.
        if (playerService != null && serviceBound) {
            String artist;
            String album;
            Long albumId;
            if(currentSong != null){
                artist = currentSong.artist;
                album = currentSong.album;
                albumId = currentSong.id;
            }
            else {
                artist = playerService.getArtist();
                album = playerService.getAlbum();
                albumId = playerService.getCurrentSongId();
            }
            // skip when the artwork for this id is already shown
            if (album != null && artist != null &&
                    !(lastArtworkId != null &&
                            lastArtworkId.equals(Long.toString(albumId)))) {
                // findViewWithTag compares with equals, so the boxed Long id matches a page tagged
                // with an equal Long.
                View view = songsPager.findViewWithTag(albumId);
                if(view != null) {
                    // A page with a blurred bitmap cross-fades the drawer to that bitmap. A page
                    // without one resets the tint to white and fades to the plain background
                    // color.
                    if (view.getTag(R.string.blured_bitmap) != null && view.getTag(R.string.blured_bitmap) instanceof Bitmap) {
                        lastArtworkId = Long.toString(albumId);
                        Bitmap blurred_bitmap = (Bitmap) view.getTag(R.string.blured_bitmap);
                        Drawable drawables[] = new Drawable[2];
                        // When the current background is already a TransitionDrawable, its second
                        // layer, the image it faded to, is taken as the start image, so
                        // transitions never nest inside each other. With no background at all, the
                        // fade starts from the plain background color.
                        if (drawerLayout.getBackground() != null) {
                            if (drawerLayout.getBackground() instanceof TransitionDrawable) {
                                drawables[0] = (((TransitionDrawable) drawerLayout.getBackground()).getDrawable(1));
                            } else {
                                drawables[0] = drawerLayout.getBackground();
                            }
                        } else {
                            drawables[0] = new ColorDrawable(ContextCompat.getColor(this, R.color.colorBackground));
                        }
                        BitmapDrawable postBlurBitmap = new BitmapDrawable(getResources(), blurred_bitmap);
                        postBlurBitmap.setColorFilter(0x7F000000, PorterDuff.Mode.SRC_ATOP);
                        drawables[1] = postBlurBitmap;
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
                        drawerLayout.setBackground(transitionDrawable);
                        // The fade runs over 500 ms. The bitmap is then stored in App.defaultCover
                        // so that other screens start with it in onCreate and onResume.
                        transitionDrawable.startTransition(500);
                        App.defaultCover = blurred_bitmap;
                        // The controls are only recolored when the page also carries an Integer
                        // vibrant_light tag. Otherwise the previous tint stays.
                        if (view.getTag(R.string.vibrant_light) != null && view.getTag(R.string.vibrant_light) instanceof Integer) {
                            vibrantColor = (Integer) view.getTag(R.string.vibrant_light);
                            seekBar.getProgressDrawable().setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP);
                            Drawable thumb = seekBar.getThumb();
                            if (thumb != null) {
                                thumb.setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP);
                                seekBar.setThumb(thumb);
                                seekBar.setVisibility(View.VISIBLE);
                            }
                            // Loads a fresh copy of the play/pause background and tints it, then
                            // jumps to its current state so that the selected or unselected look
                            // appears at once.
                            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.play_pause_button, null);
                            if (drawable != null) {
                                drawable.setColorFilter(new PorterDuffColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP));
                                playButton.setBackground(drawable);
                                playButton.jumpDrawablesToCurrentState();
                                playButton.setVisibility(View.VISIBLE);
                            }

                            rewindButton.getBackground().setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP);
                            ffButton.getBackground().setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP);
                            shuffleButton.getBackground().setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP);
                            repeatButton.getDrawable().setColorFilter(vibrantColor, PorterDuff.Mode.SRC_ATOP);
                        }
                    } else {
                        lastArtworkId = Long.toString(albumId);
                        // Resets every control tint to match the white default. App.defaultCover
                        // is cleared so other screens also fall back to no cover.
                        vibrantColor = Color.WHITE;
                        playButton.setVisibility(View.VISIBLE);
                        playButton.getBackground().clearColorFilter();
                        playButton.invalidate();
                        playButton.jumpDrawablesToCurrentState();
                        seekBar.getProgressDrawable().clearColorFilter();
                        seekBar.getThumb().clearColorFilter();

                        rewindButton.getBackground().clearColorFilter();
                        ffButton.getBackground().clearColorFilter();
                        shuffleButton.getBackground().clearColorFilter();
                        repeatButton.getDrawable().clearColorFilter();
                        Drawable drawables[] = new Drawable[2];
                        if (drawerLayout.getBackground() != null) {
                            if (drawerLayout.getBackground() instanceof TransitionDrawable) {
                                drawables[0] = (((TransitionDrawable) drawerLayout.getBackground()).getDrawable(1));
                            } else {
                                drawables[0] = drawerLayout.getBackground();
                            }
                        } else {
                            drawables[0] = new ColorDrawable(ContextCompat.getColor(this, R.color.colorBackground));
                        }
                        drawables[1] = new ColorDrawable(ContextCompat.getColor(this, R.color.colorBackground));
                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
                        drawerLayout.setBackground(transitionDrawable);
                        transitionDrawable.startTransition(500);
                        App.defaultCover = null;
                    }
                }
            }
        }
    }

    /**
     * @param milliSeconds time in milliseconds
     * @return the time as mm:ss, or hh:mm:ss when it is an hour or longer
     */
    static String formatTime(int milliSeconds) {
        return TimeUnit.MILLISECONDS.toHours(milliSeconds) > 0 ?

                String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(milliSeconds),

                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds) %
                                TimeUnit.HOURS.toMinutes(1),

                        TimeUnit.MILLISECONDS.toSeconds(milliSeconds) %
                                TimeUnit.MINUTES.toSeconds(1)) :

                String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(milliSeconds) %
                                TimeUnit.HOURS.toMinutes(1),

                        TimeUnit.MILLISECONDS.toSeconds(milliSeconds) %
                                TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Manifest receiver for connectivity changes, enabled only while a screen is resumed. It
     * rebroadcasts the state as "CONNECTED" or "DISCONNECTED" for the screen's ad receiver.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * A public no-argument constructor lets the system instantiate this receiver from the
         * manifest.
         */
        public NetworkChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active. That case sends
            // DISCONNECTED, as does a network that is present but not connected.
            NetworkInfo network = cm.getActiveNetworkInfo();
            // The broadcast carries only the action string, and the activity's connectivity
            // receiver picks it up through the filter registered in onResume.
            context.sendBroadcast(new Intent(network != null && network.isConnected() ? "CONNECTED" : "DISCONNECTED"));
        }
    }
}
