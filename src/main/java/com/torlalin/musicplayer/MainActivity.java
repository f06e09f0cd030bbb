/*
 * Hosts the main tabbed pager, but builds it only once the app has read access to external
 * storage. onCreate either sets the pager up at once or asks for the permission; the answer
 * arrives in onRequestPermissionsResult, which builds the pager on success or shows one of two
 * dialogs on refusal. onResume checks the permission on every return to the screen, shows a dialog
 * again after a never-ask-again refusal, and builds the pager if access was granted while away.
 * The permissionDenied and pagerReady flags carry this state between the callbacks.
 */
package com.torlalin.musicplayer;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;

import com.astuetz.PagerSlidingTabStrip;
import com.torlalin.musicplayer.dialogs.AppPermissionSettingsDialog;
import com.torlalin.musicplayer.dialogs.PermissionRationaleDialog;
import com.google.android.gms.analytics.HitBuilders;

public class MainActivity extends BaseActivity {
    ViewPager viewPager;
    MainPagerAdapter pagerAdapter;
    PagerSlidingTabStrip tabStrip;
    /**
     * Set when a refusal came with no rationale to show, the case treated as never ask again;
     * onResume re-prompts only when it is true.
     */
    Boolean permissionDenied = false;
    /**
     * True once setupPager has run, so onResume does not build a second adapter.
     */
    Boolean pagerReady = false;

    /**
     * Needs tabStrip from onCreate, since the strip is bound to the new pager here.
     */
    private void setupPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(getFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        pagerReady = true;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the action bar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Re-sets the current title as a span so it draws in the light sans-serif face.
        SpannableString s = new SpannableString(getSupportActionBar().getTitle());
        s.setSpan(new TypefaceSpan("sans-serif-light"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        Typeface light2 = Typeface.create("sans-serif-light", Typeface.NORMAL);
        tabStrip.setTypeface(light2, Typeface.NORMAL);

        // Request code 1 is the value onRequestPermissionsResult switches on; the pager waits for
        // that answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

        } else {
            setupPager();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setupPager();

                } else {

                    // After a refusal, true means the user may still be asked again, so the
                    // rationale dialog is shown; false is taken as never ask again and leads to
                    // the settings dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // Any dialog already shown under the same tag is removed in the same
                        // transaction, so a second copy is not stacked on top of it.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("permission_dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        DialogFragment frag = PermissionRationaleDialog.newInstance();
                        frag.show(ft, "permission_dialog");
                    } else {
                        //User chose never ask again:
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("ask_to_change_app_permission_dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        DialogFragment frag = AppPermissionSettingsDialog.newInstance();
                        frag.show(ft, "ask_to_change_app_permission_dialog");
                        // This is where the flag that onResume checks is set to true.
                        permissionDenied = true;
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.tracker.setScreenName("MainActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Runs on every return to the screen, e.g. when the user comes back from the app settings.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Skips re-prompting while the settings dialog is still showing, and before any
            // never-ask-again refusal has happened.
            if (permissionDenied && getFragmentManager().findFragmentByTag("ask_to_change_app_permission_dialog") == null) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("permission_dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    DialogFragment frag = PermissionRationaleDialog.newInstance();
                    frag.show(ft, "permission_dialog");
                } else {
                    //User chose never ask again:
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment prev = getFragmentManager().findFragmentByTag("ask_to_change_app_permission_dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    DialogFragment frag = AppPermissionSettingsDialog.newInstance();
                    frag.show(ft, "ask_to_change_app_permission_dialog");
                }
            }
        } else if (!pagerReady){
            // Access granted outside this screen, e.g. in the system settings, builds the pager
            // here; pagerReady prevents a second build when onCreate or the permission result
            // already did it.
            this.setupPager();
        }
    }

}
