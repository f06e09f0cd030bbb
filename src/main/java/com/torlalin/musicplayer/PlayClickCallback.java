/*
 * Callback that the panel's first button calls through onPlayClicked.
 */
package com.torlalin.musicplayer;

public interface PlayClickCallback {

  public abstract void onPlayClicked();
}
