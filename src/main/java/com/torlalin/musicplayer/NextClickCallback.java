/*
 * Callback for a next-track click, called by the panel's third button.
 */
package com.torlalin.musicplayer;

public interface NextClickCallback {

  public abstract void onNextClicked();
}
