/*
 * Holds one latitude/longitude pair with an optional database key, and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order: a presence byte for the key, the key itself only when that byte is 1, then lat,
 * then lng. MessageLocationDao maps the same three fields to table columns.
 */
package com.norsalor.altmessenger.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.TextHelpers;

public class MessageLocation implements Parcelable {
    /**
     * Null until the object is inserted through MessageLocationDao, which then fills in the row
     * id.
     */
    private Long locationId;
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Parcel uses this to rebuild instances; it delegates to the Parcel constructor, so both must
     * stay in step with writeToParcel.
     */
    public static final Creator<MessageLocation> CREATOR = new Creator<MessageLocation>() {
        @Override
        public MessageLocation createFromParcel(Parcel in) {
            return new MessageLocation(in);
        }

        @Override
        public MessageLocation[] newArray(int size) {
            return new MessageLocation[size];
        }
    };

    public Long getLocationId() {
        return this.locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    @Override
    public String toString() {
        return TextHelpers.newBuilderFromString("MessageLocation{")
                .append("locationId=").append(locationId)
                .append(", lat=").append(lat)
                .append(", lng=").append(lng)
                .append('}')
                .toString();
    }

    public MessageLocation() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: for key 7 that is byte 1, long 7, then the
     * two doubles. A 0 byte means no long follows, so the key stays null.
     */
    public MessageLocation(Parcel in) {
        if (in.readByte() == 0) {
            locationId = null;
        } else {
            locationId = in.readLong();
        }
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public MessageLocation(Long locationId, double lat, double lng) {
        this.locationId = locationId;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Leaves locationId null, so the DAO treats this object as a new row.
     */
    public MessageLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (locationId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(locationId);
        }
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    /**
     * Copies only the coordinates, so the result has a null locationId and storing it creates a
     * separate row instead of updating the source. A null argument throws NullPointerException.
     */
    public static MessageLocation getNewObj(MessageLocation message) {
        MessageLocation messageLocation = new MessageLocation();
        messageLocation.lat = message.lat;
        messageLocation.lng = message.lng;
        return messageLocation;
    }
}
