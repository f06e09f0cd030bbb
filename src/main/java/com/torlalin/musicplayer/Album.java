/*
 * Carries one album's id, title and artist, and can be flattened into an Android Parcel and
 * rebuilt from one, so an album can be passed wherever Parcelable values are accepted.
 */
package com.torlalin.musicplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable {
    public String albumName;
    public String artistName;
    private long albumId;

    public static final Creator CREATOR = new AlbumCreator();

    public Album(final long id, final String albumTitle, final String artistTitle) {
        super();
        albumId = id;
        albumName = albumTitle;
        artistName = artistTitle;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them: id, then title, then
     * artist.
     */
    public Album(final Parcel parcel) {
        albumId = parcel.readLong();
        albumName = parcel.readString();
        artistName = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.albumId);
        dest.writeString(this.albumName);
        dest.writeString(this.artistName);
    }
}
