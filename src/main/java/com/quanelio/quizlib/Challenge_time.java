/*
 * Runs a timed quiz round: a 180-second CountDownTimer drives the round, and each question is
 * drawn at random from the local SQLite questions table for the current level, with its four
 * answers shuffled across the answer buttons. A tap marks a choice, and 1.5 seconds later the
 * choice is judged. A right answer adds the level to the score and raises the level; a wrong one
 * resets the level to 1; both post a per-question counter to a web service when the device is
 * online. After either, startnew fades the screen out and loads the next question, and when the
 * timer runs out ende submits the score and offers replay, leaderboard or leaving. Shared state
 * ties the steps together: positionanswer1 and buttonchosen decide the verdict, level and scoreint
 * carry the progress, and isnew tells startnew whether to restart the timer or just load a
 * question.
 */
package com.quanelio.quizlib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.games.Games;
import com.quanelio.quizlib.util.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Challenge_time extends Standard implements OnClickListener {

	/**
	 * Level used to pick questions; right() raises it and wraps it from 13 back to 1, while
	 * wrong() and finishstartnew() set it back to 1.
	 */
	int level = 1;
	/**
	 * Button number, 1 to 4, that holds the text of column a1, which the code treats as the
	 * correct answer.
	 */
	int positionanswer1 = 1;
	/**
	 * Button number last tapped; the delayed judgement compares it with positionanswer1.
	 */
	int buttonchosen = 1;

	/**
	 * True while the three helper buttons under the joker are shown; the joker tap toggles it and
	 * resetandanimate closes the menu.
	 */
	boolean jokerdisplayed = false;
	/**
	 * Text of column a1, the correct answer; ende and audience show it. It reads "TMP" until the
	 * first question is loaded.
	 */
	String answer1string = "TMP";
	String answer2string;
	String answer3string;
	String answer4string;
	/**
	 * Value of the `number` column of the current question within its level, from 1 to the level's
	 * question count.
	 */
	int nrquestion;
	String questionstring = "";

	TextView question;
	TextView score;
	int scoreint = 0;

	/**
	 * Second set of four buttons; resetandanimate copies the answer texts into them, and right()
	 * and wrong() give the chosen one a yellow background.
	 */
	Button question1;
	Button question2;
	Button question3;
	Button question4;

	Button answer1;
	Button answer2;
	Button answer3;
	Button answer4;

	Button joker;
	Button fifty;
	Button newq;
	Button whitec;

	/**
	 * Loaded once in onCreate; it is played on used helpers and on answers removed by 50:50, which
	 * are then set to half alpha after 600 ms.
	 */
	Animation fiftyfade;

	/**
	 * Set when the matching helper is used and cleared by finishstartnew for a new round.
	 */
	boolean fiftyused = false;
	boolean whitecused = false;
	boolean newqused = false;

	/**
	 * Background of the joker button; it runs forward when the helper menu opens and is reversed
	 * over 200 ms when it closes.
	 */
	TransitionDrawable transition;

	ProgressBar timebar;
	
	int verified;
	String info_verified;

	/**
	 * Row id of the current question, sent to the counter service.
	 */
	int questionid;
	String counter_name = "";

	/**
	 * Countdown of the current round, built in timer() and cancelled in onPause and onDestroy.
	 */
	CountDownTimer countdown;

	JSONParser jParser = new JSONParser();

	/**
	 * Set by onPause when homebutton is true; onResume then starts a fresh round, because onPause
	 * has cancelled the countdown.
	 */
	boolean homereturning = false;
	/**
	 * Read by startnew: true restarts the timer, which loads a question itself, and false loads
	 * just the next question. timer() clears it.
	 */
	boolean isnew = false;

	@Override
	public void onResume() {

		// home
		super.onResume();
		// Coming back after the countdown was cancelled in onPause, the old round cannot go on, so
		// a new one is started with score and level reset.
		if (homereturning) {
			homereturning = false;
			finishstartnew();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_time);

		// mainLayout and the two ad flags are set before standard() is called.
		mainLayout  = findViewById(R.id.challengetimemainlayout);

		
		ads_banner = 1;
		ads_interstitial = 1;
		standard();
		
		question = (TextView) findViewById(R.id.textView2);

		answer1 = (Button) findViewById(R.id.button1);
		answer2 = (Button) findViewById(R.id.button2);
		answer3 = (Button) findViewById(R.id.button3);
		answer4 = (Button) findViewById(R.id.button4);

		question1 = (Button) findViewById(R.id.button12);
		question2 = (Button) findViewById(R.id.button22);
		question3 = (Button) findViewById(R.id.button32);
		question4 = (Button) findViewById(R.id.button42);

		joker = (Button) findViewById(R.id.joker);
		fifty = (Button) findViewById(R.id.fifty);
		whitec = (Button) findViewById(R.id.audience);
		newq = (Button) findViewById(R.id.newquestion);

		score = (TextView) findViewById(R.id.textView4);

		timebar = (ProgressBar) findViewById(R.id.progressBar1);

		// The joker's background must be a TransitionDrawable, or this cast throws
		// ClassCastException.
		transition = (TransitionDrawable) joker.getBackground();
		
		textviews(question, button_font_size);
		buttons(answer1, button_font_size);
		buttons(answer2, button_font_size);
		buttons(answer3, button_font_size);
		buttons(answer4, button_font_size);
		buttons(question1, button_font_size);
		buttons(question2, button_font_size);
		buttons(question3, button_font_size);
		buttons(question4, button_font_size);
		buttons(joker, button_font_size);
		buttons(newq, button_font_size);
		buttons(fifty, button_font_size);
		buttons(whitec, button_font_size);
		textviews(score, button_font_size);

		fiftyfade = AnimationUtils.loadAnimation(this, R.anim.fifty_out);

		

		// The three helpers stay hidden until the joker is tapped.
		fifty.setVisibility(View.GONE);
		newq.setVisibility(View.GONE);
		whitec.setVisibility(View.GONE);
		
		// Starts the round; timer() also loads the first question.
		timer();

	}

	final Handler progressbarhandler = new Handler();
	/**
	 * Moves the bar step by step toward timeleft_times_ten and stops reposting once they are
	 * equal. Below the target it climbs 5 per step every 1 ms; above it, it drops 1 per step every
	 * 90 ms. At the start the target is 1800, so the bar climbs from 0 in 360 quick steps. After
	 * that each tick lowers the target by 10, which takes 10 steps of 90 ms, about 900 ms, so the
	 * bar settles just before the next tick.
	 */
	final Runnable progressbarrunnable = new Runnable() {
		@Override
		public void run() {
			if (timebar.getProgress() < timeleft_times_ten) {
				timebar.incrementProgressBy(5);
				timebar.invalidate();
				progressbarhandler.postDelayed(progressbarrunnable, 1);
			}
			if (timebar.getProgress() > timeleft_times_ten) {
				timebar.setProgress(timebar.getProgress() - 1);
				timebar.invalidate();
				progressbarhandler.postDelayed(progressbarrunnable, 90);
			}
		}
	};

	/**
	 * Whole seconds left times ten, written on each tick and read by the progress animation.
	 */
	int timeleft_times_ten;

	public void timer() {

		// 180000 ms is three minutes, ticking once per second.
		countdown = new CountDownTimer(180000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the part second: 179400 ms gives 179 s, so the target is
				// 1790.
				timeleft_times_ten = ((int) (millisUntilFinished / 1000)) * 10;
				int r, b, g;

				// The red part grows as the green part shrinks, in step with the seconds left. At
				// 180 s left the color is #00b400 (green); at 90 s it is #5a5a00; at 0 s it is
				// #b40000 (red). Both values stay within 0 to 180, so each fits two hex digits.
				r = 180 - (timeleft_times_ten / 10);
				g = (timeleft_times_ten / 10);
				b = 0;

				String hex = String.format("#%02x%02x%02x", r, g, b);
				int color = Color.parseColor(hex);
				timebar.getProgressDrawable().setColorFilter(color,
						PorterDuff.Mode.SRC_IN);
				// Removing the pending step first keeps a single animation chain running; without
				// it each tick would start another chain and speed the bar up.
				progressbarhandler.removeCallbacks(progressbarrunnable);
				progressbarhandler.postDelayed(progressbarrunnable, 1);
			}

			@Override
			public void onFinish() {
				// The round ends when the time runs out; a wrong answer does not end it.
				ende();

			}
		}.start();
		// Later startnew calls only load questions until finishstartnew sets isnew again.
		isnew = false;
		defineqacall();
	}

	/**
	 * Picks a question of the current level that was not among the recent ones, fills the question
	 * and answer views, and hands over to resetandanimate. Recent question numbers are kept in
	 * prefs under "ndq_l<level>nr<i>", with i from 1 to count minus 5. With 8 questions on a level
	 * the history holds 3 numbers, so at least 5 stay eligible, and a number cannot repeat within
	 * the next 3 questions of that level. With 5 or fewer questions no history is kept. The level
	 * must have at least one question, because nextInt needs a positive bound.
	 */
	public void defineqacall() {
		Random rn = new Random();

		// The database is opened on each call and closed once the row has been read.
		SQLiteDatabase myDB = openOrCreateDatabase("mydb", MODE_PRIVATE, null);

		Cursor mCount = myDB.rawQuery("SELECT COUNT(id) FROM questions WHERE `level` = " + level, null);
		mCount.moveToFirst();
		int questions_on_this_level = mCount.getInt(0);
		mCount.close();

		int number_of_qs_left = 5;
		
		int i = 1;

		// recently asked question numbers of this level are kept in the prefs
		List<Integer> list = new ArrayList<Integer>();

		// Keys never written read as 0, which can never match a drawn number, since draws start at
		// 1.
		for (i = 1; i <= (questions_on_this_level - number_of_qs_left); i++) {
			int already_used;
			already_used = prefs.getInt("ndq_l"+ level + "nr" + i, 0);
			list.add(already_used);
		}

		// Redraws until the number is not in the history.
		do {
			nrquestion = rn.nextInt(questions_on_this_level) + 1;

		} while (list.contains(nrquestion) == true);

		// Puts the newest number at the front, so the oldest entry moves past the saved length and
		// is dropped in the write-back below.
		list.add(0, nrquestion);
		
		int j = 0;
		
		// Writes back only the first count minus 5 entries: a history [h1,h2,h3] becomes
		// [new,h1,h2].
		for (i = 1; i <= (questions_on_this_level - number_of_qs_left); i++) {
			editor.putInt("ndq_l"+level +"nr"+ i, list.get(j));
			editor.commit();
			j++;
		}

		
		// If several rows share this level and number, the loop below leaves the last row's
		// values.
		Cursor ca = myDB.rawQuery("SELECT * FROM `questions` WHERE `level` = " + level + " AND `number` = " + nrquestion, null);

		final int Column1 = ca.getColumnIndex("a1");
		final int Column2 = ca.getColumnIndex("a2");
		final int Column3 = ca.getColumnIndex("a3");
		final int Column4 = ca.getColumnIndex("a4");
		final int Column5 = ca.getColumnIndex("question");
		final int Column6 = ca.getColumnIndex("verified");
		final int Column7 = ca.getColumnIndex("info_verified");
		final int Column8 = ca.getColumnIndex("id");

		ca.moveToFirst();
		if (ca != null) {
			do {

				answer1string = ca.getString(Column1);
				answer2string = ca.getString(Column2);
				answer3string = ca.getString(Column3);
				answer4string = ca.getString(Column4);
				questionstring = ca.getString(Column5);
				verified = ca.getInt(Column6);
				info_verified = ca.getString(Column7);
				questionid = ca.getInt(Column8);

			} while (ca.moveToNext());
		}

		ca.close();

		if (myDB != null) {
			myDB.close();
		}
	
		// The correct text goes to the drawn button, and the answer that belonged there moves to
		// button 1. A coin flip then decides whether the two remaining wrong answers swap. With
		// positionanswer1 = 3, for example, button 3 shows a1 and button 1 shows a3, and buttons 2
		// and 4 show a2 and a4 straight or swapped. Each branch sets all four buttons.
		positionanswer1 = rn.nextInt(4) + 1;

		if (positionanswer1 == 1) {
			answer1.setText(answer1string);
			answer4.setText(answer4string);
		}
		if (positionanswer1 == 2) {
			answer2.setText(answer1string);
			answer1.setText(answer2string);
		}
		if (positionanswer1 == 3) {
			answer3.setText(answer1string);
			answer1.setText(answer3string);
		}
		if (positionanswer1 == 4) {
			answer4.setText(answer1string);
			answer1.setText(answer4string);
		}
		if (rn.nextInt(2) + 1 == 2) {
			if (positionanswer1 == 1){
				answer2.setText(answer3string);
				answer3.setText(answer2string);
			}
			if (positionanswer1 == 2) {
				answer3.setText(answer4string);
				answer4.setText(answer3string);
			}
			if (positionanswer1 == 3) {
				answer2.setText(answer4string);
				answer4.setText(answer2string);
			}
			if (positionanswer1 == 4) {
				answer2.setText(answer3string);
				answer3.setText(answer2string);
			}
		} else {
			if (positionanswer1 == 1){
				answer2.setText(answer2string);
				answer3.setText(answer3string);
			}
			if (positionanswer1 == 2) {
				answer3.setText(answer3string);
				answer4.setText(answer4string);
			}
			if (positionanswer1 == 3) {
				answer2.setText(answer2string);
				answer4.setText(answer4string);
			}
			if (positionanswer1 == 4) {
				answer2.setText(answer2string);
				answer3.setText(answer3string);
			}

		}

		question.setText(questionstring);

		resetandanimate();
	}

	/**
	 * Clears the marks of the last question: green, red and yellow backgrounds, the 50:50 half
	 * alpha and an open helper menu. It then fades the new question in and enables the answers
	 * once the 1500 ms fade is over.
	 */
	public void resetandanimate() {

		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);

		answer1.setAlpha(1);
		answer2.setAlpha(1);
		answer3.setAlpha(1);
		answer4.setAlpha(1);
		
		question1.setAlpha(1);
		question2.setAlpha(1);
		question3.setAlpha(1);
		question4.setAlpha(1);
		
		Animation fiftyin = AnimationUtils.loadAnimation(this, R.anim.fifty_in);
		
		// After a 50:50 on the last question, the two dimmed mirror buttons play fifty_in. The
		// flag is then cleared so the animation runs once.
		if (fiftydavor){
			if (firstfifty == 1){
				question1.startAnimation(fiftyin);
			}
			if (firstfifty == 2){
				question2.startAnimation(fiftyin);
			}
			 if (firstfifty == 3){
				question3.startAnimation(fiftyin);
			}
			 if (firstfifty == 4){
				question4.startAnimation(fiftyin);
			}
			if (secondfifty == 1){
				question1.startAnimation(fiftyin);
			}
			if (secondfifty == 2){
				question2.startAnimation(fiftyin);
			}
			 if (secondfifty == 3){
				question3.startAnimation(fiftyin);
			}
			 if (secondfifty == 4){
				question4.startAnimation(fiftyin);
			}
			
			fiftydavor = false;
		}
		
		score.setText(getResources().getString(R.string.textview_score) + " " + scoreint);
		
		question.startAnimation(fadein);
		question.setVisibility(View.VISIBLE);
		// fadein is a shared animation whose duration right(), wrong() and newq() set to 200, so
		// it is set back to 1500 here.
		fadein.setDuration(1500);
		answer1.startAnimation(fadein);
		answer2.startAnimation(fadein);
		answer3.startAnimation(fadein);
		answer4.startAnimation(fadein);

		// joker connection

		if (jokerdisplayed == true) {

			fifty.startAnimation(slideouttop);
			newq.startAnimation(slideouttop);
			whitec.startAnimation(slideouttop);
			transition.reverseTransition(200);
			fifty.setVisibility(View.GONE);
			newq.setVisibility(View.GONE);
			whitec.setVisibility(View.GONE);
			jokerdisplayed = false;

		}

		// reactivate buttons on new question after delay caused by the
		// animation
		Handler handlerreactivaterbuttons = new Handler();
		// Answers stay disabled until the fade ends; the mirror buttons take the answer texts only
		// now, after the new texts are in place.
		handlerreactivaterbuttons.postDelayed(new Runnable() {

			@Override
			public void run() {

				answer1.setEnabled(true);
				answer2.setEnabled(true);
				answer3.setEnabled(true);
				answer4.setEnabled(true);
				
				question1.setText(answer1.getText());
				question2.setText(answer2.getText());
				question3.setText(answer3.getText());
				question4.setText(answer4.getText());
				
			}
		}, 1500);

	}

	/**
	 * Handles the answer buttons, the joker and the three helpers in one listener by comparing the
	 * clicked view.
	 */
	@Override
	public void onClick(View v) {

		

		answer1.clearAnimation();
		answer2.clearAnimation();
		answer3.clearAnimation();
		answer4.clearAnimation();
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);

		// The pending judgement is dropped, so a second answer tap within 1.5 seconds replaces the
		// first choice and restarts the wait.
		answerchangetimehandler.removeCallbacks(answerchangetimerunnable);
		
		if (v == answer1) {

			answer1.setBackgroundResource(R.drawable.button_yellow);
			answer1.startAnimation(fadein);
			buttonchosen = 1;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer2) {
			answer2.setBackgroundResource(R.drawable.button_yellow);
			answer2.startAnimation(fadein);
			buttonchosen = 2;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer3) {
			answer3.setBackgroundResource(R.drawable.button_yellow);
			answer3.startAnimation(fadein);
			buttonchosen = 3;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v == answer4) {
			answer4.setBackgroundResource(R.drawable.button_yellow);
			answer4.startAnimation(fadein);
			buttonchosen = 4;
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}

		// joker code

		if (v == joker) {

			if (jokerdisplayed == false) {

				fifty.setVisibility(View.VISIBLE);
				newq.setVisibility(View.VISIBLE);
				whitec.setVisibility(View.VISIBLE);

				transition.startTransition(200);

				fifty.startAnimation(slideintop);
				newq.startAnimation(slideintop);
				whitec.startAnimation(slideintop);

				jokerdisplayed = true;

			} else {

				fifty.startAnimation(slideouttop);
				newq.startAnimation(slideouttop);
				whitec.startAnimation(slideouttop);
				transition.reverseTransition(200);
				fifty.setVisibility(View.GONE);
				newq.setVisibility(View.GONE);
				whitec.setVisibility(View.GONE);
				jokerdisplayed = false;

			}
		}

		// 50:50
		if (v == fifty) {
			// Making the helper unclickable limits it to one use per round; finishstartnew makes
			// it clickable again.
			fifty.setClickable(false);
			fifty.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					fifty.setAlpha(0.5f);

				}
			}, 600);

			fiftyused = true;

			fifty();
		}

		// new question
		if (v == newq) {

			// Same one-use pattern as 50:50: fade, half alpha after 600 ms, and a reset in
			// finishstartnew.
			newq.setClickable(false);
			newq.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					newq.setAlpha(0.5f);

				}
			}, 600);

			newqused = true;

			newq();

		}

		// white card
		if (v == whitec) {

			// The white card shows the correct answer; the used flag and half alpha follow the
			// same pattern.
			whitec.setClickable(false);
			whitec.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					whitec.setAlpha(0.5f);

				}
			}, 600);

			whitecused = true;

			audience();

		}

	}

	final Handler answerchangetimehandler = new Handler();
	/**
	 * Runs 1.5 s after the last answer tap and judges the tapped button against the correct one.
	 */
	final Runnable answerchangetimerunnable = new Runnable() {
		@Override
		public void run() {
			if (buttonchosen == positionanswer1) {
				right();
			} else {
				wrong();
			}
		}

	};

	/**
	 * Set when the white card dialog's OK is pressed; right() and wrong() then skip the counter
	 * post for that question and clear the flag.
	 */
	boolean whitecthisq = false;

	/**
	 * Locks the answers, marks the correct button green and the chosen one yellow, updates score
	 * and level, and starts the next question after 1 s.
	 */
	public void right() {
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);

		fadein.setDuration(200);
		if (positionanswer1 == 1) {

			question1.setBackgroundResource(R.drawable.button_yellow);
			
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2) {

			question2.setBackgroundResource(R.drawable.button_yellow);
			
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3) {
			question3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4) {
			question4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}

		// The score gains the level before it is raised: a right answer at level 3 adds 3 and
		// moves to level 4.
		scoreint = scoreint + level;

		level++;
		
		// After a right answer at level 12 the level becomes 13, which goes back to 1.
		if (level == 13){
			level = 1;
		}
		
		
		// Achievement progress goes up by one per right answer, only while signed in.
		if (mGoogleApiClient.isConnected())
			Games.Achievements.increment(mGoogleApiClient,
					getResources().getString(R.string.ten_k_questions), 1);

		if (whitecthisq == false) {
			counter_name = "correct_counter";
			if (!counter_name.equals("")) {
				if (isOnline()) {
					new update_counter().execute(String.valueOf(questionid), counter_name);
				}
			}
		}
		
		
		whitecthisq = false;

		// The 1 s delay leaves the green mark visible before startnew fades it out.
		Handler handlerrichtigdelay = new Handler();
		handlerrichtigdelay.postDelayed(new Runnable() {

			@Override
			public void run() {
				startnew();
			}
		}, 1000);
	}

	/**
	 * Locks the answers, vibrates, marks the chosen button red and the correct one green, resets
	 * the level to 1 with the score kept, and starts the next question after 1 s.
	 */
	public void wrong() {
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);

		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 200 milliseconds
		v.vibrate(200);

		fadein.setDuration(200);

		if (buttonchosen == 1) {

			question1.setBackgroundResource(R.drawable.button_yellow);
			
			answer1.setBackgroundResource(R.drawable.button_red);
			answer1.startAnimation(fadein);
		}
		if (buttonchosen == 2) {

			question2.setBackgroundResource(R.drawable.button_yellow);
			
			answer2.setBackgroundResource(R.drawable.button_red);
			answer2.startAnimation(fadein);
		}
		if (buttonchosen == 3) {
			
			question3.setBackgroundResource(R.drawable.button_yellow);
			
			answer3.setBackgroundResource(R.drawable.button_red);
			answer3.startAnimation(fadein);
		}
		if (buttonchosen == 4) {
			
			question4.setBackgroundResource(R.drawable.button_yellow);
			
			answer4.setBackgroundResource(R.drawable.button_red);
			answer4.startAnimation(fadein);
		}

		// The green mark is set after the red one, so on the same button green would win; here the
		// two differ, because wrong() runs only when they differ.
		if (positionanswer1 == 1) {
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2) {
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3) {
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4) {
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		
		if (whitecthisq == false) {
			counter_name = "wrong_counter";
			if (!counter_name.equals("")) {
				if (isOnline()) {
					new update_counter().execute(String.valueOf(questionid), counter_name);
				}
			}
		}
		
		whitecthisq = false;

		// A wrong answer costs only the level; the round goes on until the timer ends.
		level = 1;

		Handler handlerfalschdelay = new Handler();
		handlerfalschdelay.postDelayed(new Runnable() {

			@Override
			public void run() {

				startnew();
			}
		}, 1000);

	}

	/**
	 * True when an active network reports it is connected; a null network counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Submits the score when signed in, then after 1 s shows an interstitial if one is loaded,
	 * followed by the end dialog.
	 */
	public void ende() {

		if (mGoogleApiClient.isConnected())
			Games.Leaderboards.submitScore(mGoogleApiClient, getResources()
					.getString(R.string.leaderb_time), scoreint);


		Handler handlerfalschdelayds = new Handler();
		handlerfalschdelayds.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				if (ads_show == 1 && ads_interstitial == 1){
					if (interstitial.isLoaded()) {
						interstitial.show();
					}
				}

				dialog.setContentView(R.layout.three_button_dialog);
				dialog.show();
				
				button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
				button_dialog_1.setText(getResources().getString(
						R.string.button_playagain));
				
				buttons(button_dialog_1, button_font_size);
				
				button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
				button_dialog_2.setText(getResources().getString(
						R.string.button_leaderboard));
				buttons(button_dialog_2, button_font_size);
				button_dialog_3 = (Button) dialog.findViewById(R.id.button3);
				button_dialog_3.setText(getResources().getString(
						R.string.button_stopplaying));
				buttons(button_dialog_3, button_font_size);
				
				textview_dialog = (TextView) dialog.findViewById(R.id.tv);
				// answer1string still holds the correct answer of the question on screen when the
				// time ran out.
				textview_dialog.setText(getResources().getString(
						R.string.textview_wrong)
						+ "   "
						+ answer1string
						+ ". "
						+ getResources().getString(R.string.textview_end_score)
						+ " " + scoreint + "!");
				textviews(textview_dialog, button_font_size);

				button_dialog_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.cancel();
						finishstartnew();

					}
				});

				button_dialog_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mGoogleApiClient.isConnected()) {
							// Request code 1337 tags the leaderboard screen's result.
							startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
									mGoogleApiClient,
									getResources().getString(R.string.leaderb_time)),
									1337);
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.toast_not_logged_in),
									Toast.LENGTH_SHORT).show();

						}

					}
				});

				button_dialog_3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.cancel();
						// Clearing homebutton before leaving keeps onPause from treating this exit
						// as going home.
						homebutton = false;
						startActivity(new Intent(Challenge_time.this,
								Challenge.class));
						finish();
						overridePendingTransition(R.anim.slideinleft,
								R.anim.slideoutright);
					}
				});

			}
		}, 1000);
	}

	/**
	 * Button numbers removed by the last 50:50; resetandanimate reads them to fade the mirror
	 * buttons back in.
	 */
	int firstfifty = 1;
	int secondfifty = 1;

	/**
	 * True from a 50:50 until the next question's resetandanimate.
	 */
	boolean fiftydavor = false;

	/**
	 * Draws two distinct wrong buttons, then disables and dims them. The loops reroll until the
	 * first differs from positionanswer1 and the second differs from both. With the correct answer
	 * on button 2: a first draw of 2 rerolls to 4, a second draw of 4 rerolls, say to 1, and
	 * buttons 2 and 3 remain.
	 */
	public void fifty() {
		Random emptyanswer = new Random();

		firstfifty = emptyanswer.nextInt(4) + 1;
		secondfifty = emptyanswer.nextInt(4) + 1;

		while (firstfifty == positionanswer1) {
			firstfifty = emptyanswer.nextInt(4) + 1;
		}
		while (secondfifty == positionanswer1) {
			secondfifty = emptyanswer.nextInt(4) + 1;
			while (secondfifty == firstfifty) {
				secondfifty = emptyanswer.nextInt(4) + 1;
			}
		}
		while (secondfifty == firstfifty) {
			secondfifty = emptyanswer.nextInt(4) + 1;
			while (secondfifty == positionanswer1) {
				secondfifty = emptyanswer.nextInt(4) + 1;
			}
		}

		if (firstfifty == 1) {
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			question1.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					answer1.setAlpha(0.5f);
					question1.setAlpha(0.5f);

				}
			}, 600);

		}
		if (firstfifty == 2) {
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			question2.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					answer2.setAlpha(0.5f);
					question2.setAlpha(0.5f);

				}
			}, 600);

		}
		if (firstfifty == 3) {
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			question3.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					answer3.setAlpha(0.5f);
					question3.setAlpha(0.5f);

				}
			}, 600);

		}
		if (firstfifty == 4) {
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			question4.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					answer4.setAlpha(0.5f);
					question4.setAlpha(0.5f);

				}
			}, 600);

		}

		if (secondfifty == 1) {
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			question1.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					answer1.setAlpha(0.5f);
					question1.setAlpha(0.5f);
					

				}
			}, 600);

		}
		if (secondfifty == 2) {
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			question2.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

			

				@Override
				public void run() {
					answer2.setAlpha(0.5f);
					question2.setAlpha(0.5f);
					

				}
			}, 600);

		}
		if (secondfifty == 3) {
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			question3.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					answer3.setAlpha(0.5f);
					question3.setAlpha(0.5f);
					

				}
			}, 600);

		}
		if (secondfifty == 4) {
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			question4.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					answer4.setAlpha(0.5f);
					question4.setAlpha(0.5f);
					

				}
			}, 600);

		}

		// Tells the next resetandanimate to fade the two dimmed mirror buttons back in.
		fiftydavor = true;

	}

	/**
	 * Skips the question: the correct answer flashes green, and after 1 s the next one loads with
	 * score, level and counters unchanged.
	 */
	public void newq() {
		// No answer is taken until the next question's fade-in ends.
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		fadein.setDuration(200);
		if (positionanswer1 == 1) {
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2) {
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3) {
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4) {
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}

		Handler handlernewqdelay = new Handler();
		handlernewqdelay.postDelayed(new Runnable() {

			@Override
			public void run() {
				startnew();
			}
		}, 1000);
	}

	/**
	 * Shows the correct answer in a one-button dialog; the counter post is skipped only once OK is
	 * pressed.
	 */
	public void audience() {

		dialog.setContentView(R.layout.one_button_dialog);

		dialog.show();

		button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.ok));
		buttons(button_dialog_1, button_font_size);

		textview_dialog = (TextView) dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(
				R.string.textview_audiencetext)
				+ "    " + answer1string);
		textviews(textview_dialog, button_font_size);

		button_dialog_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				whitecthisq = true;
				dialog.cancel();

			}
		});

	}

	/**
	 * Starts a new round: loads a fresh interstitial if ads are on, resets level, score and the
	 * three helpers, and sets isnew so startnew restarts the timer.
	 */
	public void finishstartnew() {

		if (ads_show == 1 && ads_interstitial == 1){
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}

		level = 1;

		scoreint = 0;

		fifty.setClickable(true);
		whitec.setClickable(true);
		newq.setClickable(true);

		fifty.setAlpha(1);
		newq.setAlpha(1);
		whitec.setAlpha(1);

		fiftyused = false;
		whitecused = false;
		newqused = false;

		isnew = true;

		startnew();
	}

	/**
	 * Clears the yellow marks and mirror texts and fades the question and answers out over 600 ms.
	 * After the same 600 ms it loads the next question, or a whole new round when isnew is set.
	 */
	public void startnew() {
		
		question1.setBackgroundResource(R.drawable.button_normal);
		question2.setBackgroundResource(R.drawable.button_normal);
		question3.setBackgroundResource(R.drawable.button_normal);
		question4.setBackgroundResource(R.drawable.button_normal);
		
		question.startAnimation(fadeout);
		question.setVisibility(View.GONE);
		fadeout.setDuration(600);
		answer1.startAnimation(fadeout);
		answer2.startAnimation(fadeout);
		answer3.startAnimation(fadeout);
		answer4.startAnimation(fadeout);
		
		question1.setText("");
		question2.setText("");
		question3.setText("");
		question4.setText("");

		Handler animationhandler = new Handler();
		animationhandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (isnew == true){
					timer();
				}
				else{
				defineqacall();
				}

			}
		}, 600);

	}

	@Override
	public void onBackPressed() {

		// Asks before leaving: "no" closes the dialog and "yes" opens the Challenge screen.
		dialog.setContentView(R.layout.two_button_dialog);

		dialog.show();

		button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.no));
		buttons(button_dialog_1, button_font_size);
		button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
		button_dialog_2.setText(getResources().getString(R.string.yes));
		buttons(button_dialog_2, button_font_size);
		textview_dialog = (TextView) dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(R.string.textview_leavedialouge));
		textviews(textview_dialog, button_font_size);

		button_dialog_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();

			}
		});

		button_dialog_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Clearing homebutton first keeps onPause from cancelling the timer and setting
				// homereturning for this exit.
				homebutton = false;
				startActivity(new Intent(Challenge_time.this, Challenge.class));

				finish();
				overridePendingTransition(R.anim.slideinleft,
						R.anim.slideoutright);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// When homebutton is set, a pause cancels the countdown and marks that a new round must
		// start on resume.
		if (homebutton) {
			homereturning = true;
			countdown.cancel();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a later onFinish from running ende after the activity is gone.
		countdown.cancel();
	}

	/**
	 * Runs off the UI thread with questionid and counter_name as they were when it was started,
	 * handed in as args[0] and args[1].
	 */
	class update_counter extends AsyncTask<String, String, String> {

		/**
		 * Posts the question id, the counter name and the quiz table name from a string resource;
		 * the reply is not used, and the task returns null.
		 */
		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("id", args[0]));
			params.add(new BasicNameValuePair("counter", args[1]));
			params.add(new BasicNameValuePair("name", (getResources().getString(R.string.quiz_table_name))));

			jParser.makeHttpRequest(
					"http://api.example/fanquiz/api/update_counter.php",
					"POST", params);
			return null;
		}

	}
}
