package com.quanelio.quizlib;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: it holds the one analytics tracker that every screen shares.
 */
public class Analytics extends Application {

	private Tracker mTracker;

	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
		}
		return mTracker;
	}
}
