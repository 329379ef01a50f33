/* Stand-in for the Tapjoy SDK's award listener, with the methods that CTapjoy implements. */
package com.tapjoy;

public interface TJAwardCurrencyListener {
	void onAwardCurrencyResponse(String currencyName, int balance);
	void onAwardCurrencyResponseFailure(String error);
}
