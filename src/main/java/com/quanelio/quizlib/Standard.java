/*
 * A base activity that screens extend to share setup and lifecycle handling for ads, background
 * music, the Google API client (Plus, Games, Drive), fonts, animations and a dimmed translucent
 * dialog. A subclass assigns mainLayout and sets ads_banner and ads_interstitial, then calls
 * standard(), which reads the preferences file and builds everything else. The lifecycle callbacks
 * then act on the flags standard() stored. Music starts in onResume and stops in onPause while
 * homebutton is true. The API client connects in onStart only when online_choosen is 1, and
 * reconnects after a suspension or a resolved failure.
 */
package com.quanelio.quizlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameUtils;

public class Standard extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * onPause stops the music service only while this is true.
	 */
	boolean homebutton = true;

	// Show Ads or not
	int ads_show, ads_banner, ads_interstitial;

	// Admob
	InterstitialAd interstitial;
	AdView adView;
	AdRequest adRequest;

	// Google Analytics
	Tracker mTracker;

	// Google API
	GoogleApiClient mGoogleApiClient;
	/**
	 * Read from preferences in standard(); 1 makes onStart connect the API client, any other value
	 * leaves it unconnected.
	 */
	int online_choosen = 0;

	// Settings
	Typeface typeface_headline, typeface_normal;
	float button_font_size;

	View mainLayout;

	// Sharedpreferences
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Both are read in standard(); musicplayingint 1 starts the music service in onResume, and
	 * background_number picks a drawable by name, e.g. 2 gives background_2.
	 */
	int background_number, musicplayingint;

	// Dialoge
	Dialog dialog;
	TextView textview_dialog;
	Button button_dialog_1, button_dialog_2, button_dialog_3;

	// Animation
	Animation slideinright, slideoutright, slideoutleft, fadein, fadeout,
			slideintop, slideouttop;

	@Override
	public void onStart() {
		super.onStart();
		if (online_choosen == 1) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// These checks mirror the ones in standard(), so adView and interstitial are only used
		// when they were created there.
		if (ads_show == 1 && ads_banner == 1) {
			adView.resume();
		}
		if (ads_show == 1 && ads_interstitial == 1) {
			// Requests a fresh interstitial on each resume, reusing the request built in
			// standard().
			interstitial.loadAd(adRequest);
		}
		if (musicplayingint == 1) {
			Intent music = new Intent(this, MP.class);
			startService(music);
		}
	}

	public void standard() {

		// Google Analytics
		Analytics application = (Analytics) getApplication();
		mTracker = application.getDefaultTracker();

		prefs = getSharedPreferences(
				getResources().getString(R.string.preferences),
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		online_choosen = prefs.getInt("online_choosen", 0);

		// Create an instance of GoogleAPIClient
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
				.addScope(Games.SCOPE_GAMES).addApi(Drive.API)
				.addScope(Drive.SCOPE_APPFOLDER)
				.build();

		// Sharedpreferences
		musicplayingint = prefs.getInt("music", 1);

		// Background
		background_number = prefs.getInt("background", 1);

		// mainLayout must already be assigned by the subclass, or this call fails.
		mainLayout.setBackgroundResource(getResources().getIdentifier(
				"background_" + background_number, "drawable", getPackageName()));

		// Screen Orientation
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Defaults to 1, so ads are on unless the preference holds another value.
		ads_show = prefs.getInt("ads", 1);

		// Admob Banner
		if (ads_show == 1) {
			// ads_banner and ads_interstitial are not set here, so they keep whatever the subclass
			// assigned before this call, or 0.
			if (ads_banner == 1) {
				adView = (AdView) findViewById(R.id.adView);
				adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
			// Admob Interstitial
			if (ads_interstitial == 1) {
				// The request is only built above when a banner is shown
				if (adRequest == null) {
					adRequest = new AdRequest.Builder().build();
				}
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getResources().getString(
						R.string.admob_interstitial));
				interstitial.loadAd(adRequest);

			}
		}
		// Settings
		typeface_headline = Typeface.createFromAsset(getAssets(),
				"fonts/typeface_headline.ttf");
		typeface_normal = Typeface.createFromAsset(getAssets(),
				"fonts/typeface.ttf");

		// With no stored value, the size falls back to the font_size_base integer resource.
		button_font_size = prefs
				.getFloat("font_size", getResources().getInteger(
						R.integer.font_size_base));

		// Animation
		slideinright = AnimationUtils.loadAnimation(this, R.anim.slideinright);
		slideoutright = AnimationUtils
				.loadAnimation(this, R.anim.slideoutright);
		slideoutleft = AnimationUtils.loadAnimation(this, R.anim.slideoutleft);
		fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);
		fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
		slideintop = AnimationUtils.loadAnimation(this, R.anim.slideintop);
		slideouttop = AnimationUtils.loadAnimation(this, R.anim.slideouttop);

		// Dialog
		dialog = new Dialog(this, android.R.style.Theme_Translucent);
		// Window style and features are set before any content; requestWindowFeature must precede
		// the setContentView that callers make later.
		dialog.getWindow().getAttributes().windowAnimations = R.style.Dialog_fade;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setDimAmount(0.7F);

	}

	// Settings
	public void buttons(Button x, Float size) {
		x.setTypeface(typeface_normal);
		x.setTextSize(size);
	}

	public void textviews(TextView x, Float size) {
		x.setTypeface(typeface_normal);
		x.setTextSize(size);
	}

	public void headlines(TextView x, Float size) {
		x.setTypeface(typeface_headline);
		// Headlines are four times the given size, e.g. 10 gives 40.
		x.setTextSize(size * 4);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ads_show == 1 && ads_banner == 1) {
			adView.pause();
		}
		// Uses the same MP service intent that onResume started.
		if (homebutton == true && musicplayingint == 1) {
			Intent music = new Intent(this, MP.class);
			stopService(music);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers onStop running before standard() has built the client.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ads_show == 1 && ads_banner == 1) {
			adView.destroy();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Request code 3333 routes the resolution result back to onActivityResult.
		BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
				connectionResult, 3333,
				getString(R.string.play_games_connection_error));
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Retries the connection at once after a suspension.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Matches the 3333 passed at the failure resolution; success reconnects, anything else
		// shows the error string.
		if (requestCode == 3333) {
			if (resultCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this, requestCode,
						resultCode, R.string.play_games_connection_error);
			}
		}
	}
}
