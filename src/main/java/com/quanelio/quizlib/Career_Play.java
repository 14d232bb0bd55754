/*
 * Runs one career quiz run of up to twelve questions of rising level, for the faction saved in
 * preferences. defineqacall picks a recently unused question for the current level from the local
 * SQLite table, shuffles its answers onto four buttons and hands off to resetandanimate. A tap
 * starts a 1.5 s timer that calls right or wrong; right raises level and calls startnew, which
 * fades out and calls defineqacall again, while the end of a run or a wrong answer opens a dialog
 * that restarts through finishstartnew or leaves through end. Points, player level and
 * recent-question lists live in the shared preferences, and the three helpers (fifty, newq,
 * whitec) stay spent until finishstartnew. When online, each outcome is posted to a server
 * counter, and end saves every faction's points to a Games snapshot.
 */
package com.quanelio.quizlib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.quanelio.quizlib.util.JSONParser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Career_Play extends Standard implements View.OnClickListener {
	
	
	JSONParser jParser = new JSONParser();
	Button joker, fifty, whitec, newq, answer1, answer2, answer3, answer4, answerd1, answerd2, answerd3, answerd4;
	/**
	 * Set by fifty() and cleared by resetandanimate, which uses it to fade the two dimmed mirror
	 * buttons back in on the next question.
	 */
	boolean fiftydavor = false;
	/**
	 * level is the current question level: 1 to 12 during a run, and 13 right after the last
	 * correct answer. positionanswer1 (1–4) is the button holding the correct answer and
	 * buttonchosen is the last tapped one. levelbarint is the value the progress bar steps toward,
	 * and questionid is the row id sent to the counter endpoint.
	 */
	int level = 1, faction = 1, positionanswer1 = 1, pointsearned = 0, levelbarint = 0, buttonchosen = 1, nrquestion, verified, questionid;
	boolean jokerdisplayed = false;
	/**
	 * answer1string holds the correct answer, read from column a1, whichever button it is shown
	 * on; wrong() and audience() display it.
	 */
	String answer2string = "", answer3string = "", answer4string = "", questionstring = "", answer1string = "TMP", info_verified;
	/**
	 * The three *used flags last the whole run and feed the achievement check in right().
	 * whitecthisq marks that the audience answer was seen on the current question, which
	 * suppresses that question's counter post.
	 */
	boolean fiftyused = false, whitecused = false, newqused = false, whitecthisq = false;
	/**
	 * Counts runs finished at level 13 in a row; wrong() sets it back to 0.
	 */
	int streak = 0;
	/**
	 * The two answer positions dimmed by fifty(); once fifty() returns, both differ from
	 * positionanswer1 and from each other.
	 */
	int firstfifty = 1, secondfifty = 1;
	TransitionDrawable transition;
	Animation fiftyfade;
	TextView question;
	ProgressBar levelbar;
	TextView levelprogresstext;
	String counter_name = "";
	

	final Handler progressbarhandler = new Handler(); // fluent progressbar

	/**
	 * Moves the bar one unit per post toward levelbarint and reposts itself until they match: 25
	 * ms per step up, 2 ms per step down. For example, going from 0 to 10 takes ten posts (about
	 * 250 ms), and dropping from 120 to 0 takes about 240 ms.
	 */
	final Runnable progressbarrunnable = new Runnable() {
		public void run() {
			if (levelbar.getProgress() < levelbarint) {
				levelbar.incrementProgressBy(1);
				levelbar.invalidate();
				progressbarhandler.postDelayed(progressbarrunnable, 25);
			}
			if (levelbar.getProgress() > levelbarint) {
				levelbar.setProgress(levelbar.getProgress() - 1);
				levelbar.invalidate();
				progressbarhandler.postDelayed(progressbarrunnable, 2);
			}

		}
	};
	
	final Handler answerchangetimehandler = new Handler(); // color change delay handler

	/**
	 * Fires 1.5 s after the last answer tap, and judges only the position stored in buttonchosen
	 * at that moment.
	 */
	final Runnable answerchangetimerunnable = new Runnable() {
		public void run() {
			if (buttonchosen == positionanswer1) {
				right();
			} else { wrong();
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_career_play);
		
		mainLayout = findViewById(R.id.careerplaymainlayout);
		ads_banner = 1;
		ads_interstitial = 1;
		standard();
		
		// faction selects which "points"+faction and "level"+faction preference keys this run
		// reads and writes.
		faction = prefs.getInt("faction", 1);

		question = (TextView) findViewById(R.id.textView2);
		answer1 = (Button) findViewById(R.id.button1);
		answer2 = (Button) findViewById(R.id.button2);
		answer3 = (Button) findViewById(R.id.button3);
		answer4 = (Button) findViewById(R.id.button4);      
		answerd1 = (Button) findViewById(R.id.button12);
		answerd2 = (Button) findViewById(R.id.button22);
		answerd3 = (Button) findViewById(R.id.button32);
		answerd4 = (Button) findViewById(R.id.button42);          
		joker = (Button) findViewById(R.id.joker);      
		fifty = (Button) findViewById(R.id.fifty);
		whitec = (Button) findViewById(R.id.audience);
		newq = (Button) findViewById(R.id.newquestion);          
		levelbar = (ProgressBar) findViewById(R.id.progressBar1);
		levelprogresstext = (TextView) findViewById(R.id.textView3);          
		// joker's background must be a TransitionDrawable in the layout, or this cast fails. The
		// same drawable runs forward and back as the helper row opens and closes.
		transition = (TransitionDrawable) joker.getBackground();
		
		
		textviews(question, button_font_size);
		buttons(answer1, button_font_size);
		buttons(answer2, button_font_size);
		buttons(answer3, button_font_size);
		buttons(answer4, button_font_size);
		buttons(answerd1, button_font_size);
		buttons(answerd2, button_font_size);
		buttons(answerd3, button_font_size);
		buttons(answerd4, button_font_size);
		buttons(joker, button_font_size);
		buttons(newq, button_font_size);
		buttons(fifty, button_font_size);
		buttons(whitec, button_font_size);
		textviews(levelprogresstext, button_font_size);
		
				
		fiftyfade = AnimationUtils.loadAnimation(this, R.anim.fifty_out);
		// The helper row starts hidden; the joker button toggles it.
		fifty.setVisibility(View.GONE);
		newq.setVisibility(View.GONE);
		whitec.setVisibility(View.GONE);
		fifty.setBackgroundResource(R.drawable.button_normal);
		newq.setBackgroundResource(R.drawable.button_normal);
		whitec.setBackgroundResource(R.drawable.button_normal);
		
		// Loads and shows the first question, at level 1.
		defineqacall();

	}
	
	
	/**
	 * Picks a question number for the current level, reads its row into the fields, places the
	 * answers on the buttons and starts the fade-in.
	 */
	public void defineqacall() {
		Random rn = new Random();
		// The database is opened and closed inside each call. The questions table must have level,
		// number, question, a1–a4, verified, info_verified and id columns.
		SQLiteDatabase myDB = openOrCreateDatabase("mydb",Context.MODE_PRIVATE,null);
		// The count of questions at this level sets the draw range 1..count. Random.nextInt needs
		// a count above zero, so every level must hold at least one question.
		Cursor mCount = myDB.rawQuery("SELECT COUNT(id) FROM questions WHERE `level` = "+ level, null);
		mCount.moveToFirst();
		int questions_on_this_level = mCount.getInt(0);
		mCount.close();
		// The last count−5 drawn numbers per level are kept in preferences, so each level always
		// has at least five numbers left to draw from.
		int number_of_qs_left = 5;
		int i = 1;
		List <Integer> list = new ArrayList <Integer> ();
		
		// Reads the stored recent numbers for this level. Slots never written read as 0, which
		// lies outside the draw range and so excludes nothing. With five questions or fewer, the
		// loop does not run and any number may be drawn.
		while (i <= (questions_on_this_level - number_of_qs_left)) {
		int already_used = prefs.getInt("ndq_l"+level+"nr"+i, 0);
		list.add(already_used);
		i++;
		}

		// Redraws until the number is not among the recent ones; at most count−5 numbers are
		// excluded, so the loop can end.
		do {
		nrquestion = rn.nextInt(questions_on_this_level)+1;
		} while (list.contains(nrquestion));
		// The new number goes to the front, and the slots are rewritten from the head of the list,
		// so the oldest entry falls off. For example, with 8 questions the slots [4,7,2] become
		// [n,4,7] after drawing n.
		list.add(0, nrquestion);
				
		i = 1;
		int j = 0;
		while (i <= (questions_on_this_level - number_of_qs_left)) {
		editor.putInt("ndq_l"+level+"nr"+i, list.get(j));
		editor.commit();
		i++;
		j++;
		}       
		         
		        
		// The row is chosen by level and per-level number, not by id. If several rows match, the
		// loop leaves the last row's values in the fields.
		Cursor ca = myDB.rawQuery("SELECT * FROM `questions` WHERE `level` = "+level+" AND `number` = "+nrquestion, null);
		int Column1 = ca.getColumnIndex("a1");                    
		int Column2 = ca.getColumnIndex("a2");
		int Column3 = ca.getColumnIndex("a3");
		int Column4 = ca.getColumnIndex("a4");
		int Column5 = ca.getColumnIndex("question");  
		int Column6 = ca.getColumnIndex("verified");
		int Column7 = ca.getColumnIndex("info_verified");
		int Column8 = ca.getColumnIndex("id");
		ca.moveToFirst();
		
		if (ca != null) {
			do {
				answer1string = (ca.getString(Column1));
				answer2string = (ca.getString(Column2));
				answer3string = (ca.getString(Column3));
				answer4string = (ca.getString(Column4));
				questionstring = ca.getString(Column5);
				// verified and info_verified drive report(); questionid is sent with each counter
				// post.
				verified = ca.getInt(Column6);
				info_verified = ca.getString(Column7);
				questionid = ca.getInt(Column8);
		} while (ca.moveToNext());
		}
		
		ca.close();if (myDB != null) myDB.close();
		// The correct answer goes to a random button 1–4, and the text that button would have
		// shown moves to button 1. For example, position 3 puts a1 on button 3 and a3 on button 1.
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

		// A coin flip decides whether the two remaining answers keep their order or swap. For
		// example, position 3 with flip 2 shows a3, a4, a1, a2 on buttons 1 to 4.
		int flip = rn.nextInt(2) + 1;
		if (flip == 2) {
			if (positionanswer1 == 1) {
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
			if (positionanswer1 == 1) {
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

		// Buttons disabled by right, wrong or newq are enabled again inside resetandanimate, after
		// its 1.5 s fade-in.
		resetandanimate();		
	}

	/**
	 * Restores the answer buttons to their normal background and full alpha, undoing fifty()
	 * dimming and the right/wrong colours, then fades in the new question and updates the level
	 * bar.
	 */
	public void resetandanimate() {            
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		answer1.setAlpha(1.0f);
		answer2.setAlpha(1.0f);
		answer3.setAlpha(1.0f);
		answer4.setAlpha(1.0f);
		answerd1.setAlpha(1.0f);
		answerd2.setAlpha(1.0f);
		answerd3.setAlpha(1.0f);
		answerd4.setAlpha(1.0f);          
		question.startAnimation(fadein);
		question.setVisibility(View.VISIBLE);
		// fadein is shared: right, wrong and newq shorten it to 200 ms, so it is set back to 1500
		// ms here for the answer fade.
		fadein.setDuration(1500);
		answer1.startAnimation(fadein);
		answer2.startAnimation(fadein);
		answer3.startAnimation(fadein);
		answer4.startAnimation(fadein);
		
		Animation fiftyin = AnimationUtils.loadAnimation(this, R.anim.fifty_in);
	
		// After a fifty, the two mirror buttons dimmed on the previous question fade back in. The
		// flag is then cleared so this happens once only.
		if (fiftydavor == true) {
			if (firstfifty == 1) {answerd1.startAnimation(fiftyin);}
			if (firstfifty == 2) {answerd2.startAnimation(fiftyin);}
			if (firstfifty == 3) {answerd3.startAnimation(fiftyin);}
			if (firstfifty == 4) {answerd4.startAnimation(fiftyin);}
			if (secondfifty == 1) {answerd1.startAnimation(fiftyin);}
			if (secondfifty == 2) {answerd2.startAnimation(fiftyin);}
			if (secondfifty == 3) {answerd3.startAnimation(fiftyin);}
			if (secondfifty == 4) {answerd4.startAnimation(fiftyin);}
		fiftydavor = false;
		}
		
		// The bar target grows by 10 per level: level 1 → 0, level 5 → 40, level 12 → 110.
		levelbarint = ((level * 10) - 10);
		progressbarhandler.postDelayed(progressbarrunnable, 14);
		levelprogresstext.setText(getResources().getString(R.string.career_play_textview_progresbar)+" "+level+"/12");          
		
		
		// Closes the helper row if it was left open on the last question.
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
				
		// After the 1.5 s fade, the answers become tappable again and the mirror buttons copy the
		// shown answer texts, which startnew had cleared.
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	answer1.setEnabled(true);
				answer2.setEnabled(true);
				answer3.setEnabled(true);
				answer4.setEnabled(true);
				answerd1.setText(answer1.getText());
				answerd2.setText(answer2.getText());
				answerd3.setText(answer3.getText());
				answerd4.setText(answer4.getText());
	         } 
	    }, 1500); 
	    
		
	}

	
	/**
	 * Handles taps on the four answer buttons, the joker and the three helpers; each branch
	 * compares the view against one field.
	 */
	public void onClick(View v) {
		answer1.clearAnimation();
		answer2.clearAnimation();
		answer3.clearAnimation();
		answer4.clearAnimation();

		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		
		// Cancels any pending verdict, so tapping a different answer within 1.5 s replaces the
		// choice; only the last tap in that window is judged.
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
		// The joker shows or hides the helper row and runs its background transition forward or
		// back; jokerdisplayed tracks which state applies.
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
		// Each helper becomes unclickable for the rest of the run and drops to half alpha once its
		// 600 ms fade ends; finishstartnew restores all three.
		if (v == fifty) {
			fifty.setClickable(false);
			fifty.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() { 
		         public void run() { 
		        	fifty.setAlpha(0.5f); 
		         } 
		    }, 600);
		    fiftyused = true;
			fifty();
		}        
		if (v == newq) {
			newq.setClickable(false);
			newq.startAnimation(fiftyfade);
		    new Handler().postDelayed(new Runnable() { 
		         public void run() { 
		        	newq.setAlpha(0.5f); 
		         } 
		    }, 600);
		    newqused = true;
			newq();
		}        
		if (v == whitec) {
			whitec.setClickable(false);
			whitec.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable() { 
		         public void run() { 
		        	whitec.setAlpha(0.5f); 
		         } 
		    }, 600);
		    whitecused = true;
			audience();
		}
	}

		
	/**
	 * Marks the correct button green, adds points, raises the player level if due and updates
	 * achievements. One second later it loads the next question, or at level 13 offers a new run.
	 */
	public void right() {
				
		answer1.setEnabled(false); // block further taps until the next question
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		// A short 200 ms flash for the verdict colours; resetandanimate sets 1500 ms again.
		fadein.setDuration(200);
		if (positionanswer1 == 1) {
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2) {
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3) {
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4) {
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}

		// Each correct answer adds the question's level to the faction's points, so a full run of
		// 12 adds 1+2+…+12 = 78.
		int points = prefs.getInt("points" + faction, 0);
		points = (points + level);
		editor.putInt("points" + faction, points);
		editor.commit();        
		
		// No counter is posted when the audience help was used on this question. whitecthisq is
		// then cleared for the next question.
		if (whitecthisq == false) {
			counter_name = "correct_counter";
			if (counter_name.equals("") == false) {if (isOnline()) {new update_counter().execute(String.valueOf(questionid), counter_name);}}
		}
		
		whitecthisq = false;
		int playerlevel = prefs.getInt("level"+faction, 1);
		
		// The threshold is playerlevel × 780 points, which is ten full runs per player level; for
		// example, player level 2 needs 1,560 points to reach 3. Raising stops at
		// R.integer.levels.
		if (points >= playerlevel * 10 * 78 && playerlevel < getResources().getInteger(R.integer.levels)) {
				playerlevel++;
				editor.putInt("level"+faction, playerlevel);
				editor.commit(); 
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.career_play_toast_levelup), Toast.LENGTH_SHORT).show();
		}
		// After the twelfth correct answer level becomes 13, which the checks below and the
		// delayed block treat as the end of the run.
		level++;		
		
		if (mGoogleApiClient.isConnected()) {
			
			// Every correct answer while connected adds one step to the ten_k_questions
			// achievement.
			Games.Achievements.increment(mGoogleApiClient, getResources().getString(R.string.ten_k_questions),1);
			
			if (level == 13) {
				Games.Achievements.unlock(mGoogleApiClient, getResources().getString(R.string.i_did_it));
				// too_easy needs a finished run with none of the three helpers used.
				if (fiftyused == false && whitecused == false && newqused == false) {Games.Achievements.unlock(mGoogleApiClient, getResources().getString(R.string.too_easy));}
			}
			if (playerlevel == getResources().getInteger(R.integer.levels)) {
				// The achievement id is looked up by the resource name "maxlevel_faction" plus the
				// faction number, so one such string must exist per faction.
				Games.Achievements.unlock(mGoogleApiClient, getResources().getString(getResources().getIdentifier("maxlevel_faction"+faction, "string", getPackageName())));
			}
			if (playerlevel == getResources().getInteger(R.integer.levels)) {
				// With stored levels capped at R.integer.levels by the check above, the sum
				// reaches factions × levels only when every faction sits at the cap.
				int levelsum = 0;
				for (int factionnr = 1; factionnr <= getResources().getInteger(R.integer.faction_number); factionnr++) {
					levelsum = levelsum + prefs.getInt("level"+factionnr, 1);
				}
				if (levelsum == getResources().getInteger(R.integer.faction_number) * getResources().getInteger(R.integer.levels)) {
				Games.Achievements.unlock(mGoogleApiClient, getResources().getString(R.string.all_factions_max));
				}
			}
		}
				
		Handler handlerrichtigdelay = new Handler(); 
	     handlerrichtigdelay.postDelayed(new Runnable() { 
	          public void run() { 
	        	  // Below level 13 the next question loads at the new level. At 13 the run is
	        	  // over, and the dialog chooses between a restart and leaving.
	        	  if (level != 13) startnew();
	         
	        	  if (level == 13) {
	        	  
	        	  streak++;
		          // Ten finished runs in a row, with no wrong answer between them, unlock the
		          // streak achievement.
		          if (streak == 10 && mGoogleApiClient.isConnected()) {Games.Achievements.unlock(mGoogleApiClient, getResources().getString(R.string.streak));}
		
		          if (ads_show == 1 && ads_interstitial == 1 && interstitial.isLoaded()) {
		          interstitial.show();
		          }
	        	
		          // Moves the bar to the level-13 target of 120 to show the run as complete.
		          levelbarint = ((level * 10) - 10);
		          progressbarhandler.postDelayed(progressbarrunnable, 14);
		          
		          // dialog and the dialog button/text fields are shared with wrong, report,
		          // audience and onBackPressed; each one sets its own layout on the dialog before
		          // looking up the views.
		          dialog.setContentView(R.layout.two_button_dialog); 
	        	  dialog.show();       	  
	        	  button_dialog_1 = (Button)dialog.findViewById(R.id.button1);
	        	  button_dialog_1.setText(getResources().getString(R.string.yes));
	        	  buttons(button_dialog_1, button_font_size);	          
	          
		          button_dialog_2 = (Button)dialog.findViewById(R.id.button2);
		          button_dialog_2.setText(getResources().getString(R.string.no));
		          buttons(button_dialog_2, button_font_size);	          
		
		          textview_dialog = (TextView)dialog.findViewById(R.id.tv);
				  textview_dialog.setText(getResources().getString(R.string.career_play_textview_endoflevel12));
				  textviews(textview_dialog, button_font_size);
			
				  button_dialog_1.setOnClickListener(new View.OnClickListener() {
		 				
					  @Override
					  public void onClick(View v) {
						  // Yes restarts at level 1 via finishstartnew; no leaves through end().
						  dialog.cancel();
						  finishstartnew();
				}
	              });
	
				  button_dialog_2.setOnClickListener(new View.OnClickListener() {
		 				
					  @Override
					  public void onClick(View v) {
						  dialog.cancel();
						  end();
				}
	              });
	        	  
	        	  }
	         } 
	    }, 1000); 
	}
	
	/**
	 * Shows the chosen answer in red and the correct one in green, vibrates and resets the streak.
	 * After 1.5 s it offers play again, report or stop.
	 */
	public void wrong() {

		answer1.setEnabled(false); // block further taps until the next question
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		fadein.setDuration(200);
		
		Vibrator vir = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	      vir.vibrate(200);
		
		// The chosen button turns red and its mirror yellow; the correct button then turns green,
		// so both stay visible.
		if (buttonchosen == 1) {
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_red);
			answer1.startAnimation(fadein);
		}
		if (buttonchosen == 2) {
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_red);
			answer2.startAnimation(fadein);
		}
		if (buttonchosen == 3) {
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_red);
			answer3.startAnimation(fadein);
		}
		if (buttonchosen == 4) {
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_red);
			answer4.startAnimation(fadein);
		}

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
		// Any wrong answer breaks the streak of finished runs.
		streak = 0;
		
		// As in right(), but posted as wrong_counter.
		if (whitecthisq == false) {
			counter_name = "wrong_counter";	
			if (counter_name.equals("") == false) {if (isOnline()) {new update_counter().execute(String.valueOf(questionid), counter_name);}}
		}
		
		whitecthisq = false;
		// The 1.5 s delay lets the red and green colours show before the dialog covers them.
		Handler handlerfalschdelay = new Handler(); 
		  handlerfalschdelay.postDelayed(new Runnable() { 
              public void run() { 
            	  
            	  if (ads_show == 1 && ads_interstitial == 1 && interstitial.isLoaded()) {
       	          interstitial.show();
            	  }
            	  
	        	  dialog.setContentView(R.layout.three_button_dialog); 
		          dialog.show();       	  
	        	  button_dialog_1 = (Button)dialog.findViewById(R.id.button1);
	        	  button_dialog_1.setText(getResources().getString(R.string.button_playagain));
	        	  buttons(button_dialog_1, button_font_size);	          
	          
		          button_dialog_2 = (Button)dialog.findViewById(R.id.button2);
		          button_dialog_2.setText(getResources().getString(R.string.button_report_question));
		          buttons(button_dialog_2, button_font_size);	
		          
		          button_dialog_3 = (Button)dialog.findViewById(R.id.button3);
		          button_dialog_3.setText(getResources().getString(R.string.button_stopplaying));
		          buttons(button_dialog_3, button_font_size);	
		
		          textview_dialog = (TextView)dialog.findViewById(R.id.tv);
				  // The message ends with the correct answer text.
				  textview_dialog.setText(getResources().getString(R.string.textview_wrong)+"    "+answer1string);
				  textviews(textview_dialog, button_font_size);
			
				  // Every choice ends the run: play again restarts at level 1, report goes to
				  // report(), and stop leaves via end().
				  button_dialog_1.setOnClickListener(new View.OnClickListener() {
		 				
					  @Override
					  public void onClick(View v) {
						  dialog.cancel();
						  finishstartnew();
				}
	              });
	        	 	
				  button_dialog_2.setOnClickListener(new View.OnClickListener() {
		 				
					  @Override
					  public void onClick(View v) {
						  dialog.cancel();
						  report();
				}
	              });
				  
				  button_dialog_3.setOnClickListener(new View.OnClickListener() {
		 				
					  @Override
					  public void onClick(View v) {
						  dialog.cancel();
						  end();
				}
	              });
              
              } 
         }, 1500); 
		}

		
		/**
		 * For a question marked verified (1), shows its stored note instead of taking the report,
		 * or a default string when the note is empty. Otherwise it thanks the player and posts
		 * reported_counter. In both cases a new run starts at level 1.
		 */
		public void report() {
			if (verified == 1) {
				dialog.setContentView(R.layout.one_button_dialog); 
				dialog.show();
				button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
				button_dialog_1.setText("OK");
				buttons(button_dialog_1, button_font_size);

				textview_dialog = (TextView) dialog.findViewById(R.id.tv);
				textview_dialog.setText(info_verified);
				if (info_verified.equals("")) textview_dialog.setText(getResources().getString(R.string.this_q_aint_wrong));
				textviews(textview_dialog, button_font_size);

				button_dialog_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						finishstartnew();
					}
				});


			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.report_thanks), Toast.LENGTH_SHORT).show();
				counter_name = "reported_counter";
				if (counter_name.equals("") == false) {if (isOnline()) {new update_counter().execute(String.valueOf(questionid), counter_name);}}
				finishstartnew();

			}
			}

	    /**
	     * Returns true only when there is an active network that reports itself connected; every
	     * counter post checks it first.
	     */
	    public boolean isOnline() {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnected()) {
	            return true;
	        }
	        return false;
	    }    
	    
	    
	    /**
	     * Picks two wrong answer positions at random and disables and dims them together with
	     * their mirror buttons for the current question.
	     */
	    public void fifty() {
		            	Random emptyanswer = new Random();
		            	firstfifty = emptyanswer.nextInt(4) + 1;
		            	secondfifty = emptyanswer.nextInt(4) + 1;
		            	
		            	// firstfifty is redrawn until it misses the correct answer.
		            	while (firstfifty == positionanswer1) {
		                firstfifty = emptyanswer.nextInt(4) + 1;
		            	}
		
		        	// Together these two loops leave secondfifty distinct from both the correct
		        	// position and firstfifty. The first loop exits only when secondfifty misses
		        	// the correct answer, with its inner loop having already moved it off
		        	// firstfifty. The second loop catches a draw that missed the correct answer
		        	// but hit firstfifty.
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
		        
		        	// The button is disabled at once; the 600 ms handler sets half alpha after the
		        	// fade, and resetandanimate restores full alpha on the next question.
		        	if (firstfifty == 1) {
		        		answer1.setEnabled(false);
		        		answer1.startAnimation(fiftyfade);
		        		answerd1.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer1.setAlpha(0.5f); 
		       		        	answerd1.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        		
		        	}
		        	if (firstfifty == 2) {
		        		answer2.setEnabled(false);
		        		answer2.startAnimation(fiftyfade);
		        		answerd2.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer2.setAlpha(0.5f); 
		       		        	answerd2.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        		
		        	}
		        	if (firstfifty == 3) {
		        		answer3.setEnabled(false);
		        		answer3.startAnimation(fiftyfade);
		        		answerd3.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer3.setAlpha(0.5f); 
		       		        	answerd3.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        		
		        	}
		        	if (firstfifty == 4) {
		        		answer4.setEnabled(false);
		        		answer4.startAnimation(fiftyfade);
		        		answerd4.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer4.setAlpha(0.5f); 
		       		        	answerd4.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        		
		        	}
		        	if (secondfifty == 1) {
		        		answer1.setEnabled(false);
		        		answer1.startAnimation(fiftyfade);
		        		answerd1.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer1.setAlpha(0.5f); 
		       		        	answerd1.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        	}
		        	if (secondfifty == 2) {
		        		answer2.setEnabled(false);
		        		answer2.startAnimation(fiftyfade);
		        		answerd2.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer2.setAlpha(0.5f); 
		       		        	answerd2.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        	}
		        	if (secondfifty == 3) {
		        		answer3.setEnabled(false);
		        		answer3.startAnimation(fiftyfade);
		        		answerd3.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer3.setAlpha(0.5f); 
		       		        	answerd3.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        	}
		        	if (secondfifty == 4) {
		        		answer4.setEnabled(false);
		        		answer4.startAnimation(fiftyfade);
		        		answerd4.startAnimation(fiftyfade);
		        		new Handler().postDelayed(new Runnable() { 
		       		         public void run() { 
		       		        	answer4.setAlpha(0.5f); 
		       		        	answerd4.setAlpha(0.5f); 
		       		         } 
		       		    }, 600);
		        	}
		        	// Makes resetandanimate fade the mirror buttons back in on the next question.
		        	fiftydavor = true;
		        }

	    
	/**
	 * Reveals the correct answer in green, then one second later loads another question at the
	 * same level. No points, counter post or level change happens.
	 */
	public void newq() {
		answer1.setEnabled(false); // block further taps until the next question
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
		         public void run() {   
		        	 startnew();
		         } 
		    }, 1000); 
	}

	/**
	 * Shows the correct answer text in a one-button dialog. whitecthisq is set only when OK is
	 * tapped, so only that tap suppresses this question's counter post.
	 */
	public void audience() {
		
		dialog.setContentView(R.layout.one_button_dialog); 
		dialog.show();
		button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.ok));
		buttons(button_dialog_1, button_font_size);

		textview_dialog = (TextView) dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(R.string.textview_audiencetext) + " " + answer1string);
		textviews(textview_dialog, button_font_size);

		button_dialog_1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						whitecthisq = true;
						dialog.cancel();

					}

				});

			}
			
		    /**
		     * Starts a fresh run: requests a new interstitial when ads are on, resets level to 1,
		     * restores the three helpers and their flags, then loads the first question.
		     */
		    public void finishstartnew() {
		    	
		    if (ads_show == 1 && ads_interstitial == 1) {
		        AdRequest adRequest = new AdRequest.Builder().build();
		        interstitial.loadAd(adRequest);
		    }
		    
		    level = 1;
		  
		    
		    fifty.setClickable(true);
		    whitec.setClickable(true);
		    newq.setClickable(true);
		    fifty.setAlpha(1.0f);
		    newq.setAlpha(1.0f);
		    whitec.setAlpha(1.0f);
		    fiftyused = false;
		    whitecused = false;
		    newqused = false;
		    startnew();
		    }    
			
			
			/**
			 * Clears the mirror buttons and fades out the current question. After 600 ms, when the
			 * fade-out is done, defineqacall loads a question for the current level.
			 */
			public void startnew() {
				answerd1.setBackgroundResource(R.drawable.button_normal);
				answerd2.setBackgroundResource(R.drawable.button_normal);
				answerd3.setBackgroundResource(R.drawable.button_normal);
				answerd4.setBackgroundResource(R.drawable.button_normal);
				question.startAnimation(fadeout);
				question.setVisibility(View.GONE);
				fadeout.setDuration(600);          
				answer1.startAnimation(fadeout);
				answer2.startAnimation(fadeout);
				answer3.startAnimation(fadeout);
				answer4.startAnimation(fadeout);
				answerd1.setText("");
				answerd2.setText("");
				answerd3.setText("");
				answerd4.setText("");
				Handler animationhandler = new Handler(); 
			    animationhandler.postDelayed(new Runnable() { 
			         public void run() { 
			        	defineqacall();
			         } 
			    }, 600); 
			}
			
			
			@Override
			public void onBackPressed() {
				
				// On back, button 1 is "no" and only closes the dialog, while button 2 is "yes"
				// and leaves through end(); this is the reverse of the end-of-run dialog's order.
				dialog.setContentView(R.layout.two_button_dialog); 
	        	dialog.show();        	  
	        	button_dialog_1 = (Button)dialog.findViewById(R.id.button1);
	        	button_dialog_1.setText(getResources().getString(R.string.no));
	        	buttons(button_dialog_1, button_font_size);	          
	          
		        button_dialog_2 = (Button)dialog.findViewById(R.id.button2);
		        button_dialog_2.setText(getResources().getString(R.string.yes));
		        buttons(button_dialog_2, button_font_size);	          
		
			    textview_dialog = (TextView)dialog.findViewById(R.id.tv);
			    textview_dialog.setText(getResources().getString(R.string.textview_leavedialouge));
				textviews(textview_dialog, button_font_size);
			
				button_dialog_1.setOnClickListener(new View.OnClickListener() {
		 				
					@Override
					public void onClick(View v) {
						dialog.cancel();}
	              });
	
				button_dialog_2.setOnClickListener(new View.OnClickListener() {
		 				
					@Override
					public void onClick(View v) {
						dialog.cancel();
						end();}
	              });
			
			}
			
			/**
			 * When signed in to Games, packs every faction's points and starts the snapshot save;
			 * it then returns to the Career activity with a slide animation. The save runs in the
			 * background while the activity finishes.
			 */
			public void end() { 
				
				// save points to google play saved games
				
				if (mGoogleApiClient.isConnected() ) {
					
					int offset = 0;
					// Four bytes per faction (a big-endian int), index 0 for faction 1, built from
					// each faction's points.
					byte [] bytearray = new byte[4 * getResources().getInteger(R.integer.faction_number)];

					// For example, with three factions the array is 12 bytes, and faction 2's
					// points sit in bytes 4–7.
					for (int factionnr = 1; factionnr <= getResources().getInteger(R.integer.faction_number); factionnr++) {
						ByteBuffer.wrap(bytearray).putInt(offset, prefs.getInt("points"+factionnr, 0));
						offset += 4;}
						savedGamesUpdate(bytearray);}
				
				homebutton = false;
			    Intent intent = new Intent(this, Career.class);
				startActivity(intent);	
				finish();
				overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);	
			}           	    	
			
			/**
			 * Opens the snapshot off the UI thread, overwrites its contents with the given bytes
			 * and commits. Each await blocks the worker thread, and the task returns false when
			 * the open fails.
			 */
			private void savedGamesUpdate (final byte[] bytearray) {
				
				 AsyncTask<Void, Void, Boolean> updateTask = new AsyncTask<Void, Void, Boolean>() {
				        @Override
				        protected Boolean doInBackground(Void... params) {

				        	// The third argument lets open create the snapshot if it does not
				        	// exist yet.
				        	Snapshots.OpenSnapshotResult open = Games.Snapshots.open(mGoogleApiClient, 
				        			"savegame", true).await();

				            if (!open.getStatus().isSuccess()) {
				                return false;} 
				            else {
				                Snapshot snapshot = open.getSnapshot();
				                SnapshotContents contents = snapshot.getSnapshotContents();
				                contents.writeBytes(bytearray);
				                
				                // EMPTY_CHANGE commits the new bytes while leaving the snapshot's
				                // metadata as it was.
				                Games.Snapshots.commitAndClose(mGoogleApiClient, snapshot,
				                                SnapshotMetadataChange.EMPTY_CHANGE)
				                                .await();
				                return true;
				                
				            }
				        
					   }
				    };

				    updateTask.execute();
			}//savedGamesUpdate()    
			
			/**
			 * Posts the question id, the counter name and the quiz table name to the server
			 * counter endpoint off the UI thread. questionid and counter_name are handed in when it is
			 * started, as args[0] and args[1].
			 */
			class update_counter extends AsyncTask<String, String, String> {

				/**
				 * Runs on a background thread, so the network call stays off the UI thread; args
				 * must hold at least two values.
				 */
				protected String doInBackground(String... args) {
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("id", args[0]));
					params.add(new BasicNameValuePair("counter", args[1]));
					params.add(new BasicNameValuePair("name", getResources().getString(R.string.quiz_table_name)));
					jParser.makeHttpRequest("http://quizserver.example/fanquiz/api/update_counter.php", "POST", params);
					return null;
				}
			}
	
}
