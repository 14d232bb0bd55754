// Stand-in for Google Play services' ConnectionResult (the sign-in service can't be had here): the
// stand-in client never fails, so this only carries an error code.
package com.google.android.gms.common;

public final class ConnectionResult {

	final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}
}
