/*
 * Stand-in for the in-app billing helper's Inventory: the purchases owned, none here.
 */
package zozo.android.util;

public class Inventory {

	public boolean hasPurchase(String sku) {
		return false;
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
