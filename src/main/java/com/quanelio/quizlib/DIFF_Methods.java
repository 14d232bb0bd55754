package com.quanelio.quizlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Steps the faction ids stored in shared preferences. Each method reads all ids, advances one,
 * wraps it to 1 past its limit, adjusts the dependent ids and writes them back.
 */
public class DIFF_Methods
{
	Context mContext;

	//Constructor
	public DIFF_Methods(Context context)
	{
		//Set context
		mContext = context;
	}

	/**
	 * Advances the faction id and always returns 1. Example: with faction_number 2, a stored 2
	 * becomes 1.
	 */
	public int faction()
	{
		//Get preferences
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preferences),Context.MODE_PRIVATE);
		// Nothing changes in the preferences until commit() at the end.
		SharedPreferences.Editor editor = prefs.edit();

		//Store current theme
		String theme = mContext.getResources().getString(R.string.quiz_theme);

		//Get faction ids
		int integer_faction =  prefs.getInt("faction",1);
		// Keys never written read as 1, so a fresh install starts every id at 1.
		int integer_subfaction1 =  prefs.getInt("subfaction1",1);
		int integer_subfaction2 =  prefs.getInt("subfaction2",1);
		int background =  prefs.getInt("background",1);

		//Raise faction id
		integer_faction++;

		//If there is no more faction roll over
		if (integer_faction > mContext.getResources().getInteger(R.integer.faction_number))
			integer_faction = 1;

		//If theme = Lord of the Rings, change subfaction and background based on faction
		if (theme.equals("lotr"))
		{
			// Faction 1 shows background 1 and faction 2 background 3. Any other faction keeps the
			// stored background.
			if (integer_faction == 1)
				background = 1;

			if (integer_faction == 2)
				background = 3;

			// Resetting subfaction1 keeps it matching the first background of the new faction.
			integer_subfaction1 = 1;
		}

		//if the theme only uses one list of factions
		if (theme.equals("hp") || theme.equals("got") || theme.equals("wow"))
		{
			// In these themes the background follows the faction one to one, and both subfactions
			// go back to 1.
			background = integer_faction;
			integer_subfaction1 = 1;
			integer_subfaction2 = 1;
		}

		//Change preferences
		editor.putInt("faction", integer_faction);
		editor.putInt("subfaction1", integer_subfaction1);
		editor.putInt("subfaction2", integer_subfaction2);
		editor.putInt("background", background);

		//Save them
		editor.commit();

		//Return everything correct
		return 1;
	}

	/**
	 * Advances subfaction1, wraps it at subfaction1_number and resets subfaction2 to 1, as the
	 * career hub shows it. The faction is read but never written here.
	 */
	public int subfac1()
	{
		//Get preferences
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preferences),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		//Store current theme
		String theme = mContext.getResources().getString(R.string.quiz_theme);

		//Get faction ids
		int integer_faction =  prefs.getInt("faction",1);
		int integer_subfaction1 =  prefs.getInt("subfaction1",1);
		int integer_subfaction2 =  prefs.getInt("subfaction2",1);
		int background =  prefs.getInt("background",1);

		//Raise subfaction id
		integer_subfaction1++;

		//If there is no more faction roll over
		if (integer_subfaction1 > mContext.getResources().getInteger(R.integer.subfaction1_number))
			integer_subfaction1 = 1;
		integer_subfaction2 = 1;

		//If theme = Lord of the Rings, change background based on subfaction
		if (theme.equals("lotr"))
		{
			// Background is (faction - 1) * 2 + subfaction1, for subfaction1 1 or 2. Example:
			// faction 2 with subfaction1 2 gives background 4.
			if (integer_faction == 1)
			{
				if (integer_subfaction1 == 1)
					background = 1;

				if (integer_subfaction1 == 2)
					background = 2;
			}

			if (integer_faction == 2)
			{
				if (integer_subfaction1 == 1)
					background = 3;

				if (integer_subfaction1 == 2)
					background = 4;
			}
		}

		//Change preferences
		editor.putInt("subfaction1", integer_subfaction1);
		editor.putInt("subfaction2", integer_subfaction2);
		editor.putInt("background", background);

		//Save them
		editor.commit();

		//Return 1
		return 1;
	}

	/**
	 * Advances subfaction2. Only subfaction2 is written back.
	 */
	public int subfac2()
	{
		//Get preferences
		SharedPreferences prefs = mContext.getSharedPreferences(mContext.getResources().getString(R.string.preferences),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		//Store current theme
		String theme = mContext.getResources().getString(R.string.quiz_theme);

		//Get faction ids
		int integer_faction =  prefs.getInt("faction",1);
		int integer_subfaction1 =  prefs.getInt("subfaction1",1);
		int integer_subfaction2 =  prefs.getInt("subfaction2",1);
		int background =  prefs.getInt("background",1);

		//Raise subfaction id
		integer_subfaction2++;

		//If there is no more faction roll over
		if (integer_subfaction2 > mContext.getResources().getInteger(R.integer.subfaction2_number))
			integer_subfaction2 = 1;

		//If theme = World of Warcraft, skip subfaction ids that don't fit the faction and first subfaction
		if (theme.equals("wow"))
		{
			// These checks run in order, and each sees the value the previous one left, so one
			// call can skip several ids. Example: faction 1 with subfaction1 7 goes from 2 to 3
			// here, then to 4 below, where it stays.
			if (integer_subfaction2 == 2)
			{
				if (integer_faction == 1)
					if (integer_subfaction1 == 3 || integer_subfaction1 == 4 || integer_subfaction1 == 6 || integer_subfaction1 == 7)
						integer_subfaction2 = 3;

				if (integer_faction == 2)
					if (integer_subfaction1 != 2 && integer_subfaction1 != 5)
						integer_subfaction2 = 3;
			}

			if (integer_subfaction2 == 3 && integer_subfaction1 == 7)
			{
				integer_subfaction2 = 4;
			}

			if (integer_subfaction2 == 4)
			{
				if (integer_faction == 2)
					if (integer_subfaction1 == 4 || integer_subfaction1 == 5)
						integer_subfaction2 = 5;

				if (integer_faction == 1)
					if (integer_subfaction1 != 2 && integer_subfaction1 != 5 && integer_subfaction1 != 7)
						integer_subfaction2 = 5;
			}

			if (integer_subfaction2 == 5 && integer_faction == 1 && integer_subfaction1 == 4)
			{
				integer_subfaction2 = 6;
			}

			if (integer_subfaction2 == 6)
			{
				if (integer_faction == 1)
					if (integer_subfaction1 == 5)
						integer_subfaction2 = 7;

				if (integer_faction == 2)
					if (integer_subfaction1 == 2)
						integer_subfaction2 = 7;
			}

			if (integer_subfaction2 == 7)
			{
				if (integer_faction == 1)
					if (integer_subfaction1 != 3 && integer_subfaction1 != 6)
						integer_subfaction2 = 8;

				if (integer_faction == 2)
					if (integer_subfaction1 != 2 && integer_subfaction1 != 3)
						integer_subfaction2 = 8;
			}

			if (integer_subfaction2 == 8 && integer_subfaction1 == 6)
			{
				integer_subfaction2 = 9;
			}

			if (integer_subfaction2 == 9 && integer_faction == 2 && integer_subfaction1 == 1)
			{
				integer_subfaction2 = 10;
			}

			if (integer_subfaction2 == 9 && integer_faction == 2 && integer_subfaction1 == 2)
			{
				integer_subfaction2 = 11;
			}

			if (integer_subfaction2 == 11)
			{
				if (integer_faction == 1)
					if (integer_subfaction1 == 3 || integer_subfaction1 == 5 || integer_subfaction1 == 7)
						integer_subfaction2 = 12;

				if (integer_faction == 2)
					if (integer_subfaction1 == 2 || integer_subfaction1 == 7)
						integer_subfaction2 = 12;
			}

			// Id 12 stays only for faction 1 with subfaction1 3, or faction 2 with subfaction1 5.
			// Otherwise it wraps to 1.
			if (integer_subfaction2 == 12)
			{
				if (integer_faction == 1)
					if (integer_subfaction1 != 3)
						integer_subfaction2 = 1;

				if (integer_faction == 2)
					if (integer_subfaction1 != 5)
						integer_subfaction2 = 1;
			}
		}

		//Change preferences
		editor.putInt("subfaction2", integer_subfaction2);

		//Save them
		editor.commit();

		//Return 1
		return 1;
	}
}
