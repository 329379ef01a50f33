/*
 * Stand-in for the Tapjoy SDK's Tapjoy class, which no registry here serves. It holds only the
 * members that CTapjoy calls: the connection always succeeds, and the currency balance is kept in
 * memory, starting at 0. No offerwall or video is served, so nothing fires the earned-currency or
 * video listeners.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {

	private static final String CURRENCY_NAME = "Tap Points";

	private static int m_nBalance = 0;
	private static TJEarnedCurrencyListener m_EarnedCurrencyListener;
	private static TJVideoListener m_VideoListener;
	private static boolean m_bSubjectToGDPR;
	private static String m_strUserConsent;

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> connectFlags, TJConnectListener listener) {
		// Succeeds synchronously whatever the key, while the SDK connects asynchronously.
		listener.onConnectSuccess();
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, m_nBalance);
	}

	public static void awardCurrency(int amount, TJAwardCurrencyListener listener) {
		m_nBalance += amount;
		listener.onAwardCurrencyResponse(CURRENCY_NAME, m_nBalance);
	}

	public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
		if (amount > m_nBalance) {
			listener.onSpendCurrencyResponseFailure("Balance too low: " + m_nBalance + " " + CURRENCY_NAME);
			return;
		}
		m_nBalance -= amount;
		listener.onSpendCurrencyResponse(CURRENCY_NAME, m_nBalance);
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
		m_EarnedCurrencyListener = listener;
	}

	public static void setVideoListener(TJVideoListener listener) {
		m_VideoListener = listener;
	}

	public static void subjectToGDPR(boolean gdprApplicable) {
		m_bSubjectToGDPR = gdprApplicable;
	}

	public static void setUserConsent(String value) {
		m_strUserConsent = value;
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
