/*
 * Immutable value holding one visibility int, parcelled through FriendsListVisibilityCreator. Its
 * static equality, hash and string helpers read the value only through the FriendsListVisibility
 * interface. FriendsListVisibilityRef uses the same helpers, so any two implementations with the
 * same visibility are equal and share a hash.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class FriendsListVisibilityStatus extends f2.ParcelableBase implements FriendsListVisibility {
    public static final Parcelable.Creator<FriendsListVisibilityStatus> CREATOR = new FriendsListVisibilityCreator();
    private final int visibility;

    public FriendsListVisibilityStatus(int visibility) {
        this.visibility = visibility;
    }

    /**
     * Copies the value, so a status built from a row ref no longer reads from that row.
     */
    public FriendsListVisibilityStatus(FriendsListVisibility status) {
        visibility = status.getVisibility();
    }

    static int computeHashCode(FriendsListVisibility status) {
        return r1.ObjectUtils.hashOf(status.getVisibility());
    }

    static String buildToString(FriendsListVisibility status) {
        r1.ObjectUtils.ToStringHelper helper = r1.ObjectUtils.toStringHelper(status);
        helper.add("FriendsListVisibilityStatus", status.getVisibility());
        return helper.toString();
    }

    /**
     * Checks the type first, so null returns false; identity returns true early. Otherwise only
     * the visibility values are compared, so a status of 2 equals a row ref that reads 2.
     */
    static boolean isEqual(FriendsListVisibility status, Object other) {
        if (!(other instanceof FriendsListVisibility)) {
            return false;
        }
        if (other == status) {
            return true;
        }
        FriendsListVisibility other2 = (FriendsListVisibility) other;
        return other2.getVisibility() == status.getVisibility();
    }

    /**
     * Already immutable, so freezing returns this same instance.
     */
    public final Object freeze() {
        return this;
    }

    public final boolean equals(final Object o) {
        return isEqual(this, o);
    }

    public final int getVisibility() {
        return visibility;
    }

    public final int hashCode() {
        return computeHashCode(this);
    }

    public final String toString() {
        return buildToString(this);
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        FriendsListVisibilityCreator.writeVisibility(this, parcel, flags);
    }
}
