/*
 * Drawer toggle that, beyond the stock action bar behavior, asks the activity to rebuild its
 * options menu whenever the drawer finishes opening or closing.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

final class ActivityDrawerToggle extends ActionBarDrawerToggle {
    final BaseActivity activity;

    /**
     * The first activity receives the menu invalidations; the second is handed to the superclass
     * together with the two accessibility strings.
     */
    ActivityDrawerToggle(BaseActivity activity, Activity baseActivity, DrawerLayout drawerLayout) {
        super(baseActivity, drawerLayout,
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        );

        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }
}
