/*
 * Drives the options screen. onClick dispatches each button: it toggles the music service, shows
 * credits, cycles the font size, starts the remove-ads purchase, opens the question-suggestion
 * screen or downloads the question set. The download runs in LoadAllQuestions, which fetches rows
 * off the UI thread into productsList. Back on the UI thread, it merges them into the local
 * questions table of the database that onClick opened. Settings changes are written through editor
 * and committed at once. mHelper is set up in onCreate, used by the purchase flow and its
 * listener, and disposed in onDestroy, after which the listener ignores results.
 */
package com.quanelio.quizlib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.quanelio.quizlib.util.IabHelper;
import com.quanelio.quizlib.util.IabResult;
import com.quanelio.quizlib.util.JSONParser;
import com.quanelio.quizlib.util.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Options extends Standard implements View.OnClickListener{

    /**
     * Key of the JSON array read in doInBackground; assigned "res" on each update click before the
     * task starts.
     */
    String TAG_NAME;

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
    private static final String TAG_SUCCESS = "success";

	TextView textview_headline;
	Button button_music, button_musicd, button_ads, button_update, button_more, button_suggest_q, button_text_size;
	
	/**
	 * Counts taps on the credits button during this activity instance; only the seventh tap can
	 * trigger the achievement.
	 */
	int moreint = 0;
	/**
	 * Lets the purchase flow be launched at most once per activity instance; nothing sets it back
	 * to true.
	 */
	boolean buy_first_click=true;
	
    JSONParser jParser = new JSONParser();
    
    IabHelper mHelper;
    
    /**
     * Filled on the background thread and read in onPostExecute; recreated on each update click so
     * rows from an earlier run are not merged again.
     */
    ArrayList<HashMap<String, String>> productsList;
    /**
     * Stays null unless the server reports success, which onPostExecute uses to decide whether to
     * set db_once.
     */
    JSONArray products = null;
    SQLiteDatabase myDB;
    String quiz_lang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_options);
		mainLayout = findViewById(R.id.optionsmainlayout);
		ads_banner = 1;
		standard();
		String base64EncodedPublicKey = getResources().getString(R.string.base64);
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (mHelper != null) { if (!result.isSuccess()){} }
			}
		});
		textview_headline = (TextView) findViewById(R.id.textView1);
		button_music = (Button) findViewById (R.id.button1);
		button_ads = (Button) findViewById (R.id.button4);
		button_update = (Button) findViewById (R.id.button2);
		button_more = (Button) findViewById (R.id.button5);
		button_suggest_q = (Button) findViewById (R.id.button3);
		button_musicd = (Button) findViewById (R.id.button6);
		button_text_size = (Button) findViewById (R.id.button7);
		headlines(textview_headline, button_font_size);
		buttons(button_music,button_font_size);
		buttons(button_musicd,button_font_size);
		buttons(button_ads,button_font_size);
		buttons(button_update,button_font_size);
		buttons(button_more,button_font_size);
		buttons(button_suggest_q,button_font_size);
		buttons(button_text_size,button_font_size);
		// The remove-ads button is only shown while ads_show is 1.
		if(ads_show!=1){button_ads.setVisibility(View.GONE);}
		// Labels show the action a tap will take, so playing music shows the "off" text.
		if (musicplayingint == 1){
			button_music.setText(getResources().getString(R.string.options_button_music_off));
			button_musicd.setText(getResources().getString(R.string.options_button_music_off));
		}
		else{
			button_music.setText(getResources().getString(R.string.options_button_music_on));
			button_musicd.setText(getResources().getString(R.string.options_button_music_on));
		}
	}

	public void onClick(View v) {
		if (v == button_music){
			fadein.setDuration(500);
			// Turning off: the service is stopped right away, while the second music button's
			// label only changes after the 500 ms delay.
			if (musicplayingint == 1){
				musicplayingint = 0;
				button_music.setText(getResources().getString(R.string.options_button_music_on));
				button_music.startAnimation(fadein);
				// Clicks are blocked until the 500 ms fade-in ends and the delayed runnable
				// re-enables the button, so repeated taps cannot toggle the service mid-animation.
				button_music.setClickable(false);
				Intent svc = new Intent(this, MP.class);  
				stopService(svc);
				new Handler().postDelayed(new Runnable(){
					public void run(){
						button_music.setClickable(true);
						button_musicd.setText(getResources().getString(R.string.options_button_music_on));
					}
			    },500);
			}
			else{
				musicplayingint = 1;
				Intent svc = new Intent(this, MP.class);  
				startService(svc);
				button_music.setText(getResources().getString(R.string.options_button_music_off));
				button_music.startAnimation(fadein);
				button_music.setClickable(false);
				new Handler().postDelayed(new Runnable(){
					public void run(){
						button_music.setClickable(true);
						button_musicd.setText(getResources().getString(R.string.options_button_music_off));
					}
			    },500);
				}
			// The new state is stored under "music" whichever branch ran.
			editor.putInt("music", musicplayingint);
			editor.commit();
		}
		if (v == button_more){
			moreint++;
			// Hidden achievement on the seventh tap
		    if (mGoogleApiClient.isConnected() && moreint==7){ Games.Achievements.unlock(mGoogleApiClient, getResources().getString(R.string.easteregg));}
			// The shared dialog is reused with the one-button layout, so its button and text view
			// must be looked up again after setContentView.
			dialog.setContentView(R.layout.one_button_dialog);
			dialog.show();
			button_dialog_1 = (Button) dialog.findViewById(R.id.button1);
			button_dialog_1.setText(getResources().getString(R.string.ok));
			buttons(button_dialog_1,button_font_size);
			textview_dialog = (TextView) dialog.findViewById(R.id.tv);
			textview_dialog.setText(getResources().getString(R.string.options_credits));
			textviews(textview_dialog,button_font_size);
			button_dialog_1.setOnClickListener(new View.OnClickListener(){public void onClick(View arg0){  dialog.cancel();}});
		}
		if (v == button_update){
			TAG_NAME = "res";
		    quiz_lang = getResources().getString(R.string.quiz_table_name);
			// The database stays open while the task runs and is closed in onPostExecute; when
			// offline it is closed here at once and nothing else happens.
			myDB = openOrCreateDatabase("mydb",MODE_PRIVATE, null);
	        productsList = new ArrayList<HashMap<String, String>>();
		    if(isOnline()){new LoadAllQuestions().execute();} else myDB.close();
		}
		if (v==button_ads && buy_first_click){
			buy_first_click=false;
			// Request code 10001 tags this purchase; the outcome arrives in
			// mPurchaseFinishedListener.
			mHelper.launchPurchaseFlow(this, getResources().getString(R.string.ad_id), 10001,mPurchaseFinishedListener, getResources().getString(R.string.random_buystring));
		}
		if (v == button_suggest_q){
        	homebutton = false;
			startActivity (new Intent (this, Options_sendq.class));
	        finish();
	        overridePendingTransition(R.anim.slideinright,R.anim.slideoutleft);}
		if (v == button_text_size){
			// Font size cycles from base-2 to base+2 in steps of 1: with a base of 16, taps give
			// 14, 15, 16, 17, 18, and at 18 the test 18 < 18 fails so it wraps to 14.
			float standard=getResources().getInteger(R.integer.font_size_base);
			if (button_font_size<standard+2){
				button_font_size += 1;
			}
			else {
				button_font_size=standard-2;
			}
			// Every styled view is restyled so the new size shows immediately, and the size is
			// saved under "font_size".
			headlines(textview_headline, button_font_size);
			buttons(button_music,button_font_size);
			buttons(button_musicd,button_font_size);
			buttons(button_ads,button_font_size);
			buttons(button_update,button_font_size);
			buttons(button_more,button_font_size);
			buttons(button_suggest_q,button_font_size);
			buttons(button_text_size,button_font_size);
			editor.putFloat("font_size", button_font_size);
			editor.commit();
		}
	}
	
	/**
	 * True only when an active network exists and reports connected; a null from
	 * getActiveNetworkInfo counts as offline.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();
	}
	
	@Override
	public void onBackPressed() {
    	homebutton = false;
		startActivity (new Intent (this, Start.class));
        finish();
        overridePendingTransition(R.anim.slideinleft,R.anim.slideoutright);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling mHelper after dispose makes any late purchase callback return early.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	/**
	 * Handles the remove-ads purchase: a failure shows an error toast; a success for the ad SKU
	 * stores ads=0, destroys the banner and hides the button; other SKUs are ignored.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	   public void onIabPurchaseFinished(IabResult result, Purchase purchase){
	      if (mHelper == null) return;
	      if (result.isFailure()) {Toast.makeText(getApplicationContext(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();}
	      else if(purchase.getSku().equals(getResources().getString(R.string.ad_id))) {
	    		editor.putInt("ads", 0);
	    		editor.commit();
	    		adView.destroy();
				button_ads.setVisibility(View.GONE);
	    	}
	   }
	};
	
	/**
	 * Downloads questions for quiz_lang and merges them into the local questions table; onClick
	 * must have opened myDB, set TAG_NAME and created productsList before execute.
	 */
	class LoadAllQuestions extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up from here until onPostExecute dismisses it.
            dialog.setContentView(R.layout.empty_dialog);
			dialog.show();
			textview_dialog = (TextView) dialog.findViewById(R.id.tv);
			textview_dialog.setText(getResources().getString(R.string.loading_qs_dialog));
			textviews(textview_dialog,button_font_size);
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("quiz", quiz_lang));
            String url = "http://quiz-api.example/fanquiz/api/get_questions.php";
            // The quiz table name is posted so the server returns that quiz's questions.
            JSONObject json = jParser.makeHttpRequest(url, "POST", params);
            try {
            	if (json != null){
             	   int success = json.getInt(TAG_SUCCESS);
             	   // A null response or any success value other than 1 leaves productsList empty
             	   // and products null.
             	   if(success==1){
             		   products = json.getJSONArray(TAG_NAME);
             		   // Each element must contain all eleven keys; a missing key throws
             		   // JSONException, which ends the loop and keeps only the rows read before
             		   // it.
             		   for (int i = 0; i < products.length(); i++) {
                        JSONObject c = products.getJSONObject(i);
                        String id = c.getString(TAG_ID);
                        String version = c.getString(TAG_VERSION);
                        String level = c.getString(TAG_LEVEL);
                        String number = c.getString(TAG_NUMBER);
                        String question = c.getString(TAG_QUESTION);
                        String a1 = c.getString(TAG_A1);
                        String a2 = c.getString(TAG_A2);
                        String a3 = c.getString(TAG_A3);
                        String a4 = c.getString(TAG_A4);
                        String verified = c.getString(TAG_VERIFIED);
                        String info_verified = c.getString(TAG_INFO_VERIFIED);
                        HashMap<String, String> map = new HashMap<String, String>();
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
                        productsList.add(map);
             		   }
             	   }
            	}
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
		  }
        
		@Override
		protected void onPostExecute(String file_url) {
			// Creates the table on first use with the same eleven columns that each downloaded row
			// carries.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS `questions`( `id` smallint(6) NOT NULL, `version` tinyint(4) NOT NULL, `level` tinyint(4) NOT NULL, `number` smallint(6) NOT NULL, `question` text  NOT NULL, `a1` tinytext  NOT NULL, `a2` tinytext  NOT NULL, `a3` tinytext  NOT NULL, `a4` tinytext  NOT NULL, `verified` tinyint(1) NOT NULL, `info_verified` text  NOT NULL);");
            if(productsList!=null){for(int i=0;i<productsList.size();i++){
	            String id = productsList.get(i).get(TAG_ID);
            	String version = productsList.get(i).get(TAG_VERSION);
                String level = productsList.get(i).get(TAG_LEVEL);
                String number = productsList.get(i).get(TAG_NUMBER);
	            String question = productsList.get(i).get(TAG_QUESTION);
	            String a1 = productsList.get(i).get(TAG_A1);
	            String a2 = productsList.get(i).get(TAG_A2);
	            String a3 = productsList.get(i).get(TAG_A3);
	            String a4 = productsList.get(i).get(TAG_A4);
	            String verified = productsList.get(i).get(TAG_VERIFIED);
	            String info_verified = productsList.get(i).get(TAG_INFO_VERIFIED);
	    		// The id is parsed to int before being concatenated, so it must be numeric and
	    		// only digits reach the SQL text.
	    		Cursor c = myDB.rawQuery("SELECT * FROM questions WHERE `id` = "+Integer.parseInt(id),null);
	    		int Column1 = c.getColumnIndex("id");
				int Column2 = c.getColumnIndex("version");
				// Merge rule per row: an existing id with a different version is deleted when the
				// question is the marker DELETE_THIS_QUESTION and updated otherwise; an equal
				// version is left alone; an unknown id is inserted unless it carries the marker.
				// For example, local id 5 at version 2 with server version 3 is rewritten with
				// version 3.
				if(c.moveToFirst()){
					int c_id = c.getInt(Column1);
					int c_version = c.getInt(Column2);
					if(c_version!=Integer.parseInt(version)){
						if(question.equals("DELETE_THIS_QUESTION")){myDB.execSQL("DELETE FROM `questions` WHERE `id` = "+c_id);}
						else{myDB.execSQL("UPDATE `questions` SET `version`=?,`level`=?,`number`=?,`question`=?,`a1`=?,`a2`=?,`a3`=?,`a4`=?,`verified`=?,`info_verified`=? WHERE `id` = "+c_id, new Object[]{version, level, number, question, a1, a2, a3, a4, verified, info_verified});}
					}
				}
				else if(!question.equals("DELETE_THIS_QUESTION")){
					myDB.execSQL("INSERT INTO `questions`(`id`, `version`, `level`, `number`, `question`, `a1`, `a2`, `a3`, `a4`, `verified`, `info_verified`) VALUES (?,?,?,?,?,?,?,?,?,?,?)", new Object[]{id, version, level, number, question, a1, a2, a3, a4, verified, info_verified});
				}
				c.close();
            }}
            // db_once is set whenever the server answered with success, even if no rows changed.
            if (products != null){editor.putInt("db_once", 1); editor.commit();}
            if (myDB != null){myDB.close();}
            dialog.dismiss();
        }
    } 
}
