/*
 * Rebuilds GoogleMapOptions from a parcel: validateObjectHeader gives the offset where the
 * object's data ends, and the loop reads one field header at a time, routing it by id into a
 * local. ensureAtEnd then checks that the reads stopped exactly there before the constructor runs.
 * Fields may come in any order because each case only overwrites its own local, so a repeated id
 * keeps the last value read. newArray supplies typed arrays to the Parcelable machinery.
 */
package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Rebuilds GoogleMapOptions from a parcel written as id-tagged fields.
 */
public final class GoogleMapOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is an absolute parcel position, and the loop below stops once dataPosition reaches
        // it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        CameraPosition cameraPosition = null;
        // The two floats are read as Float objects, so an absent id 16 or 17 stays null rather
        // than becoming 0.
        Float f = null;
        Float f2 = null;
        LatLngBounds latLngBounds = null;
        // Absent fields keep these defaults: -1 for each byte flag, 0 for i, and null for the
        // objects.
        byte b = -1;
        byte b2 = -1;
        int i = 0;
        byte b3 = -1;
        byte b4 = -1;
        byte b5 = -1;
        byte b6 = -1;
        byte b7 = -1;
        byte b8 = -1;
        byte b9 = -1;
        byte b10 = -1;
        byte b11 = -1;
        byte b12 = -1;
        while (parcel.dataPosition() < end) {
            // The whole header goes to each reader call, not just the id, so the reader can work
            // out how long the field is.
            int header = parcel.readInt();
            // Only the low 16 bits pick the field, so header 0x00080005 selects case 5.
            switch (65535 & header) {
                case 2:
                    b = SafeParcelReader.readByte(parcel, header);
                    break;
                case 3:
                    b2 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 4:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    cameraPosition = SafeParcelReader.createParcelable(parcel, header, CameraPosition.CREATOR);
                    break;
                case 6:
                    b3 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 7:
                    b4 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 8:
                    b5 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 9:
                    b6 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 10:
                    b7 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 11:
                    b8 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 12:
                    b9 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 14:
                    b10 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 15:
                    b11 = SafeParcelReader.readByte(parcel, header);
                    break;
                case 16:
                    f = SafeParcelReader.readFloatObject(parcel, header);
                    break;
                case 17:
                    f2 = SafeParcelReader.readFloatObject(parcel, header);
                    break;
                case 18:
                    latLngBounds = SafeParcelReader.createParcelable(parcel, header, LatLngBounds.CREATOR);
                    break;
                case 19:
                    b12 = SafeParcelReader.readByte(parcel, header);
                    break;
                // Unknown ids, including 13, land here so the loop keeps going.
                default:
                    // Skipping uses the header to step past the field's data, so the next readInt
                    // lands on the following header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // This throws if the reads ended anywhere other than end, for example when a field held
        // more bytes than were consumed.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows field ids 2 to 19. Reordering would silently swap flags of the
        // same type.
        return new GoogleMapOptions(b, b2, i, cameraPosition, b3, b4, b5, b6, b7, b8, b9, b10, b11, f, f2, latLngBounds, b12);
    }

    @Override
    public final Object[] newArray(int i) {
        // The array has length i and every slot is null.
        return new GoogleMapOptions[i];
    }
}
