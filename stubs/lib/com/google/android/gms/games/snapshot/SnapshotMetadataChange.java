/*
 * Unlike Play Games, the builder here sets only a description.
 */
package com.google.android.gms.games.snapshot;

/** Stand-in for Play Games' saved games (see com.google.android.gms.games.SnapshotsClient): a change to commit. */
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

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
