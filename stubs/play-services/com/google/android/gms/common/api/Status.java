// Stand-in for Google Play services' call Status (the services can't be had here): 0 is success.
package com.google.android.gms.common.api;

public final class Status {

	final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == 0;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
