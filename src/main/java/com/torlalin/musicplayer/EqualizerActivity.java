/*
 * Shows and edits the audio equalizer held by the bound player service through five vertical
 * sliders, a preset spinner and a toolbar switch. onCreate looks up the views and tags each slider
 * with its band number, setupExtras fills the spinner and loads the current levels, and
 * onCreateOptionsMenu creates the switch. refreshBands and refreshBandLabels read slider positions
 * and labels back from playerService.equalizer, while user changes go to three listener objects
 * that each receive this activity. The switch exists only once the menu is built, so the enable
 * state is synced in both setupExtras and onCreateOptionsMenu.
 */
package com.torlalin.musicplayer;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlalin.musicplayer.utils.VerticalSeekBar;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

/**
 * Screen for the bound service's equalizer. It has five band sliders, a preset spinner and
 * an enable switch in the toolbar. Bands 0 to 4 are addressed directly, so the equalizer must have
 * at least five bands.
 */
public class EqualizerActivity extends BaseActivity{

    private Toolbar toolbar;
    /**
     * Spinner entries: one name per equalizer preset followed by the custom entry, so the custom
     * entry's index equals the preset count.
     */
    ArrayList presetNames;
    Spinner presetsSpinner;
    VerticalSeekBar bandSlider1, bandSlider2, bandSlider3, bandSlider4, bandSlider5;
    TextView freqLabel1, freqLabel2, freqLabel3, freqLabel4, freqLabel5;
    TextView bandLevelLabel1, bandLevelLabel2, bandLevelLabel3, bandLevelLabel4, bandLevelLabel5;

    SwitchCompat equalizerSwitch;
    /**
     * Minimum and maximum band level in millibels as reported by the equalizer; index 0 is
     * subtracted from each level to get a slider position.
     */
    short[] bandLevelRange;
    TextView statusText;

    /**
     * Prints whole values without a decimal point and other values in Java's default double form:
     * 60.0 gives "60", 2.5 gives "2.5".
     */
    private static String formatNumber(double number)
    {
        String result;
        if (number == (long)number)
            result = String.format("%d", (long)number);
        else
            result = String.format("%s", number);
        return result;
    }

    @Override
    final int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    final void refreshBands(boolean animate) {
        // Re-read on each refresh so the slider max and offsets match the equalizer's current
        // range.
        this.bandLevelRange = playerService.equalizer.getBandLevelRange();
        // Slider positions run from 0 to the width of the level range; for a range of [-1500,
        // 1500] the max is 3000.
        short range = (short) Math.abs(this.bandLevelRange[1] - this.bandLevelRange[0]);
        this.bandSlider1.setMax(range);
        this.bandSlider2.setMax(range);
        this.bandSlider3.setMax(range);
        this.bandSlider4.setMax(range);
        this.bandSlider5.setMax(range);
        // Level minus the range minimum gives the position, so with the range above a flat band at
        // 0 mB sits at 1500, the middle of the slider.
        this.bandSlider1.setProgressAnimated(playerService.equalizer.getBandLevel((short) 0) - this.bandLevelRange[0], animate);
        this.bandSlider2.setProgressAnimated(playerService.equalizer.getBandLevel((short) 1) - this.bandLevelRange[0], animate);
        this.bandSlider3.setProgressAnimated(playerService.equalizer.getBandLevel((short) 2) - this.bandLevelRange[0], animate);
        this.bandSlider4.setProgressAnimated(playerService.equalizer.getBandLevel((short) 3) - this.bandLevelRange[0], animate);
        this.bandSlider5.setProgressAnimated(playerService.equalizer.getBandLevel((short) 4) - this.bandLevelRange[0], animate);
        refreshBandLabels();
        // getCenterFreq reports milliHertz and the int division drops fractions, so 60000 becomes
        // "60 Hz" and 14000000 becomes "14000 Hz".
        this.freqLabel1.setText(formatNumber(playerService.equalizer.getCenterFreq((short) 0) / 1000) + " Hz");
        this.freqLabel2.setText(formatNumber(playerService.equalizer.getCenterFreq((short) 1) / 1000) + " Hz");
        this.freqLabel3.setText(formatNumber(playerService.equalizer.getCenterFreq((short) 2) / 1000) + " Hz");
        this.freqLabel4.setText(formatNumber(playerService.equalizer.getCenterFreq((short) 3) / 1000) + " Hz");
        this.freqLabel5.setText(formatNumber(playerService.equalizer.getCenterFreq((short) 4) / 1000) + " Hz");
    }

    final void refreshBandLabels() {
        // Band levels are millibels, and the short is divided by 100 as an integer, dropping the
        // remainder: 300 mB shows as "3 dB" and -350 mB as "-3 dB".
        bandLevelLabel1.setText(formatNumber(playerService.equalizer.getBandLevel((short) 0) / 100) + " dB");
        bandLevelLabel2.setText(formatNumber(playerService.equalizer.getBandLevel((short) 1) / 100) + " dB");
        bandLevelLabel3.setText(formatNumber(playerService.equalizer.getBandLevel((short) 2) / 100) + " dB");
        bandLevelLabel4.setText(formatNumber(playerService.equalizer.getBandLevel((short) 3) / 100) + " dB");
        bandLevelLabel5.setText(formatNumber(playerService.equalizer.getBandLevel((short) 4) / 100) + " dB");
    }

    /**
     * One listener instance per control type, each given this activity; the single seekListener
     * serves all five sliders.
     */
    AdapterView.OnItemSelectedListener presetListener = new EqualizerPresetSelectedListener(this);
    SeekBar.OnSeekBarChangeListener seekListener = new EqualizerBandSeekListener(this);
    CompoundButton.OnCheckedChangeListener switchListener = new EqualizerEnableListener(this);

    @Override
    protected final void setupExtras() {
        presetNames = new ArrayList();
        // Preset names are fetched by index 0 to count-1, and the custom string is appended after
        // them.
        short numberOfPresets = playerService.equalizer.getNumberOfPresets();
        short currentPreset = playerService.equalizer.getCurrentPreset();
        for(short i = 0; i < numberOfPresets; i++) {
            presetNames.add(playerService.equalizer.getPresetName(i));
        }
        presetNames.add(getString(R.string.custom));
        ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.presets_spinner, presetNames);
        presetsSpinner.setAdapter(dataAdapter);

        // A current preset that is negative or not below the preset count selects the appended
        // custom entry; with 10 presets that is index 10.
        if (currentPreset >= numberOfPresets || currentPreset < 0) {
            presetsSpinner.setSelection(numberOfPresets);
        } else {
            presetsSpinner.setSelection(playerService.equalizer.getCurrentPreset());
        }

        // The slider listener is attached before refreshBands(false) sets the initial positions
        // without animation.
        bandSlider1.setOnSeekBarChangeListener(seekListener);
        bandSlider2.setOnSeekBarChangeListener(seekListener);
        bandSlider3.setOnSeekBarChangeListener(seekListener);
        bandSlider4.setOnSeekBarChangeListener(seekListener);
        bandSlider5.setOnSeekBarChangeListener(seekListener);
        refreshBands(false);
        // The preset listener is attached only after the initial selection and band load above
        // have been made.
        presetsSpinner.setOnItemSelectedListener(presetListener);

        // equalizerSwitch stays null until onCreateOptionsMenu has run; the NullPointerException
        // is then thrown by setChecked before any slider is touched, and onCreateOptionsMenu
        // repeats this sync once the switch exists.
        try {
            // Sliders and spinner follow the equalizer's enabled flag, so they cannot be used
            // while it is off.
            if (playerService.equalizer.getEnabled()) {
                equalizerSwitch.setChecked(true);
                bandSlider1.setEnabled(true);
                bandSlider2.setEnabled(true);
                bandSlider3.setEnabled(true);
                bandSlider4.setEnabled(true);
                bandSlider5.setEnabled(true);
                presetsSpinner.setEnabled(true);
            } else {
                equalizerSwitch.setChecked(false);
                bandSlider1.setEnabled(false);
                bandSlider2.setEnabled(false);
                bandSlider3.setEnabled(false);
                bandSlider4.setEnabled(false);
                bandSlider5.setEnabled(false);
                presetsSpinner.setEnabled(false);
            }
        } catch (NullPointerException e){
            // Equalizer or switch not available yet
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        SpannableString s = new SpannableString(getSupportActionBar().getTitle());
        s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        presetNames = new ArrayList();
        presetsSpinner = (Spinner) findViewById(R.id.presets_spinner);

        bandSlider1 = (VerticalSeekBar) findViewById(R.id.seekBar1);
        bandSlider2 = (VerticalSeekBar) findViewById(R.id.seekBar2);
        bandSlider3 = (VerticalSeekBar) findViewById(R.id.seekBar3);
        bandSlider4 = (VerticalSeekBar) findViewById(R.id.seekBar4);
        bandSlider5 = (VerticalSeekBar) findViewById(R.id.seekBar5);

        freqLabel1 = (TextView) findViewById(R.id.freqBand1);
        freqLabel2 = (TextView) findViewById(R.id.freqBand2);
        freqLabel3 = (TextView) findViewById(R.id.freqBand3);
        freqLabel4 = (TextView) findViewById(R.id.freqBand4);
        freqLabel5 = (TextView) findViewById(R.id.freqBand5);

        bandLevelLabel1 = (TextView) findViewById(R.id.bandLevel1);
        bandLevelLabel2 = (TextView) findViewById(R.id.bandLevel2);
        bandLevelLabel3 = (TextView) findViewById(R.id.bandLevel3);
        bandLevelLabel4 = (TextView) findViewById(R.id.bandLevel4);
        bandLevelLabel5 = (TextView) findViewById(R.id.bandLevel5);

        // Band numbers 0 to 4 match the indices refreshBands reads, tagging each slider for the
        // shared seekListener.
        bandSlider1.bandIndex = 0;
        bandSlider2.bandIndex = 1;
        bandSlider3.bandIndex = 2;
        bandSlider4.bandIndex = 3;
        bandSlider5.bandIndex = 4;

        statusText = (TextView) findViewById(R.id.text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu; adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.equalizer_toolbar, menu);
        View item = MenuItemCompat.getActionView(menu.findItem(R.id.equalizer_switch));
        // The switch lives inside the menu item's action view rather than the activity layout, so
        // it can only be found here.
        equalizerSwitch = (SwitchCompat) item.findViewById(R.id.equalizer_switch);
        // Registered before setChecked below, so the initial sync also reaches switchListener
        // whenever it changes the checked state.
        equalizerSwitch.setOnCheckedChangeListener(switchListener);
        try {
            if (playerService.equalizer.getEnabled()){
                equalizerSwitch.setChecked(true);
                bandSlider1.setEnabled(true);
                bandSlider2.setEnabled(true);
                bandSlider3.setEnabled(true);
                bandSlider4.setEnabled(true);
                bandSlider5.setEnabled(true);
                presetsSpinner.setEnabled(true);
            } else {
                equalizerSwitch.setChecked(false);
                bandSlider1.setEnabled(false);
                bandSlider2.setEnabled(false);
                bandSlider3.setEnabled(false);
                bandSlider4.setEnabled(false);
                bandSlider5.setEnabled(false);
                presetsSpinner.setEnabled(false);
            }
        } catch (NullPointerException e){
            // Equalizer not available
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view to the analytics tracker each time the screen comes to the front.
        App.tracker.setScreenName("EqualizerActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
