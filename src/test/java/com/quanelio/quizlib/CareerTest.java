/*
 * Robolectric tests for the career mode, covering the hub's faction, subfaction and background
 * selectors, the level screen, and runs of twelve questions on the play screen. They also cover
 * wrong answers and the report flow, the jokers, and the level-up threshold. assertQuestion checks
 * the shown question against the local "mydb" questions table, and assertBg compares backgrounds
 * by drawable resource. Most tests call downloadQuestions first, and the later(...) waits let each
 * screen's delayed steps run before the next tap or check.
 */
package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CareerTest extends QuizTest {

	/**
	 * Resolves the drawable by name and compares ConstantState objects, which drawables loaded
	 * from the same resource share, so the check names the resource shown without comparing
	 * pixels.
	 */
	private void assertBg(String drawable, View view) {
		int id = app.getResources().getIdentifier(drawable, "drawable", app.getPackageName());
		assertEquals(drawable, app.getDrawable(id).getConstantState(), view.getBackground().getConstantState());
	}

	/** Checks the shown question is one of the level's in mydb, its a1 on the right slot and a2..a4 on the others. */
	private void assertQuestion(Career_Play play) {
		// Uses the database the play screen draws its questions from, keyed by level and the shown
		// question text.
		SQLiteDatabase db = app.openOrCreateDatabase("mydb", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("SELECT a1, a2, a3, a4 FROM questions WHERE level = ? AND question = ?",
				new String[] {String.valueOf(play.level), text(play, R.id.textView2)});
		assertTrue("question not on level " + play.level, c.moveToFirst());
		// Column a1 holds the right answer, which must sit on slot positionanswer1 (1 to 4).
		assertEquals(c.getString(0), slot(play, play.positionanswer1).getText().toString());
		Set<String> shown = new HashSet<>(), stored = new HashSet<>();
		for (int i = 1; i <= 4; i++) {
			shown.add(slot(play, i).getText().toString());
			stored.add(c.getString(i - 1));
		}
		// Compared as sets, so the four slots must show exactly the stored answers in any order.
		assertEquals(stored, shown);
		c.close();
		db.close();
	}

	/** Taps the right answer (or a wrong, still enabled one) and lets the verdict come. */
	private static Button answer(Career_Play play, boolean right) {
		int n = play.positionanswer1;
		// n % 4 + 1 steps to the next slot and wraps 4 to 1, so from a right slot of 2 it tries 3,
		// then 4, then 1. The do-while moves at least once and skips slots disabled by
		// fifty-fifty, so it lands on a wrong, enabled slot.
		if (!right) do n = n % 4 + 1; while (!slot(play, n).isEnabled());
		tap(slot(play, n));
		// Gives the verdict time to colour the chosen button before the caller checks it.
		later(1500);
		return slot(play, n);
	}

	/** Answers a whole run of twelve right, each question checked, until the end-of-run dialog. */
	private void runOfTwelve(Career_Play play, int pointsBefore) {
		for (int q = 1; q <= 12; q++) {
			assertEquals(q, play.level);
			assertQuestion(play);
			assertBg("button_green", answer(play, true));
			// Question q adds q points, so after q answers the total is pointsBefore + 1 + ... +
			// q. For example q = 3 adds 6, and a full run adds 78, which is why the second run
			// starts from 78.
			assertEquals(pointsBefore + q * (q + 1) / 2, prefs().getInt("points1", 0));
			// Lets the screen move on to the next question.
			later(3100);
		}
		assertEquals(app.getString(R.string.career_play_textview_endoflevel12), dialogText());
	}

	@Test
	public void hubSelectorsCycleAndOpenScreens() throws Exception {
		downloadQuestions();
		Career hub = start(Career.class);
		View faction = hub.findViewById(R.id.faction), sub1 = hub.findViewById(R.id.subfaction1), sub2 = hub.findViewById(R.id.subfaction2);
		View layout = hub.findViewById(R.id.careermainlayout);
		assertBg("faction1", faction);
		assertBg("subfaction1_11", sub1);
		assertBg("subfaction2_1", sub2);
		assertBg("background_1", layout);

		// The tapped selector changes at once while the view behind it (subfaction12) still shows
		// the old drawable, and every selector is unclickable until the change finishes.
		tap(sub1);
		assertBg("subfaction1_12", sub1);
		assertBg("subfaction1_11", hub.findViewById(R.id.subfaction12));
		assertFalse(faction.isClickable() || sub1.isClickable() || sub2.isClickable());
		later(700);
		// After 700 ms the view behind has caught up.
		assertBg("subfaction1_12", hub.findViewById(R.id.subfaction12));
		tap(sub2);
		assertBg("subfaction2_2", sub2);
		later(700);
		assertBg("subfaction2_2", hub.findViewById(R.id.subfaction22));
		tap(sub1);
		later(700);
		// Changing subfaction1 resets subfaction2 to its first choice.
		assertEquals(1, prefs().getInt("subfaction2", 0));
		assertBg("subfaction2_1", hub.findViewById(R.id.subfaction22));
		tap(sub2);
		assertBg("subfaction2_2", sub2);
		later(700);

		// A faction change resets both subfactions to the new faction's first drawables at once,
		// while the background switches only after the 700 ms wait.
		tap(faction);
		assertBg("faction2", faction);
		assertBg("subfaction1_21", sub1);
		assertBg("subfaction2_1", sub2);
		assertBg("background_1", layout);
		later(700);
		assertBg("faction2", hub.findViewById(R.id.faction2));
		assertBg("subfaction1_21", hub.findViewById(R.id.subfaction12));
		assertBg("subfaction2_1", hub.findViewById(R.id.subfaction22));
		assertBg("background_2", layout);
		// Two taps bring subfaction1 back to where it started, so each faction has two subfaction1
		// choices.
		tap(sub1);
		later(700);
		tap(sub1);
		assertBg("subfaction1_21", sub1);
		later(700);
		tap(faction);
		assertBg("faction1", faction);
		later(700);
		assertBg("background_1", layout);

		tap(hub.findViewById(R.id.button1));
		opened(hub, Career_Play.class);
		// A fresh hub is started for each button because the previous one has already left.
		hub = start(Career.class);
		tap(hub.findViewById(R.id.button2));
		opened(hub, Career_Level.class);
		hub = start(Career.class);
		hub.onBackPressed();
		opened(hub, Start.class);
	}

	private void assertLevel(Career_Level screen, int level, String progress) {
		// Title and description are string resources looked up by name, e.g. "level13" and
		// "level13dsc" for level 3.
		assertEquals(text("level1" + level), text(screen, R.id.textView1));
		assertEquals(text("level1" + level + "dsc"), text(screen, R.id.textView3));
		assertEquals(app.getString(R.string.career_level_textview_points) + " " + progress,
				text(screen, R.id.textView2));
	}

	private String text(String name) {
		// A missing name gives identifier 0, and getString then throws.
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	@Test
	public void levelScreenMovesBetweenReachedLevels() throws Exception {
		downloadQuestions();
		// Thresholds are 780 points per level, so level 3 needs 2340. The shown progress is
		// min(points, threshold): level 3 shows 1000/2340, level 2 shows 1000/1560 and level 1
		// shows 780/780.
		prefs().edit().putInt("level1", 3).putInt("points1", 1000).commit();
		Career_Level screen = start(Career_Level.class);
		Button back = (Button) screen.findViewById(R.id.button1), next = (Button) screen.findViewById(R.id.button2);
		assertLevel(screen, 3, "1000/2340");
		// On the highest reached level, next is masked as "????" and cannot be tapped.
		assertEquals("????", next.getText().toString());
		assertFalse(next.isClickable());

		tap(back);
		later(600);
		assertLevel(screen, 2, "1000/1560");
		assertEquals(app.getString(R.string.career_level_button_next), next.getText().toString());
		tap(back);
		later(600);
		assertLevel(screen, 1, "780/780");
		// Back is hidden on level 1, the lowest level.
		assertFalse(back.isShown());

		tap(next);
		later(600);
		tap(next);
		later(600);
		assertLevel(screen, 3, "1000/2340");
		assertEquals("????", next.getText().toString());
		assertFalse(next.isClickable());
	}

	@Test
	public void playRunsTwelveRightAnswers() throws Exception {
		downloadQuestions();
		Career_Play play = start(Career_Play.class);
		runOfTwelve(play, 0);
		// button1 on the end-of-run dialog starts another run from level 1 and keeps the points,
		// and button2 returns to the hub.
		tapDialog(R.id.button1);
		later(2100);
		runOfTwelve(play, 78);
		tapDialog(R.id.button2);
		opened(play, Career.class);
	}

	@Test
	public void wrongAnswerDialogAndLeaving() throws Exception {
		downloadQuestions();
		Career_Play play = start(Career_Play.class);
		// Moves to level 2 first, then spends two jokers so the wrong answer below can be checked
		// to reset them.
		answer(play, true);
		later(3100);
		tap(play.findViewById(R.id.joker));
		tap(play.findViewById(R.id.fifty));
		int right = play.positionanswer1;
		Button chosen = answer(play, false);
		assertBg("button_red", chosen);
		assertBg("button_green", slot(play, right));
		later(1500);
		// The dialog joins the wrong-answer text and the right answer with four spaces.
		assertEquals(app.getString(R.string.textview_wrong) + "    " + slot(play, right).getText(), dialogText());
		tapDialog(R.id.button1);
		later(2100);
		// After a wrong answer and button1 the run restarts on level 1, with fifty-fifty usable
		// again.
		assertEquals(1, play.level);
		assertTrue(play.findViewById(R.id.fifty).isClickable());

		// report: a verified question shows its note (or a default one), any other thanks the player
		boolean noteSeen = false, defaultSeen = false, otherSeen = false;
		// Questions are drawn at random, so up to 60 wrong answers are tried until all three
		// report outcomes have been seen.
		for (int i = 0; i < 60 && !(noteSeen && defaultSeen && otherSeen); i++) {
			answer(play, false);
			later(1500);
			// Cleared right before reporting so the latest toast can only come from the report.
			ShadowToast.reset();
			tapDialog(R.id.button2);
			// verified == 1 shows the question's note, or the default text when the note is empty;
			// any other value shows a thanks toast.
			if (play.verified == 1) {
				noteSeen |= !play.info_verified.isEmpty();
				defaultSeen |= play.info_verified.isEmpty();
				assertEquals(play.info_verified.isEmpty() ? app.getString(R.string.this_q_aint_wrong) : play.info_verified, dialogText());
				tapDialog(R.id.button1);
			} else {
				otherSeen = true;
				assertEquals(app.getString(R.string.report_thanks), ShadowToast.getTextOfLatestToast());
			}
			later(2100);
		}
		// Fails when 60 tries did not cover all three outcomes.
		assertTrue(noteSeen && defaultSeen && otherSeen);
		answer(play, false);
		later(1500);
		// button3 on the wrong-answer dialog leaves for the hub.
		tapDialog(R.id.button3);
		opened(play, Career.class);

		play = start(Career_Play.class);
		play.onBackPressed();
		// Back only asks first: button1 closes the dialog and starts nothing, and button2 leaves
		// for the hub.
		assertEquals(app.getString(R.string.textview_leavedialouge), dialogText());
		tapDialog(R.id.button1);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(play).getNextStartedActivity());
		play.onBackPressed();
		tapDialog(R.id.button2);
		opened(play, Career.class);
	}

	@Test
	public void jokersHelpOncePerRun() throws Exception {
		downloadQuestions();
		Career_Play play = null;
		for (int run = 0; run < 25; run++) { // fifty-fifty draws at random: never the right answer
			play = start(Career_Play.class);
			tap(play.findViewById(R.id.joker));
			tap(play.findViewById(R.id.fifty));
			int disabled = 0;
			for (int i = 1; i <= 4; i++) if (!slot(play, i).isEnabled()) disabled++;
			// Fifty-fifty disables exactly two of the four slots.
			assertEquals(2, disabled);
			assertTrue(slot(play, play.positionanswer1).isEnabled());
		}
		// These views belong to the last of the 25 runs, where fifty-fifty is already spent.
		View fifty = play.findViewById(R.id.fifty), newq = play.findViewById(R.id.newquestion), audience = play.findViewById(R.id.audience);

		String right = slot(play, play.positionanswer1).getText().toString();
		tap(audience);
		assertEquals(app.getString(R.string.textview_audiencetext) + " " + right, dialogText());
		tapDialog(R.id.button1);

		String question = text(play, R.id.textView2);
		// The new-question joker first reveals the right answer in green and locks all four slots.
		// About 3100 ms later a different question on the same level appears and no points have
		// been added.
		tap(newq);
		assertBg("button_green", slot(play, play.positionanswer1));
		for (int i = 1; i <= 4; i++) assertFalse(slot(play, i).isEnabled());
		later(1000 + 600 + 1500);
		assertEquals(1, play.level);
		assertFalse(question.equals(text(play, R.id.textView2)));
		assertQuestion(play);
		for (int i = 1; i <= 4; i++) assertTrue(slot(play, i).isEnabled());
		assertEquals(0, prefs().getInt("points1", 0));
		tap(play.findViewById(R.id.joker));
		// With all three jokers used they are still shown but none can be tapped.
		assertTrue(fifty.isShown() && newq.isShown() && audience.isShown());
		assertFalse(fifty.isClickable() || newq.isClickable() || audience.isClickable());
	}

	@Test
	public void diffMethodsCycleSelectorsForGot() {
		// Calls the selector methods directly, without a screen. subfac1 and subfac2 each cycle
		// between 1 and 2, and faction flips between 1 and 2. A faction change also sets
		// background to the new faction and resets both subfactions to 1, which the later double
		// calls confirm by wrapping back to 1.
		DIFF_Methods diff = new DIFF_Methods(app);
		diff.subfac1();
		assertEquals(2, prefs().getInt("subfaction1", 0));
		diff.subfac2();
		assertEquals(2, prefs().getInt("subfaction2", 0));
		assertEquals(1, prefs().getInt("background", 1));
		diff.faction();
		assertEquals(2, prefs().getInt("faction", 0));
		assertEquals(2, prefs().getInt("background", 0));
		assertEquals(1, prefs().getInt("subfaction1", 0));
		assertEquals(1, prefs().getInt("subfaction2", 0));
		diff.subfac1();
		diff.subfac1();
		diff.subfac2();
		diff.subfac2();
		assertEquals(1, prefs().getInt("subfaction1", 0));
		assertEquals(1, prefs().getInt("subfaction2", 0));
		assertEquals(2, prefs().getInt("faction", 0));
		diff.faction();
		assertEquals(1, prefs().getInt("faction", 0));
		assertEquals(1, prefs().getInt("background", 0));
	}

	@Test
	public void levelRisesOnceAtThresholdAndStopsAtMax() throws Exception {
		downloadQuestions();
		// Starting at 770, answers on levels 1 to 4 bring the points to 771, 773, 776 and 780.
		// Reaching 780 at q = 4 raises the level to 2 with one toast, and q = 5 (785) adds no
		// second toast.
		prefs().edit().putInt("points1", 770).commit();
		Career_Play play = start(Career_Play.class);
		ShadowToast.reset();
		for (int q = 1; q <= 5; q++) {
			answer(play, true);
			assertEquals(q < 4 ? 1 : 2, prefs().getInt("level1", 1));
			assertEquals(q < 4 ? 0 : 1, ShadowToast.shownToastCount());
			later(3100);
		}
		assertEquals(app.getString(R.string.career_play_toast_levelup), ShadowToast.getTextOfLatestToast());

		int max = app.getResources().getInteger(R.integer.levels);
		// At the top level with exactly its threshold, a right answer neither raises the level nor
		// adds a toast; the count of 1 is still the earlier level-up toast, since the toasts were
		// not reset.
		prefs().edit().putInt("level1", max).putInt("points1", max * 780).commit();
		play = start(Career_Play.class);
		answer(play, true);
		assertEquals(max, prefs().getInt("level1", 1));
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
