package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.games.Games;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the saved game, achievements, leaderboards and the billing check, on their stand-ins. */
public class SignInTest extends QuizTest {

	@Before
	public void newPlayer() {
		Games.Achievements.steps.clear();
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		Games.Snapshots.saved.clear();
	}

	void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static String started(android.app.Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next.getAction() != null ? next.getAction() : next.getComponent().getClassName();
	}

	@Test
	public void signingInShowsTheOnlineMenuUntilSignOut() {
		offline();
		Start start = start(Start.class);
		tap(start.findViewById(R.id.sign_in_button_1));
		assertEquals(View.VISIBLE, start.findViewById(R.id.layout_on).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.layout_nothing).getVisibility());
		assertEquals(1, prefs().getInt("online_choosen", 0));
		tap(start.findViewById(R.id.button4));
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started(start));

		Start next = start(Start.class);
		assertTrue(next.mGoogleApiClient.isConnected());
		assertEquals(View.VISIBLE, next.findViewById(R.id.layout_on).getVisibility());
		tap(next.findViewById(R.id.button6));
		assertFalse(next.mGoogleApiClient.isConnected());
		assertEquals(View.VISIBLE, next.findViewById(R.id.layout_off).getVisibility());
		assertFalse(next.findViewById(R.id.button4).isShown());
		// With a default of 1, this checks that sign-out really wrote 0.
		assertEquals(0, prefs().getInt("online_choosen", 1));
	}

	@Test
	public void leavingARunSavesEveryFactionAndSignInMergesTheHigherPoints() throws IOException {
		downloadQuestions();
		prefs().edit().putInt("online_choosen", 1).putInt("points1", 300).putInt("points2", 1600).commit();
		Career_Play play = start(Career_Play.class);
		play.onBackPressed();
		tapDialog(R.id.button2);
		opened(play, Career.class);
		// Leaving the run saves the factions under the name savegame, so the test waits for that
		// key.
		waitFor(() -> Games.Snapshots.saved.containsKey("savegame"));

		// another device: fewer points on faction 2, more on faction 1
		prefs().edit().putInt("points1", 500).putInt("level1", 1).putInt("points2", 0).putInt("level2", 1).commit();
		start(Start.class);
		// Each faction keeps the higher points: saved 1600 beats local 0 on faction 2, and local
		// 500 beats saved 300 on faction 1; level2 returns to 3 along with the saved points.
		waitFor(() -> prefs().getInt("points2", 0) == 1600);
		assertEquals(500, prefs().getInt("points1", 0));
		assertEquals(1, prefs().getInt("level1", 0));
		assertEquals(3, prefs().getInt("level2", 0));
	}

	@Test
	public void achievementsAndLeaderboardsReachGamesOnlyWhenSignedIn() throws IOException {
		downloadQuestions();
		Challenge menu = start(Challenge.class);
		tap(menu.findViewById(R.id.button1));
		// Signed out, the leaderboard button only toasts, and a right answer adds no achievement
		// steps.
		assertEquals(app.getString(R.string.toast_not_logged_in), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		Career_Play play = start(Career_Play.class);
		tap(slot(play, play.positionanswer1));
		later(1500);
		assertTrue(Games.Achievements.steps.isEmpty());

		prefs().edit().putInt("online_choosen", 1).commit();
		menu = start(Challenge.class);
		tap(menu.findViewById(R.id.button1));
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started(menu));
		play = start(Career_Play.class);
		tap(slot(play, play.positionanswer1));
		later(1500);
		assertEquals(Integer.valueOf(1), Games.Achievements.steps.get(app.getString(R.string.ten_k_questions)));

		Options options = start(Options.class);
		// The check runs before each tap, so it proves the easter egg stays locked after six taps
		// and is unlocked only by the seventh.
		for (int tap = 1; tap <= 7; tap++) {
			assertFalse(Games.Achievements.unlocked.contains(app.getString(R.string.easteregg)));
			tap(options.findViewById(R.id.button5));
			tapDialog(R.id.button1);
		}
		assertTrue(Games.Achievements.unlocked.contains(app.getString(R.string.easteregg)));

		// a life game of one right and three wrong answers, a time game of one right answer
		Challenge_life life = start(Challenge_life.class);
		answer(life, life.positionanswer1);
		// % 4 + 1 is the slot after the right one, wrapping 4 to 1, so all three taps are wrong
		// and the life game scores 1.
		for (int wrong = 0; wrong < 3; wrong++) answer(life, life.positionanswer1 % 4 + 1);
		assertEquals(Long.valueOf(1), Games.Leaderboards.scores.get(app.getString(R.string.leaderb_life)));
		Challenge_time time = start(Challenge_time.class);
		answer(time, time.positionanswer1);
		// Three minutes of delayed looper work lets the timed game end and submit its single right
		// answer.
		later(180000);
		assertEquals(Long.valueOf(1), Games.Leaderboards.scores.get(app.getString(R.string.leaderb_time)));
	}

	@Test
	public void billingFindsNoPurchaseSoAdsStay() {
		offline();
		prefs().edit().putInt("ads", 0).putInt("db_once", 1).commit();
		start(Start.class);
		// Start turns ads from 0 back to 1, as the billing check finds no purchase.
		assertEquals(1, prefs().getInt("ads", 0));

		Options options = start(Options.class);
		tap(options.findViewById(R.id.button4));
		// Buying from Options fails with the error toast and leaves ads and the button as they
		// were.
		assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs().getInt("ads", 0));
		assertTrue(options.findViewById(R.id.button4).isShown());
	}
}
