package com.quanelio.quizlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Menu that chooses between local and online multiplayer.
 */
public class Multiplayer extends Standard implements View.OnClickListener
{
	TextView textview_headline;
	Button button_local,button_online;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById and standard() can find mainLayout.
		setContentView(R.layout.activity_multiplayer);

		//Find primary layout
		mainLayout = findViewById(R.id.multiplayermainlayout);

		//Set background and the layout alpha
		standard();

		//Find elements
		textview_headline = (TextView)findViewById(R.id.textView1);
		button_local = (Button)findViewById(R.id.button1);
		button_online = (Button)findViewById(R.id.button2);

		//Set elements up
		headlines(textview_headline,button_font_size);
		buttons(button_local,button_font_size);
		buttons(button_online,button_font_size);

		// The online button shows only when testing_onlinemp is true.
		if (getResources().getBoolean(R.bool.testing_onlinemp) == false)
		{
			//Hide button as long as the functionality is not there
			button_online.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		// Every way out clears homebutton and finishes this activity, so back navigation is
		// handled by hand rather than by the stack.
		if (view == button_local)
		{
			//Reset home clicking boolean
			homebutton = false;

			//Start local multiplayer
			startActivity(new Intent(this, Multiplayer_local.class));

			//Finish this activiy (nessesary for cancel and finish to the main menu)
			finish();

			//Intent animation from right to left
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}

		if (view == button_online)
		{
			//Reset home clicking boolean
			homebutton = false;

			//Start online multiplayer
			startActivity(new Intent(this, Multiplayer_online.class));

			//Finish this activiy (nessesary for cancel and finish to the main menu)
			finish();

			//Intent animation from right to left
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}
	}

	/**
	 * Back explicitly reopens Start, because this activity is not kept on the stack.
	 */
	@Override
	public void onBackPressed()
	{
		//Reset home clicking boolean
		homebutton = false;

		//Start Start activity
		startActivity(new Intent(this, Start.class));

		//Finish this activiy (nessesary for cancel and finish to the main menu)
		finish(); 

		//Intent animation from left to right
		overridePendingTransition(R.anim.slideinleft, R.anim.slideoutright);
	}
}
