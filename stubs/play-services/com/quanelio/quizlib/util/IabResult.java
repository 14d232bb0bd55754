// Stand-in for the in-app billing helper's result (Google Play billing can't be had here): response
// 0 is success.
package com.quanelio.quizlib.util;

public class IabResult {

	final int response;
	final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
