/*
 * Pager adapter for five tabs (songs, albums, artists, playlists and folders). The titles come
 * from string resources, and the fragments are built per position.
 */
package com.torlalin.musicplayer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

public final class MainPagerAdapter extends FragmentPagerAdapter {

  final int pageCount;
  Context context;
  private String titles[];

  public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
    super(fragmentManager);
    pageCount = 5;
    this.context = context;
    titles = (new String[] { context.getString(R.string.songs),
        context.getString(R.string.albums),
        context.getString(R.string.artists),
        context.getString(R.string.playlists),
        context.getString(R.string.folders) });
  }

  @Override
  public final Fragment getItem(int i) {
    switch (i) {
    case 0:
      // Positions are passed on as 1-based section numbers. For example, the folders tab at
      // position 4 gets 5.
      return SongsFragment.newInstance(i + 1, 0);
    case 1:
      return new AlbumGridFragment();
    case 2:
      return ArtistsFragment.newInstance(i + 1);
    case 3:
      return new PlaylistsFragment();
    case 4:
      return FolderListFragment.newInstance(i + 1);
    }
    // Any position outside 0 to 4 falls back to a songs fragment.
    return SongsFragment.newInstance(i + 1, 0);
  }

  @Override
  public final int getCount() {
    return pageCount;
  }

  @Override
  public final CharSequence getPageTitle(int i) {
    // Titles are indexed directly, so i must be in 0 to 4.
    return titles[i];
  }
}
