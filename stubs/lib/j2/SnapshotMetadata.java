package j2;

/** Stand-in for Play Games' saved games (see games.api.SnapshotsClient): a committed snapshot. */
public class SnapshotMetadata {
    public final String name;
    public final String description;

    public SnapshotMetadata(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
