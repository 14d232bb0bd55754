// Stand-in for the Play Games sample helper BaseGameUtils (its sign-in service can't be had here):
// a failure is shown to the player as a plain dialog with the app's message.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class BaseGameUtils {

	/** No resolution exists here: the error is shown and false tells the caller nothing was started. */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage)
				.setNeutralButton(android.R.string.ok, null).show();
		return false;
	}

	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
		new AlertDialog.Builder(activity).setMessage(activity.getString(errorDescription))
				.setNeutralButton(android.R.string.ok, null).show();
	}
}
