/*
 * Immutable window made of start and end times plus start and end TimePoint values. It is written
 * to a parcel as fields 1 to 4 and read back by TimeWindowCreator. Construction rejects a start
 * time of -1 and null points, and equality and hashing use all four values.
 */
package games.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeWindow extends f2.ParcelableBase {
    public static final Parcelable.Creator<TimeWindow> CREATOR = new TimeWindowCreator();
    private final long startTime;
    private final long endTime;
    private final TimePoint startPoint;
    private final TimePoint endPoint;

    public TimeWindow(long startTime, long endTime, TimePoint startPoint, TimePoint endPoint) {
        // Only startTime is checked against -1; an endTime of -1 is accepted.
        r1.Preconditions.checkArgument(startTime != -1);
        r1.Preconditions.checkNotNull(startPoint);
        r1.Preconditions.checkNotNull(endPoint);
        this.startTime = startTime;
        this.endTime = endTime;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public final boolean equals(final Object o) {
        if (!(o instanceof TimeWindow)) {
            return false;
        }
        if (o == this) {
            return true;
        }
        TimeWindow timeWindow = (TimeWindow) o;
        // All four values must match, and the points are compared through their own equality.
        return r1.ObjectUtils.equal(this.startTime, timeWindow.startTime) &&
                r1.ObjectUtils.equal(this.endTime, timeWindow.endTime) &&
                r1.ObjectUtils.equal(this.startPoint, timeWindow.startPoint) &&
                r1.ObjectUtils.equal(this.endPoint, timeWindow.endPoint);
    }

    public final int hashCode() {
        // Hashes the same four values that equals compares, so equal windows share a hash.
        return r1.ObjectUtils.hashOf(this.startTime, this.endTime, this.startPoint, this.endPoint);
    }

    public final TimePoint getStartPoint() {
        return startPoint;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // These field ids must match the cases in TimeWindowCreator: 1 is start time, 2 end time,
        // 3 start point and 4 end point.
        int start = s1.ParcelWriter.beginObjectHeader(parcel);
        s1.ParcelWriter.writeLong(parcel, 1, this.getStartTime());
        s1.ParcelWriter.writeLong(parcel, 2, this.getEndTime());
        s1.ParcelWriter.writeParcelable(parcel, 3, this.getStartPoint(), flags, false);
        s1.ParcelWriter.writeParcelable(parcel, 4, this.getEndPoint(), flags, false);
        s1.ParcelWriter.finishObjectHeader(parcel, start);
    }

    public final long getEndTime() {
        return endTime;
    }

    public final TimePoint getEndPoint() {
        return endPoint;
    }
}
