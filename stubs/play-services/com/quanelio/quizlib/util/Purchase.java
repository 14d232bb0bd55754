// Stand-in for the in-app billing helper's purchase (Google Play billing can't be had here).
package com.quanelio.quizlib.util;

public class Purchase {

	final String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
