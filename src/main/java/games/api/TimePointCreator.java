/*
 * Rebuilds a TimePoint from a field-tagged parcel, where field 1 is an int type, field 2 a long
 * timestamp and field 3 a long offset. Fields may come in any order, unknown ids are skipped, and
 * any absent field stays 0.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimePointCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int t = s1.ParcelReader.validateObjectHeader(parcel);
        int type = 0;
        long timeOffset = 0L;
        long timeStamp = 0L;
        while (parcel.dataPosition() < t) {
            int position = s1.ParcelReader.readHeader(parcel);
            int positionHandle = s1.ParcelReader.getFieldId(position);
            switch (positionHandle) {
                default:
                    // Skipping by header keeps the read position aligned when a field id is
                    // unknown.
                    s1.ParcelReader.skipUnknownField(parcel, position);
                    break;
                case 1:
                    type = s1.ParcelReader.readInt(parcel, position);
                    break;
                case 2:
                    timeStamp = s1.ParcelReader.readLong(parcel, position);
                    break;
                case 3:
                    timeOffset = s1.ParcelReader.readLong(parcel, position);
                    break;
            }
        }
        // Checks that reading stopped at the end position from the object header.
        s1.ParcelReader.ensureAtEnd(parcel, t);
        // Arguments follow field-id order: type, then timestamp, then offset.
        return new TimePoint(type, timeStamp, timeOffset);
    }

    public final Object[] newArray(int size) {
        return new TimePoint[size];
    }
}
