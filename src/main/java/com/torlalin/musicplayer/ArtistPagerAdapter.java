package com.torlalin.musicplayer;

import android.app.Fragment;
import android.app.FragmentManager;

/**
 * Two pages for one artist: songs first, then albums.
 */
public final class ArtistPagerAdapter extends android.support.b.a.i {
    private String[] pageTitles = new String[]{"Songs", "Albums"};
    final int pageCount = 2;
    private long artistId;

    /**
     * The Long is unboxed here; a null id throws NullPointerException.
     */
    public ArtistPagerAdapter(FragmentManager mgr, Long artistId) {
        super(mgr);
        this.artistId = artistId;
    }

    @Override
    public final Fragment a(int position) {
        Fragment localFragment;
        // Page 0 and any position past 1 both show the songs page.
        switch (position) {
            case 0: {
                localFragment = SongsFragment.newInstance(artistId, 3);
                break;
            }
            case 1: {
                localFragment = ArtistAlbumsFragment.newInstance(artistId);
                break;
            }
            default: {
                localFragment = SongsFragment.newInstance(artistId, 3);
            }
        }
        return localFragment;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Positions outside 0..1 throw ArrayIndexOutOfBoundsException; titles must stay in step
        // with pageCount.
        return pageTitles[position];
    }
}
