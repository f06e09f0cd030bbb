/*
 * Keeps the home-screen widget in step with playback. On the app's STATE_CHANGED broadcast it
 * finds every widget instance of this provider and redraws them through onUpdate. onUpdate wires
 * the title and buttons to broadcast or service intents, then sets the play icon and title. When
 * PlayerService is running these come from the service. Otherwise the icon shows play, and the
 * title is read from the queue row at the saved list position in the local database.
 */
package com.torlalin.musicplayer.Providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.widget.RemoteViews;

import com.torlalin.musicplayer.PlayerService;
import com.torlalin.musicplayer.R;
import com.torlalin.musicplayer.utils.PlayerDatabaseHelper;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Title for the widget being built. As a field it carries over between loop iterations within
     * one onUpdate call, and it stays null if no source supplied one.
     */
    private String currentTitle;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the app's own state-change broadcast triggers a redraw here; the standard widget
        // broadcasts are handled by the superclass below.
        if(action.equals("com.torlalin.musicplayer.intent.action.STATE_CHANGED")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName appWidgetComponent = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(appWidgetComponent);
            onUpdate(context, appWidgetManager, appWidgetIds);
        }

        // super.onReceive dispatches the standard widget actions, such as APPWIDGET_UPDATE, to
        // onUpdate and the other callbacks, so it must run for every broadcast.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            // Each widget id gets fresh RemoteViews, built from scratch and pushed at the end of
            // the iteration.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

            Intent intent = new Intent();
            intent.setAction("com.torlalin.musicplayer.intent.action.OPEN_PLAYER");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The title, previous and next intents all use request code 0, but their actions
            // differ, so the three PendingIntents stay distinct. FLAG_INCLUDE_STOPPED_PACKAGES
            // lets them reach the app's receivers even when the app is in the stopped state.
            remoteViews.setOnClickPendingIntent(R.id.title, PendingIntent.getBroadcast(context, 0, intent, 0));

            intent = new Intent();
            intent.setAction("com.torlalin.musicplayer.intent.action.PREVIOUS_ACTION");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            remoteViews.setOnClickPendingIntent(R.id.rewind_button, PendingIntent.getBroadcast(context, 0, intent, 0));

            intent = new Intent();
            intent.setAction("com.torlalin.musicplayer.intent.action.NEXT_ACTION");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            remoteViews.setOnClickPendingIntent(R.id.fastforward_button, PendingIntent.getBroadcast(context, 0, intent, 0));

            intent = new Intent(context, PlayerService.class);
            intent.setAction("com.torlalin.musicplayer.intent.action.PLAY_PAUSE_ACTION");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // The play button targets PlayerService directly, with request code i + 1 and
            // FLAG_CANCEL_CURRENT. Any earlier PendingIntent with the same code is replaced, not
            // reused.
            remoteViews.setOnClickPendingIntent(R.id.play_button, PendingIntent.getService(context, i + 1, intent, PendingIntent.FLAG_CANCEL_CURRENT));

            // With the service running, the title and the play or pause icon come from its live
            // state.
            if (PlayerService.isRunning()) {
                PlayerService service = PlayerService.instance;

                currentTitle = service.getTitle();
                if (service.isPlaying()) {
                    remoteViews.setInt(R.id.play_button, "setBackgroundResource", R.drawable.uamp_ic_pause_white_48dp);
                } else {
                    remoteViews.setInt(R.id.play_button, "setBackgroundResource", R.drawable.uamp_ic_play_arrow_white_48dp);
                }

            } else {
                // With no service there is no playback, so the icon always shows play.
                remoteViews.setInt(R.id.play_button, "setBackgroundResource", R.drawable.uamp_ic_play_arrow_white_48dp);

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // list_position defaults to 0, so if nothing was saved the queue row at position 0
                // is looked up.
                int currentPosition = sp.getInt("list_position", 0);
                Cursor cursor = null;
                PlayerDatabaseHelper databaseHelper = new PlayerDatabaseHelper(context);
                try {
                    SQLiteDatabase db = databaseHelper.getReadableDatabase();

                    cursor = db.query("queue",
                            new String[]{ BaseColumns._ID, "position", "song_id", "title", "artist", "album" },
                            "position=?",
                            new String[]{ Integer.toString(currentPosition) }, null, null, null);

                    // If no row matches, or the query throws an SQLiteException, currentTitle is
                    // left as it was.
                    if (cursor != null && cursor.moveToFirst()) {
                        currentTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    }
                } catch (SQLiteException e) {
                }
                finally {
                    // Closed in finally so the cursor and database are released even after a query error.
                    if (cursor != null)
                        cursor.close();
                    databaseHelper.close();
                }
            }

            // A null title falls back to the select_song_to_play string.
            if (currentTitle != null)
                remoteViews.setTextViewText(R.id.title, currentTitle);
            else
                remoteViews.setTextViewText(R.id.title, context.getString(R.string.select_song_to_play));

            // Replaces that widget's views with the fully built RemoteViews.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
