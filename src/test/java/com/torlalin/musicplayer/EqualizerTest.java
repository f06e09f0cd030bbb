/*
 * Drives the equalizer screen with real clicks, spinner selections and touch events, then checks
 * that three places agree: the service's two equalizers, the widgets and the saved preferences.
 * Each test builds a Host through openEqualizer, which creates PlayerService, launches the main
 * activity and opens the equalizer from the drawer. Preferences written before that call are what
 * the service reads when it is created. DeviceEqualizer replaces the platform effect with one that
 * has presets, a level range and a properties blob, so every expected level and label follows from
 * its tables. After each action the main looper is settled or idled before any widget is read.
 */
package com.torlalin.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.torlalin.musicplayer.utils.VerticalSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer screen: the toolbar switch, the preset spinner and the band sliders, each acting
 * on the bound service's equalizers and saved in the preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest {
    /**
     * Each test gets a fresh folder for the sample music, deleted afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Default preferences of the Robolectric application, the same store that the screen and the
     * service write to; the tests read "eq_enabled" and "eq_settings" from it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Set by openEqualizer; the tests reach the service's two equalizers through it.
     */
    private Host host;

    @Test
    public void switchTurnsEqualizerOnAndOff() throws Exception {
        // Nothing has been saved yet, so the screen opens with the switch off and the sliders
        // disabled.
        EqualizerActivity eq = openEqualizer();
        assertFalse(eq.equalizerSwitch.isChecked());
        assertFalse(eq.bandSlider3.isEnabled());
        // One click must enable both equalizers, store the flag and unlock the sliders and the
        // spinner; the second click reverses all three.
        eq.equalizerSwitch.performClick();
        assertTrue(host.service.equalizer.getEnabled() && host.service.secondaryEqualizer.getEnabled());
        assertTrue(prefs.getBoolean("eq_enabled", false));
        assertTrue(eq.bandSlider1.isEnabled() && eq.bandSlider5.isEnabled() && eq.presetsSpinner.isEnabled());
        eq.equalizerSwitch.performClick();
        assertFalse(host.service.equalizer.getEnabled() || host.service.secondaryEqualizer.getEnabled());
        // The default passed is true, so this only passes if false was really stored.
        assertFalse(prefs.getBoolean("eq_enabled", true));
        assertFalse(eq.bandSlider1.isEnabled() || eq.presetsSpinner.isEnabled());
    }

    @Test
    public void presetAppliesToBothEqualizersAndSliders() throws Exception {
        EqualizerActivity eq = openEqualizer();
        // The spinner only acts once the equalizer is on.
        eq.equalizerSwitch.performClick();
        // The two device presets come first, followed by a Custom entry that the screen adds.
        assertEquals(List.of("Flat", "Rock", "Custom"), presets(eq));
        eq.presetsSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // sliders animate
        assertEquals(1, host.service.equalizer.getCurrentPreset());
        assertEquals(1, host.service.secondaryEqualizer.getCurrentPreset());
        // Each slider's progress is the band level in mB plus 1500, the bottom of the device
        // range: Rock's 500, 300 and -150 give 2000, 1800 and 1350.
        assertEquals(List.of(2000, 1800, 1350, 1800, 2000), progress(eq));
        // Labels show whole decibels, the level divided by 100 with the fraction dropped, so -150
        // mB reads -1 dB.
        assertEquals(List.of("5 dB", "3 dB", "-1 dB", "3 dB", "5 dB"), texts(eq.bandLevelLabel1, eq.bandLevelLabel2,
                eq.bandLevelLabel3, eq.bandLevelLabel4, eq.bandLevelLabel5));
        // Centre frequencies come in milliHertz, so 60000 shows as 60 Hz and 14000000 as 14000 Hz.
        assertEquals(List.of("60 Hz", "230 Hz", "910 Hz", "3600 Hz", "14000 Hz"), texts(eq.freqLabel1, eq.freqLabel2,
                eq.freqLabel3, eq.freqLabel4, eq.freqLabel5));
        // The saved string is in Equalizer.Settings' text form: the current preset, the band
        // count, then one level per band, all in mB.
        assertEquals("Equalizer;curPreset=1;numBands=5;band1Level=500;band2Level=300;band3Level=-150;"
                + "band4Level=300;band5Level=500", prefs.getString("eq_settings", null));
    }

    @Test
    public void bandSliderSetsThatBand() throws Exception {
        EqualizerActivity eq = openEqualizer();
        eq.equalizerSwitch.performClick();
        eq.presetsSpinner.setSelection(1);
        // Lets Rock's slider animation finish so the touch starts from known levels.
        host.settle();
        VerticalSeekBar bar = eq.bandSlider3;
        // Pressing the slider is enough to switch the spinner to Custom, before any level changes.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        assertEquals("Custom", eq.presetsSpinner.getSelectedItem());
        // The top of the bar is +1500 mB and the span is 3000 mB, so a quarter down is 1500 − 750
        // = 750 mB.
        touch(bar, MotionEvent.ACTION_MOVE, bar.getHeight() / 4); // a quarter down from the top
        // Only band index 2 changes, and it changes on both equalizers; band 0 keeps Rock's 500.
        assertEquals(750, host.service.equalizer.getBandLevel((short) 2));
        assertEquals(750, host.service.secondaryEqualizer.getBandLevel((short) 2));
        assertEquals(500, host.service.equalizer.getBandLevel((short) 0));
        // 750 mB truncates to 7 dB.
        assertEquals("7 dB", eq.bandLevelLabel3.getText().toString());
        // The settings are saved on release; the single band write set the device preset to -1,
        // which is saved as curPreset=-1.
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() / 4);
        assertEquals("Equalizer;curPreset=-1;numBands=5;band1Level=500;band2Level=300;band3Level=750;"
                + "band4Level=300;band5Level=500", prefs.getString("eq_settings", null));
    }

    /** What was saved comes back on the service's next start and on the screen's next opening. */
    @Test
    public void savedSettingsComeBack() throws Exception {
        // Committed before openEqualizer so the service that Host creates finds them: preset -1,
        // with band 2 (index 1) at -600 mB.
        prefs.edit().putBoolean("eq_enabled", true).putString("eq_settings", "Equalizer;curPreset=-1;numBands=5;"
                + "band1Level=0;band2Level=-600;band3Level=0;band4Level=0;band5Level=0").commit();
        EqualizerActivity eq = openEqualizer();
        assertTrue(host.service.equalizer.getEnabled() && host.service.secondaryEqualizer.getEnabled());
        // The saved levels reach the secondary equalizer too.
        assertEquals(-600, host.service.secondaryEqualizer.getBandLevel((short) 1));
        assertTrue(eq.equalizerSwitch.isChecked() && eq.bandSlider2.isEnabled());
        assertEquals("Custom", eq.presetsSpinner.getSelectedItem());
        // -600 + 1500 = 900, the same level-to-progress mapping that the preset test checks.
        assertEquals(900, eq.bandSlider2.getProgress());
        assertEquals("-6 dB", eq.bandLevelLabel2.getText().toString());
    }

    /** Starts the app on a music folder and opens the equalizer from the drawer's row 4. */
    private EqualizerActivity openEqualizer() throws Exception {
        // True grants the storage permission so the app can reach its library.
        host = new Host(Host.sampleMusic(tmp.newFolder()), true);
        Activity main = host.launchApp();
        ListView drawer = main.findViewById(R.id.left_drawer_list);
        // The tap goes through the drawer list's click handling; the activity it starts is then
        // built from the intent it actually started.
        drawer.performItemClick(drawer.getChildAt(4), 4, 4);
        return host.launch(EqualizerActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private void touch(VerticalSeekBar bar, int action, float y) {
        // Down time 0, x 1 inside the bar, y measured from the top, no meta state; settling
        // afterwards lets the screen's handlers reach the service and the widgets.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, y, 0));
        host.settle();
    }

    private static List<String> presets(EqualizerActivity eq) {
        List<String> names = new ArrayList<>();
        // The spinner's items are the adapter's strings in display order.
        for (int i = 0; i < eq.presetsSpinner.getCount(); i++) names.add((String) eq.presetsSpinner.getItemAtPosition(i));
        return names;
    }

    private static List<Integer> progress(EqualizerActivity eq) {
        return List.of(eq.bandSlider1.getProgress(), eq.bandSlider2.getProgress(), eq.bandSlider3.getProgress(),
                eq.bandSlider4.getProgress(), eq.bandSlider5.getProgress());
    }

    private static List<String> texts(TextView... views) {
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }

    /**
     * The host's part: a device's equalizer effect. Robolectric's ShadowEqualizer reports five bands
     * but no presets, a level range of 0 to 0 and empty properties; this one has two presets (Flat
     * and Rock), levels from -1500 to 1500 mB, centre frequencies from 60 Hz to 14 kHz, a band
     * change turning the preset to custom (-1), and properties that read and write all of it.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Indexes are shared with PRESETS: preset n is named NAMES[n] and has the levels in
         * PRESETS[n].
         */
        private static final String[] NAMES = {"Flat", "Rock"};
        /**
         * One level in mB per band, five bands per preset.
         */
        private static final short[][] PRESETS = {{0, 0, 0, 0, 0}, {500, 300, -150, 300, 500}};
        /**
         * Centre frequencies in milliHertz, one per band, the unit the Equalizer API reports them
         * in.
         */
        private static final int[] FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
        /**
         * Current preset index, or -1 once any band has been set on its own; it starts at 0, Flat,
         * matching the levels.
         */
        private short preset;
        /**
         * Cloned so that band writes on this instance never change the shared PRESETS table; each
         * Equalizer object has its own shadow and so its own levels.
         */
        private short[] levels = PRESETS[0].clone();

        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Both arrays are read in native byte order: param holds the parameter id in its first
            // int and, for band parameters, the band index in its second.
            ByteBuffer p = buffer(param), v = buffer(value);
            switch (p.getInt(0)) {
                case Equalizer.PARAM_BAND_LEVEL:
                    // A single band write leaves the other bands alone and drops the preset, which
                    // the screen then shows as Custom.
                    levels[p.getInt(4)] = v.getShort(0);
                    preset = -1;
                    return 0;
                case Equalizer.PARAM_CURRENT_PRESET:
                    preset = v.getShort(0);
                    // Picking a preset copies its row, cloned again so that later band writes stay
                    // local.
                    levels = PRESETS[preset].clone();
                    return 0;
                case 9: // PARAM_PROPERTIES: preset, band count, levels
                    preset = v.getShort(0);
                    // The value starts with two shorts, the preset and the band count; the levels
                    // follow from byte 4, two bytes each. The band count is skipped and five bands
                    // are assumed.
                    for (int i = 0; i < 5; i++) levels[i] = v.getShort(4 + 2 * i);
                    return 0;
                default:
                    // Any other parameter id fails with ERROR_BAD_VALUE.
                    return Equalizer.ERROR_BAD_VALUE;
            }
        }

        @Override
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Writes start at the beginning of value, and each relative put advances the position,
            // which the method returns as the number of bytes written.
            ByteBuffer p = buffer(param), v = buffer(value);
            switch (p.getInt(0)) {
                case Equalizer.PARAM_NUM_BANDS: v.putShort((short) 5); break;
                // Minimum, then maximum, in mB; together they fill 4 bytes, so 4 is returned.
                case Equalizer.PARAM_LEVEL_RANGE: v.putShort((short) -1500).putShort((short) 1500); break;
                case Equalizer.PARAM_BAND_LEVEL: v.putShort(levels[p.getInt(4)]); break;
                case Equalizer.PARAM_CENTER_FREQ: v.putInt(FREQUENCIES[p.getInt(4)]); break;
                case Equalizer.PARAM_CURRENT_PRESET: v.putShort(preset); break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS: v.putShort((short) NAMES.length); break;
                // Preset names go out as their bytes followed by a zero byte.
                case Equalizer.PARAM_GET_PRESET_NAME: v.put(NAMES[p.getInt(4)].getBytes()).put((byte) 0); break;
                case 9:
                    // The same layout that the set side reads: the preset, the band count 5, then
                    // the five levels, 14 bytes in all.
                    v.putShort(preset).putShort((short) 5);
                    for (short level : levels) v.putShort(level);
                    break;
                default:
                    return Equalizer.ERROR_BAD_VALUE;
            }
            return v.position();
        }

        private static ByteBuffer buffer(byte[] bytes) {
            // ByteBuffer.wrap is backed by the given array, so puts into value land in the
            // caller's bytes.
            return ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
        }
    }
}
