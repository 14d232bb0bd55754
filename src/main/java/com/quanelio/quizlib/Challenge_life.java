/*
 * Runs a lives-based quiz round loop over a local SQLite question table. defineqacall() draws a
 * question for the current level, shuffles its four answers onto the buttons and then calls
 * resetandanimate(). A tap in onClick() marks the choice, and 1.5 s later answerchangetimerunnable
 * sends the round to right() or wrong(). right() raises score and level. wrong() costs a life,
 * resets the level, and at zero lives submits the score and shows a game-over dialog. Each path
 * then calls startnew(), which fades the screen out and calls defineqacall() again. The fifty,
 * new-question and audience jokers share the joker toggle and are re-enabled only by
 * finishstartnew().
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
import android.widget.ImageView;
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

public class Challenge_life extends Standard implements View.OnClickListener
{
	Button answer1;
	Button answer2;
	Button answer3;
	Button answer4;
	/**
	 * Companion buttons to answer1..answer4. resetandanimate() copies each answer's text onto
	 * them, startnew() blanks them, right()/wrong() paint the matching one yellow, and fifty()
	 * fades them out together with their answer.
	 */
	Button answerd1;
	Button answerd2;
	Button answerd3;
	Button answerd4;
	/**
	 * Opens and closes the row holding fifty, whitec and newq; jokerdisplayed tracks whether that
	 * row is open.
	 */
	Button joker;
	Button fifty;
	Button whitec;
	Button newq;
	TextView question;
	TextView score;
	/**
	 * Background of joker. It is run forward when the joker row opens and reversed when it closes,
	 * so it must stay in step with jokerdisplayed.
	 */
	TransitionDrawable transition;
	
	Animation fiftyfade;
	
	/**
	 * Life icons, one per life. wrong() starts th3 at 2 lives left, th2 at 1 and th1 at 0, and
	 * finishstartnew() reverses all three.
	 */
	TransitionDrawable th1;
	TransitionDrawable th2;
	TransitionDrawable th3;
	
	ImageView h1;
	ImageView h2;
	ImageView h3;
	
	/**
	 * Column a1 holds the correct answer. defineqacall() always puts answer1string on the button
	 * at positionanswer1, and the audience and game-over dialogs show it as the right answer.
	 */
	String answer2string;
	String answer3string;
	String answer4string;
	
	/**
	 * Sum of the levels of correctly answered questions in the current game; finishstartnew() sets
	 * it back to 0.
	 */
	int scoreint = 0;
	/**
	 * Set by fifty(). The next resetandanimate() then fades the two hidden companion buttons back
	 * in and clears it.
	 */
	boolean fiftydavor = false;
	
	/**
	 * Ranges from 1 to 12 and picks the question pool. right() raises it and wraps from 12 back to
	 * 1, while wrong() resets it to 1. livesint starts at 3 and only finishstartnew() restores it.
	 */
	int level = 1;
	int livesint = 3;
	
	/**
	 * 1-based index of the button showing the correct answer. buttonchosen is the index of the
	 * last tapped answer, and the two are compared once the answer delay ends.
	 */
	int positionanswer1 = 1;
	int buttonchosen = 1;
	
	boolean jokerdisplayed = false;
	
	String answer1string = "TMP";
	String questionstring ="";
	
	/**
	 * Filled from the current question row. nrquestion is the per-level number column used to pick
	 * the row, and questionid is the id column sent with the counter update.
	 */
	int verified;
	String info_verified;
	int nrquestion;
	int questionid;
	/**
	 * Set to "correct_counter" or "wrong_counter" just before an update_counter task is started.
	 */
	String counter_name = "";
	
	JSONParser jParser = new JSONParser();
	
	/**
	 * Set to true when the matching joker is used in onClick().
	 */
	boolean fiftyused = false;
	boolean whitecused = false;
	boolean newqused = false;
	
	/**
	 * True once the audience dialog's OK button is pressed. right() and wrong() then skip the
	 * counter update for this question and clear the flag.
	 */
	boolean whitecthisq = false;
	
	/**
	 * Positions (1 to 4) of the two wrong answers hidden by fifty(). resetandanimate() reads them
	 * to fade those companion buttons back in.
	 */
	int firstfifty = 1;
	int secondfifty = 1;
	
	/**
	 * Shared handler and runnable for the delayed answer check. onClick() removes any pending run
	 * before posting a new one, so changing the answer within 1.5 s restarts the delay and only
	 * the last tap counts.
	 */
	final Handler answerchangetimehandler = new Handler();
	final Runnable answerchangetimerunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (buttonchosen == positionanswer1)
			{
				right();
			}
			else
			{
				wrong();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_life);
		
		mainLayout = findViewById(R.id.challengelifemainlayout);
		ads_banner = 1;
		ads_interstitial = 1;
		
		standard();
		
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
	    
	    score = (TextView) findViewById(R.id.textView3);
	    
	    // The cast needs joker's background drawable to be a TransitionDrawable; any other
	    // drawable throws ClassCastException here. The same holds for the three life icons below.
	    transition = (TransitionDrawable) joker.getBackground();
	    
	    h1 = (ImageView) findViewById(R.id.imageView1);
	    h2 = (ImageView) findViewById(R.id.imageView2);
	    h3 = (ImageView) findViewById(R.id.imageView3);
	    
	    th1 = (TransitionDrawable) h1.getDrawable();
	    th2 = (TransitionDrawable) h2.getDrawable();
	    th3 = (TransitionDrawable) h3.getDrawable();
	    
	    //BUTTON SCHRIFTGRÖßE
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
	    
	    textviews(score, button_font_size);
	    
	    fiftyfade = AnimationUtils.loadAnimation(this, R.anim.fifty_out);
	    
	    // The joker row starts hidden, which matches jokerdisplayed starting false.
	    fifty.setVisibility(View.GONE);
	    newq.setVisibility(View.GONE);
	    whitec.setVisibility(View.GONE);
		
		fifty.setBackgroundResource(R.drawable.button_normal);
		newq.setBackgroundResource(R.drawable.button_normal);
		whitec.setBackgroundResource(R.drawable.button_normal);
	    
	    // Loads the first question; every later question comes through startnew().
	    defineqacall();
	}
	
	//WÄHLT FRAGE UND ANTWORTEN AUS DB UND VERTEILT SIE AUF BUTTONS
	public void defineqacall()
	{
		Random rn = new Random();
		SQLiteDatabase myDB = openOrCreateDatabase("mydb", Context.MODE_PRIVATE, null);
	    
		int questions_on_this_level;
		// Counts the questions at the current level (N). The draw below assumes their number
		// column runs from 1 to N.
		Cursor mCount = myDB.rawQuery("SELECT COUNT(id) FROM questions WHERE `level` = " + level, null);
	    mCount.moveToFirst();
	    questions_on_this_level = mCount.getInt(0);
	    mCount.close();
	    
	    // Recently asked numbers for this level are kept in prefs under "ndq_l<level>nr<i>" for i
	    // = 1..N-5 and excluded from the draw. For example, with N = 20 there are 15 slots, so at
	    // least 5 numbers remain drawable. An unset slot reads 0, which never matches a drawn
	    // number, and when N is 5 or less there are no slots.
	    int number_of_qs_left = 5;
	    int already_used;
	    
	    int i;
	    int j;
	    
	    List<Integer> list = new ArrayList<Integer>();
	    
	    for (i=1; i<=questions_on_this_level - number_of_qs_left; i++)
	    {
	    	already_used = prefs.getInt("ndq_l" + level + "nr" + i, 0);
	    	list.add(already_used);
	    }
	    
	    // Draws uniformly from 1..N until the number is not in the history list.
	    do
	    {
	    	nrquestion = rn.nextInt(questions_on_this_level) + 1;
	    }
	    while (list.contains(nrquestion));
	    
	    // The new number goes to the front. Only the first N-5 entries are written back, so the
	    // oldest drops out. With N = 20 the list has 16 entries, slots 1..15 get entries 0..14,
	    // and entry 15 is discarded.
	    list.add(0, nrquestion);
	    
	    i = 1;
	    j = 0;
	    
	    while(i<=(questions_on_this_level - number_of_qs_left))
	    {
	    	editor.putInt("ndq_l" + level + "nr" + i, list.get(j));
		    editor.commit();
	    	
	    	i++;
	    	j++;
	    }
	    
		int Column1;
		int Column2;
		int Column3;
		int Column4;
		int Column5;
		int Column6;
		int Column7;
		int Column8;
		
	    // Reads the row for this level and number. If several rows match, the loop leaves the
	    // fields holding the last row's values.
	    Cursor ca = myDB.rawQuery("SELECT * FROM `questions` WHERE `level` = " + level + " AND `number` = " + nrquestion, null);
	    Column1 = ca.getColumnIndex("a1");
	    Column2 = ca.getColumnIndex("a2");
	    Column3 = ca.getColumnIndex("a3");
	    Column4 = ca.getColumnIndex("a4");
	    Column5 = ca.getColumnIndex("question");
	    Column6 = ca.getColumnIndex("verified");
	    Column7 = ca.getColumnIndex("info_verified");
	    Column8 = ca.getColumnIndex("id");
	    ca.moveToFirst();
	    if (ca != null)
	    {
	        do
	        {
	            answer1string = ca.getString(Column1);
	            answer2string = ca.getString(Column2);
	            answer3string = ca.getString(Column3);
	            answer4string = ca.getString(Column4);
	            
	            questionstring = ca.getString(Column5);
	            verified = ca.getInt(Column6);
	            info_verified = ca.getString(Column7);
	            questionid = ca.getInt(Column8);
	        }
	        while(ca.moveToNext());
	    }
	    ca.close();
	    myDB.close();
	    
	    // Picks the correct answer's button, from 1 to 4.
	    positionanswer1 = rn.nextInt(4) + 1;
	    
	    // The correct answer goes to button positionanswer1, and the answer whose index equals
	    // that position moves to button 1 (or stays on button 4 when the position is 1). For
	    // example, with position 3, button3 gets a1 and button1 gets a3, leaving a2 and a4 for
	    // buttons 2 and 4.
	    if (positionanswer1 == 1)
	    {
	    	answer1.setText(answer1string);
	    	answer4.setText(answer4string);
	    }
	    if (positionanswer1 == 2)
	    {
	    	answer2.setText(answer1string);
	    	answer1.setText(answer2string);
	    }
	    if (positionanswer1 == 3)
	    {
	    	answer3.setText(answer1string);
	    	answer1.setText(answer3string);
	    }
	    if (positionanswer1 == 4)
	    {
	    	answer4.setText(answer1string);
	    	answer1.setText(answer4string);
	    }
	    
	    // flip is 1 or 2. A 2 places the two remaining answers on the two free buttons swapped,
	    // and a 1 keeps them in column order, so each button ends up with exactly one of the four
	    // strings.
	    int flip = rn.nextInt(2) + 1;
	    if (flip ==  2)
	    {
	    	if (positionanswer1 == 1)
		    {
		    	answer2.setText(answer3string);
		    	answer3.setText(answer2string);
		    }
	    	if (positionanswer1 == 2)
		    {
		    	answer3.setText(answer4string);
		    	answer4.setText(answer3string);
		    }
	    	if (positionanswer1 == 3)
		    {
		    	answer2.setText(answer4string);
		    	answer4.setText(answer2string);
		    }
	    	if (positionanswer1 == 4)
		    {
		    	answer2.setText(answer3string);
		    	answer3.setText(answer2string);
		    }
	    }
	    else
	    {
	    	if (positionanswer1 == 1)
		    {
		    	answer2.setText(answer2string);
		    	answer3.setText(answer3string);
		    }
	    	if (positionanswer1 == 2)
		    {
		    	answer3.setText(answer3string);
		    	answer4.setText(answer4string);
		    }
	    	if (positionanswer1 == 3)
		    {
		    	answer2.setText(answer2string);
		    	answer4.setText(answer4string);
		    }
	    	if (positionanswer1 == 4)
		    {
		    	answer2.setText(answer2string);
		    	answer3.setText(answer3string);
		    }
	    }
	    
	    question.setText(questionstring);
	    resetandanimate();
	}
	
	//RESETET ALLE HINTERGRÜNDE; ZUM STARTEN, WENN DIE ALTEN ANTWORTEN AUSGEBLENDET WORDEN
	public void resetandanimate()
	{
		// Undoes the previous question's coloured backgrounds and the 0.5 alpha left by fifty().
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

		// Refreshes the score text at the start of each question.
		score.setText(getResources().getString(R.string.textview_score) + " " + scoreint);
		
		question.startAnimation(fadein);
		question.setVisibility(View.VISIBLE);
		// fadein is shared, and right(), wrong() and newq() shorten it to 200 ms. It is set back
		// to 1500 ms here before the answers fade in.
		fadein.setDuration(1500);
	    
		answer1.startAnimation(fadein);
		answer2.startAnimation(fadein);
		answer3.startAnimation(fadein);
		answer4.startAnimation(fadein);
		
		Animation fiftyin = AnimationUtils.loadAnimation(this, R.anim.fifty_in);
		
		// If fifty was used on the previous question, the two companion buttons it faded out are
		// faded back in. fiftydavor is then cleared so this happens only once.
		if (fiftydavor)
		{
			if (firstfifty == 1)
				answerd1.startAnimation(fiftyin);
			if (firstfifty == 2)
				answerd2.startAnimation(fiftyin);
			if (firstfifty == 3)
				answerd3.startAnimation(fiftyin);
			if (firstfifty == 4)
				answerd4.startAnimation(fiftyin);
			if (secondfifty == 1)
				answerd1.startAnimation(fiftyin);
			if (secondfifty == 2)
				answerd2.startAnimation(fiftyin);
			if (secondfifty == 3)
				answerd3.startAnimation(fiftyin);
			if (secondfifty == 4)
				answerd4.startAnimation(fiftyin);
			fiftydavor = false;
		}
		
		// Closes the joker row if it was left open, reversing the joker background so it matches
		// jokerdisplayed.
		if (jokerdisplayed)
		{
			fifty.startAnimation(slideouttop);
			newq.startAnimation(slideouttop);
			whitec.startAnimation(slideouttop);
			
			transition.reverseTransition(200);
			
			fifty.setVisibility(View.GONE);
		    newq.setVisibility(View.GONE);
		    whitec.setVisibility(View.GONE);
			
			jokerdisplayed = false;
		}
		
		// Answers stay disabled (from right(), wrong() or newq()) until the 1500 ms fade-in ends.
		// The companion texts are also copied only then, after defineqacall() has set the new
		// answers.
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable()
	    {
	    	public void run()
	    	{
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

	//LOGIK, WAS ABGESPIELT WERDEN MUSS, WENN AUF DIE BUTTONS MIT DEN ANTWORTEN GEKLICKT WIRD
	@Override
	public void onClick(View v)
	{
		// Clears the previous selection so that only the newly tapped answer is shown yellow.
		answer1.clearAnimation();
		answer2.clearAnimation();
		answer3.clearAnimation();
		answer4.clearAnimation();
		
		answer1.setBackgroundResource(R.drawable.button_normal);
		answer2.setBackgroundResource(R.drawable.button_normal);
		answer3.setBackgroundResource(R.drawable.button_normal);
		answer4.setBackgroundResource(R.drawable.button_normal);
		
		answerchangetimehandler.removeCallbacks(answerchangetimerunnable);
		
		if (v == answer1)
		{
			answer1.setBackgroundResource(R.drawable.button_yellow);
			answer1.startAnimation(fadein);
			
			buttonchosen = 1;
			
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v ==answer2)
		{
			answer2.setBackgroundResource(R.drawable.button_yellow);
			answer2.startAnimation(fadein);
			
			buttonchosen = 2;
			
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v ==answer3)
		{
			answer3.setBackgroundResource(R.drawable.button_yellow);
			answer3.startAnimation(fadein);
			
			buttonchosen = 3;
			
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		if (v ==answer4)
		{
			answer4.setBackgroundResource(R.drawable.button_yellow);
			answer4.startAnimation(fadein);
			
			buttonchosen = 4;
			
			answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
		}
		// Toggles the joker row; its open and closed branches mirror each other.
		if (v == joker)
		{
			if (!jokerdisplayed)
			{
				fifty.setVisibility(View.VISIBLE);
			    newq.setVisibility(View.VISIBLE);
			    whitec.setVisibility(View.VISIBLE);
			    
			    transition.startTransition(200);
				
				fifty.startAnimation(slideintop);
				newq.startAnimation(slideintop);
				whitec.startAnimation(slideintop);
				
				jokerdisplayed = true;
			}
			else
			{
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
		// Disables the joker for the rest of the game and fades it. After 600 ms it is left at
		// half alpha, and finishstartnew() restores both clickability and alpha.
		if (v == fifty)
		{
			fifty.setClickable(false);
			
			fifty.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		fifty.setAlpha(0.5f);
		    	}
		    }, 600);
		    
		    fiftyused = true;
		    
			fifty();
		}
		// The new-question joker follows the same once-per-game pattern as fifty.
		if (v ==newq)
		{
			newq.setClickable(false);
			
			newq.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		newq.setAlpha(0.5f);
		    	}
		    }, 600);
		    
		    newqused = true;
		    
			newq();
		}
		// The audience joker follows the same pattern; the dialog it opens shows the correct
		// answer.
		if (v == whitec)
		{
			whitec.setClickable(false);
			
			whitec.startAnimation(fiftyfade);
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		whitec.setAlpha(0.5f);
		    	}
		    }, 600);
		    
		    whitecused = true;
		    
			audience();
		}
	}
	
	//ZWEIG FÜR RICHTIG, WENN ANTWORT RICHTIG IST
	public void right()
	{
		// Disables answers so no further tap can post another check while the result is shown.
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		fadein.setDuration(200);
		
		if (positionanswer1 == 1)
		{
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2)
		{
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3)
		{
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4)
		{
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		
		// Adds the level before raising it. For example, a correct answer at level 3 adds 3 and
		// moves to level 4, and after level 12 the level wraps to 1. A full pass through levels 1
		// to 12 adds 78.
		scoreint += level;
		level = level + 1;
		if (level == 13)
		{
			level = 1;
		}
		
		// The achievement increment happens only while the Games API client is connected.
		if (mGoogleApiClient.isConnected())
		{
			Games.Achievements.increment(mGoogleApiClient, getResources().getString(R.string.ten_k_questions), 1);
		}
		
		// The per-question counter is updated only if the audience joker was not used on this
		// question and a network is available.
		if (!whitecthisq)
		{
			counter_name = "correct_counter";
			
			if (!counter_name.equals(""))
			{
				if(isOnline())
				{
					new update_counter().execute(String.valueOf(questionid), counter_name);
				}
			}
		}
		whitecthisq = false;
		
		Handler handlerrichtigdelay = new Handler();
	    // Leaves the green answer visible for 1 s before the fade-out starts.
	    handlerrichtigdelay.postDelayed(new Runnable()
	    {
	    	public void run()
	    	{
	    		startnew();
	    	}
	    }, 1000);
	}
	
	//ZWEIG FÜR FALSCH
	public void wrong()
	{
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		// Vibrates for 200 ms.
		Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(200);
		
		fadein.setDuration(200);
		
		// Marks the tapped answer red and the correct one green. wrong() only runs when
		// buttonchosen differs from positionanswer1, so the two marks land on different buttons.
		if (buttonchosen == 1)
		{
			answerd1.setBackgroundResource(R.drawable.button_yellow);
			answer1.setBackgroundResource(R.drawable.button_red);
			answer1.startAnimation(fadein);
		}
		if (buttonchosen == 2)
		{
			answerd2.setBackgroundResource(R.drawable.button_yellow);
			answer2.setBackgroundResource(R.drawable.button_red);
			answer2.startAnimation(fadein);
		}
		if (buttonchosen == 3)
		{
			answerd3.setBackgroundResource(R.drawable.button_yellow);
			answer3.setBackgroundResource(R.drawable.button_red);
			answer3.startAnimation(fadein);
		}
		if (buttonchosen == 4)
		{
			answerd4.setBackgroundResource(R.drawable.button_yellow);
			answer4.setBackgroundResource(R.drawable.button_red);
			answer4.startAnimation(fadein);
		}
		
		if (positionanswer1 == 1)
		{
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2)
		{
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3)
		{
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4)
		{
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		
		// Every wrong answer costs a life and sends the player back to level 1. The score is kept
		// until a new game starts.
		livesint = livesint - 1;
		
		level = 1;
		
		if (livesint == 2)
		{
			th3.startTransition(200);
		}
		if (livesint == 1)
		{
			th2.startTransition(200);
		}
		if (livesint == 0)
		{
			th1.startTransition(200);
		}
		
		if (!whitecthisq)
		{
			counter_name = "wrong_counter";
			
			if (!counter_name.equals(""))
			{
				if(isOnline())
				{
					new update_counter().execute(String.valueOf(questionid), counter_name);
				}
			}
		}
		whitecthisq = false;
		
		// At zero lives the score goes to the leaderboard, and to the achievement when above 9000,
		// but only while the client is connected.
		if (livesint == 0)
		{
			if (mGoogleApiClient.isConnected())
			{
				if (scoreint > 9000)
				{
					Games.Achievements.unlock(mGoogleApiClient, getResources().getString(R.string.over9k));
				}
				
				Games.Leaderboards.submitScore(mGoogleApiClient, getResources().getString(R.string.leaderb_life), scoreint);
			}
			
			// After 1 s the code shows the interstitial if it is loaded, then opens the game-over
			// dialog with the correct answer and final score.
			Handler handlerfalschdelay = new Handler();
		    handlerfalschdelay.postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		if (ads_show == 1 && ads_interstitial == 1)
		    		{
		    			if (interstitial.isLoaded())
		    			{
		    				interstitial.show();
		    			}
		    		}
		    		
		    		dialog.setContentView(R.layout.three_button_dialog);
					dialog.show();
					
					button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
					button_dialog_1.setText(getResources().getString(R.string.button_playagain));
					buttons(button_dialog_1, button_font_size);
					
					button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
					button_dialog_2.setText(getResources().getString(R.string.button_leaderboard));
					buttons(button_dialog_2, button_font_size);
					
					button_dialog_3 = (Button) dialog.findViewById(R.id.button3);
					button_dialog_3.setText(getResources().getString(R.string.button_stopplaying));
					buttons(button_dialog_3, button_font_size);
					
					textview_dialog = (TextView) dialog.findViewById(R.id.tv);
					textview_dialog.setText(getResources().getString(R.string.textview_wrong)
							+ "   " + answer1string + ". "
							+ getResources().getString(R.string.textview_end_score) + " "
							+ scoreint + "!");
					textviews(textview_dialog, button_font_size);
					
					// Play again: closes the dialog and resets level, lives, score and jokers
					// through finishstartnew().
					button_dialog_1.setOnClickListener(new View.OnClickListener()
					{						
						@Override
						public void onClick(View v)
						{
							dialog.cancel();
							finishstartnew();
						}
					});
					
					button_dialog_2.setOnClickListener(new View.OnClickListener()
					{						
						@Override
						public void onClick(View v)
						{
							if (mGoogleApiClient.isConnected())
							{
								// Opens the leaderboard with request code 1337, or shows a toast
								// when not signed in.
								startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, getResources().getString(R.string.leaderb_life)), 1337);
							}
							else
							{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_not_logged_in), Toast.LENGTH_SHORT).show();
							}
						}
					});
					
					// Stop playing: closes the dialog and returns to Challenge with a slide
					// transition.
					button_dialog_3.setOnClickListener(new View.OnClickListener()
					{						
						@Override
						public void onClick(View v)
						{
							dialog.cancel();
							
							homebutton = false;
							Intent myIntent = new Intent(Challenge_life.this, Challenge.class);
							Challenge_life.this.startActivity(myIntent);
							Challenge_life.this.finish();
							Challenge_life.this.overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);		
						}
					});
		    	}
		    }, 1000);
		}
		else
		{
			// With lives left, the interstitial is shown if loaded and the next question follows
			// after the same 1 s delay.
			Handler handlerfalschdelay = new Handler();
		    handlerfalschdelay.postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		if (ads_show == 1 && ads_interstitial == 1)
		    		{
		    			if (interstitial.isLoaded())
		    			{
		    				interstitial.show();
		    			}
		    		}
		    		
		    		startnew();
		    	}
		    }, 1000);
		}
	}
	
	/**
	 * Returns true only when there is an active network that reports itself connected.
	 */
	public boolean isOnline()
	{
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected())
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Chooses two different wrong positions to hide, neither equal to positionanswer1.
	 */
	public void fifty()
	{
		Random emptyanswer = new Random();
		
		firstfifty = emptyanswer.nextInt(4) + 1;
		secondfifty = emptyanswer.nextInt(4) + 1;
		
		// Rerolls firstfifty until it is a wrong answer.
		while (firstfifty == positionanswer1)
		{
			firstfifty = emptyanswer.nextInt(4) + 1;
		}
		// The second and third loops reroll secondfifty until it differs from both the correct
		// position and firstfifty. Each inner loop keeps a reroll from landing on the other
		// forbidden value. For example, with correct = 2, firstfifty may reroll from 2 to 4;
		// secondfifty = 4 then rerolls to 2, and the inner loop moves it to 1, so buttons 4 and 1
		// are hidden.
		while (secondfifty == positionanswer1)
		{
			secondfifty = emptyanswer.nextInt(4) + 1;
			
			while (secondfifty == firstfifty)
			{
				secondfifty = emptyanswer.nextInt(4) + 1;
			}
		}
		while (secondfifty == firstfifty)
		{
			secondfifty = emptyanswer.nextInt(4) + 1;
			
			while (secondfifty == positionanswer1)
			{
				secondfifty = emptyanswer.nextInt(4) + 1;
			}
		}
		
		// Each hidden answer is disabled and faded together with its companion button. After 600
		// ms both are left at half alpha, which resetandanimate() restores to full.
		if (firstfifty == 1)
		{
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer1.setAlpha(0.5f);
		    		answerd1.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		if (firstfifty == 2)
		{
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer2.setAlpha(0.5f);
		    		answerd2.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		if (firstfifty == 3)
		{
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer3.setAlpha(0.5f);
		    		answerd3.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		if (firstfifty == 4)
		{
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer4.setAlpha(0.5f);
		    		answerd4.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		if (secondfifty == 1)
		{
			answer1.setEnabled(false);
			answer1.startAnimation(fiftyfade);
			answerd1.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer1.setAlpha(0.5f);
		    		answerd1.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		if (secondfifty == 2)
		{
			answer2.setEnabled(false);
			answer2.startAnimation(fiftyfade);
			answerd2.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer2.setAlpha(0.5f);
		    		answerd2.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		if (secondfifty == 3)
		{
			answer3.setEnabled(false);
			answer3.startAnimation(fiftyfade);
			answerd3.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer3.setAlpha(0.5f);
		    		answerd3.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		if (secondfifty == 4)
		{
			answer4.setEnabled(false);
			answer4.startAnimation(fiftyfade);
			answerd4.startAnimation(fiftyfade);
			
			new Handler().postDelayed(new Runnable()
		    {
		    	public void run()
		    	{
		    		answer4.setAlpha(0.5f);
		    		answerd4.setAlpha(0.5f);
		    	}
		    }, 600);
		}
		// Marks that the next question must fade these companion buttons back in.
		fiftydavor = true;
	}
	
	public void newq()
	{
		// No answer is taken until the next question's fade-in ends.
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
		
		fadein.setDuration(200);
		
		// Reveals the correct answer in green, then moves on after 1 s without changing score,
		// lives or level, and without a counter update.
		if (positionanswer1 == 1)
		{
			answer1.setBackgroundResource(R.drawable.button_green);
			answer1.startAnimation(fadein);
		}
		if (positionanswer1 == 2)
		{
			answer2.setBackgroundResource(R.drawable.button_green);
			answer2.startAnimation(fadein);
		}
		if (positionanswer1 == 3)
		{
			answer3.setBackgroundResource(R.drawable.button_green);
			answer3.startAnimation(fadein);
		}
		if (positionanswer1 == 4)
		{
			answer4.setBackgroundResource(R.drawable.button_green);
			answer4.startAnimation(fadein);
		}
		
		Handler handlernewqdelay = new Handler();
	    handlernewqdelay.postDelayed(new Runnable()
	    {
	    	public void run()
	    	{
	    		startnew();
	    	}
	    }, 1000);
	}
	
	public void audience()
	{
		// Shows the correct answer text in a one-button dialog.
		dialog.setContentView(R.layout.one_button_dialog);
		dialog.show();
		
		button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
		button_dialog_1.setText(getResources().getString(R.string.ok));
		buttons(button_dialog_1, button_font_size);
		
		textview_dialog = (TextView) dialog.findViewById(R.id.tv);
		textview_dialog.setText(getResources().getString(R.string.textview_audiencetext) + "    " + answer1string);
		textviews(textview_dialog, button_font_size);
		
		button_dialog_1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// whitecthisq is set only when OK is pressed, so the counter update is skipped
				// only after the dialog is confirmed this way.
				whitecthisq = true;
				dialog.cancel();
			}
		});
	}
	
	public void finishstartnew()
	{
		// Requests a fresh interstitial for the new game when ads are enabled for this screen.
		if (ads_show == 1 && ads_interstitial == 1)
		{
			AdRequest adRequest = new AdRequest.Builder().build();

			interstitial.loadAd(adRequest);
		}
		
		level = 1;
		
		// Reverses all three life icons, which were all started by the time lives reached 0.
		th3.reverseTransition(200);
		th2.reverseTransition(200);
		th1.reverseTransition(200);
		
		livesint = 3;
		scoreint = 0;
		
		// Re-enables the three jokers and restores their full alpha.
		fifty.setClickable(true);
		whitec.setClickable(true);
		newq.setClickable(true);
		
		fifty.setAlpha(1.0f);
		newq.setAlpha(1.0f);
		whitec.setAlpha(1.0f);
		
		startnew();
	}

	/**
	 * Used between questions and at game start. It clears the coloured companion backgrounds and
	 * texts, fades the current question out over 600 ms, and loads the next question after the
	 * same 600 ms.
	 */
	public void startnew()
	{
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
	    animationhandler.postDelayed(new Runnable()
	    {
	    	public void run()
	    	{
	    		defineqacall();
	    	}
	    }, 600);
	}

	@Override
	public void onBackPressed()
	{
		// Asks for confirmation before leaving. "No" only closes the dialog.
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
		
		button_dialog_1.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();	
			}
		});
		
		// "Yes" returns to Challenge in the same way as the game-over "stop playing" button.
		button_dialog_2.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				
				homebutton = false;
				Intent myIntent = new Intent(Challenge_life.this, Challenge.class);
				Challenge_life.this.startActivity(myIntent);
				Challenge_life.this.finish();
				Challenge_life.this.overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);	
			}
		});
	}
	
	/**
	 * Posts the current question id, the counter name and the quiz table name. questionid and
	 * counter_name are handed in when the task is started, as args[0] and args[1].
	 */
	class update_counter extends AsyncTask<String, String, String>
	{
		/**
		 * Runs off the main thread. It posts the three fields through jParser, and the response is
		 * not used.
		 */
		@Override
		protected String doInBackground(String... args)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("id", args[0]));
			params.add(new BasicNameValuePair("counter", args[1]));
			params.add(new BasicNameValuePair("name", getResources().getString(R.string.quiz_table_name)));
			
			jParser.makeHttpRequest("http://quiz-backend.example/api/update_counter.php", "POST", params);
			
			return null;
		}
	}
}
