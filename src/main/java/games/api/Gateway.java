/*
 * Defines two calls that each return a task, one loading a snapshot with options and one loading
 * players, together with three result holders. ResultData carries either data or ConflictInfo.
 * ConflictInfo holds the local and server snapshots, a conflict id and a resolution. PlayerResult
 * pairs a status with player data.
 */
package games.api;

import com.google.android.gms.common.api.Status;

public interface Gateway {
    a3.Task loadSnapshot(j2.Snapshot snapshot, j2.SnapshotOptions options);

    a3.Task loadPlayers(String playerId, boolean forceReload, int maxResults);

    final class ResultData {
        private final Object data;
        private final ConflictInfo conflict;

        public ResultData(final Object data, final ConflictInfo conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        /**
         * Counts as a conflict whenever ConflictInfo is non-null, even if data was also supplied.
         */
        public final boolean hasConflict() {
            return this.conflict != null;
        }

        /**
         * Throws IllegalStateException when there is a conflict, so callers must check hasConflict
         * first.
         */
        public final Object getData() {
            if (this.hasConflict()) {
                throw new IllegalStateException("getData called when there is a conflict.");
            }
            return this.data;
        }
    }

    final class ConflictInfo {
        private final j2.Snapshot localVersion;
        private final String conflictId;
        private final j2.Snapshot serverVersion;
        private final j2.ConflictResolution resolution;

        public ConflictInfo(final j2.Snapshot localVersion, final String conflictId, final j2.Snapshot serverVersion, final j2.ConflictResolution resolution) {
            this.localVersion = localVersion;
            this.conflictId = conflictId;
            this.serverVersion = serverVersion;
            this.resolution = resolution;
        }
    }

    final class PlayerResult extends o1.StatusResult {
        protected final j2.PlayerData player;

        public PlayerResult(final Status status, final j2.PlayerData player) {
            super(status);
            this.player = player;
        }
    }

}
