package j2;

/** Stand-in for Play Games' saved games (see games.api.SnapshotsClient): a change to commit. */
public class SnapshotMetadataChange {
    public final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public static class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /** Builds the change. */
        public SnapshotMetadataChange a() {
            return new SnapshotMetadataChange(description);
        }
    }
}
