/*
 * Broadcast receiver tied to a BaseActivity that reacts to two custom actions: CONNECTED reloads
 * the activity's ad view with its stored request, and DISCONNECTED hides that view. Any other
 * action does nothing.
 */
package com.torlalin.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class AdConnectionReceiver extends BroadcastReceiver {

  final BaseActivity activity;

  public AdConnectionReceiver(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("CONNECTED")) {
      if (activity.adView != null) {
        activity.adView.loadAd(activity.adRequest);
      }
      // Returning here keeps the DISCONNECTED check from running after a load.
      return;
    }
    if (intent.getAction().equals("DISCONNECTED") && activity.adView != null) {
      // GONE takes the ad out of the layout while disconnected.
      activity.adView.setVisibility(View.GONE);
    }
  }
}
