package com.google.android.gms.games.snapshot;

/** Stand-in for Play Games' saved games (see com.google.android.gms.games.SnapshotsClient): a committed snapshot. */
public class SnapshotMetadata {
    public final String name;
    public final String description;

    public SnapshotMetadata(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
