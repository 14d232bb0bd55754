/*
 * Launches Start offline before any download and checks the app class, the switch from the empty
 * menu to the offline one through the dialog, and the toast that blocks play without questions.
 */
package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends QuizTest {

	@Test
	public void launcherOpensStartOfflineWithoutQuestions() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Start start = (Start) Robolectric.buildActivity(Start.class, launch).setup().get();
		// Robolectric builds the application from the manifest, so this checks that the manifest
		// names Analytics.
		assertTrue(start.getApplication() instanceof Analytics);

		assertEquals(View.VISIBLE, start.findViewById(R.id.layout_nothing).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.layout_off).getVisibility());
		// button7 on the empty layout opens the offline question; confirming it swaps
		// layout_nothing for layout_off.
		tap(start.findViewById(R.id.button7));
		assertEquals(app.getString(R.string.start_textview_offline), dialogText());
		tapDialog(R.id.button1);
		assertEquals(View.VISIBLE, start.findViewById(R.id.layout_off).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.layout_nothing).getVisibility());

		tap(start.findViewById(R.id.button1));
		assertEquals(app.getString(R.string.no_db_toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
	}
}
