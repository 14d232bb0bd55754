/*
 * Shows the online multiplayer screen: onCreate inflates its layout, sets the inherited mainLayout
 * to the root view, applies standard() styling and looks up the match button.
 */
package com.quanelio.quizlib;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Multiplayer_online extends Standard implements View.OnClickListener {

	Button start_match;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated first, or the findViewById lookups below find no views.
		setContentView(R.layout.activity_multiplayer_online);

		//Find primary layout
		mainLayout = findViewById(R.id.multiplayeronlinemainlayout);

		//Set background and the layout alpha
		standard();

		//Find elements
		start_match = (Button) findViewById(R.id.button1);
	}

	@Override
	public void onClick(View v) {
	}

}
