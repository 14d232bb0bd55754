/*
 * Robolectric tests for the multiplayer menu and the local game. A dialog sets the player count
 * between 2 and 5, then a second one names the players. Each player then answers three questions
 * per level, on the same questions as the others, and a pass dialog shows the standings between
 * turns. Standings are ranked by score with ties kept in player order. After level 12 the last
 * dialog names the winner or a draw and leads back to the menu.
 */
package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MultiplayerTest extends QuizTest {

	/** Standings rows by rank 1..5. */
	private static final int[] ROWS = {R.id.textView4, R.id.textView2, R.id.textView1, R.id.textView3, R.id.textView5};

	/** Waits out the fade-in, taps the right slot or the one after it, and lets the verdict come. */
	private static void answer(Multiplayer_local a, boolean right) {
		// Lets the question appear before the tap; a wrong tap takes the slot after the right one,
		// wrapping 4 to 1.
		later(3100);
		int slot = right ? a.positionanswer1 : a.positionanswer1 % 4 + 1;
		tap(slot(a, slot));
		later(1500);
	}

	private static String row(int rank) {
		// Rank 1 reads ROWS[0], rank 5 reads ROWS[4].
		return ((TextView) dialog().findViewById(ROWS[rank - 1])).getText().toString();
	}

	private static boolean rowShown(int rank) {
		return dialog().findViewById(ROWS[rank - 1]).isShown();
	}

	/** Sets the player count with plus, then names players (null leaves the field empty). */
	private static Multiplayer_local setUp(String... names) {
		Multiplayer_local a = start(Multiplayer_local.class);
		// The count starts at 2, so each name beyond the second needs one plus tap: five names
		// take three.
		for (int n = 2; n < names.length; n++) tapDialog(R.id.button2);
		tapDialog(R.id.button1);
		// Name fields listed in player order 1 to 5.
		int[] fields = {R.id.editText4, R.id.editText2, R.id.editText1, R.id.editText3, R.id.editText5};
		for (int p = 0; p < names.length; p++) {
			if (names[p] != null) ((TextView) dialog().findViewById(fields[p])).setText(names[p]);
		}
		tapDialog(R.id.button1);
		return a;
	}

	@Test
	public void menuOpensLocalAndOnlineScreensAndBackGoesToStart() {
		Multiplayer menu = start(Multiplayer.class);
		// On the menu button2 is hidden, while the online screen shows its button1.
		assertFalse(menu.findViewById(R.id.button2).isShown());
		tap(menu.findViewById(R.id.button1));
		opened(menu, Multiplayer_local.class);

		Multiplayer_online online = start(Multiplayer_online.class);
		assertTrue(online.findViewById(R.id.button1).isShown());

		menu = start(Multiplayer.class);
		menu.onBackPressed();
		opened(menu, Start.class);
	}

	@Test
	public void localGameTakesTurnsOnTheSameQuestionsAndShowsStandings() throws Exception {
		downloadQuestions();
		Multiplayer_local a = start(Multiplayer_local.class);
		TextView count = (TextView) dialog().findViewById(R.id.textView1);
		View plus = dialog().findViewById(R.id.button2), minus = dialog().findViewById(R.id.button3);
		// The count stays between 2 and 5: minus is disabled at 2 and plus at 5.
		assertEquals("2", count.getText().toString());
		assertFalse(minus.isEnabled());
		for (int i = 0; i < 3; i++) tap(plus);
		assertEquals("5", count.getText().toString());
		assertFalse(plus.isEnabled());
		for (int i = 0; i < 3; i++) tap(minus);
		assertEquals("2", count.getText().toString());
		assertFalse(minus.isEnabled());
		// Three players: the third name field is shown and the fourth and fifth stay hidden.
		tap(plus);
		tapDialog(R.id.button1);

		assertTrue(dialog().findViewById(R.id.editText1).isShown());
		assertFalse(dialog().findViewById(R.id.editText3).isShown());
		assertFalse(dialog().findViewById(R.id.editText5).isShown());
		((TextView) dialog().findViewById(R.id.editText4)).setText("Ann");
		((TextView) dialog().findViewById(R.id.editText1)).setText("Cid");
		// Player 2's field is left empty and gets a default name made of the player string and the
		// number.
		tapDialog(R.id.button1);

		TextView headline = a.findViewById(R.id.textView5), question = a.findViewById(R.id.textView2);
		String p2 = app.getString(R.string.multiplayer_local_textview_player) + " 2";
		String pass = app.getString(R.string.multiplayer_local_textview_giveplx) + " ";
		String[] asked = new String[3];
		assertEquals("Ann", headline.getText().toString());
		// Ann answers two of three level-1 questions right, one point each.
		for (int q = 0; q < 3; q++) {
			answer(a, q < 2);
			asked[q] = question.getText().toString();
		}
		// Tied players stay in player order: player 2 and Cid, both at 0, keep ranks 2 and 3.
		assertEquals(pass + p2, dialogText());
		assertEquals("Ann: 2", row(1));
		assertEquals(p2 + ": 0", row(2));
		assertEquals("Cid: 0", row(3));
		assertFalse(rowShown(4));
		assertFalse(rowShown(5));
		tapDialog(R.id.button1);

		for (int q = 0; q < 3; q++) {
			answer(a, true);
			assertEquals(p2, headline.getText().toString());
			// Player 2 gets exactly Ann's three questions, in the same order.
			assertEquals(asked[q], question.getText().toString());
		}
		assertEquals(pass + "Cid", dialogText());
		assertEquals(p2 + ": 3", row(1));
		assertEquals("Ann: 2", row(2));
		tapDialog(R.id.button1);
		for (int q = 0; q < 3; q++) answer(a, false);
		assertEquals(pass + "Ann", dialogText());
		assertEquals("Cid: 0", row(3));
		// The level moves to 2 only after every player has had a turn.
		assertEquals(2, a.level);
		tapDialog(R.id.button1);

		a.onBackPressed();
		// button1 cancels leaving and keeps the screen open; button2 returns to the multiplayer
		// menu.
		tapDialog(R.id.button1);
		assertFalse(dialog().isShowing());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		tapDialog(R.id.button2);
		opened(a, Multiplayer.class);
	}

	@Test
	public void ranksBreakTiesByPlayerNumber() throws Exception {
		downloadQuestions();
		Multiplayer_local a = setUp("A", "B", "C", "D", "E");
		// Everyone still at 0: player order, ranks 1..5.
		for (int q = 0; q < 3; q++) answer(a, false);
		for (int r = 1; r <= 5; r++) assertEquals((char) ('A' + r - 1) + ": 0", row(r));
		tapDialog(R.id.button1);
		// Scores B 1, C 3, D 1, E 3.
		boolean[][] turns = {{true, false, false}, {true, true, true}, {false, false, true}, {true, true, true}};
		for (boolean[] turn : turns) {
			for (boolean right : turn) answer(a, right);
			tapDialog(R.id.button1);
		}
		// Scores A 0, B 1, C 3, D 1, E 3 rank as C, E (tied at 3, player order), then B, D, then
		// A.
		String[] expected = {"C: 3", "E: 3", "B: 1", "D: 1", "A: 0"};
		for (int r = 1; r <= 5; r++) assertEquals(expected[r - 1], row(r));
	}

	@Test
	public void fullGameNamesTheWinnerOrADraw() throws Exception {
		downloadQuestions();
		String win = app.getString(R.string.multiplayer_local_textview_whoopwin);
		// Each right answer on level L is worth L, so three per level over 12 levels give 3 × 78 =
		// 234. Al missing one level-1 question ends at 233 and Bo wins; with no miss both reach
		// 234 and the draw lists Al first.
		assertEquals(win + " Bo!", fullGame(true));
		assertEquals("Bo: 234", row(1));
		assertEquals("Al: 233", row(2));
		assertFalse(rowShown(3));
		assertEquals(app.getString(R.string.multiplayer_local_textview_draw), fullGame(false));
		assertEquals("Al: 234", row(1));
		assertEquals("Bo: 234", row(2));
	}

	/** Plays all 12 levels with two players answering right; Al misses his first question if asked. */
	private String fullGame(boolean alMissesOne) {
		Multiplayer_local a = setUp("Al", "Bo");
		String pass = app.getString(R.string.multiplayer_local_textview_giveplx);
		for (int level = 1; level <= 12; level++) {
			for (int player = 1; player <= 2; player++) {
				for (int q = 0; q < 3; q++) answer(a, !(alMissesOne && level == 1 && player == 1 && q == 0));
				// No pass dialog follows the last turn of level 12; the final dialog shows
				// instead.
				if (level == 12 && player == 2) break;
				assertTrue(dialogText().startsWith(pass));
				tapDialog(R.id.button1);
			}
		}
		String text = dialogText();
		tapDialog(R.id.button1);
		opened(a, Multiplayer.class);
		return text;
	}
}
