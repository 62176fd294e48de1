package com.google.android.gms.games.snapshot;

/** Stand-in for Play Games' saved games (see com.google.android.gms.games.SnapshotsClient): a snapshot's bytes. */
public class SnapshotContents {
    byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }

    public byte[] readFully() throws java.io.IOException {
        return data.clone();
    }
}
