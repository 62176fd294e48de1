/*
 * Presents one row of a DataHolder as a friends-list visibility, reading the column named in the
 * supplied column names. equals, hashCode and toString delegate to FriendsListVisibilityStatus, so
 * a row and a status with the same value compare equal. freeze and writeToParcel copy the value
 * into a new FriendsListVisibilityStatus.
 */
package games.api;

import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

public final class FriendsListVisibilityRef extends GamesDataBuffer implements FriendsListVisibility {
    private final g2.ColumnNames columns;

    public FriendsListVisibilityRef(DataHolder holder, int row, g2.ColumnNames columns) {
        super(holder, row);
        this.columns = columns;
    }

    public final boolean hasVisibility() {
        // True only when the column exists and is not null for this row.
        return this.hasColumn(columns.friendsListVisibility) && !isNull(columns.friendsListVisibility);
    }

    public final Object freeze() {
        return new FriendsListVisibilityStatus(this);
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean equals(final Object o) {
        return FriendsListVisibilityStatus.isEqual(this, o);
    }

    public final int getVisibility() {
        // A missing or null column reads as 0.
        return getInt(columns.friendsListVisibility, 0);
    }

    public final int hashCode() {
        return FriendsListVisibilityStatus.computeHashCode(this);
    }

    public final String toString() {
        return FriendsListVisibilityStatus.buildToString(this);
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // Parcels a copy of the value, so a row and a status with the same value write the same
        // fields.
        FriendsListVisibilityCreator.writeVisibility(new FriendsListVisibilityStatus(this), parcel, flags);
    }
}
