/*
 * Callback that the panel's second button calls through onPauseClicked.
 */
package com.torlalin.musicplayer;

public interface PanelActionCallback {

  public abstract void onPauseClicked();
}
