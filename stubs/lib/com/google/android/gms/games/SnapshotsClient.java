package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Base64;

import java.io.IOException;

import a3.Task;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

/**
 * Stand-in for Play Games' saved games: snapshots are kept in the app's own preferences by account and name. Like
 * the service, opening one fails when the device has no network connection.
 */
public class SnapshotsClient {
    private final SharedPreferences store;
    private final String account;
    private final ConnectivityManager network;

    SnapshotsClient(Context context, String account) {
        this.store = context.getSharedPreferences("snapshots", Context.MODE_PRIVATE);
        this.network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.account = account;
    }

    /**
     * The conflict policy is ignored and the result is never a conflict here, while the real
     * client resolves or reports conflicts by that policy.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        if (network.getActiveNetworkInfo() == null) {
            return Task.forException(new IOException("Network error: no connection"));
        }
        String saved = store.getString(account + "/" + name, null);
        if (saved == null && !createIfNotFound) {
            return Task.forException(new IllegalStateException("Snapshot not found: " + name));
        }
        byte[] data = saved == null ? new byte[0] : Base64.decode(saved, Base64.NO_WRAP);
        return Task.forResult(new DataOrConflict<>(new Snapshot(name, data)));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        if (snapshot.getSnapshotContents() == null) {
            return Task.forException(new IllegalStateException("Snapshot is closed: " + snapshot.name));
        }
        store.edit().putString(account + "/" + snapshot.name, Base64.encodeToString(snapshot.close(), Base64.NO_WRAP)).commit();
        return Task.forResult(new SnapshotMetadata(snapshot.name, change.description));
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
