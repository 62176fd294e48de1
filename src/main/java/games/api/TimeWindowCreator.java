/*
 * Reads a TimeWindow from a field-tagged parcel, mapping field ids 1 to 4 onto start time, end
 * time, start point and end point. Unknown ids are skipped, and the reader is checked against the
 * end position from the object header before the window is built.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeWindowCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int t = s1.ParcelReader.validateObjectHeader(parcel);
        long startTime = 0L;
        long endTime = 0L;
        TimePoint startPoint = null;
        TimePoint endPoint = null;
        while (parcel.dataPosition() < t) {
            int position = s1.ParcelReader.readHeader(parcel);
            int positionHandle = s1.ParcelReader.getFieldId(position);
            switch (positionHandle) {
                default:
                    s1.ParcelReader.skipUnknownField(parcel, position);
                    break;
                case 1:
                    startTime = s1.ParcelReader.readLong(parcel, position);
                    break;
                case 2:
                    endTime = s1.ParcelReader.readLong(parcel, position);
                    break;
                case 3:
                    // Nested points are built with TimePoint.CREATOR, which reads their own field
                    // layout.
                    startPoint = s1.ParcelReader.createParcelable(parcel, position, TimePoint.CREATOR);
                    break;
                case 4:
                    endPoint = s1.ParcelReader.createParcelable(parcel, position, TimePoint.CREATOR);
                    break;
            }
        }
        s1.ParcelReader.ensureAtEnd(parcel, t);
        // If field 1 is absent, startTime stays 0, which the constructor accepts. If a point field
        // is absent, that point stays null and the constructor's null checks reject it.
        return new TimeWindow(startTime, endTime, startPoint, endPoint);
    }

    public final Object[] newArray(int size) {
        return new TimeWindow[size];
    }
}
