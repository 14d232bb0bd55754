// Stand-in for the in-app billing helper's inventory (Google Play billing can't be had here): the
// purchases owned by the player, by product id.
package com.quanelio.quizlib.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}
}
