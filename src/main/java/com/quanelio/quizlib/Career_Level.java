/*
 * Pages through the career levels of the saved faction one at a time, showing each level's title,
 * description and a progress bar of the faction's points. A step back or forward slides the
 * content out in the matching direction, hides it after 400 ms and rebuilds it with defineui()
 * after 600 ms. back and next are locked from the click until defineui re-enables them. The next
 * button is never clickable on the player's own level, so higher levels are only named "????".
 */
package com.quanelio.quizlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Career_Level extends Standard implements View.OnClickListener {

	Button back, next, back2, next2;

	TextView textview_headline, description, progres;
	
	Animation slideinleft;
	
	ProgressBar progbar;
	
	/**
	 * from holds the direction of the last step: 1 after back (content enters with slideinleft), 2
	 * after next (slideinright). It starts at 1, so the first page enters from the left.
	 */
	int leveldisplayed = 1, playerlevel = 1,  faction = 1, from = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_level);
        mainLayout = findViewById(R.id.careerlevelmainlayout);
        ads_banner =1;
        standard();
        
        faction = prefs.getInt("faction", 1);
        
        // The testing_level flag fixes the player at level 5, ignoring the saved "level<faction>"
        // value.
        if (getResources().getBoolean(R.bool.testing_level)) {
        	playerlevel = 5;
        }
        else {
        	playerlevel = prefs.getInt("level"+faction, 1);
        }
        
        leveldisplayed = playerlevel;
        
        textview_headline= (TextView) findViewById(R.id.textView1);
        description= (TextView) findViewById(R.id.textView3);
        progres= (TextView) findViewById(R.id.textView2);

        back= (Button) findViewById(R.id.button1);
        next= (Button) findViewById(R.id.button2);
        back2= (Button) findViewById(R.id.button12);
        next2= (Button) findViewById(R.id.button22);
        
        progbar = (ProgressBar) findViewById(R.id.progressBar1);

        headlines(textview_headline,button_font_size);
        textviews(description,button_font_size);
        textviews(progres,button_font_size);

        buttons(back,button_font_size);
        buttons(next,button_font_size);
        buttons(back2,button_font_size);
        buttons(next2,button_font_size);
        
        slideinleft = AnimationUtils.loadAnimation(this, R.anim.slideinleft);
        
		next.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		
		next.setClickable(false);
		
		// At either end of the range, the matching back2 or next2 is hidden from the start.
		if (leveldisplayed==1) {back2.setVisibility(View.GONE);}
		if (leveldisplayed==getResources().getInteger(R.integer.levels)) {
			next2.setVisibility(View.GONE);
		}
		

		defineui();
	}

	public void defineui() {

				// Strings are looked up by name, with the faction digit before the level: faction
				// 1 at level 4 uses "level14" and "level14dsc".
				textview_headline.setText(getResources().getString(
						getResources().getIdentifier(
								"level" +faction+ leveldisplayed, "string", getPackageName())));
				description.setText(getResources().getString(
						getResources().getIdentifier(
								"level" +faction+ leveldisplayed+"dsc", "string", getPackageName())));
		    	int points = prefs.getInt("points"+faction, 0);
				
				// The bar maximum grows by 780 per level: level 3 gives 3*78*10 = 2340. Points
				// above it are capped, so 3000 points show a full bar and "2340/2340".
				progbar.setMax(leveldisplayed*78*10);
				
				if (points>leveldisplayed*78*10) {
					progbar.setProgress(leveldisplayed*78*10);
				}
				else {
					progbar.setProgress(points);
				}
				
				int currentint;
				if (points>leveldisplayed*78*10) {
					currentint = leveldisplayed*78*10;
				}
				else {
					currentint = points;
				}
				int maxpoints = leveldisplayed*78*10;
				
				progres.setText(getResources().getString(R.string.career_level_textview_points) + " " + currentint + "/" + maxpoints);
				

				
		textview_headline.setVisibility(View.VISIBLE);
		description.setVisibility(View.VISIBLE);	
		
		if (from == 1) {
			textview_headline.startAnimation(slideinleft);
			description.startAnimation(slideinleft);
			progbar.startAnimation(slideinleft);
			progres.startAnimation(slideinleft);
		}
		if (from == 2) {
			textview_headline.startAnimation(slideinright);
			description.startAnimation(slideinright);
			progbar.startAnimation(slideinright);
			progres.startAnimation(slideinright);
		}

		// back becomes clickable only here, and only above level 1.
		if (leveldisplayed != 1) {
			back.setClickable(true);
			back.setVisibility(View.VISIBLE);
			back.startAnimation(fadein);
		}
		if (leveldisplayed != getResources().getInteger(R.integer.levels)) {

			// next can never move past playerlevel, so this test holds exactly on the player's own
			// level. That level shows "????" and, by the check below, stays unclickable.
			if (leveldisplayed+1>playerlevel) {
				next.setText("????");
			}
			else {
				next.setText(getResources().getString(
					R.string.career_level_button_next));
			}
			
			if (leveldisplayed!=playerlevel) {
			next.setClickable(true);
			}
			
			next.setVisibility(View.VISIBLE);
			next.startAnimation(fadein);
		}
		// Leaving an end of the range re-shows back2 or next2, which outanims hid when that end
		// was reached.
		if (leveldisplayed == 2 && from == 2) {
			back2.setVisibility(View.VISIBLE);
			back2.startAnimation(fadein);

		}
		if (leveldisplayed == getResources().getInteger(R.integer.levels)-1 && from == 1) {
			next2.setVisibility(View.VISIBLE);
			next2.startAnimation(fadein);

		}
		progbar.setVisibility(View.VISIBLE);
		progres.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Both buttons are locked first, so taps during the 600 ms rebuild cannot step twice.
		back.setClickable(false);
		next.setClickable(false);

		if (v == back) {
			leveldisplayed = leveldisplayed - 1;
			from = 1;

		}
		if (v == next) {
			leveldisplayed = leveldisplayed + 1;
			from = 2;
		}

		outanims();

	}

	public void outanims() {
		
		if (from == 1) {
			textview_headline.startAnimation(slideoutright);
			description.startAnimation(slideoutright);
			progres.startAnimation(slideoutright);
			progbar.startAnimation(slideoutright);
		}
		if (from == 2) {
			textview_headline.startAnimation(slideoutleft);
			description.startAnimation(slideoutleft);
			progres.startAnimation(slideoutleft);
			progbar.startAnimation(slideoutleft);

		}
		
		// On the step from level 1 to 2, back was already gone, so it is not faded out. The check
		// below skips next in the same way when stepping down from the top level.
		if (leveldisplayed == 2 && from == 2) {
		
		}
		else  {
		back.startAnimation(fadeout);
		back.setVisibility(View.GONE);
		}

		if (leveldisplayed == getResources().getInteger(R.integer.levels)-1 && from == 1) {
		
		}
		else  {
		next.startAnimation(fadeout);
		next.setVisibility(View.GONE);
		}
		
		
		if (leveldisplayed == 1) {
			back2.startAnimation(fadeout);
			back2.setVisibility(View.GONE);		
		}
		if (leveldisplayed == getResources().getInteger(R.integer.levels)) {
			next2.startAnimation(fadeout);	
			next2.setVisibility(View.GONE);
		}


		// Content is hidden at 400 ms, after the slide-out. The page is rebuilt at 600 ms from the
		// updated leveldisplayed and from.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progbar.setVisibility(View.GONE);
				textview_headline.setVisibility(View.GONE);
				description.setVisibility(View.GONE);
				progres.setVisibility(View.GONE);

			}
		}, 400);

		Handler animationhandler = new Handler();
		animationhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				defineui();
				
			}
		}, 600);

	}
	
	
	
	/**
	 * Career was finished when this screen opened, so back starts a new instance of it.
	 */
	@Override
	public void onBackPressed() {
		homebutton = false;
		startActivity(new Intent(Career_Level.this,
				Career.class));
		finish();
		overridePendingTransition(R.anim.slideinleft,
				R.anim.slideoutright);
	}
	
}
