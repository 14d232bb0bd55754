// Stand-in for Google Play services' PendingResult (the services can't be had here): the stand-in
// calls finish at once, so await() hands back the result.
package com.google.android.gms.common.api;

public final class PendingResult<R> {

	final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}
}
