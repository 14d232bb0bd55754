package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What talks to the quiz server: download, sync, info messages, suggestions and counters. */
public class ServerTest extends QuizTest {

	/**
	 * Returns the first column of the first row as text, or null when there is no row, so a COUNT
	 * comes back as a string such as "72".
	 */
	String query(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase("mydb", Context.MODE_PRIVATE, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/**
	 * Each row gets its own trailing newline, so rows added by later calls start on a new line.
	 */
	void appendToServer(String... rows) throws IOException {
		Files.write(data, String.join("\n", rows).concat("\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}

	@Test
	public void firstLaunchDownloadsEveryQuestionAndOpensTheModes() throws Exception {
		startServer();
		List<Runnable> background = new ArrayList<>();
		// Tasks now only land in this list, so the download's background work runs when the test
		// says, not on its own.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		Start start = start(Start.class);
		assertEquals(app.getString(R.string.loading_qs_dialog), dialogText());
		// downloaded, but the app is left before the questions are stored: the download is not done
		background.remove(0).run();
		assertEquals(0, prefs().getInt("db_once", 0));
		ShadowPausedAsyncTask.overrideExecutor(null);
		waitFor(() -> prefs().getInt("db_once", 0) == 1 && !dialog().isShowing());
		assertEquals("72", query("SELECT COUNT(*) FROM questions"));
		assertEquals("What is 3 × 4?", query("SELECT question FROM questions WHERE level = 3 AND number = 4"));
		assertEquals(1, prefs().getInt("dbv", 0));

		tap(start.findViewById(R.id.button7));
		tapDialog(R.id.button1);
		tap(start.findViewById(R.id.button2));
		opened(start, Challenge.class);
	}

	@Test
	public void everyThirtiethStartUpdatesAndDeletesChangedQuestions() throws IOException {
		downloadQuestions();
		// The second field is the question id: 5 gets a new text, while 6 and 99 are marked
		// DELETE_THIS_QUESTION.
		appendToServer("q\t5\t2\t1\t5\tWhat is 1 × 5 × 1?\t5\t6\t4\t7\t0\t", "q\t6\t2\t1\t6\tDELETE_THIS_QUESTION\t-\t-\t-\t-\t0\t",
				"q\t99\t2\t1\t7\tDELETE_THIS_QUESTION\t-\t-\t-\t-\t0\t");
		// From 28, the first launch below is the twenty-ninth and changes nothing, so 72 rows
		// remain; the second is the thirtieth, which fetches the new rows and reaches dbv 2.
		prefs().edit().putInt("starts", 28).commit();
		start(Start.class);
		assertEquals("72", query("SELECT COUNT(*) FROM questions"));

		start(Start.class);
		waitFor(() -> prefs().getInt("dbv", 0) == 2 && !dialog().isShowing());
		assertEquals("What is 1 × 5 × 1?", query("SELECT question FROM questions WHERE id = 5"));
		// 71, not 70: question 6 is deleted, but 99 matches no stored row.
		assertEquals("71", query("SELECT COUNT(*) FROM questions"));
		assertEquals(null, query("SELECT id FROM questions WHERE id = 6"));
	}

	@Test
	public void everyTenthStartShowsAnUnseenInfoMessageUntilOk() throws IOException {
		downloadQuestions();
		// The next launch is the twentieth, a tenth start; with version 1 seen, the server's
		// message is shown and OK stores 2.
		prefs().edit().putInt("starts", 19).putInt("info_dialog_version", 1).commit();
		start(Start.class);
		waitFor(() -> dialog().isShowing() && dialogText().equals("Thank you for playing."));
		tapDialog(R.id.button1);
		assertEquals(2, prefs().getInt("info_dialog_version", 0));
		assertFalse(dialog().isShowing());

		// The fortieth launch is a tenth start too, but version 2 is already stored, so no dialog
		// appears within a second.
		prefs().edit().putInt("starts", 29 + 10).commit();
		start(Start.class);
		later(1000);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void everyFortiethStartOfflineAsksToRate() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// db_once 1 lets Start act as if questions were stored, with no server; 39 makes this
		// launch the fortieth.
		prefs().edit().putInt("db_once", 1).putInt("starts", 39).commit();
		start(Start.class);
		assertEquals(app.getString(R.string.start_textview_rate_dialog), dialogText());
		tapDialog(R.id.button2);
		// With a default of 1 this passes when the key is unset too; it only shows that button2
		// did not write 0.
		assertEquals(1, prefs().getInt("rated", 1));

		prefs().edit().putInt("starts", 79).commit();
		Start start = start(Start.class);
		tapDialog(R.id.button1);
		Intent store = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(app.getString(R.string.playstore_link), store.getDataString());
		assertEquals(0, prefs().getInt("rated", 1));

		// The hundred-twentieth launch is a fortieth again, yet no dialog shows once rated is 0.
		prefs().edit().putInt("starts", 119).commit();
		start(Start.class);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void optionsUpdateReloadsTheQuestions() throws IOException {
		startServer();
		// Id 99 matches no stored row, so the update from Options still leaves all 72 rows.
		appendToServer("q\t99\t2\t1\t7\tDELETE_THIS_QUESTION\t-\t-\t-\t-\t0\t");
		Options options = start(Options.class);
		tap(options.findViewById(R.id.button2));
		waitFor(() -> !dialog().isShowing());
		assertEquals("72", query("SELECT COUNT(*) FROM questions"));
		assertEquals(1, prefs().getInt("db_once", 0));
	}

	/**
	 * Fills the six fields with a fixed question, four answers and the given level, in that order,
	 * then taps send.
	 */
	Options_sendq suggest(String level) {
		Options_sendq sendq = start(Options_sendq.class);
		int[] fields = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5, R.id.editText6 };
		String[] texts = { "Who rules?", "The king", "The queen", "The hand", "Nobody", level };
		for (int i = 0; i < fields.length; i++) ((EditText) sendq.findViewById(fields[i])).setText(texts[i]);
		tap(sendq.findViewById(R.id.button1));
		return sendq;
	}

	@Test
	public void aSuggestionWithEveryFieldReachesTheServer() throws IOException {
		startServer();
		suggest("");
		assertEquals(app.getString(R.string.options_sendq_toast_error_not_all_fields), ShadowToast.getTextOfLatestToast());

		Options_sendq sendq = suggest("3");
		waitFor(() -> sendq.isFinishing());
		opened(sendq, Options.class);
		assertEquals(app.getString(R.string.options_sendq_toast_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.suggestions.size());
		Map<String, String> sent = server.suggestions.get(0);
		assertEquals("Who rules?", sent.get("question"));
		assertEquals("The king", sent.get("a1"));
		assertEquals("3", sent.get("level"));
		// source is not one of the filled fields, so the app adds it itself.
		assertEquals("got", sent.get("source"));
	}

	@Test
	public void aServerThatHangsUpGivesTheErrorToast() throws IOException {
		// Each connection is accepted and closed at once, so the request gets no answer; closing
		// the socket when the try ends makes accept throw, ending the thread.
		try (ServerSocket refusing = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try {
					while (true) refusing.accept().close();
				} catch (IOException closed) {
				}
			}).start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(refusing.getLocalPort()));
			Options_sendq sendq = suggest("3");
			waitFor(() -> app.getString(R.string.options_sendq_toast_hopefully_unsused_error).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(null, shadowOf(sendq).getNextStartedActivity());
		}
	}

	@Test
	public void answersAndReportsCountOnTheServerByQuestion() throws IOException {
		startServer();
		// the first two questions of level 1 are checked ones: make them plain questions for this run
		appendToServer("q\t1\t1\t1\t1\tWhat is 1 × 1?\t1\t2\t5\t3\t0\t", "q\t2\t1\t1\t2\tWhat is 1 × 2?\t2\t3\t1\t4\t0\t");
		downloadQuestions();
		Career_Play play = start(Career_Play.class);
		int id = play.questionid;
		// % 4 + 1 moves to the next slot, wrapping 4 to 1: right slot 2 gives 3, so the tap is
		// always wrong.
		int wrong = play.positionanswer1 % 4 + 1;
		tap(slot(play, wrong));
		later(1500);
		waitFor(() -> server.counters.containsKey(id + "/wrong_counter/got"));
		later(1500);
		assertEquals(app.getString(R.string.button_report_question), ((android.widget.Button) dialog().findViewById(R.id.button2)).getText());
		tapDialog(R.id.button2);
		assertEquals(app.getString(R.string.report_thanks), ShadowToast.getTextOfLatestToast());
		waitFor(() -> server.counters.containsKey(id + "/reported_counter/got"));
		assertTrue(server.counters.get(id + "/wrong_counter/got") == 1);
	}
}
