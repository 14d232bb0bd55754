/*
 * Runs the start screen. Each launch is counted in shared preferences, and the count plus
 * connectivity pick one action: download the question set into a local SQLite table, fetch info
 * messages, or offer a rating dialog. The mode buttons open their screens only after a download
 * has been stored (db_once is 1). When the games client connects, the signed-in layout appears and
 * the saved-game snapshot is pulled; its points for each faction are merged into preferences and
 * turned into levels. A billing helper checks whether the ad_id item is owned and stores the
 * result as the ads preference. Both AsyncTasks do network and JSON work in the background and
 * touch the database and dialogs only in onPostExecute.
 */
package com.quanelio.quizlib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.quanelio.quizlib.util.IabHelper;
import com.quanelio.quizlib.util.IabResult;
import com.quanelio.quizlib.util.Inventory;
import com.quanelio.quizlib.util.JSONParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses prefs, editor, dialog, mGoogleApiClient, the fade animations and the styling helpers, none
 * of which are declared here, and handles the clicks of its own buttons.
 */
public class Start extends Standard implements View.OnClickListener {
	
	/**
	 * One parser instance serves the HTTP requests of both background tasks.
	 */
	JSONParser jParser = new JSONParser();
	/**
	 * productsList collects question rows from LoadAllQuestions and productsList2 collects info
	 * messages from InfoDialog; each map is keyed by the TAG_ constants.
	 */
	ArrayList<HashMap<String, String>> productsList, productsList2;
	//JSON node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * TAG_VER and TAG_VERSION hold the same key. The first reads the database version of the whole
	 * response, the second the version of each row.
	 */
	private static final String TAG_VER = "version";
	private static final String TAG_ID = "id";
	private static final String TAG_VERSION = "version";
	private static final String TAG_LEVEL = "level";
	private static final String TAG_NUMBER = "number";
	private static final String TAG_QUESTION = "question";
	private static final String TAG_A1 = "a1";
	private static final String TAG_A2 = "a2";
	private static final String TAG_A3 = "a3";
	private static final String TAG_A4 = "a4";
	private static final String TAG_VERIFIED = "verified";
	private static final String TAG_INFO_VERIFIED = "info_verified";
	private static final String TAG_TEXT = "text";
	/**
	 * These hold the last parsed arrays. products stays null unless a question response with
	 * success 1 was parsed, and LoadAllQuestions.onPostExecute relies on that to decide whether
	 * the download counts as done.
	 */
	JSONArray products = null;
	JSONArray products2 = null;
	/**
	 * Key of the array of rows in both server responses.
	 */
	String TAG_NAME = "res";
	//JSON ENDE

	//DB
	int dbvlocal;
	/**
	 * Opened in onCreate only on the branches that start LoadAllQuestions, and closed at the end
	 * of that task's onPostExecute.
	 */
	SQLiteDatabase myDB;
	/**
	 * Mirrors the db_once preference, which is 1 once a question download has been stored.
	 */
	int local_db_yn;
	String quiz_lang;
	/**
	 * Number of onCreate runs, kept in the starts preference; it decides which launch-time action
	 * runs.
	 */
	int starts;
	//ENDE
	
	IabHelper mHelper;
	
	/**
	 * Buttons with suffix 1 and 2 get the same handling in onClick.
	 */
	Button career1, challenge1, multiplayer1, career2, challenge2, multiplayer2, acms, options1, offline, options2, signout;
	TextView headline1, headline2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		mainLayout = findViewById(R.id.startmainlayout);
		
		standard();

		// The counter is incremented and committed on every create, so the first launch sees 1.
		starts = prefs.getInt("starts", 0);
		starts += 1;
		editor.putInt("starts", starts);
		editor.commit();
		
		// rated defaults to 1 and drops to 0 once the user picks Yes or No in the rating dialog,
		// which keeps it from showing again.
		int rated = prefs.getInt("rated", 1);

		local_db_yn = prefs.getInt("db_once", 0);
		
		// Table-name string sent to the server as the quiz parameter by both tasks.
		quiz_lang = getResources().getString(R.string.quiz_table_name);
		
		productsList = new ArrayList<HashMap<String, String>>();
		productsList2 = new ArrayList<HashMap<String, String>>();
		boolean online = isOnline();
		

		// The branches are tested in order and at most one runs per launch. A first online launch
		// downloads, every 30th online launch re-downloads, every other 10th online launch fetches
		// info, and every 40th launch offers rating while rated is 1. Worked: at 30 online the
		// download wins over the info check. At 40 online, 40 % 30 is 10 but 40 % 10 is 0, so info
		// runs. The rating dialog therefore shows only on offline launches.
		if(online && local_db_yn == 0){
			// The database must be open before LoadAllQuestions starts, because its onPostExecute
			// writes to myDB and then closes it.
			myDB = this.openOrCreateDatabase("mydb", MODE_PRIVATE, null);
			new LoadAllQuestions().execute();
		}
		else if(online && starts % 30 == 0){
			myDB = this.openOrCreateDatabase("mydb", MODE_PRIVATE, null);
			new LoadAllQuestions().execute();
		}
		else if(online && starts % 10 == 0){
			new InfoDialog().execute();
		}
		else if(starts % 40 == 0 && rated == 1){

					// Yes and No both set rated to 0. Later only closes the dialog, so it can
					// return on a later multiple of 40.
					dialog.setContentView(R.layout.three_button_dialog);
					dialog.show();
					
					button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
					button_dialog_1.setText(getResources().getString(R.string.yes));
			    	buttons(button_dialog_1, button_font_size);
					
					button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
					button_dialog_2.setText(getResources().getString(R.string.later));
					buttons(button_dialog_2, button_font_size);
					
					button_dialog_3 = (Button) dialog.findViewById(R.id.button3);
					button_dialog_3.setText(getResources().getString(R.string.no));
					buttons(button_dialog_3, button_font_size);
					
					textview_dialog = (TextView) dialog.findViewById(R.id.tv);
					textview_dialog.setText(getResources().getString(R.string.start_textview_rate_dialog));
					textviews(textview_dialog, button_font_size);
					
					button_dialog_1.setOnClickListener(new View.OnClickListener() {
						  @Override
						  public void onClick(View v) {
							  editor.putInt("rated", 0);
							  editor.commit();
							  dialog.cancel();
							  // Opens the playstore_link resource with ACTION_VIEW after the rated
							  // flag is saved, so leaving for the store still keeps the dialog
							  // from returning.
							  Uri uri = Uri.parse(getResources().getString(R.string.playstore_link));
							  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							  startActivity(intent);
						  }
						});
					
					button_dialog_2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					
					button_dialog_3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							editor.putInt("rated", 0);
							editor.commit();
							dialog.cancel();
						}
					});
					
		}
		headline1 = (TextView) findViewById(R.id.textView1);
		headline2 = (TextView) findViewById(R.id.textView2);
		career1 = (Button) findViewById(R.id.button1);
		career2 = (Button) findViewById(R.id.button8);
		challenge1 = (Button) findViewById(R.id.button2);
		challenge2 = (Button) findViewById(R.id.button9);
		multiplayer1 = (Button) findViewById(R.id.button3);
		multiplayer2 = (Button) findViewById(R.id.button10);
		acms = (Button) findViewById(R.id.button4);
		options1 = (Button) findViewById(R.id.button5);
		options2 = (Button) findViewById(R.id.button11);
		signout = (Button) findViewById(R.id.button6);
		offline = (Button) findViewById(R.id.button7);

		findViewById(R.id.sign_in_button_1).setOnClickListener(this);
		findViewById(R.id.sign_in_button_2).setOnClickListener(this);
		
		headlines(headline1, button_font_size);
		headlines(headline2, button_font_size);
		buttons(career1, button_font_size);
		buttons(career2, button_font_size);
		buttons(challenge1, button_font_size);
		buttons(challenge2, button_font_size);
		buttons(multiplayer1, button_font_size);
		buttons(multiplayer2, button_font_size);
		buttons(acms, button_font_size);
		buttons(options1, button_font_size);
		buttons(options2, button_font_size);
		buttons(signout, button_font_size);
		buttons(offline, button_font_size);
		
		// On successful setup the inventory query starts, and its listener writes the ads
		// preference. If setup fails nothing is queried and ads keeps its earlier value.
		String base64EncodedPublicKey = getResources().getString(R.string.base64);
		// Create the helper, passing it our context and the public key to verify signatures with
	    mHelper = new IabHelper(this, base64EncodedPublicKey);
	    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	    		public void onIabSetupFinished(IabResult result) {
	    		if (result.isSuccess()) 
	    		{
	    			// Setup successful. Query inventory to see what items we own
	    			mHelper.queryInventoryAsync(mGotInventoryListener);
	    		}
	    		}
	     });
				
		// Clamps each faction's stored level to the levels resource. With levels 10, a stored
		// level of 12 becomes 10; a missing entry reads as 1 and is left alone.
		int maxlvl = getResources().getInteger(R.integer.levels);
		for(int factionnr = 1; factionnr <= getResources().getInteger(R.integer.faction_number); factionnr++){
			int level = prefs.getInt("level" + factionnr, 1);
			if(level > maxlvl){
				editor.putInt("level" + factionnr, maxlvl);
				editor.commit();
			}
		}
	}
	
	/**
	 * Returns true only when an active network exists and reports connected. getActiveNetworkInfo
	 * returns null when there is no active network, which yields false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Sign-in buttons are recognised by id; all other buttons are matched by reference to the
		// fields found in onCreate.
		if (v.getId() == R.id.sign_in_button_1 || v.getId() == R.id.sign_in_button_2) {
			// start the asynchronous sign in flow
			mGoogleApiClient.connect();
		}
		
		if(v == career1 || v == career2){
			// db_once is read again because a download started in onCreate may have finished since
			// local_db_yn was set. Until it is 1, the mode is blocked with a toast.
			local_db_yn = prefs.getInt("db_once", 0);	
			if(local_db_yn == 1){
				// homebutton is cleared before each forward navigation. The activity then
				// finishes, so Back does not lead back to it.
				homebutton = false;
				Intent intent = new Intent(Start.this, Career.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
			}
			else Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_db_toast), Toast.LENGTH_LONG).show();
		}
		
		if(v == challenge1 || v == challenge2){
			local_db_yn = prefs.getInt("db_once", 0);	
			if(local_db_yn == 1){
				homebutton = false;
				Intent intent = new Intent(Start.this, Challenge.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
			}
			else Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_db_toast), Toast.LENGTH_LONG).show();
		}
		if(v == multiplayer1 || v == multiplayer2){
			local_db_yn = prefs.getInt("db_once", 0);	
			if(local_db_yn == 1){
				homebutton = false;
				Intent intent = new Intent(Start.this, Multiplayer.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
			}
			else Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_db_toast), Toast.LENGTH_LONG).show();
		}
		if(v == acms){
			//SHOW ACHEVIEMENTS
			if(mGoogleApiClient.isConnected())
			startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 42);
		}
	 
		// Options opens even when no question set has been stored yet.
		if(v == options1 || v == options2){
			homebutton = false;
			Intent intent = new Intent(Start.this, Options.class);
			startActivity(intent);		
			finish();
			overridePendingTransition(R.anim.slideinright, R.anim.slideoutleft);
		}
		
		if(v == offline){
			// Offline prompt: Yes keeps the offline layout through stayofflineui. No starts the
			// client connection, and onConnected then swaps in the signed-in layout.
			dialog.setContentView(R.layout.two_button_dialog);
			dialog.show();
			
			button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
			button_dialog_1.setText(getResources().getString(R.string.yes));
	    	buttons(button_dialog_1, button_font_size);
			
			button_dialog_2 = (Button) dialog.findViewById(R.id.button2);
			button_dialog_2.setText(getResources().getString(R.string.no));
			buttons(button_dialog_2, button_font_size);
			
			textview_dialog = (TextView) dialog.findViewById(R.id.tv);
			textview_dialog.setText(getResources().getString(R.string.start_textview_offline));
			textviews(textview_dialog, button_font_size);
			
			button_dialog_1.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  stayofflineui();
					  dialog.cancel();
				  }
				});
			
			button_dialog_2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {	
					mGoogleApiClient.connect();
					dialog.cancel();
				}
			});
		}
		
		// Undoes onConnected: shows layout_off, hides layout_on, signs out and disconnects, and
		// records online_choosen as 0.
		if(v == signout){
			findViewById(R.id.layout_off).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_off).startAnimation(fadein);
							
			findViewById(R.id.layout_on).startAnimation(fadeout);
			findViewById(R.id.layout_on).setVisibility(View.GONE);
					
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
					
			editor.putInt("online_choosen", 0);
			editor.commit();
		}
	}
	
	/**
	 * Shows layout_off and hides layout_nothing with the fade animations, leaving layout_on as it
	 * was.
	 */
	public void stayofflineui(){
		findViewById(R.id.layout_off).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_off).startAnimation(fadein);
		
		findViewById(R.id.layout_nothing).startAnimation(fadeout);
		findViewById(R.id.layout_nothing).setVisibility(View.GONE);
	}
	
	@Override
	public void onConnected(Bundle arg0) {
		// Runs when the games client connects. Only layout_on stays visible, online_choosen is
		// recorded as 1, and then the saved game is pulled so local points reflect it.
		findViewById(R.id.layout_on).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_on).startAnimation(fadein);
				
		findViewById(R.id.layout_off).startAnimation(fadeout);
		findViewById(R.id.layout_off).setVisibility(View.GONE);
		
		findViewById(R.id.layout_nothing).startAnimation(fadeout);
		findViewById(R.id.layout_nothing).setVisibility(View.GONE);
		
		editor.putInt("online_choosen", 1);
		editor.commit();
		
		loadFromSnapshot();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();

	    // release the billing helper
	    if (mHelper != null) mHelper.dispose(); mHelper = null;
	}
	
	/**
	 * Opens the "savegame" snapshot, creating it if it does not exist (the true flag), on a
	 * background thread. The blocking await calls are why this work stays off the UI thread.
	 */
	public void loadFromSnapshot() {
	    AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
	        @Override
	        protected Integer doInBackground(Void... params) {
	        	 Snapshots.OpenSnapshotResult result = Games.Snapshots.open(
	         		        mGoogleApiClient, "savegame", true).await();
	         	
	         	        if (result.getStatus().isSuccess()) {
	         	          Snapshot snapshot = result.getSnapshot();
	         				try {
	         					byte[] bytearray = snapshot.getSnapshotContents().readFully();
	         					
	         					//READ AND INSERT INTO SHARED PREFS!
	         					int offset = 0;
	         					// The save holds consecutive 4-byte big-endian ints, one per
	         					// faction: faction 1 at offset 0, faction 2 at offset 4, and so
	         					// on. ByteBuffer.wrap defaults to big-endian order.
	         					int factionnr = 1;
	         					int saved;
	         					int points;
	         					
	         					do {	         					    
	         					    try{
		         						// Reading past the end throws IndexOutOfBoundsException,
		         						// which ends the loop, so a short save leaves later
		         						// factions untouched. For example, an 8-byte save with 3
		         						// factions updates factions 1 and 2 only.
		         						saved = ByteBuffer.wrap(bytearray).getInt(offset);
		         						points = prefs.getInt("points" + factionnr, 0);
		         						// Saved points replace local ones only when they are at
		         						// least as high, so local progress is never lowered by an
		         						// older save.
		         						if(points <= saved){
		         							editor = prefs.edit();
											editor.putInt("points" + factionnr, saved);
											editor.commit();
		         							points = saved;
		         						}	
		         						
		         						// The level comes from the larger points value: integer
		         						// division by 780, plus 1, capped at the levels resource.
		         						// For example, 2000 points gives 2000/780 = 2, plus 1,
		         						// which is level 3. The level is written even when the
		         						// points did not change.
		         						int lvl = (points/780)+1;
		         						if(lvl > getResources().getInteger(R.integer.levels)) lvl = getResources().getInteger(R.integer.levels);
		         						editor.putInt("level" + factionnr, lvl);
		         						editor.commit();
		         						
		         						factionnr += 1;
		         						offset += 4;
	         					    
	         					    } catch (IndexOutOfBoundsException e){
	         					    	break;}
	         					} while(factionnr <= getResources().getInteger(R.integer.faction_number));	         					
	         				} catch (IOException e) {
	         					// A read failure is only logged; factions already processed keep
	         					// their new values.
	         					Log.e("ASD", "Error while reading Snapshot.", e);
	         				}
	         	        } else if(result.getStatus().getStatusCode() == 4004){
	         	          // snapshot conflict: keep the higher value of each faction
	         	          Snapshot snapshot = result.getSnapshot();
	         	          // Both versions are read, and each faction's higher value is written
	         	          // into a new buffer of 4 bytes per faction. For example, faction 2 with
	         	          // 1500 in one save and 900 in the other gets 1500.
	         	          Snapshot conflictSnapshot = result.getConflictingSnapshot();

	         	          Log.e("ASD","ASDASDasdasdas");
	         	          
	         	          Snapshot mResolvedSnapshot = snapshot;
	         	          
			         	  byte[] bytearray1;
			         	 byte[] bytearray2;
			         	int factions = (getResources().getInteger(R.integer.faction_number));
	         	          
	         	          // The new buffer starts zeroed, so a faction missing from both saves is
	         	          // written as 0.
	         	          byte[] bytearray3 = new byte[4 * factions];

	         	          try {
	         	        	  bytearray1 = snapshot.getSnapshotContents().readFully();
	         	        	bytearray2 = conflictSnapshot.getSnapshotContents().readFully();
	         	          
	         	        	int points1;
	         	        	int points2;
	         	        	
	         	        	// A shorter saved game has no points for the factions past its end.
	         	        	for(int factionnr = 1; factionnr<=factions; factionnr+=1){
	         	        		points1 = bytearray1.length >= 4 * factionnr ? ByteBuffer.wrap(bytearray1).getInt(4 * (factionnr - 1)) : 0;
	         	        		points2 = bytearray2.length >= 4 * factionnr ? ByteBuffer.wrap(bytearray2).getInt(4 * (factionnr - 1)) : 0;
	         	        		
	         	        		// On a tie the else branch stores points2, which holds the same
	         	        		// value.
	         	        		if(points1 > points2){
	         	        			ByteBuffer.wrap(bytearray3).putInt(4 * (factionnr - 1), points1);
	         	        		} 
	         	        		
	         	        		else {
	         	        			ByteBuffer.wrap(bytearray3).putInt(4 * (factionnr - 1), points2);
	         	        		}					         	        		
	         	        	}
	         	          
	         	          } catch (IOException e1) {
	         	      		e1.printStackTrace();
	         	      	}					         	          
	         	          // The merged bytes go into the first snapshot, which is passed as the
	         	          // resolution. After resolveConflict completes, loadFromSnapshot runs
	         	          // again to open the resolved save and apply it through the success
	         	          // branch.
	         	          mResolvedSnapshot.getSnapshotContents().writeBytes(bytearray3); 
	         	          
	         	          Games.Snapshots.resolveConflict(
		         	        		 mGoogleApiClient, 		         	        	          
                                   result.getConflictId(), mResolvedSnapshot).await();
								   loadFromSnapshot();
	         	      } else {
	         				// Any other status is only logged, and preferences stay as they were.
	         				Log.e("ASD", "Error while loading: " + result.getStatus().getStatusCode());
	         			}	         		
	         	 	// The status code of the open call is the task's result.
	         	 	return result.getStatus().getStatusCode();
	        }


	    	};
	        task.execute();
	    }

	/**
	 * Handles the inventory query started after billing setup and stores the outcome in the ads
	 * preference.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
	
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
		    // A failed query sets ads to 1, the same as when the item is not owned.
		    if (result.isFailure()) {
		        // Handle failure 
		    	editor.putInt("ads", 1);
				editor.commit();
		    } else {

		        // 1. check if user owns the item
		    	boolean adsbought = inventory.hasPurchase(getResources().getString(R.string.ad_id));
		    	// ads becomes 0 only when the purchase named by the ad_id resource is in the
		    	// inventory.
		    	if(adsbought)
		    	{	
		    		editor.putInt("ads", 0);
		    		editor.commit();
		    	}
			    else{
		    		// not bought yet, keep showing ads
		    		editor.putInt("ads", 1);
					editor.commit();
			    }
		    }
		}
	};
	
	// AsyncTask loading the questions
	class LoadAllQuestions extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// loading dialog
			dialog.setContentView(R.layout.empty_dialog);
			// The loading dialog appears on the UI thread before the request starts and is
			// dismissed at the end of onPostExecute.
			dialog.show();
			
			textview_dialog = (TextView) dialog.findViewById(R.id.tv);
			textview_dialog.setText(getResources().getString(R.string.loading_qs_dialog));
			textviews(textview_dialog, button_font_size);
		}

		/**
		 * getting all questions from url
		 * */
		protected String doInBackground(String... args) {
			// Sends the stored database version (0 before any download), the api_version resource
			// and the quiz table name.
			String dbversion = Integer.toString(prefs.getInt("dbv", 0));
			String apiv = Integer.toString(getResources().getInteger(R.integer.api_version));
			// Building Parameters
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("quiz", quiz_lang));
	        params.add(new BasicNameValuePair("dbversion", dbversion));
	        params.add(new BasicNameValuePair("apiv", apiv));
	        // getting JSON string from URL
	        JSONObject json = jParser.makeHttpRequest("http://quiz-api.example/api/get_the_questions.php", "POST", params);
			
			try {
				// Checking for SUCCESS TAG
				if(json != null){
				// getInt throws JSONException when a key is missing. That is caught below, and
				// rows already added stay in the list. dbvlocal is read before success is checked,
				// so any non-null response with the key sets it.
				int success = json.getInt(TAG_SUCCESS);
				dbvlocal = json.getInt(TAG_VER);
				if (success == 1) {
					// On success each row is copied into a map keyed by the TAG_ constants; all
					// values are kept as strings.
					local_db_yn = 1;
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_NAME);
					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// Storing each json item in variable
						String id = c.getString(TAG_ID);
						String version = c.getString(TAG_VERSION);
						String level = c.getString(TAG_LEVEL);
						String number = c.getString(TAG_NUMBER);
						String question= c.getString(TAG_QUESTION);
						String a1= c.getString(TAG_A1);
						String a2= c.getString(TAG_A2);
						String a3= c.getString(TAG_A3);
						String a4= c.getString(TAG_A4);
						String verified = c.getString(TAG_VERIFIED);
						String info_verified = c.getString(TAG_INFO_VERIFIED);
						
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						map.put(TAG_ID, id);
						map.put(TAG_VERSION, version);
						map.put(TAG_LEVEL, level);
						map.put(TAG_NUMBER, number);
						map.put(TAG_QUESTION, question);
						map.put(TAG_A1, a1);
						map.put(TAG_A2, a2);
						map.put(TAG_A3, a3);
						map.put(TAG_A4, a4);
						map.put(TAG_VERIFIED, verified);
						map.put(TAG_INFO_VERIFIED, info_verified);

						// adding HashList to ArrayList
						productsList.add(map);
					}
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Results reach onPostExecute through productsList, products and dbvlocal rather than
			// through the return value.
			return null;
		}

		/**
		 * After completing background task store the questions and dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			//CREATE THE DATABASE		
    		
    		myDB.execSQL("CREATE TABLE IF NOT EXISTS `questions` (" +
    		"`id` smallint(6) NOT NULL, " +
    		"`version` tinyint(4) NOT NULL, " +
    		"`level` tinyint(4) NOT NULL, " +
    		"`number` smallint(6) NOT NULL, " +
    		"`question` text  NOT NULL, " +
    		"`a1` tinytext  NOT NULL, " +
    		"`a2` tinytext  NOT NULL, " +
    		"`a3` tinytext  NOT NULL, " +
    		"`a4` tinytext  NOT NULL, " +
    		"`verified` tinyint(1) NOT NULL, " +
    		"`info_verified` text  NOT NULL);");
    		
    		// insert new questions, update or delete changed ones
			String id;
			String version;
			String level;
			String number;
			String question;
			String a1;
			String a2;
			String a3;
			String a4;
			String verified;
			String info_verified;
			
        	// Each downloaded row is matched on id. A stored row with a different version is
        	// deleted when the question text is DELETE_THIS_QUESTION and overwritten otherwise. A
        	// stored row with the same version is left alone. A missing row is inserted unless it
        	// carries that marker. For example, id 7 stored at version 2 and sent at version 3 is
        	// updated.
        	if (productsList != null) {
        		for (int i = 0; i < productsList.size(); i++) {
        			id = productsList.get(i).get(TAG_ID);
        			version = productsList.get(i).get(TAG_VERSION);
        			level = productsList.get(i).get(TAG_LEVEL);
        			number = productsList.get(i).get(TAG_NUMBER);
        			question = productsList.get(i).get(TAG_QUESTION);
        			a1 = productsList.get(i).get(TAG_A1);
        			a2 = productsList.get(i).get(TAG_A2);
        			a3 = productsList.get(i).get(TAG_A3);
        			a4 = productsList.get(i).get(TAG_A4);
        			verified = productsList.get(i).get(TAG_VERIFIED);
        			info_verified = productsList.get(i).get(TAG_INFO_VERIFIED);
        			// id is parsed to an int before it goes into the query, so a non-numeric id
        			// throws NumberFormatException here.
        			Cursor c = myDB.rawQuery("SELECT * FROM questions WHERE `id` = " + Integer.parseInt(id), null);
		            
		            //Must move to first record before extracting data from cursor
		            int Column1 = c.getColumnIndex("id");
		            int Column2 = c.getColumnIndex("version");
		            
		            // Check if our result was valid.
		            if (c.moveToFirst()) {
		            	int c_id = c.getInt(Column1);
		            	int c_version = c.getInt(Column2);
		            	// The version string is parsed for the comparison, so a non-numeric
		            	// version also throws here.
		            	if(c_version != Integer.parseInt(version))
		            	{
		            		if(question.equals("DELETE_THIS_QUESTION"))
		            		{
		            			myDB.execSQL("DELETE FROM `questions` WHERE `id` = " + c_id);
		            		}
		            		else
		            		{
		            			// The new values are bound as parameters; only the stored row's id
		            			// is concatenated into the WHERE clause.
		            			myDB.execSQL("UPDATE `questions` SET " +
		            					"`version`=?" +
		            					",`level`=?" +
		            					",`number`=?" +
		            					",`question`=?" +
		            					",`a1`=?" +
		            					",`a2`=?" +
		            					",`a3`=?" +
		            					",`a4`=?" +
		            					",`verified`=?" +
		            					",`info_verified`=?" +
		            					" WHERE `id` = " + c_id,
		            					new Object[] { version, level, number, question, a1, a2, a3, a4, verified, info_verified });
		            		}
		                } 
		            } else if (!question.equals("DELETE_THIS_QUESTION")) {
		                // zero records found, and no deletion marker
		            	myDB.execSQL("INSERT INTO `questions` " +
		            			"(`id`, `version`, `level`, `number`, `question`, `a1`, `a2`, `a3`, `a4`, `verified`, `info_verified`) " +
		            			"VALUES (?,?,?,?,?,?,?,?,?,?,?)",
		            			new Object[] { id, version, level, number, question, a1, a2, a3, a4, verified, info_verified });
		            }
	            // Each row's cursor is closed before the next lookup.
	            c.close();
        		}
        	}
        	// Only now that the questions are stored does the download count as done.
        	if (products != null) {
        		editor.putInt("db_once", 1);
        		editor.putInt("dbv", dbvlocal);
        		editor.commit();
        	}
                	    
        		// Once closed, myDB has to be reopened before this task runs again, as both
        		// onCreate branches do.
        		if(myDB != null) myDB.close();
        	// The dismiss is guarded and IllegalArgumentException is swallowed, so a dialog whose
        	// window is gone does not crash completion.
        	if (dialog != null && dialog.isShowing()){
				try{
	    		dialog.dismiss();
				} catch( IllegalArgumentException e){}
			}
		}
	}
	
	// AsyncTask loading the info dialog messages
	class InfoDialog extends AsyncTask<String, String, String> {
		
		/**
		 * getting all info messages from url
		 * */
		protected String doInBackground(String... args) {
	        // Building Parameters
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        // Sends the quiz table name and the fixed platform value android.
	        params.add(new BasicNameValuePair("quiz", quiz_lang));
	        params.add(new BasicNameValuePair("platform", "android"));
	        // getting JSON string from URL
	        JSONObject json = jParser.makeHttpRequest("http://quiz-api.example/api/info_dialog.php", "POST", params);
			
			try {
				// Checking for SUCCESS TAG
				if (json != null){
				// A null response or a success value other than 1 leaves productsList2 empty, so
				// onPostExecute shows nothing.
				int success = json.getInt(TAG_SUCCESS);
	
				if (success == 1) {
					// products found
					products2 = json.getJSONArray(TAG_NAME);
					// looping through All Products
					for (int i = 0; i < products2.length(); i++) {
						JSONObject c = products2.getJSONObject(i);
	
						// Storing each json item in variable
						String version = c.getString(TAG_VERSION);
						String text = c.getString(TAG_TEXT);
	
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();
	
						// adding each child node to HashMap key => value
						map.put(TAG_VERSION, version);
						map.put(TAG_TEXT, text);
						
						// adding HashList to ArrayList
						productsList2.add(map);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	
		/**
		 * After completing background task show any info message not seen yet
		 * **/
		protected void onPostExecute(String file_url) {	            	
        	// A message whose version is above the stored info_dialog_version is shown unless this
        	// is launch 1, and OK stores that version so it does not return. Every shown message
        	// reuses the same dialog, so with several new ones the last one's text and button
        	// remain.
        	if (productsList2 != null) {
        		for (int i = 0; i < productsList2.size(); i++) {
        			final String text = productsList2.get(i).get(TAG_TEXT);
        			final String version = productsList2.get(i).get(TAG_VERSION);
        			int info_version = prefs.getInt("info_dialog_version", 0);
        			
        			if(info_version < Integer.parseInt(version) && starts != 1)
        			{
        				dialog.setContentView(R.layout.one_button_dialog);
						dialog.show();
					
						button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
						button_dialog_1.setText(getResources().getString(R.string.ok));
				    	buttons(button_dialog_1, button_font_size);
				    	
				    	textview_dialog = (TextView) dialog.findViewById(R.id.tv);
				    	textview_dialog.setText(text);
				    	textviews(textview_dialog, button_font_size);
				    	
				    	button_dialog_1.setOnClickListener(new View.OnClickListener() {
						  @Override
						  public void onClick(View v) {
						      editor.putInt("info_dialog_version", Integer.parseInt(version));
						      editor.commit();						      
							  dialog.cancel();
						  }
						});
        			}
        			
        			// On exactly the 10th launch each message's version is stored at once, so
        			// info_dialog_version ends as the last entry's version without any click.
        			if(starts == 10){
        				editor.putInt("info_dialog_version", Integer.parseInt(version));
      				    editor.commit();
        			}
        		}
        	}
		}
	}
}
