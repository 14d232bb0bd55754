/*
 * Collects a user-suggested question with four answers and a level. It checks that no field is
 * empty and that a network is available, then posts the suggestion in the background with
 * suggest_q. The task sets bol_success only when the server returns success 1. Its onPostExecute
 * then calls message, which either returns to Options with a confirmation or shows an error toast.
 */
package com.quanelio.quizlib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelio.quizlib.util.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Options_sendq extends Standard implements View.OnClickListener {
	
	TextView textview_headline;
	Button send;
	EditText question,a1,a2,a3,a4,lvl;
	
	JSONParser jParser = new JSONParser();
	/**
	 * Written on the background thread in suggest_q and read in message on the UI thread once the
	 * task finishes.
	 */
	boolean bol_success=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_options_sendq);
		mainLayout = findViewById(R.id.optionssendqmainlayout);
		ads_banner = 1;
		standard();
		textview_headline = (TextView) findViewById(R.id.textView1);
        send = (Button) findViewById(R.id.button1);
		question = (EditText) findViewById(R.id.editText1);
		a1 = (EditText) findViewById(R.id.editText2);
		a2 = (EditText) findViewById(R.id.editText3);
		a3 = (EditText) findViewById(R.id.editText4);
		a4 = (EditText) findViewById(R.id.editText5);
		lvl = (EditText) findViewById(R.id.editText6);
		headlines(textview_headline, button_font_size);
		buttons(send, button_font_size);
	}

	@Override
	public void onClick(View view) {
		if(view==send){
			String fragestring = question.getText().toString();
			String a1string = a1.getText().toString();
			String a2string = a2.getText().toString();
			String a3string = a3.getText().toString();
			String a4string = a4.getText().toString();
			String stufestring = lvl.getText().toString();
			// An empty string in any of the six fields blocks sending; whitespace-only input still
			// passes.
			if(fragestring.equals("") || a1string.equals("") || a2string.equals("") || a3string.equals("") || a4string.equals("") || stufestring.equals("")){Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_error_not_all_fields), Toast.LENGTH_SHORT).show();}
			else{
			// Being offline and a failed send show the same error text.
			if(isOnline()){new suggest_q().execute();}
			else{Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_hopefully_unsused_error), Toast.LENGTH_SHORT).show();}}
		}
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();
	}
	
	/**
	 * Runs after the task ends; on success it clears homebutton and slides back to Options, as
	 * back navigation also does.
	 */
	public void message() { 
		if(bol_success){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_success), Toast.LENGTH_SHORT).show();
	    	homebutton = false;
			startActivity (new Intent (this, Options.class));
	        finish();
	        overridePendingTransition(R.anim.slideinleft,R.anim.slideoutright);
		}
		else{Toast.makeText(getApplicationContext(), getResources().getString(R.string.options_sendq_toast_hopefully_unsused_error), Toast.LENGTH_SHORT).show();}
	}
	
	@Override
	public void onBackPressed() {
    	homebutton = false;
		startActivity (new Intent (this, Options.class));
        finish();
        overridePendingTransition(R.anim.slideinleft,R.anim.slideoutright);
	}

	class suggest_q extends AsyncTask<String, String, String> {

	       @Override
	       protected String doInBackground(String... args) {
	    		// Field values are read again at send time rather than passed in from onClick.
	    		String fragestring = question.getText().toString();
	    		String a1string = a1.getText().toString();
	    		String a2string = a2.getText().toString();
	    		String a3string = a3.getText().toString();
	    		String a4string = a4.getText().toString();
	    		String stufestring = lvl.getText().toString();
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		params.add(new BasicNameValuePair("question", fragestring));
	    		params.add(new BasicNameValuePair("a1", a1string));
	    		params.add(new BasicNameValuePair("a2", a2string));
	    		params.add(new BasicNameValuePair("a3", a3string));
	    		params.add(new BasicNameValuePair("a4", a4string));
	    		params.add(new BasicNameValuePair("level", stufestring));
	    		// "source" tags the suggestion with this app's quiz table name.
	    		params.add(new BasicNameValuePair("source", getResources().getString(R.string.quiz_table_name)));
	            String url = "http://quiz-api.example/fanquiz/api/suggest_question.php";
	            JSONObject json = jParser.makeHttpRequest(url,"POST", params);
                try {
                	// A null response, a missing success key or any value other than 1 leaves
                	// bol_success false; a missing key is caught and only logged.
                	if(json != null && json.getInt("success")==1){
                		bol_success=true;
                	}
		    } catch (JSONException e) {
				e.printStackTrace();
			}

	        return null;
	       }
		@Override
		protected void onPostExecute(String file_url) {
			message();
		}
	}
}
