package com.torlalin.musicplayer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

public final class MainPagerAdapter extends android.support.b.a.i {

  final int pageCount;
  Context context;
  private String titles[];

  public MainPagerAdapter(FragmentManager fragmentmanager, Context context1) {
    super(fragmentmanager);
    // This must equal the length of titles, or getPageTitle indexes past the array.
    pageCount = 5;
    context = context1;
    titles = (new String[] { context1.getString(R.string.songs),
        context1.getString(R.string.albums),
        context1.getString(R.string.artists),
        context1.getString(R.string.playlists),
        context1.getString(R.string.folders) });
  }

  @Override
  public final Fragment a(int i) {
    // Fragments get 1-based arguments, so position i passes i + 1.
    switch (i) {
    case 0:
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
    // Positions outside 0–4 fall back to the songs page.
    return SongsFragment.newInstance(i + 1, 0);
  }

  @Override
  public final int getCount() {
    return pageCount;
  }

  @Override
  public final CharSequence getPageTitle(int i) {
    return titles[i];
  }
}
