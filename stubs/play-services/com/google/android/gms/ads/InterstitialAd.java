// Stand-in for Google Mobile Ads' full-screen ad (the ad service can't be had here): a loaded ad is
// used up by show(), which shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
