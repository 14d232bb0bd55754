/*
 * Challenge menu. It opens the Google Play Games all-leaderboards screen when the API client is
 * connected, otherwise shows a not-logged-in toast. It also starts the life or time challenge
 * screens, clearing homebutton and finishing itself first. Back returns to Start.
 */
package com.quanelio.quizlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;

public class Challenge extends Standard implements View.OnClickListener {
	
	Button life, time, leaderb;
	
	TextView textview_headline;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        
        mainLayout = findViewById(R.id.challengemainlayout);
        standard();
        
        textview_headline= (TextView) findViewById(R.id.textView1);

        life= (Button) findViewById(R.id.button2);
        time= (Button) findViewById(R.id.button3);
        leaderb= (Button) findViewById(R.id.button1);
        

        headlines(textview_headline,button_font_size);

        buttons(time,button_font_size);
        buttons(life,button_font_size);
        buttons(leaderb,button_font_size);
	}

	@Override
	public void onClick(View v) {
		if (v == leaderb) {
			// The leaderboard intent is built from the client, so it is requested only while
			// connected. Request code 1337 tags the result.
			if (mGoogleApiClient.isConnected()) {
				startActivityForResult(
					Games.Leaderboards
							.getAllLeaderboardsIntent(mGoogleApiClient),
					1337);
			}
			else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_not_logged_in),
						Toast.LENGTH_SHORT).show();
			}

		}
		
		// Both challenge modes replace this screen and slide in from the right. The back handler
		// uses the reverse pair.
		if (v == life) {
			homebutton = false;
			
			startActivity(new Intent(Challenge.this,
					Challenge_life.class));
			finish();
			overridePendingTransition(R.anim.slideinright,
					R.anim.slideoutleft);
			
        }
		if (v == time) {
			homebutton = false;
			
			startActivity(new Intent(Challenge.this,
					Challenge_time.class));
			finish();
			overridePendingTransition(R.anim.slideinright,
					R.anim.slideoutleft);
			
        }
	}
	
	@Override
	public void onBackPressed() {
		homebutton = false;
		startActivity(new Intent(Challenge.this,
				Start.class));
		finish();
		overridePendingTransition(R.anim.slideinleft,
				R.anim.slideoutright);
	}
	
}
