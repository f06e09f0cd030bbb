package com.torlalin.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AdConnectionReceiver extends BroadcastReceiver {

  final BaseActivity activity;

  public AdConnectionReceiver(BaseActivity baseactivity) {
    activity = baseactivity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // getAction() must not be null here, or equals throws.
    if (intent.getAction().equals("CONNECTED")) {
      if (activity.adView != null) {
        activity.adView.loadAd(activity.adRequest);
      }
      return;
    }
    if (intent.getAction().equals("DISCONNECTED") && activity.adView != null) {
      // 8 is View.GONE, so the ad takes no layout space while disconnected.
      activity.adView.setVisibility(8);
    }
  }
}
