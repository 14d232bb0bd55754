// Stand-in for Google Play Games' SnapshotMetadataChange (the games service can't be had here): the
// stand-in keeps no metadata.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {

	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();
}
