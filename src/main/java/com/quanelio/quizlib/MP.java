package com.quanelio.quizlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Random;

/**
 * Background music service. It plays raw resources song1..songN at random and resumes the song
 * saved by onDestroy.
 */
public class MP extends Service
{
	//Service context
	Context context = this;

	//Variable to determen maximum volume
	int maxvolume = 300;
	
	//Prepairing media sorces
	private ArrayList<Integer> songIds;

	//Own media player object
	MediaPlayer player;

	//Preferences
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	//Variable for choosing song
	int nrsong;
		
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		//Call services create method
		super.onCreate();
		
		//Initialize song list
		songIds = new ArrayList<Integer>();

		//Get number of audio mp3 files
		int totalsongs = getResources().getInteger(R.integer.number_of_songs);
		    
	    //Add the total song to the list
	    for (int tmp = 1; tmp <= totalsongs; tmp++)
	    	songIds.add(getResources().getIdentifier("song"+tmp, "raw", getPackageName()));

	    //Get preferences
	    prefs = getSharedPreferences(getResources().getString(R.string.preferences),Context.MODE_PRIVATE);

		//Get the song position to continue the old song and get the song number
		int currentPos = prefs.getInt("music_time",0);
		// A stored 0 here means start a new random song.
		nrsong = prefs.getInt("music_number", 0);

		//If there is a old song
		if (nrsong != 0)
		{
			// The stored number counts songs from 1, nrsong from 0.
			nrsong = nrsong - 1;

			//Reset the temporarily saved prefs
			editor = prefs.edit();
			// Clearing the saved values means a later onCreate starts a fresh song instead of
			// resuming this one again.
			editor.putInt("music_time", 0);
			editor.putInt("music_number", 0);
			editor.commit();

			//Start old song at position nrsong with a currentPos starting point
			startos(currentPos);
		}
		else
			songchooser();
	}
	
	/**
	 * When a song finishes, another random one starts, so playback never ends on its own.
	 */
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			//Release the finished song's player, then play a new song
			mediaPlayer.release();
			songchooser();
		}
	};	
		
	public void songchooser()
	{
		//Start a new random song
		Random rn = new Random();
		// nrsong is an index into songIds, from 0 to number_of_songs - 1.
		nrsong = rn.nextInt(getResources().getInteger(R.integer.number_of_songs));
		startos(0);
	}

	/**
	 * Creates a new player for songIds[nrsong]. It seeks only when startPos is non-zero.
	 */
	public void startos(int startPos)
	{
		//Preload sound and get a resource id
		player = MediaPlayer.create(this, songIds.get(nrsong));
		
		//Set listener for a music played and load a new song
		player.setOnCompletionListener(completionListener);
		
		//Set the old song position (or zero if a new one has been started)
		if (startPos != 0)
			player.seekTo(startPos);

		//Start playing
		player.start();
	
		//Let the music fade in
		for (int myvolume = 0;myvolume < maxvolume;myvolume++)
		{	
			//from 0 to 1 (1=max value)
			float volume = (float) (1-(Math.log(maxvolume-myvolume)/Math.log(maxvolume)));
			// Logarithmic curve. Example: myvolume 150 of 300 gives 1 - ln150/ln300, about 0.12.
			player.setVolume(volume, volume);
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		//If background music is started again
		player.start();

		//Returning flag
		return START_STICKY;
	}
	
	public IBinder onUnBind(Intent arg0) 
	{
		return null;
	}
	
	@Override
	public void onDestroy()
	{
		//Get current position if the song gets continued
		int currentPos = player.getCurrentPosition();

		//Save the current song position for continueing the song
		prefs = getSharedPreferences(getResources().getString(R.string.preferences),MODE_PRIVATE);
		editor=prefs.edit();
		// The position and song index are saved before stopping, so onCreate can resume here.
		editor.putInt("music_time", currentPos);
		editor.putInt("music_number", nrsong + 1);
		editor.commit();

		//Let the music fade out
		for(int myvolume = maxvolume - 1;myvolume >= 0;myvolume--)
		{
			//from 0 to 1 (1=max value)
			float volume = (float) (1-(Math.log(maxvolume-myvolume)/Math.log(maxvolume)));
			player.setVolume(volume, volume); 
		}
		
		//Stop playing
		player.stop();

		//Destroying object
		player.release();
	}
}
