/*
 * Stand-in for the in-app billing helper's Purchase: one bought product.
 */
package zozo.android.util;

public class Purchase {

	private String sku;

	public String getSku() {
		return sku;
	}
}
