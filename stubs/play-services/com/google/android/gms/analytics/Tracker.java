// Stand-in for Google Analytics' tracker (the analytics service can't be had here): it sends nothing.
package com.google.android.gms.analytics;

public final class Tracker {

	final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}
}
