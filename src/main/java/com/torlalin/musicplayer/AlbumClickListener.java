/*
 * Click handler for one album cell: it opens ArtistAlbumSongsActivity with the album's names and
 * ids as extras. When any views are available, it also runs a scene transition that shares the
 * album art and the system bar backgrounds.
 */
package com.torlalin.musicplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class AlbumClickListener implements View.OnClickListener {
    final AlbumsAdapter adapter;
    final String albumName;
    final String artistName;
    final long albumId;
    final long artistId;
    final View albumArtView;
    final Context context;

    /**
     * context must be an Activity, since onClick casts it to start the next screen.
     */
    AlbumClickListener(AlbumsAdapter adapter, String albumName, String artistName, long albumId, long artistId,
                       View albumArtView, Context context) {
        this.adapter = adapter;
        this.albumName = albumName;
        this.artistName = artistName;
        this.albumId = albumId;
        this.artistId = artistId;
        this.albumArtView = albumArtView;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(v.getContext(), ArtistAlbumSongsActivity.class);
        intent.putExtra("artist", artistName);
        intent.putExtra("album", albumName);
        intent.putExtra("id", albumId);
        intent.putExtra("artist_id", artistId);
        List<Pair<View, String>> pairs =
                new ArrayList<>();
        // The bar backgrounds come from the adapter and are null when the decor view has no such
        // view, so each pair is added only if its view exists.
        if (adapter.statusBarBackground != null)
            pairs.add(Pair.create(adapter.statusBarBackground, "android:status:background"));
        if (adapter.navigationBarBackground != null)
            pairs.add(Pair.create(adapter.navigationBarBackground, "android:navigation:background"));
        if (albumArtView != null) pairs.add(Pair.create(albumArtView, "album_art"));
        // With no pair the activity starts plainly, with no transition bundle; an art view alone
        // still yields a one-pair transition named "album_art".
        if (pairs.size() > 0) {
            ActivityCompat.startActivity((Activity) context, intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pairs.toArray(new Pair[pairs.size()])).toBundle());
        } else {
            ActivityCompat.startActivity((Activity) context, intent, null);
        }
    }
}
