/*
 * Runs a pass-and-play quiz for two to five players sharing one device, over twelve levels of
 * three questions each. Two dialogs ask for the player count and the names, then choose3qs draws
 * three distinct question numbers for the level and defineqa shows one of them with its four
 * answers shuffled. A tap in onClick starts a delay, then right or wrong colours the buttons and
 * scores the answer, and bothfollow recomputes the ranks and moves on to the next question, player
 * or level. startnew fades the screen out and calls defineqa again, or calls choose3qs once a
 * level is done, until ende shows the final standings. All state lives in the activity's fields,
 * and the answer buttons are only enabled between the end of a fade-in and the resolution of a
 * tap.
 */
package com.quanelio.quizlib;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.google.android.gms.games.Games;
import com.quanelio.quizlib.util.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The dialog, fadein, mGoogleApiClient, button_font_size, homebutton and the headlines, textviews
 * and buttons helpers used below are inherited, not declared here; answer taps arrive through this
 * class's own onClick.
 */
public class Multiplayer_local extends Standard implements View.OnClickListener {

    /**
     * One parser instance shared by every update_counter task this activity starts.
     */
    JSONParser jParser = new JSONParser();

    /**
     * Current level, 1 to 12; it also sets how many points a right answer earns, so one player can
     * score at most 3 × (1 + 2 + … + 12) = 234.
     */
    int level = 1;
    /**
     * Value of the `number` column of the question on screen, taken from nrfrage1..3 by
     * threecounter.
     */
    int nrquestion = 1;
    /**
     * Written by onClick and read by answerchangetimerunnable when it fires, so it always reflects
     * the last tap.
     */
    boolean choosenright = false;
    /**
     * Slot (1 to 4) of the last tapped answer; wrong() uses it to paint that slot red.
     */
    int answerchoosen = 0;
    /**
     * Set when the last player of a level finishes; startnew then calls choose3qs for a new set,
     * which clears it again.
     */
    boolean gnew = false;
    /**
     * Kept between 2 and 5 by the plus and min buttons of the first dialog.
     */
    int numberplayers = 2;
    /**
     * 1-based index of the player answering now; it only moves after that player's third question.
     */
    int playersturn = 1;
    /**
     * Which of the level's three questions (1 to 3) the current player is on.
     */
    int threecounter = 1;
    /**
     * Only the first numberplayers scores ever change; the others stay 0, which keeps absent
     * players at the bottom of the ranking.
     */
    int scoreplayer1 = 0;
    int scoreplayer2 = 0;
    int scoreplayer3 = 0;
    int scoreplayer4 = 0;
    int scoreplayer5 = 0;
    /**
     * Ranks 1 to 5, rebuilt by bothfollow after every answer and read by defineqa, dialog and
     * ende.
     */
    int rangplayer1 = 1;
    int rangplayer2 = 1;
    int rangplayer3 = 1;
    int rangplayer4 = 1;
    int rangplayer5 = 1;
    /**
     * Drawn once per level by choose3qs, so every player answers the same three questions on a
     * level.
     */
    int nrfrage1;
    int nrfrage2;
    int nrfrage3;
    int nrfrage4;
    /**
     * Name of the server-side counter a result is reported to: "correct_counter" or
     * "wrong_counter".
     */
    String counter_name = "";
    /**
     * A field, not a local, so that a later tap can remove the runnable an earlier tap posted.
     */
    final Handler answerchangetimehandler = new Handler();
    TextView headline;
    TextView score;
    TextView position;
    TextView question;
    TextView pltv;
    Button plus;
    Button min;
    Button answer1;
    Button answer2;
    Button answer3;
    Button answer4;
    /**
     * Second set of answer buttons; after each fade-in they get the same texts as answer1..4, and
     * in right and wrong the one matching the chosen slot turns yellow.
     */
    Button answerd1;
    Button answerd2;
    Button answerd3;
    Button answerd4;
    ProgressBar levelbar;
    /**
     * Slot (1 to 4) that holds column a1; since choosenright is true only when the tapped slot
     * equals this one, a1 is the correct answer of every question.
     */
    int positionanswer1;
    /**
     * Row id of the question on screen; it is sent with the counter report, while the lookup
     * itself uses level and number.
     */
    int questionid;
    String player1name;
    String player2name;
    String player3name;
    String player4name;
    String player5name;

    /**
     * Fires 1500 ms after the last tap and routes to right or wrong; both disable the answer
     * buttons, so a question resolves only once.
     */
    final Runnable answerchangetimerunnable = new Runnable() {
        @Override
        public void run() {
            if (choosenright) {
                right();
            } else {
                wrong();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_local);
        // Stored in the inherited field before standard() runs.
        mainLayout = findViewById(R.id.multiplayerlocalmainlayout);

        // enable banner and interstitial ads
        ads_banner = 1;
        ads_interstitial = 1;
        standard();

        // The four layout ids of the main answers and their button12..button42 twins are looked up
        // once here and reused for every question.
        headline = (TextView) findViewById(R.id.textView5);
        question = (TextView) findViewById(R.id.textView2);
        answer1 = (Button) findViewById(R.id.button1);
        answer2 = (Button) findViewById(R.id.button2);
        answer3 = (Button) findViewById(R.id.button3);
        answer4 = (Button) findViewById(R.id.button4);
        answerd1 = (Button) findViewById(R.id.button12);
        answerd2 = (Button) findViewById(R.id.button22);
        answerd3 = (Button) findViewById(R.id.button32);
        answerd4 = (Button) findViewById(R.id.button42);
        score = (TextView) findViewById(R.id.textView3);
        position = (TextView) findViewById(R.id.textView4);

        // Applies the shared font size to every text view and button on the screen.
        headlines(headline, button_font_size);
        textviews(question, button_font_size);
        buttons(answer1, button_font_size);
        buttons(answer2, button_font_size);
        buttons(answer3, button_font_size);
        buttons(answer4, button_font_size);
        buttons(answerd1, button_font_size);
        buttons(answerd2, button_font_size);
        buttons(answerd3, button_font_size);
        buttons(answerd4, button_font_size);
        textviews(score, button_font_size);
        textviews(position, button_font_size);

        // The game starts with the player-count dialog; nothing else is shown until its Done
        // button leads to namedia.
        dialog.setContentView(R.layout.local_player_dialog);
        dialog.show();

        Button yes = (Button) dialog.findViewById(R.id.button1);
        pltv = (TextView) dialog.findViewById(R.id.textView1);
        plus = (Button) dialog.findViewById(R.id.button2);
        min = (Button) dialog.findViewById(R.id.button3);

        yes.setText(getResources().getString(R.string.multiplayer_local_textview_done));
        buttons(yes, button_font_size);
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.multiplayer_local_textview_howmanypl));
        textviews(tv, button_font_size);

        // Dimmed and disabled at the start because numberplayers starts at 2, the lower limit.
        min.setEnabled(false);
        min.getBackground().setAlpha(150);

        yes.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog object is cancelled here and reused with a new layout in
                // namedia.
                dialog.cancel();
                namedia();
            }
        });

        plus.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any increase moves the count above 2, so min is re-enabled unconditionally.
                min.setEnabled(true);
                min.getBackground().setAlpha(255);
                numberplayers = numberplayers + 1;
                pltv.setText(Integer.toString(numberplayers));
                // Stops at 5; with the count at 4, one more tap gives 5 and disables plus, so the
                // count cannot pass 5.
                if (numberplayers >= 5) {
                    plus.setEnabled(false);
                    plus.getBackground().setAlpha(150);
                }
            }
        });

        min.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus.setEnabled(true);
                plus.getBackground().setAlpha(255);
                // The mirror case: any decrease moves the count below 5, and at 2 min is disabled
                // again.
                numberplayers = numberplayers - 1;
                pltv.setText(Integer.toString(numberplayers));
                if (numberplayers <= 2) {
                    min.setEnabled(false);
                    min.getBackground().setAlpha(150);
                }
            }
        });

    }

    public void namedia() {

        // Reuses the shared dialog for the name form.
        dialog.setContentView(R.layout.local_name_chose_dialog);
        dialog.show();
        Button yes = (Button) dialog.findViewById(R.id.button1);
        // The variable names follow the player numbers, not the layout ids: tv1 reads editText4,
        // tv3 reads editText1 and tv4 reads editText3.
        final TextView tv3 = (TextView) dialog.findViewById(R.id.editText1);
        final TextView tv2 = (TextView) dialog.findViewById(R.id.editText2);
        final TextView tv4 = (TextView) dialog.findViewById(R.id.editText3);
        final TextView tv1 = (TextView) dialog.findViewById(R.id.editText4);
        final TextView tv5 = (TextView) dialog.findViewById(R.id.editText5);

        // Hides the fields for absent players; with 3 players only tv4 and tv5 are hidden.
        if (numberplayers < 5) {
            tv5.setVisibility(TextView.GONE);
        }
        if (numberplayers < 4) {
            tv4.setVisibility(TextView.GONE);
        }
        if (numberplayers < 3) {
            tv3.setVisibility(TextView.GONE);
        }

        // Kept in a final local so that the click listener below can use it for default names.
        final String playerword = getResources().getString(R.string.multiplayer_local_textview_player);
        tv1.setHint(playerword + " 1");
        tv2.setHint(playerword + " 2");
        tv3.setHint(playerword + " 3");
        tv4.setHint(playerword + " 4");
        tv5.setHint(playerword + " 5");

        yes.setText(getResources().getString(R.string.ok));
        buttons(yes, button_font_size);
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        tv.setText(getResources().getString(
                R.string.multiplayer_local_textview_givenamesplx));
        textviews(tv, button_font_size);

        yes.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // All five fields are read, hidden ones too, so every name field ends up with a
                // value even if its player is absent.
                player1name = tv1.getText().toString();
                player2name = tv2.getText().toString();
                player3name = tv3.getText().toString();
                player4name = tv4.getText().toString();
                player5name = tv5.getText().toString();
                // matches("") is true only for an empty string; an empty field becomes, for
                // example, the player word followed by " 2", while a name of spaces is kept as
                // typed.
                if (player1name.matches("")) {
                    player1name = playerword + " 1";
                }
                if (player2name.matches("")) {
                    player2name = playerword + " 2";
                }
                if (player3name.matches("")) {
                    player3name = playerword + " 3";
                }
                if (player4name.matches("")) {
                    player4name = playerword + " 4";
                }
                if (player5name.matches("")) {
                    player5name = playerword + " 5";
                }
                // The names are set before choose3qs, so the first defineqa can already show
                // player 1's name.
                choose3qs();
            }
        });
    }

    /**
     * Draws the level's three question numbers from 1 to the number of rows on that level, without
     * repeats, then shows the first question.
     */
    public void choose3qs() {
        // random question number
        Random rn = new Random();

        SQLiteDatabase myDB = openOrCreateDatabase("mydb", MODE_PRIVATE, null);
        // The level is an int concatenated into the SQL, so the query text contains only digits.
        Cursor mCount = myDB.rawQuery("SELECT COUNT(id) FROM questions WHERE `level` = "
                + level, null);
        mCount.moveToFirst();
        int questions_on_this_level = mCount.getInt(0);
        mCount.close();

        // nextInt needs a positive bound, so the level must have at least one row; the
        // distinctness loops below also need at least three rows to finish. With 10 rows each draw
        // falls in 1..10.
        nrfrage1 = rn.nextInt(questions_on_this_level) + 1;
        // Draws again until the number differs from the first; the next loop also avoids both
        // earlier draws, giving three distinct numbers.
        do {
            nrfrage2 = rn.nextInt(questions_on_this_level) + 1;
        } while (nrfrage1 == nrfrage2);
        do {
            nrfrage3 = rn.nextInt(questions_on_this_level) + 1;
        } while (nrfrage1 == nrfrage3 || nrfrage2 == nrfrage3);

        if (myDB != null)
            myDB.close();

        // Cleared here so that startnew calls only defineqa until the level is finished again.
        gnew = false;
        defineqa();
    }

    /**
     * Shows the current player's heading and the question picked by threecounter, then fades in
     * the answers and enables them once the fade has run.
     */
    public void defineqa() {
        // random question number
        Random rn = new Random();

        // Undoes the green, red and yellow left over from the previous question.
        answer1.setBackgroundResource(R.drawable.button_normal);
        answer2.setBackgroundResource(R.drawable.button_normal);
        answer3.setBackgroundResource(R.drawable.button_normal);
        answer4.setBackgroundResource(R.drawable.button_normal);
        answer1.setAlpha(1f);
        answer2.setAlpha(1f);
        answer3.setAlpha(1f);
        answer4.setAlpha(1f);
        answerd1.setAlpha(1f);
        answerd2.setAlpha(1f);
        answerd3.setAlpha(1f);
        answerd4.setAlpha(1f);

        score = (TextView) findViewById(R.id.textView3);
        position = (TextView) findViewById(R.id.textView4);
        // Exactly one branch matches, since playersturn stays between 1 and numberplayers.
        if (playersturn == 1) {
            headline.setText(player1name);
            score.setText("Score: " + scoreplayer1);
            // The position reads, for example, "2/3"; ranks 1..numberplayers always go to the
            // active players, so the first number never exceeds the second.
            position.setText(getResources().getString(
                    R.string.multiplayer_local_textview_position)
                    + ": " + rangplayer1 + "/" + numberplayers);
        }
        if (playersturn == 2) {
            headline.setText(player2name);
            score.setText("Score: " + scoreplayer2);
            position.setText(getResources().getString(
                    R.string.multiplayer_local_textview_position)
                    + ": " + rangplayer2 + "/" + numberplayers);
        }
        if (playersturn == 3) {
            headline.setText(player3name);
            score.setText("Score: " + scoreplayer3);
            position.setText(getResources().getString(
                    R.string.multiplayer_local_textview_position)
                    + ": " + rangplayer3 + "/" + numberplayers);
        }
        if (playersturn == 4) {
            headline.setText(player4name);
            score.setText("Score: " + scoreplayer4);
            position.setText(getResources().getString(
                    R.string.multiplayer_local_textview_position)
                    + ": " + rangplayer4 + "/" + numberplayers);
        }
        if (playersturn == 5) {
            headline.setText(player5name);
            score.setText("Score: " + scoreplayer5);
            position.setText(getResources().getString(
                    R.string.multiplayer_local_textview_position)
                    + ": " + rangplayer5 + "/" + numberplayers);
        }
        // Picks the question for this turn; threecounter is moved forward by bothfollow before
        // this method runs again.
        if (threecounter == 1) {
            nrquestion = nrfrage1;
        }
        if (threecounter == 2) {
            nrquestion = nrfrage2;
        }
        if (threecounter == 3) {
            nrquestion = nrfrage3;
        }
        String answer1string = "";
        String answer2string = "";
        String answer3string = "";
        String answer4string = "";
        String questionstring = "";
        SQLiteDatabase myDB = openOrCreateDatabase("mydb", MODE_PRIVATE, null);
        // The level and number are ints, so the SQL text holds only digits.
        Cursor ca = myDB.rawQuery("SELECT * FROM `questions` WHERE `level` = " + level
                + " AND `number` = " + nrquestion, null);

        int Column1 = ca.getColumnIndex("a1");
        int Column2 = ca.getColumnIndex("a2");
        int Column3 = ca.getColumnIndex("a3");
        int Column4 = ca.getColumnIndex("a4");
        int Column5 = ca.getColumnIndex("question");
        int Column8 = ca.getColumnIndex("id");

        ca.moveToFirst();
        if (ca != null) {

            // If more than one row matched, the values of the last row are kept.
            do {
                answer1string = ca.getString(Column1);
                answer2string = ca.getString(Column2);
                answer3string = ca.getString(Column3);
                answer4string = ca.getString(Column4);
                questionstring = ca.getString(Column5);

                questionid = ca.getInt(Column8);

            } while (ca.moveToNext());
        }
        ca.close();

        if (myDB != null)
            myDB.close();

        // Slot for a1, the correct answer, from 1 to 4.
        positionanswer1 = rn.nextInt(4) + 1;
        // The answer that belongs in the chosen slot moves to slot 1, except that slot 1 is a1's
        // own; then only slot 4 is filled here. Position 2 puts a1 on answer2 and a2 on answer1.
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

        // The two remaining slots are either kept or swapped, so there are 4 × 2 = 8 possible
        // layouts. Example: position 3 with flip 2 gives a3, a4, a1, a2.
        int flip = rn.nextInt(2) + 1;
        // Fills the two slots still empty; the pairs follow the first step, for example position 1
        // leaves slots 2 and 3 for a2 and a3.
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

        // right and wrong shorten the shared fadein to 200 ms, so it is set back to 1500 ms for
        // each new question.
        fadein.setDuration(1500);

        question.startAnimation(fadein);
        question.setVisibility(View.VISIBLE);

        answer1.startAnimation(fadein);
        answer2.startAnimation(fadein);
        answer3.startAnimation(fadein);
        answer4.startAnimation(fadein);

        // Runs once the 1500 ms fade is over; right and wrong disable the buttons, so enabling
        // them here is what allows taps on the new question.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answer1.setEnabled(true);
                answer2.setEnabled(true);
                answer3.setEnabled(true);
                answer4.setEnabled(true);

                // Copies the shuffled texts so that each twin button shows the same answer as its
                // main button.
                answerd1.setText(answer1.getText());
                answerd2.setText(answer2.getText());
                answerd3.setText(answer3.getText());
                answerd4.setText(answer4.getText());
            }
        }, 1500);
    }

    @Override
    public void onClick(View v) {

        // A tap may come while the previous choice is still highlighted, so the animations and
        // backgrounds of all four buttons are reset first.
        answer1.clearAnimation();
        answer2.clearAnimation();
        answer3.clearAnimation();
        answer4.clearAnimation();
        answer1.setBackgroundResource(R.drawable.button_normal);
        answer2.setBackgroundResource(R.drawable.button_normal);
        answer3.setBackgroundResource(R.drawable.button_normal);
        answer4.setBackgroundResource(R.drawable.button_normal);

        // Cancels the pending decision, so the player can change their mind: each tap restarts the
        // 1500 ms window, and only the last tap is scored.
        answerchangetimehandler.removeCallbacks(answerchangetimerunnable);

        if (v == answer1) {
            answer1.setBackgroundResource(R.drawable.button_yellow);
            answerchoosen = 1;
            // A right answer is one where the tapped slot is the slot holding a1.
            if (positionanswer1 == 1) {
                choosenright = true;
            } else {
                choosenright = false;
            }
            // Uses fadein with whatever duration is set at the time, 1500 ms after defineqa.
            answer1.startAnimation(fadein);
            answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
        }

        if (v == answer2) {
            answer2.setBackgroundResource(R.drawable.button_yellow);
            answerchoosen = 2;
            answer2.startAnimation(fadein);

            if (positionanswer1 == 2) {
                choosenright = true;
            } else {
                choosenright = false;
            }
            answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
        }

        if (v == answer3) {
            answer3.setBackgroundResource(R.drawable.button_yellow);
            answerchoosen = 3;
            answer3.startAnimation(fadein);
            if (positionanswer1 == 3) {
                choosenright = true;
            } else {
                choosenright = false;
            }
            answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
        }

        if (v == answer4) {
            answer4.setBackgroundResource(R.drawable.button_yellow);
            answerchoosen = 4;
            answer4.startAnimation(fadein);
            if (positionanswer1 == 4) {
                choosenright = true;
            } else {
                choosenright = false;
            }
            answerchangetimehandler.postDelayed(answerchangetimerunnable, 1500);
        }
    }

    /**
     * Handles a correct choice: shows it, reports it, adds the level to the current player's score
     * and continues in bothfollow.
     */
    public void right() {
        // Disables the buttons at once, so further taps cannot post a new decision while the
        // result is on screen.
        answer1.setEnabled(false);
        answer2.setEnabled(false);
        answer3.setEnabled(false);
        answer4.setEnabled(false);

        // The fadein object is shared, so this shorter duration stays in effect until defineqa
        // sets 1500 ms again.
        fadein.setDuration(200);
        if (positionanswer1 == 1) {
            // The twin of the correct slot turns yellow, matching the twin wrong() uses for the
            // chosen slot, since here the chosen slot is the correct one.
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

        counter_name = "correct_counter";
        if (!counter_name.equalsIgnoreCase("")) {
            // The report is only sent while a network is connected; offline results are dropped,
            // not queued.
            if (isOnline()) {
                new update_counter().execute(String.valueOf(questionid), counter_name);
            }
        }

        // Points equal the level, so a right answer on level 5 adds 5 to the score.
        if (playersturn == 1) {
            scoreplayer1 = scoreplayer1 + level;
        }
        if (playersturn == 2) {
            scoreplayer2 = scoreplayer2 + level;
        }
        if (playersturn == 3) {
            scoreplayer3 = scoreplayer3 + level;
        }
        if (playersturn == 4) {
            scoreplayer4 = scoreplayer4 + level;
        }
        if (playersturn == 5) {
            scoreplayer5 = scoreplayer5 + level;
        }

        // Adds one step to the achievement for every right answer, but only while the client is
        // connected.
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.increment(mGoogleApiClient,
                    getResources().getString(R.string.ten_k_questions), 1);
        }

        bothfollow();
    }

    /**
     * Handles a wrong choice: vibrates, paints the chosen slot red and the correct one green,
     * reports the result and continues in bothfollow without changing any score.
     */
    public void wrong() {
        answer1.setEnabled(false);
        answer2.setEnabled(false);
        answer3.setEnabled(false);
        answer4.setEnabled(false);

        // Vibrates for 200 ms.
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(200);
        fadein.setDuration(200);
        // The chosen slot is never the correct one here, so the red set below is not overwritten
        // by the green after it.
        if (answerchoosen == 1) {
            answerd1.setBackgroundResource(R.drawable.button_yellow);
            answer1.setBackgroundResource(R.drawable.button_red);
            answer1.startAnimation(fadein);
        }
        if (answerchoosen == 2) {
            answerd2.setBackgroundResource(R.drawable.button_yellow);
            answer2.setBackgroundResource(R.drawable.button_red);
            answer2.startAnimation(fadein);
        }
        if (answerchoosen == 3) {
            answerd3.setBackgroundResource(R.drawable.button_yellow);
            answer3.setBackgroundResource(R.drawable.button_red);
            answer3.startAnimation(fadein);
        }
        if (answerchoosen == 4) {
            answerd4.setBackgroundResource(R.drawable.button_yellow);
            answer4.setBackgroundResource(R.drawable.button_red);
            answer4.startAnimation(fadein);
        }

        // Reveals the correct answer, so the players see it before the next question.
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

        counter_name = "wrong_counter";
        if (!counter_name.equalsIgnoreCase("")) {
            if (isOnline()) {
                new update_counter().execute(String.valueOf(questionid), counter_name);
            }
        }

        bothfollow();
    }

    /**
     * Ranks all five players by score, then moves on to the next question, the next player or the
     * next level.
     */
    public void bothfollow() {
        // Each rank restarts at 1 and gains 1 for every player ranked above; the five ranks always
        // form the numbers 1 to 5, each used once.
        rangplayer1 = 1;
        rangplayer2 = 1;
        rangplayer3 = 1;
        rangplayer4 = 1;
        rangplayer5 = 1;
        // Player 1 counts only strictly higher scores, so it wins every tie.
        if (scoreplayer5 > scoreplayer1) {
            rangplayer1 = rangplayer1 + 1;
        }
        if (scoreplayer4 > scoreplayer1) {
            rangplayer1 = rangplayer1 + 1;
        }
        if (scoreplayer3 > scoreplayer1) {
            rangplayer1 = rangplayer1 + 1;
        }
        if (scoreplayer2 > scoreplayer1) {
            rangplayer1 = rangplayer1 + 1;
        }

        if (scoreplayer5 > scoreplayer2) {
            rangplayer2 = rangplayer2 + 1;
        }
        if (scoreplayer4 > scoreplayer2) {
            rangplayer2 = rangplayer2 + 1;
        }
        if (scoreplayer3 > scoreplayer2) {
            rangplayer2 = rangplayer2 + 1;
        }
        // Ties are broken by player number: a lower-numbered player with an equal score counts as
        // ahead (>=), a higher-numbered one only with more points (>). With scores 3, 5, 3 for
        // three players, the ranks are 2, 1, 3, and players 4 and 5 at 0 get 4 and 5.
        if (scoreplayer1 >= scoreplayer2) {
            rangplayer2 = rangplayer2 + 1;
        }

        if (scoreplayer5 > scoreplayer3) {
            rangplayer3 = rangplayer3 + 1;
        }
        if (scoreplayer4 > scoreplayer3) {
            rangplayer3 = rangplayer3 + 1;
        }
        if (scoreplayer1 >= scoreplayer3) {
            rangplayer3 = rangplayer3 + 1;
        }
        if (scoreplayer2 >= scoreplayer3) {
            rangplayer3 = rangplayer3 + 1;
        }

        if (scoreplayer5 > scoreplayer4) {
            rangplayer4 = rangplayer4 + 1;
        }
        if (scoreplayer1 >= scoreplayer4) {
            rangplayer4 = rangplayer4 + 1;
        }
        if (scoreplayer3 >= scoreplayer4) {
            rangplayer4 = rangplayer4 + 1;
        }
        if (scoreplayer2 >= scoreplayer4) {
            rangplayer4 = rangplayer4 + 1;
        }

        // Player 5 loses every tie; since absent players sit at 0 with the highest numbers, active
        // players always fill ranks 1 to numberplayers.
        if (scoreplayer1 >= scoreplayer5) {
            rangplayer5 = rangplayer5 + 1;
        }
        if (scoreplayer4 >= scoreplayer5) {
            rangplayer5 = rangplayer5 + 1;
        }
        if (scoreplayer3 >= scoreplayer5) {
            rangplayer5 = rangplayer5 + 1;
        }
        if (scoreplayer2 >= scoreplayer5) {
            rangplayer5 = rangplayer5 + 1;
        }

        // The ranks are already updated here, so dialog and ende show the standings after this
        // answer.
        if (threecounter != 3) {
            threecounter = threecounter + 1;
            // The same player continues after a short pause, with no hand-over dialog.
            weitern3();
        } else {
            playersturn = playersturn + 1;
            threecounter = 1;
            // Past the last player the level goes up and play returns to player 1; gnew makes
            // startnew draw a new set of questions.
            if (playersturn > numberplayers) {
                gnew = true;
                level = level + 1;
                playersturn = 1;
                // Level 13 is reached after level 12 ends, so twelve levels are played.
                if (level == 13) {
                    ende();
                } else {
                    dialog();
                }
            } else {
                dialog();
            }
        }
    }

    /**
     * Shows the standings between turns and names the player to hand the device to; its OK button
     * resumes play through startnew.
     */
    public void dialog() {
        dialog.setContentView(R.layout.local_standings_dialog);
        dialog.show();

        Button yes = (Button) dialog.findViewById(R.id.button1);

        // The variable names follow the ranks, not the layout ids: tv1, tied to textView4, shows
        // first place, and tv3, tied to textView1, shows third.
        final TextView tv3 = (TextView) dialog.findViewById(R.id.textView1);
        final TextView tv2 = (TextView) dialog.findViewById(R.id.textView2);
        final TextView tv4 = (TextView) dialog.findViewById(R.id.textView3);
        final TextView tv1 = (TextView) dialog.findViewById(R.id.textView4);
        final TextView tv5 = (TextView) dialog.findViewById(R.id.textView5);

        // Hides the rows for absent players; as they always take the last ranks, no active player
        // lands in a hidden row.
        if (numberplayers < 5) {
            tv5.setVisibility(TextView.GONE);
        }
        if (numberplayers < 4) {
            tv4.setVisibility(TextView.GONE);
        }
        if (numberplayers < 3) {
            tv3.setVisibility(TextView.GONE);
        }

        // Each player writes into the row of their rank; since ranks never repeat, every visible
        // row gets exactly one entry.
        if (rangplayer1 == 1) {
            tv1.setText(player1name + ": " + scoreplayer1);
        }
        if (rangplayer1 == 2) {
            tv2.setText(player1name + ": " + scoreplayer1);
        }
        if (rangplayer1 == 3) {
            tv3.setText(player1name + ": " + scoreplayer1);
        }
        if (rangplayer1 == 4) {
            tv4.setText(player1name + ": " + scoreplayer1);
        }
        if (rangplayer1 == 5) {
            tv5.setText(player1name + ": " + scoreplayer1);
        }

        if (rangplayer2 == 1) {
            tv1.setText(player2name + ": " + scoreplayer2);
        }
        if (rangplayer2 == 2) {
            tv2.setText(player2name + ": " + scoreplayer2);
        }
        if (rangplayer2 == 3) {
            tv3.setText(player2name + ": " + scoreplayer2);
        }
        if (rangplayer2 == 4) {
            tv4.setText(player2name + ": " + scoreplayer2);
        }
        if (rangplayer2 == 5) {
            tv5.setText(player2name + ": " + scoreplayer2);
        }

        if (rangplayer3 == 1) {
            tv1.setText(player3name + ": " + scoreplayer3);
        }
        if (rangplayer3 == 2) {
            tv2.setText(player3name + ": " + scoreplayer3);
        }
        if (rangplayer3 == 3) {
            tv3.setText(player3name + ": " + scoreplayer3);
        }
        if (rangplayer3 == 4) {
            tv4.setText(player3name + ": " + scoreplayer3);
        }
        if (rangplayer3 == 5) {
            tv5.setText(player3name + ": " + scoreplayer3);
        }

        if (rangplayer4 == 1) {
            tv1.setText(player4name + ": " + scoreplayer4);
        }
        if (rangplayer4 == 2) {
            tv2.setText(player4name + ": " + scoreplayer4);
        }
        if (rangplayer4 == 3) {
            tv3.setText(player4name + ": " + scoreplayer4);
        }
        if (rangplayer4 == 4) {
            tv4.setText(player4name + ": " + scoreplayer4);
        }
        if (rangplayer4 == 5) {
            tv5.setText(player4name + ": " + scoreplayer4);
        }

        if (rangplayer5 == 1) {
            tv1.setText(player5name + ": " + scoreplayer5);
        }
        if (rangplayer5 == 2) {
            tv2.setText(player5name + ": " + scoreplayer5);
        }
        if (rangplayer5 == 3) {
            tv3.setText(player5name + ": " + scoreplayer5);
        }
        if (rangplayer5 == 4) {
            tv4.setText(player5name + ": " + scoreplayer5);
        }
        if (rangplayer5 == 5) {
            tv5.setText(player5name + ": " + scoreplayer5);
        }

        yes.setText(getResources().getString(R.string.ok));
        buttons(yes, button_font_size);
        TextView tv = (TextView) dialog.findViewById(R.id.tv);
        String handto = getResources().getString(
                R.string.multiplayer_local_textview_giveplx);
        // playersturn has already been moved on by bothfollow, so this names the next player,
        // player 1 after a level ends.
        if (playersturn == 1) {
            tv.setText(handto + " " + player1name);
        }
        if (playersturn == 2) {
            tv.setText(handto + " " + player2name);
        }
        if (playersturn == 3) {
            tv.setText(handto + " " + player3name);
        }
        if (playersturn == 4) {
            tv.setText(handto + " " + player4name);
        }
        if (playersturn == 5) {
            tv.setText(handto + " " + player5name);
        }
        textviews(tv, button_font_size);

        yes.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // startnew calls choose3qs or defineqa, depending on gnew.
                startnew();
            }
        });
    }

    /**
     * Waits 1000 ms before the next question of the same player, so the green and red stay visible
     * for a while.
     */
    public void weitern3() {
        Handler handlerfalschdelay = new Handler();
        handlerfalschdelay.postDelayed(new Runnable() {
            @Override
            public void run() {
                startnew();
            }
        }, 1000);
    }

    /**
     * Clears the previous question with a 600 ms fade-out, then, after the same delay, loads a new
     * set of questions or the next question depending on gnew.
     */
    public void startnew() {
        answerd1.setBackgroundResource(R.drawable.button_normal);
        answerd2.setBackgroundResource(R.drawable.button_normal);
        answerd3.setBackgroundResource(R.drawable.button_normal);
        answerd4.setBackgroundResource(R.drawable.button_normal);

        // A fresh fade-out is loaded on every call and not stored in a field.
        Animation fadeout = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        question.startAnimation(fadeout);
        question.setVisibility(View.GONE);
        fadeout.setDuration(600);
        answer1.startAnimation(fadeout);
        answer2.startAnimation(fadeout);
        answer3.startAnimation(fadeout);
        answer4.startAnimation(fadeout);

        // Clears the twins until defineqa's delayed runnable fills them with the new texts.
        answerd1.setText("");
        answerd2.setText("");
        answerd3.setText("");
        answerd4.setText("");

        Handler animationhandler = new Handler();
        animationhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // gnew is true only when a level has just ended; choose3qs clears it again.
                if (gnew) {
                    choose3qs();
                } else {
                    defineqa();
                }
            }
        }, 600);
    }

    /**
     * Reports one result to the server in the background, so the network request stays off the UI
     * thread.
     */
    class update_counter extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {

            // questionid and counter_name are handed in when the task is started, as args[0] and args[1].
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("id", args[0]));
            params.add(new BasicNameValuePair("counter", args[1]));
            // The third value is the string resource quiz_table_name, sent along with the id and
            // the counter name.
            params.add(new BasicNameValuePair("name", getResources().getString(R.string.quiz_table_name)));

            // Sends the values as a POST request; the reply is not used.
            jParser.makeHttpRequest("http://quiz-api.example/fanquiz/api/update_counter.php", "POST", params);

            // Nothing is returned and there is no onPostExecute, so the game does not wait for or
            // react to the result.
            return null;
        }
    }

    /**
     * Shows the final standings after level 12 with the winner's name, or the draw text when the
     * first two places share a score; its OK button leaves the game.
     */
    public void ende() {
        dialog.setContentView(R.layout.local_standings_dialog);
        dialog.show();

        Button yes = (Button) dialog.findViewById(R.id.button1);

        // Uses the same layout and the same rank-to-row mapping as dialog.
        final TextView tv3 = (TextView) dialog.findViewById(R.id.textView1);
        final TextView tv2 = (TextView) dialog.findViewById(R.id.textView2);
        final TextView tv4 = (TextView) dialog.findViewById(R.id.textView3);
        final TextView tv1 = (TextView) dialog.findViewById(R.id.textView4);
        final TextView tv5 = (TextView) dialog.findViewById(R.id.textView5);

        if (numberplayers < 5) {
            tv5.setVisibility(TextView.GONE);
        }
        if (numberplayers < 4) {
            tv4.setVisibility(TextView.GONE);
        }
        if (numberplayers < 3) {
            tv3.setVisibility(TextView.GONE);
        }

        TextView tv = (TextView) dialog.findViewById(R.id.tv);

        String wintext = getResources().getString(
                R.string.multiplayer_local_textview_whoopwin);

        String drawtext = getResources()
                .getString(R.string.multiplayer_local_textview_draw);

        // Only one player holds rank 1, so the win text is set once; the draw check below may
        // replace it.
        if (rangplayer1 == 1) {
            tv1.setText(player1name + ": " + scoreplayer1);
            tv.setText(wintext + " " + player1name + "!");
        }
        if (rangplayer1 == 2) {
            tv2.setText(player1name + ": " + scoreplayer1);
        }
        if (rangplayer1 == 3) {
            tv3.setText(player1name + ": " + scoreplayer1);
        }
        if (rangplayer1 == 4) {
            tv4.setText(player1name + ": " + scoreplayer1);
        }
        if (rangplayer1 == 5) {
            tv5.setText(player1name + ": " + scoreplayer1);
        }

        if (rangplayer2 == 1) {
            tv1.setText(player2name + ": " + scoreplayer2);
            tv.setText(wintext + " " + player2name + "!");
        }
        if (rangplayer2 == 2) {
            tv2.setText(player2name + ": " + scoreplayer2);
        }
        if (rangplayer2 == 3) {
            tv3.setText(player2name + ": " + scoreplayer2);
        }
        if (rangplayer2 == 4) {
            tv4.setText(player2name + ": " + scoreplayer2);
        }
        if (rangplayer2 == 5) {
            tv5.setText(player2name + ": " + scoreplayer2);
        }

        if (rangplayer3 == 1) {
            tv1.setText(player3name + ": " + scoreplayer3);
            tv.setText(wintext + " " + player3name + "!");
        }
        if (rangplayer3 == 2) {
            tv2.setText(player3name + ": " + scoreplayer3);
        }
        if (rangplayer3 == 3) {
            tv3.setText(player3name + ": " + scoreplayer3);
        }
        if (rangplayer3 == 4) {
            tv4.setText(player3name + ": " + scoreplayer3);
        }
        if (rangplayer3 == 5) {
            tv5.setText(player3name + ": " + scoreplayer3);
        }

        if (rangplayer4 == 1) {
            tv1.setText(player4name + ": " + scoreplayer4);
            tv.setText(wintext + " " + player4name + "!");
        }
        if (rangplayer4 == 2) {
            tv2.setText(player4name + ": " + scoreplayer4);
        }
        if (rangplayer4 == 3) {
            tv3.setText(player4name + ": " + scoreplayer4);
        }
        if (rangplayer4 == 4) {
            tv4.setText(player4name + ": " + scoreplayer4);
        }
        if (rangplayer4 == 5) {
            tv5.setText(player4name + ": " + scoreplayer4);
        }

        if (rangplayer5 == 1) {
            tv1.setText(player5name + ": " + scoreplayer5);
            tv.setText(wintext + " " + player5name + "!");
        }
        if (rangplayer5 == 2) {
            tv2.setText(player5name + ": " + scoreplayer5);
        }
        if (rangplayer5 == 3) {
            tv3.setText(player5name + ": " + scoreplayer5);
        }
        if (rangplayer5 == 4) {
            tv4.setText(player5name + ": " + scoreplayer5);
        }
        if (rangplayer5 == 5) {
            tv5.setText(player5name + ": " + scoreplayer5);
        }

        // Ranks never repeat, so a draw is told by the scores: the first two places share theirs.
        int[] scores = {scoreplayer1, scoreplayer2, scoreplayer3, scoreplayer4, scoreplayer5};
        int[] ranks = {rangplayer1, rangplayer2, rangplayer3, rangplayer4, rangplayer5};
        // Start at different values, so they could not look like a draw if no rank were found; as
        // ranks 1 and 2 always exist, both are set. Scores 10, 10, 4 end in a draw.
        int first = -1, second = -2;
        for (int p = 0; p < 5; p++) {
            if (ranks[p] == 1) first = scores[p];
            if (ranks[p] == 2) second = scores[p];
        }
        if (first == second) {
            tv.setText(drawtext);
        }

        yes.setText(getResources().getString(R.string.ok));
        buttons(yes, button_font_size);
        textviews(tv, button_font_size);

        yes.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the game without cancelling the dialog.
                end();
            }
        });
    }

    /**
     * True only when there is an active network and it reports a connection; with no active
     * network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Does not call the super method, so Back asks first; "No" only closes the dialog and "Yes"
     * leaves through end().
     */
    @Override
    public void onBackPressed() {
        dialog.setContentView(R.layout.two_button_dialog);
        dialog.show();

        // The inherited dialog fields are reused for this two-button confirmation.
        button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
        button_dialog_1.setText(getResources().getString(R.string.no));
        buttons(button_dialog_1, button_font_size);

        button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
        button_dialog_2.setText(getResources().getString(R.string.yes));
        buttons(button_dialog_2, button_font_size);

        textview_dialog = (TextView) dialog.findViewById(R.id.tv);
        textview_dialog.setText(getResources().getString(
                R.string.textview_leavedialouge));
        textviews(textview_dialog, button_font_size);

        button_dialog_1.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game goes on; if an answer was pending, its delayed decision still runs.
                dialog.cancel();
            }
        });

        button_dialog_2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                end();
            }
        });

    }

    /**
     * Leaves the game for the Multiplayer screen; it is reached from ende's OK button and from
     * confirming Back.
     */
    public void end() {

        // Cleared before the activity is left; the flag is inherited, and it is set only here in
        // this activity.
        homebutton = false;

        Intent intent = new Intent(this, Multiplayer.class);
        startActivity(intent);
        // Ends this activity, so returning from the Multiplayer screen does not come back to a
        // finished game.
        finish();

        // Must follow startActivity and finish to replace their default animation with the slide.
        overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
    }

}
