/*
 * A Parcelable picture entry, so pictures and their selection flags can travel in Intents or
 * Bundles. The private Parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.melvelia.advyteam.acc2assoc.timeline.timelineshare;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of the device offered by AlbumSelectActivity: its file path and whether the user
 * picked it.
 */
public class Image implements Parcelable {

    public String path;
    public boolean isSelected;

    public Image(String path) {
        this.path = path;
    }

    private Image(Parcel in) {
        path = in.readString();
        // The flag travels as a single byte: 1 means selected and 0 means not selected.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // Keep this order in step with the Parcel constructor: the path comes first, then the flag
        // byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
