// Stand-in for Google Play Games' saved games (the games service can't be had here): each saved game
// is kept in memory for the process under its name, so what one screen commits another opens.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Snapshots {

	/** Status code of an open that names no saved game and may not create one. */
	static final int STATUS_SNAPSHOT_NOT_FOUND = 26570;

	/** The committed saved games by name. */
	public final Map<String, byte[]> saved = new ConcurrentHashMap<String, byte[]>();

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		byte[] data = saved.get(name);
		if (data == null && !createIfNotFound) {
			return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(STATUS_SNAPSHOT_NOT_FOUND), null));
		}
		Snapshot snapshot = new Snapshot(name, data == null ? new byte[0] : data.clone());
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(0), snapshot));
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange change) {
		saved.put(snapshot.name, snapshot.contents.data.clone());
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		saved.put(snapshot.name, snapshot.contents.data.clone());
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(new Status(0), snapshot));
	}

	public static final class OpenSnapshotResult {

		final Status status;
		final Snapshot snapshot;

		OpenSnapshotResult(Status status, Snapshot snapshot) {
			this.status = status;
			this.snapshot = snapshot;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		/** Saved games on one device never conflict. */
		public Snapshot getConflictingSnapshot() {
			return null;
		}

		public String getConflictId() {
			return null;
		}
	}

	public static final class CommitSnapshotResult {
	}
}
