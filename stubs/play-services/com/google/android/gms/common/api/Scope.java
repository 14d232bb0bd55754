// Stand-in for Google Play services' OAuth Scope (the sign-in service can't be had here): a named scope.
package com.google.android.gms.common.api;

public final class Scope {

	final String name;

	public Scope(String name) {
		this.name = name;
	}
}
