/*
 * Builds a form-encoded query from the name-value pairs and sends it to the url, as a POST body
 * when the method is exactly "POST" and as a query string on the url otherwise. It then reads the
 * whole reply into memory and parses it as one JSON object. Input/output failures and replies that
 * are not a JSON object are logged and give null, and a connection that was opened is disconnected
 * on every path.
 */
package com.quanelio.quizlib.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form-encoded parameters to the quiz server and parses its JSON reply.
 */
public class JSONParser {

	/**
	 * POST sends the parameters as the request body, GET appends them to the url. Returns null when
	 * the request or the parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		// Declared outside the try so the finally block can disconnect it; it stays null when
		// encoding or url parsing fails before any connection opens.
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				// '&' goes only between pairs, so [a=1, b="x y"] becomes "a=1&b=x+y"; an empty
				// list gives an empty query.
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// The comparison is case-sensitive: "post" or "GET" both take the branch that puts the
			// query on the url.
			if (method.equals("POST")) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			} else {
				// With no parameters the url still gets a trailing "?".
				connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			}
			// For HTTP error statuses HttpURLConnection throws an IOException here, so such
			// replies end in the first catch and give null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies 8 KB at a time until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) body.write(buffer, 0, n);
			in.close();
			// A reply that is a JSON array or plain text throws JSONException here.
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("JSONParser", "Request to " + url + " failed", e);
		} catch (JSONException e) {
			Log.e("JSONParser", "Reply from " + url + " is no JSON object", e);
		} finally {
			if (connection != null) connection.disconnect();
		}
		return null;
	}
}
