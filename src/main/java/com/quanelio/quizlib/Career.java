/*
 * Career-mode hub screen. It reads the saved faction and two subfaction choices from prefs, shows
 * each as a button whose drawable name is built from those numbers, and leads on to the play and
 * level screens. Tapping a choice button calls DIFF_Methods and re-reads prefs. The new drawable
 * then fades in on the main button, while its "d" twin and the page background catch up 700 ms
 * later. All three choice buttons stay unclickable during that window, and resource integers
 * decide which choice buttons exist at all.
 */
package com.quanelio.quizlib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Career extends Standard implements View.OnClickListener {
	
	Button button_play, button_level;
	
	TextView textview_headline;
	
	Button button_faction, button_subfaction1, button_subfaction2;
	
	/**
	 * Twins of the three choice buttons. Each gets the new drawable only after the 700 ms fade on
	 * its main button, so it still shows the previous drawable while the fade runs.
	 */
	Button button_factiond, button_subfaction1d, button_subfaction2d;
	

	/**
	 * Cached copies of the prefs keys "faction", "subfaction1" and "subfaction2". They are re-read
	 * right after each DIFF_Methods call in onClick.
	 */
	int integer_faction = 0, integer_subfaction1 = 0, integer_subfaction2 = 0;
	
	
	
	
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career);
        mainLayout = findViewById(R.id.careermainlayout);
        ads_banner =1;
        standard();
        
        // Missing keys fall back to 1, so a first run shows faction 1 and option 1 of each
        // subfaction.
        integer_faction = prefs.getInt("faction", 1);
        integer_subfaction1 = prefs.getInt("subfaction1", 1);
        integer_subfaction2 = prefs.getInt("subfaction2", 1);

        
        textview_headline= (TextView) findViewById(R.id.textView1);

        button_play= (Button) findViewById(R.id.button1);
        button_level= (Button) findViewById(R.id.button2);
        
        button_faction = (Button) findViewById(R.id.faction);
        button_subfaction1 = (Button) findViewById(R.id.subfaction1);
        button_subfaction2 = (Button) findViewById(R.id.subfaction2);
        
        button_factiond = (Button) findViewById(R.id.faction2);
        button_subfaction1d = (Button) findViewById(R.id.subfaction12);
        button_subfaction2d = (Button) findViewById(R.id.subfaction22);

        
        
        headlines(textview_headline,button_font_size);

        buttons(button_play,button_font_size);
        buttons(button_level,button_font_size);
        
        
        // Ints concatenated onto a string are appended as digits, not summed: faction 2 with
        // subfaction1 3 gives "subfaction1_23". A subfaction1_number of 0 removes both buttons of
        // the pair from the layout.
        if (getResources().getInteger(R.integer.subfaction1_number)==0) {
        	button_subfaction1.setVisibility(View.GONE);
        	button_subfaction1d.setVisibility(View.GONE);
        }
        else {
        	button_subfaction1.setBackgroundResource(getResources().getIdentifier("subfaction1_"+integer_faction+integer_subfaction1, "drawable", getPackageName()));
        	button_subfaction1d.setBackgroundResource(getResources().getIdentifier("subfaction1_"+integer_faction+integer_subfaction1, "drawable", getPackageName()));
        }
        
        // subfaction2 drawables depend only on their own number, e.g. "subfaction2_4", so they do
        // not change with the faction.
        if (getResources().getInteger(R.integer.subfaction2_number)==0) {
        	button_subfaction2.setVisibility(View.GONE);
        	button_subfaction2d.setVisibility(View.GONE);
        }
        else {
        	button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_"+integer_subfaction2, "drawable", getPackageName()));
        	button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_"+integer_subfaction2, "drawable", getPackageName()));
        }
        
        // A faction choice is offered only when there are at least two factions. With 0 or 1, both
        // faction buttons are hidden.
        if (getResources().getInteger(R.integer.faction_number)==0||getResources().getInteger(R.integer.faction_number)==1) {
        	button_faction.setVisibility(View.GONE);
        	button_factiond.setVisibility(View.GONE);
        }
        else {
        	button_faction.setBackgroundResource(getResources().getIdentifier("faction"+integer_faction, "drawable", getPackageName()));
        	button_factiond.setBackgroundResource(getResources().getIdentifier("faction"+integer_faction, "drawable", getPackageName()));
        }
        
        
        
	}
	
	
	
	
	
	
	
	@Override
	public void onClick(View v) {
		
		// Play and level clear homebutton and finish this screen before sliding in from the right.
		// Career_Level's back handler starts a fresh Career.
		if (v==button_play) {
			homebutton = false;
			
			startActivity(new Intent(Career.this,
					Career_Play.class));
			finish();
			overridePendingTransition(R.anim.slideinright,
					R.anim.slideoutleft);
			
        }
		
		if (v==button_level) {
			homebutton = false;
			
			startActivity(new Intent(Career.this,
					Career_Level.class));
			finish();
			overridePendingTransition(R.anim.slideinright,
					R.anim.slideoutleft);
			
        }
		
		if (v==button_faction) {
			
			// All three choice buttons are locked until a delayed runnable below re-enables them
			// after 700 ms. With both subfaction rows present, up to three runnables each
			// re-enable all three at the same moment.
			button_faction.setClickable(false);
			button_subfaction1.setClickable(false);
			button_subfaction2.setClickable(false);
			
			
			new DIFF_Methods(this).faction();
			
			
			
			// The "background" pref (default 1) selects drawable "background_<n>". It is read
			// after DIFF_Methods has run, like the faction below.
			final int background = prefs.getInt("background", 1);
			
			final View mainLayout = findViewById(R.id.careermainlayout);
			final View image = findViewById(R.id.imageView1);
			// The new background fades in on imageView1 first and is copied to the main layout
			// only when the 700 ms fade ends. Until then, the layout keeps its old background.
			image.setBackgroundResource((getResources().getIdentifier("background_" + background,
					"drawable", getPackageName())));
			// fadein is shared by every fade here, so its duration is set to match the 700 ms
			// postDelayed delays.
			fadein.setDuration(700);
			image.startAnimation(fadein);
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mainLayout.setBackgroundResource((getResources().getIdentifier(
							"background_" + background, "drawable",
							getPackageName())));
				}
			}, 700);

			// The faction is read from prefs only after faction() has run.
			integer_faction = prefs.getInt("faction", 1);
			
			button_faction.setBackgroundResource(getResources().getIdentifier("faction"+integer_faction, "drawable", getPackageName()));
			fadein.setDuration(700);
			button_faction.startAnimation(fadein);
			
			
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
		        	button_factiond.setBackgroundResource(getResources().getIdentifier("faction"+integer_faction, "drawable", getPackageName()));
		        	button_faction.setClickable(true);
					button_subfaction1.setClickable(true);
					button_subfaction2.setClickable(true);
				}
			}, 700);
        	
			
			// After a faction change, subfaction1 is shown as option 1 of the new faction. For
			// example, faction 3 gives "subfaction1_31", whatever integer_subfaction1 holds, since
			// that value is not re-read in this branch.
			if (getResources().getInteger(R.integer.subfaction1_number)!=0) {
				button_subfaction1.setBackgroundResource(getResources().getIdentifier("subfaction1_"+integer_faction+"1", "drawable", getPackageName()));
				
				button_subfaction1.startAnimation(fadein);
			    
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
			        	button_subfaction1d.setBackgroundResource(getResources().getIdentifier("subfaction1_"+integer_faction+"1", "drawable", getPackageName()));
						button_faction.setClickable(true);
			        	button_subfaction1.setClickable(true);
						button_subfaction2.setClickable(true);
			        	
					}
				}, 700);
			}
			
			if (getResources().getInteger(R.integer.subfaction2_number)!=0) {
				// subfaction2 is likewise redrawn as "subfaction2_1" after a faction change, while
				// integer_subfaction2 keeps its old value.
				button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
				
				button_subfaction2.startAnimation(fadein);
			    
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
						button_faction.setClickable(true);
			        	button_subfaction1.setClickable(true);
						button_subfaction2.setClickable(true);
			        	
					}
				}, 700);
			}
			
			
			
			
        }
		
		// Both faction and subfaction1 are re-read because this drawable's name needs both digits.
		// subfaction2 is then shown at option 1, as in the faction branch.
		if (v==button_subfaction1) {
			
			button_faction.setClickable(false);
			button_subfaction1.setClickable(false);
			button_subfaction2.setClickable(false);
			
			
			new DIFF_Methods(this).subfac1();
			
			fadein.setDuration(700);
			

			integer_faction = prefs.getInt("faction", 1);
			integer_subfaction1 = prefs.getInt("subfaction1", 1);
			
			button_subfaction1.setBackgroundResource(getResources().getIdentifier("subfaction1_"+integer_faction+integer_subfaction1, "drawable", getPackageName()));
			
			button_subfaction1.startAnimation(fadein);
		    
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
		        	button_subfaction1d.setBackgroundResource(getResources().getIdentifier("subfaction1_"+integer_faction+integer_subfaction1, "drawable", getPackageName()));
		        	button_faction.setClickable(true);
		        	button_subfaction1.setClickable(true);
					button_subfaction2.setClickable(true);
				}
			}, 700);
        	
			if (getResources().getInteger(R.integer.subfaction2_number)!=0) {
				button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
				
				button_subfaction2.startAnimation(fadein);
			    
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_1", "drawable", getPackageName()));
						button_faction.setClickable(true);
			        	button_subfaction1.setClickable(true);
						button_subfaction2.setClickable(true);
			        	
					}
				}, 700);
			}
			
			
		    
			
			

			// Same fade-then-copy background sequence as for a faction change.
			final int background = prefs.getInt("background", 1);
			
			final View mainLayout = findViewById(R.id.careermainlayout);
			final View image = findViewById(R.id.imageView1);
			image.setBackgroundResource((getResources().getIdentifier("background_" + background,
					"drawable", getPackageName())));
			fadein.setDuration(700);
			image.startAnimation(fadein);
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mainLayout.setBackgroundResource((getResources().getIdentifier(
							"background_" + background, "drawable",
							getPackageName())));
				}
			}, 700);
		
		
			
        }
		
		if (v==button_subfaction2) {
			
			button_faction.setClickable(false);
			button_subfaction1.setClickable(false);
			button_subfaction2.setClickable(false);
			
			
			new DIFF_Methods(this).subfac2();
			
			fadein.setDuration(700);
			

			// Only subfaction2 is re-read, since its drawable does not depend on the faction.
			integer_subfaction2 = prefs.getInt("subfaction2", 1);
			
			button_subfaction2.setBackgroundResource(getResources().getIdentifier("subfaction2_"+integer_subfaction2, "drawable", getPackageName()));
			
			button_subfaction2.startAnimation(fadein);
	        
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					button_subfaction2d.setBackgroundResource(getResources().getIdentifier("subfaction2_"+integer_subfaction2, "drawable", getPackageName()));
					button_faction.setClickable(true);
		        	button_subfaction1.setClickable(true);
					button_subfaction2.setClickable(true);
		        	
				}
			}, 700);
			
			
			
			// Unlike the other two branches, this one sets the layout background at once, without
			// the image fade.
			final int background = prefs.getInt("background", 1);
			
			final View mainLayout = findViewById(R.id.careermainlayout);
			mainLayout.setBackgroundResource((getResources().getIdentifier("background_" + background,
					"drawable", getPackageName())));
			
			
		
		
			
        }
		
		
		
	}
	
	
	
	@Override
	public void onBackPressed() {
		homebutton = false;
		startActivity(new Intent(Career.this,
				Start.class));
		finish();
		overridePendingTransition(R.anim.slideinleft,
				R.anim.slideoutright);
	}
	
	
	
	
}
