/*
 * Two-page adapter for an artist screen: page 0 holds the artist's songs and page 1 the artist's
 * albums, both created for the artist id given at construction.
 */
package com.torlalin.musicplayer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

public final class ArtistPagerAdapter extends FragmentPagerAdapter {
    private String[] pageTitles = new String[]{"Songs", "Albums"};
    final int pageCount = 2;
    private long artistId;

    /**
     * artistId is unboxed on assignment, so a null Long throws NullPointerException.
     */
    public ArtistPagerAdapter(FragmentManager mgr, Long artistId) {
        super(mgr);
        this.artistId = artistId;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0: {
                fragment = SongsFragment.newInstance(artistId, 3);
                break;
            }
            case 1: {
                fragment = ArtistAlbumsFragment.newInstance(artistId);
                break;
            }
            // Positions past 1 fall back to the songs page.
            default: {
                fragment = SongsFragment.newInstance(artistId, 3);
            }
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        return pageCount;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 are valid; any other position throws
        // ArrayIndexOutOfBoundsException.
        return pageTitles[position];
    }
}
