/*
 * Parcelable creator for Album: rebuilds an Album through its Parcel constructor and allocates
 * typed Album arrays on request.
 */
package com.torlalin.musicplayer;

import android.os.Parcel;
import android.os.Parcelable;

final class AlbumCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Album(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Album[size];
    }
}
