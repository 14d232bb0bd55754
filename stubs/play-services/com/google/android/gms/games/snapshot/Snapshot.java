// Stand-in for Google Play Games' Snapshot (the games service can't be had here): a named saved game.
package com.google.android.gms.games.snapshot;

public final class Snapshot {

	final String name;
	final SnapshotContents contents;

	Snapshot(String name, byte[] data) {
		this.name = name;
		this.contents = new SnapshotContents(data);
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
