/*
 * Robolectric tests for the challenge menu and its two modes. Life mode asks "What is level ×"
 * questions, adds the level to the score on each right answer and empties one of three hearts on
 * each wrong one. Time mode runs one 180-second countdown across all questions and shows it on a
 * coloured progress bar. Both modes end in a score dialog whose button1 starts a fresh game, and a
 * time game also starts over after the screen leaves the foreground. emptied reads a heart's
 * transition target by reflection.
 */
package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChallengeTest extends QuizTest {

	/** A heart is emptied once its transition runs towards the second layer. */
	private static boolean emptied(Activity a, int id) throws Exception {
		// TransitionDrawable has no getter for its target, so the private mTo field is read. 255
		// is the target alpha when running towards the second layer.
		java.lang.reflect.Field to = TransitionDrawable.class.getDeclaredField("mTo");
		to.setAccessible(true);
		return to.getInt(((ImageView) a.findViewById(id)).getDrawable()) == 255;
	}

	@Test
	public void menuOpensLifeTimeAndBackToStart() {
		Challenge menu = start(Challenge.class);
		tap(menu.findViewById(R.id.button2));
		opened(menu, Challenge_life.class);

		menu = start(Challenge.class);
		tap(menu.findViewById(R.id.button3));
		opened(menu, Challenge_time.class);

		menu = start(Challenge.class);
		menu.onBackPressed();
		opened(menu, Start.class);
	}

	@Test
	public void lifeModeScoresLevelsHeartsJokersAndEnds() throws Exception {
		downloadQuestions();
		Challenge_life life = start(Challenge_life.class);
		int sum = 0;
		// Thirteen right answers make the level run 1 to 12 and wrap back to 1 (n = 12 gives level
		// 1), so the score is 78 + 1 = 79.
		for (int n = 0; n < 13; n++) {
			int level = n % 12 + 1;
			assertTrue(text(life, R.id.textView2), text(life, R.id.textView2).startsWith("What is " + level + " ×"));
			answer(life, life.positionanswer1);
			sum += level;
			assertEquals(sum, life.scoreint);
			assertEquals("Score: " + sum, text(life, R.id.textView3));
		}
		assertEquals(79, sum);

		// jokers: fifty leaves the right answer and one wrong one, the audience names the right one
		later(1500);
		tap(life.findViewById(R.id.joker));
		tap(life.findViewById(R.id.fifty));
		int enabled = 0;
		for (int s = 1; s <= 4; s++) {
			if (life.findViewById(SLOTS[s - 1]).isEnabled()) enabled++;
		}
		assertEquals(2, enabled);
		assertTrue(life.findViewById(SLOTS[life.positionanswer1 - 1]).isEnabled());
		tap(life.findViewById(R.id.audience));
		// The audience dialog joins its text and the right answer with four spaces.
		assertEquals(app.getString(R.string.textview_audiencetext) + "    " + text(life, SLOTS[life.positionanswer1 - 1]), dialogText());
		tapDialog(R.id.button1);
		later(600);
		String question = text(life, R.id.textView2);
		// The new-question joker locks all slots, and about 1600 ms later a different level-2
		// question appears with the score unchanged. All three jokers are then spent, unclickable
		// and at half alpha.
		tap(life.findViewById(R.id.newquestion));
		for (int s = 1; s <= 4; s++) assertFalse(slot(life, s).isEnabled());
		later(1000 + 600);
		assertFalse(question.equals(text(life, R.id.textView2)));
		assertEquals(79, life.scoreint);
		assertTrue(text(life, R.id.textView2).startsWith("What is 2 ×"));
		for (int id : new int[] {R.id.fifty, R.id.newquestion, R.id.audience}) {
			assertFalse(life.findViewById(id).isClickable());
			assertEquals(0.5f, life.findViewById(id).getAlpha(), 0);
		}

		// each wrong answer empties the next heart from the right and resets the level, the score stays
		answer(life, life.positionanswer1);
		// A right answer on level 2 adds 2: 79 + 2 = 81.
		assertEquals(81, life.scoreint);
		// positionanswer1 % 4 + 1 is the slot after the right one (4 wraps to 1), so it is always
		// wrong. It costs a heart, empties the rightmost heart (imageView3) and drops the level to
		// 1.
		answer(life, life.positionanswer1 % 4 + 1);
		assertEquals(2, life.livesint);
		assertEquals(1, life.level);
		assertTrue(emptied(life, R.id.imageView3) && !emptied(life, R.id.imageView2));
		assertTrue(text(life, R.id.textView2).startsWith("What is 1 ×"));
		answer(life, life.positionanswer1);
		// Back on level 1 a right answer adds 1: 81 + 1 = 82.
		assertEquals(82, life.scoreint);
		answer(life, life.positionanswer1 % 4 + 1);
		assertTrue(emptied(life, R.id.imageView2) && !emptied(life, R.id.imageView1));
		later(1500);
		// SLOTS is 0-based, so index positionanswer1 % 4 is the slot after the right one; a right
		// slot of 4 gives index 0, slot 1. The last heart goes, and the wait lets the end dialog
		// appear.
		tap(life.findViewById(SLOTS[life.positionanswer1 % 4]));
		later(1500 + 1000);
		assertEquals(0, life.livesint);
		assertTrue(emptied(life, R.id.imageView1));
		assertTrue(dialog().isShowing());
		assertTrue(dialogText(), dialogText().endsWith("Your score: 82!"));

		// play again: a fresh game with full hearts and the jokers back
		tapDialog(R.id.button1);
		// Play again restores three full hearts, a zero score and usable jokers at full alpha.
		assertEquals(3, life.livesint);
		assertEquals(0, life.scoreint);
		for (int id : new int[] {R.id.imageView1, R.id.imageView2, R.id.imageView3}) assertFalse(emptied(life, id));
		for (int id : new int[] {R.id.fifty, R.id.newquestion, R.id.audience}) {
			assertTrue(life.findViewById(id).isClickable());
			assertEquals(1f, life.findViewById(id).getAlpha(), 0);
		}
		later(600);
		assertEquals("Score: 0", text(life, R.id.textView3));
		assertTrue(text(life, R.id.textView2).startsWith("What is 1 ×"));

		// stop: three wrong answers, then back to the menu
		for (int n = 0; n < 3; n++) answer(life, life.positionanswer1 % 4 + 1);
		assertTrue(dialog().isShowing());
		tapDialog(R.id.button3);
		opened(life, Challenge.class);
	}

	@Test
	public void timeModeCountsDownOverQuestionsAndEnds() throws Exception {
		downloadQuestions();
		long t0 = SystemClock.uptimeMillis();
		Challenge_time time = start(Challenge_time.class);
		ProgressBar bar = time.findViewById(R.id.progressBar1);
		// The bar counts tenths of a second: 1800 is 180 s. A start value of at least 1780 allows
		// up to 2 s to have passed before the check.
		assertEquals(1800, bar.getMax());
		assertTrue(time.timeleft_times_ten >= 1780);
		later(500);
		assertBar(time);

		answer(time, time.positionanswer1);
		answer(time, time.positionanswer1);
		// Right answers on levels 1 and 2 give 1 + 2 = 3. A wrong one resets the level to 1
		// without a heart count, and the next right answer adds 1 for 4.
		assertEquals(3, time.scoreint);
		answer(time, time.positionanswer1 % 4 + 1);
		assertEquals(1, time.level);
		answer(time, time.positionanswer1);
		assertEquals(4, time.scoreint);
		assertEquals("Score: 4", text(time, R.id.textView4));
		later(1500);
		tap(time.findViewById(R.id.joker));
		tap(time.findViewById(R.id.newquestion));
		for (int s = 1; s <= 4; s++) assertFalse(slot(time, s).isEnabled());
		later(1000 + 600);
		// one countdown went on across the questions
		assertEquals(180, time.timeleft_times_ten / 10 + (SystemClock.uptimeMillis() - t0) / 1000, 1);
		assertBar(time);

		// Polls one second at a time, for at most 200 s, until the end dialog shows.
		for (int s = 0; s < 200 && !(dialog() != null && dialog().isShowing()); s++) later(1000);
		long took = SystemClock.uptimeMillis() - t0;
		// Ending 181 to 184 s after the start shows the countdown begun at launch was not
		// restarted by the new-question joker or the answers.
		assertTrue("ended after " + took, took >= 181000 && took < 184000);
		assertTrue(dialogText(), dialogText().endsWith("Your score: 4!"));

		// Play again zeroes the score and restarts the countdown near 1800.
		tapDialog(R.id.button1);
		assertEquals(0, time.scoreint);
		later(600);
		assertTrue(time.timeleft_times_ten >= 1780);
		assertEquals("Score: 0", text(time, R.id.textView4));
		later(500);
		assertBar(time);
	}

	/** The bar has reached its target (falling by 1 every 90 ms) and is coloured from green (180 s) to red (0 s). */
	private static void assertBar(Challenge_time time) {
		ProgressBar bar = time.findViewById(R.id.progressBar1);
		// The bar may be up to 10 above the target because it falls one step every 90 ms.
		int over = bar.getProgress() - time.timeleft_times_ten;
		assertTrue("bar " + bar.getProgress() + " target " + time.timeleft_times_ten, over >= 0 && over <= 10);
		int s = time.timeleft_times_ten / 10;
		PorterDuffColorFilter filter = (PorterDuffColorFilter) ((LayerDrawable) bar.getProgressDrawable()).getDrawable(0).getColorFilter();
		// With s seconds left red is 180 - s and green is s; for example s = 120 gives rgb(60,
		// 120, 0).
		assertEquals(Color.rgb(180 - s, s, 0), filter.getColor());
	}

	@Test
	public void timeModeStartsOverAfterHome() throws Exception {
		downloadQuestions();
		// Built through a controller so the test can drive pause, stop and restart by hand.
		ActivityController<Challenge_time> controller = Robolectric.buildActivity(Challenge_time.class).setup();
		Challenge_time time = controller.get();
		answer(time, time.positionanswer1);
		assertEquals(1, time.scoreint);
		controller.pause().stop();
		later(60000);
		long back = SystemClock.uptimeMillis();
		controller.restart().start().resume();
		// Coming back after 60 s away resets the score.
		assertEquals(0, time.scoreint);
		later(600);
		assertTrue(time.timeleft_times_ten >= 1780);
		assertEquals("Score: 0", text(time, R.id.textView4));
		// the old countdown is gone: only the new one ends the game, three minutes after coming back
		for (int s = 0; s < 200 && !(dialog() != null && dialog().isShowing()); s++) later(1000);
		long took = SystemClock.uptimeMillis() - back;
		// The old countdown would have ended about 120 s after the return. Ending 181 to 185 s
		// after the return shows only the new one runs.
		assertTrue("ended after " + took, took >= 181000 && took < 185000);
		assertTrue(dialogText(), dialogText().endsWith("Your score: 0!"));
	}
}
