// Stand-in for Google Play services' Api token (the services can't be had here): a named API.
package com.google.android.gms.common.api;

public final class Api {

	final String name;

	public Api(String name) {
		this.name = name;
	}
}
