package com.torlalin.musicplayer;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.widget.AdapterView;

import com.google.android.gms.analytics.HitBuilders;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * Shows the playback queue with drag-to-reorder and swipe removal. queue is a local copy of
 * service.songs that is refreshed whenever the service reports a change.
 */
public class QueueActivity extends BaseActivity {

    private ArrayList queue;
    private final AdapterView.OnItemClickListener itemClickListener = new QueueItemClickListener(this);
    DragSortListView listView;

    QueueAdapter adapter;

    // Removes selected item from the queue
    private DragSortListView.RemoveListener removeListener = new QueueRemoveListener(this);
    // Allows the user to drag/drop items in the queue to reorder
    private DragSortListView.DropListener dropListener = new QueueMoveListener(this);

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_queue;
    }

    // Refreshes the list when the current song changes
    @Override
    public final void onSongChanged(Song song) {
        super.onSongChanged(song);
        // Refresh queue to display the updated currently playing song
        runOnUiThread(new QueueRefreshRunnable(this));
    }

    /**
     * Runs once the service is bound. It replaces the copy, builds a fresh adapter and scrolls to
     * the position service.getQueueIndex returns for the current index.
     */
    @Override
    protected final void setupExtras() {
        queue.clear();
        queue.addAll(playerService.songs);
        adapter = new QueueAdapter(this, queue);
        listView.setAdapter(adapter);
        listView.setSelection(playerService.getQueueIndex(playerService.getCurrentIndex()));
    }

    // Detect when one or more songs are added to or removed from the queue and update the list
    @Override
    public final void onQueueChanged() {
        super.onQueueChanged();
        // Queue callbacks can arrive before binding, so copying is skipped then. The list update
        // goes through runOnUiThread so the adapter is notified on the UI thread whichever thread
        // delivers the callback.
        if (playerService != null && serviceBound) {
            queue.clear();
            queue.addAll(playerService.songs);
            runOnUiThread(new QueueUpdateRunnable(this));
        }
    }

    // Sets up the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before setupExtras or onQueueChanged run, since both clear it.
        queue = new ArrayList();
        //using toolbar as actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Use a thinner font family
        SpannableString string = new SpannableString(getSupportActionBar().getTitle());
        string.setSpan(new TypefaceSpan("sans-serif-light"), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(string);



        // Set up ListView
        listView = (DragSortListView) findViewById(R.id.list_view);
        listView.setFastScrollEnabled(true);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        // Set listener for when user clicks a song in the queue
        listView.setOnItemClickListener(itemClickListener);

        registerForContextMenu(listView);
    }

    // Resumes the activity
    @Override
    protected void onResume() {
        super.onResume();
        App.tracker.setScreenName("QueueActivity");
        App.tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // adapter is created only in setupExtras after binding; this guard keeps resume from
        // touching it before then.
        if (playerService != null && serviceBound) {
            queue.clear();
            queue.addAll(playerService.songs);
            adapter.notifyDataSetChanged();
        }
    }
}
