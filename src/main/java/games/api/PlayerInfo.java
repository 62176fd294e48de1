/*
 * Player data that can be frozen and parcelled, with status, name, avatar and profile URL.
 */
package games.api;

import android.os.Parcelable;

public interface PlayerInfo extends q1.Freezable, Parcelable {
    int getStatus();

    String getDisplayName();

    String getAvatarUrl();

    String getProfileUrl();
}
