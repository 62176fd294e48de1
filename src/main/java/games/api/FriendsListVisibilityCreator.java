/*
 * Writes and reads the single visibility value of a friends-list visibility status in a
 * field-tagged parcel layout, storing the value as field 1. Reading walks each field up to the end
 * position given by the object header, keeps field 1 and skips the others, then checks that the
 * reader stopped at that end.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class FriendsListVisibilityCreator implements Parcelable.Creator {
    static void writeVisibility(FriendsListVisibilityStatus status, Parcel parcel, int flags) {
        int start = s1.ParcelWriter.beginObjectHeader(parcel);
        s1.ParcelWriter.writeInt(parcel, 1, status.getVisibility());
        s1.ParcelWriter.finishObjectHeader(parcel, start);
    }

    public final Object createFromParcel(Parcel parcel) {
        // Holds the end position of this object's data within the parcel.
        int parcel2 = s1.ParcelReader.validateObjectHeader(parcel);
        int pos = 0;
        // Unknown ids are skipped, so extra fields do not break reading. If field 1 appears twice
        // the last value wins, and if it is absent the visibility stays 0.
        while (parcel.dataPosition() < parcel2) {
            int start = s1.ParcelReader.readHeader(parcel);
            if (s1.ParcelReader.getFieldId(start) != 1) {
                s1.ParcelReader.skipUnknownField(parcel, start);
            } else {
                pos = s1.ParcelReader.readInt(parcel, start);
            }
        }
        s1.ParcelReader.ensureAtEnd(parcel, parcel2);
        return new FriendsListVisibilityStatus(pos);
    }

    public final Object[] newArray(int size) {
        return new FriendsListVisibilityStatus[size];
    }
}
