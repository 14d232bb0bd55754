/*
 * Robolectric tests for the options screen and the MP music service. The music toggle stops or
 * starts MP and writes the "music" preference, and the size button cycles "font_size", which later
 * screens read. Credits and the send-question screen are reached from their buttons. MP plays one
 * song after another, saves the song number and position when destroyed, and a new MP resumes from
 * them. registerSongs lets Robolectric's media player prepare both songs as 10-second clips.
 */
package com.quanelio.quizlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class OptionsTest extends QuizTest {

	/**
	 * Cast so shadowOf returns the application shadow that records started and stopped services.
	 */
	final Application application = (Application) app;

	@Before
	public void registerSongs() {
		for (int id : new int[] {R.raw.song1, R.raw.song2}) {
			// MediaInfo(10000, 0) gives each song a 10000 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
					new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
	}

	private String nextStartedService() {
		// Consumes the next started-service intent; null when none was started.
		Intent i = shadowOf(application).getNextStartedService();
		return i == null ? null : i.getComponent().getClassName();
	}

	private Button button(Activity a, int id) {
		return (Button) a.findViewById(id);
	}

	private float sp(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
	}

	@Test
	public void optionsTogglesMusicSizesTextShowsCreditsAndSuggests() {
		Options options = start(Options.class);
		// Opening options starts MP.
		assertEquals(MP.class.getName(), nextStartedService());
		Button music = button(options, R.id.button1), twin = button(options, R.id.button6);
		assertEquals(app.getString(R.string.options_button_music_off), music.getText().toString());

		// Turning music off stops MP and stores 0, and the label flips to the turn-on text. The
		// button is unclickable until the twin button6 catches up 500 ms later.
		tap(music);
		assertEquals(MP.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
		assertEquals(0, prefs().getInt("music", 1));
		assertEquals(app.getString(R.string.options_button_music_on), music.getText().toString());
		assertFalse(music.isClickable());
		later(500);
		assertEquals(app.getString(R.string.options_button_music_on), twin.getText().toString());
		tap(music);
		assertEquals(MP.class.getName(), nextStartedService());
		assertEquals(1, prefs().getInt("music", 0));
		assertEquals(app.getString(R.string.options_button_music_off), music.getText().toString());
		later(500);
		assertEquals(app.getString(R.string.options_button_music_off), twin.getText().toString());

		// One tap on the size button moves to the next size, 13 here, and resizes the buttons at
		// once.
		tap(button(options, R.id.button7));
		assertEquals(13f, prefs().getFloat("font_size", 0), 0);
		assertEquals(sp(13), music.getTextSize(), 0.01);

		tap(button(options, R.id.button5));
		assertTrue(dialog().isShowing());
		assertEquals(app.getString(R.string.options_credits), dialogText());
		tapDialog(R.id.button1);
		assertFalse(dialog().isShowing());

		tap(button(options, R.id.button3));
		opened(options, Options_sendq.class);

		Options again = start(Options.class);
		again.onBackPressed();
		opened(again, Start.class);
	}

	@Test
	public void musicServiceStartsWithScreensPlaysAndResumesItsSong() {
		start(Challenge.class);
		assertEquals(MP.class.getName(), nextStartedService());

		ServiceController<MP> controller = Robolectric.buildService(MP.class).create();
		MP mp = controller.get();
		// Creating MP starts playback at once.
		assertTrue(mp.player.isPlaying());
		MediaPlayer ended = mp.player;
		// After the 10-second song the old player has reached END and a new one is playing.
		later(10000);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
		assertTrue(mp.player != ended && mp.player.isPlaying());
		int song = mp.nrsong;
		mp.player.seekTo(4000);
		// Lets the seek settle before destroy saves the position.
		later(0);
		controller.destroy();
		// The saved number is nrsong + 1, and a new service maps it back to nrsong.
		assertEquals(song + 1, prefs().getInt("music_number", 0));
		assertEquals(4000, prefs().getInt("music_time", 0));

		MP resumed = Robolectric.buildService(MP.class).create().get();
		assertEquals(song, resumed.nrsong);
		assertEquals(4000, resumed.player.getCurrentPosition());
		assertTrue(resumed.player.isPlaying());
	}

	@Test
	public void textSizeCyclesAroundTheBaseAndLaterScreensUseIt() {
		Options options = start(Options.class);
		int base = app.getResources().getInteger(R.integer.font_size_base);
		assertEquals(base, options.button_font_size, 0);
		Button size = button(options, R.id.button7);
		// From the base the size goes +1, +2, then wraps to -2 and -1.
		float[] steps = {base + 1, base + 2, base - 2, base - 1};
		for (float expected : steps) {
			tap(size);
			assertEquals(expected, prefs().getFloat("font_size", 0), 0);
			assertEquals(sp(expected), size.getTextSize(), 0.01);
		}
		Challenge challenge = start(Challenge.class);
		// Challenge picks up the stored size for its own buttons.
		assertEquals(base - 1, challenge.button_font_size, 0);
		assertEquals(sp(base - 1), button(challenge, R.id.button2).getTextSize(), 0.01);
	}

	@Test
	public void musicOffStartsNoServiceAndASavedFirstSongIsResumed() {
		prefs().edit().putInt("music", 0).commit();
		Options options = start(Options.class);
		// With music off neither options nor challenge starts MP, and the label offers turning it
		// on.
		assertNull(nextStartedService());
		assertEquals(app.getString(R.string.options_button_music_on), button(options, R.id.button1).getText().toString());
		start(Challenge.class);
		assertNull(nextStartedService());

		prefs().edit().putInt("music_number", 1).putInt("music_time", 2500).commit();
		MP mp = Robolectric.buildService(MP.class).create().get();
		// A stored number of 1 resumes song 0 at 2500 ms, and both saved values are reset to 0
		// once read.
		assertEquals(0, mp.nrsong);
		assertEquals(2500, mp.player.getCurrentPosition());
		assertEquals(0, prefs().getInt("music_number", -1));
		assertEquals(0, prefs().getInt("music_time", -1));
	}
}
