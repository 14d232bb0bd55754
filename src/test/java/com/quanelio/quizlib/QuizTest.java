package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import quizserver.QuizServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the screen tests share: the quiz server stand-in, the app's preferences and waiting for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTest {

	/** The four answer buttons of the quiz screens, slot 1 to 4. */
	static final int[] SLOTS = { R.id.button1, R.id.button2, R.id.button3, R.id.button4 };

	final Context app = RuntimeEnvironment.getApplication();
	QuizServer server;
	Path data;

	/** Starts the quiz server stand-in on a copy of its data and points the app's proxy at it. */
	void startServer() throws IOException {
		data = Files.createTempFile("questions", ".tsv");
		Files.copy(Paths.get("stubs/quiz-server/questions.tsv"), data, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		server = QuizServer.start(0, data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() throws IOException {
		if (server != null) {
			server.stop();
			Files.delete(data);
		}
	}

	SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.preferences), Context.MODE_PRIVATE);
	}

	/** Lets the main looper run, and background tasks finish, until the condition holds. */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("the app did not get there in 10 s");
	}

	/** Runs the delayed work of the next milliseconds on the main looper. */
	static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps a view as a player does: it must be shown, enabled and clickable. */
	static void tap(View view) {
		assertTrue("not tappable: " + view, view.isShown() && view.isEnabled() && view.isClickable());
		view.performClick();
	}

	/** The text a screen's text view shows. */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static Button slot(Activity screen, int n) {
		return (Button) screen.findViewById(SLOTS[n - 1]);
	}

	/** Waits out the fade-in, taps answer slot 1..4, then lets the verdict and the next question come. */
	static void answer(Activity screen, int slot) {
		later(1500);
		tap(slot(screen, slot));
		later(1500 + 1000 + 600);
	}

	/** The screen left for the next one, as every way out of a screen does. */
	static void opened(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** First launch online: Start downloads every question from the stand-in. */
	void downloadQuestions() throws IOException {
		if (server == null) startServer();
		start(Start.class);
		waitFor(() -> prefs().getInt("db_once", 0) == 1 && !ShadowDialog.getLatestDialog().isShowing());
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String dialogText() {
		return ((TextView) dialog().findViewById(R.id.tv)).getText().toString();
	}

	static void tapDialog(int buttonId) {
		tap(dialog().findViewById(buttonId));
	}
}
