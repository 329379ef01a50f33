/* Stand-in for the Tapjoy SDK's spend listener, with the methods that CTapjoy implements. */
package com.tapjoy;

public interface TJSpendCurrencyListener {
	void onSpendCurrencyResponse(String currencyName, int balance);
	void onSpendCurrencyResponseFailure(String error);
}
