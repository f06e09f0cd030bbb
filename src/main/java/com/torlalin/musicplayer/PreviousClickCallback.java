/*
 * Callback reached through the panel's titleClickListener as onPreviousClicked.
 */
package com.torlalin.musicplayer;

public interface PreviousClickCallback {

  public abstract void onPreviousClicked();
}
