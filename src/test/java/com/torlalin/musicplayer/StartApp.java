/*
 * Launches the app under Robolectric through Host on a music folder and prints a text picture of
 * its first screen: the screen class, toolbar title, tab labels, the rows of the list on the
 * visible pager page and any dialog still showing. The folder comes from the music property or
 * from Host.sampleMusic, and the grant flag is handed to Host before launchApp. Nothing is
 * asserted, so the run fails only when an exception is thrown.
 */
package com.torlalin.musicplayer;

import static com.torlalin.musicplayer.Host.find;
import static com.torlalin.musicplayer.Host.texts;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The start: runs the app on a music folder and prints what its screen shows, then ends.
 * {@code mvn -B -q test -Dtest=StartApp [-Dmusic=<Artist/Album/NN Title.wav folder>] [-Dgrant=false]}.
 * Without -Dmusic it makes a small folder under target/; -Dgrant=false withholds the storage
 * permission. Not a test: Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        File folder = music != null ? new File(music) : Host.sampleMusic(new File("target/sample-music"));
        if (!folder.isDirectory()) throw new IllegalArgumentException("No music folder " + folder.getAbsolutePath());
        // Only the exact text false withholds the permission; a missing property or any other
        // value grants it.
        boolean grant = !"false".equals(System.getProperty("grant"));
        Host host = new Host(folder, grant);
        Activity activity = host.launchApp();

        System.out.println();
        System.out.println("Music folder: " + folder.getAbsolutePath() + (grant ? "" : " (storage permission withheld)"));
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        List<String> tabs = texts(activity.findViewById(R.id.tabs));
        System.out.println("Tabs: " + (tabs.isEmpty() ? "(none)" : String.join(" | ", tabs)));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // With no adapter there are no pages, so the list section is skipped; visibleList also
        // gives null when no page sits at the scroll offset.
        AbsListView list = pager.getAdapter() == null ? null : visibleList(pager);
        if (list != null) {
            System.out.println(pager.getAdapter().getPageTitle(pager.getCurrentItem()) + " tab: "
                    + list.getCount() + " rows, " + list.getChildCount() + " on screen");
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + String.join(" \u2014 ", texts(list.getChildAt(i))));
            }
            // getCount counts every row of the adapter, while getChildCount counts only the views
            // laid out, so 30 rows with 12 on screen prints 18 more below.
            if (list.getCount() > list.getChildCount()) {
                System.out.println("  ... " + (list.getCount() - list.getChildCount()) + " more below");
            }
        }
        // Only the latest dialog is printed, and only while it still shows, so one dismissed
        // earlier is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        System.out.println();
    }

    /** The list on the pager's current page (the page lying where the pager is scrolled to). */
    private static AbsListView visibleList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the scroll offset is the one filling the pager; with
            // pages w pixels wide and scrollX at w, the second child matches.
            if (page.getLeft() == pager.getScrollX()) return find(page, AbsListView.class);
        }
        return null;
    }
}
