/* Stand-in for the Tapjoy SDK's earned-currency listener, with the method that CTapjoy implements. */
package com.tapjoy;

public interface TJEarnedCurrencyListener {
	void onEarnedCurrency(String currencyName, int amount);
}
