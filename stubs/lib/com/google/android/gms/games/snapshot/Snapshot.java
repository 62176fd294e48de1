package com.google.android.gms.games.snapshot;

/** Stand-in for Play Games' saved games (see com.google.android.gms.games.SnapshotsClient): a named snapshot. */
public class Snapshot {
    public final String name;
    private SnapshotContents contents;

    public Snapshot(String name, byte[] data) {
        this.name = name;
        this.contents = new SnapshotContents(data);
    }

    /** The contents; null once the snapshot is closed. */
    public SnapshotContents getSnapshotContents() {
        return contents;
    }

    /** Closes the snapshot and gives back its data. */
    public byte[] close() {
        byte[] data = contents.data;
        contents = null;
        return data;
    }
}
