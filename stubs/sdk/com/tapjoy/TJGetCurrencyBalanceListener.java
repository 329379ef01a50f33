/* Stand-in for the Tapjoy SDK's balance listener, with the methods that CTapjoy implements. */
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
	void onGetCurrencyBalanceResponse(String currencyName, int balance);
	void onGetCurrencyBalanceResponseFailure(String error);
}
