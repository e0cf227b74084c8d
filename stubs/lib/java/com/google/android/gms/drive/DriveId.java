// Stand-in for com.google.android.gms.drive.DriveId (Google Play services Drive API,
// play-services-drive, not served by any registry). Written from the app's caller: it is read as
// a Parcelable extra ("response_drive_id") of a Drive picker result, and its resource id is put
// into a https://drive.google.com/open?id= link.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {

    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    /** The Drive resource id of the file, as used in its web link. */
    public String getResourceId() {
        return resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
