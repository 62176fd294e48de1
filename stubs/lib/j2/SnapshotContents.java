package j2;

/** Stand-in for Play Games' saved games (see games.api.SnapshotsClient): a snapshot's bytes. */
public class SnapshotContents {
    byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }

    /** Reads all the bytes. */
    public byte[] j0() throws java.io.IOException {
        return data.clone();
    }
}
