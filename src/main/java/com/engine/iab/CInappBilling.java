package com.engine.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Google Play in-app billing over the IAB v3 library. Each result reaches the handler as a Message
 * whose obj is the "IAB|Event|..." string for the engine: what=1 billing set up, what=2 a product
 * purchased, what=3 a billing error.
 */
public class CInappBilling implements BillingProcessor.IBillingHandler {

	private static final String TAG = "CInappBilling";

	private static final int MSG_SETUP		= 1;
	private static final int MSG_PURCHASED	= 2;
	private static final int MSG_ERROR		= 3;

	private final Activity		m_Activity;
	private final Handler		m_Handler;
	private final String		m_strPayload;		// developer payload of each purchase
	private BillingProcessor	m_Billing;
	private boolean				m_bDebugLog;

	public CInappBilling(Activity activity, Handler handler, String strPayload) {
		m_Activity		= activity;
		m_Handler		= handler;
		m_strPayload	= strPayload;
	}

	public void Init(String strBase64PublicKey, boolean bDebugLog) {

		m_bDebugLog = bDebugLog;

		// Without the store's billing service nothing can be bought.
		if (false == BillingProcessor.isIabServiceAvailable(m_Activity)) {
			// Returns before any processor exists, so Purchase answers with an error until an Init
			// finds the service.
			SendResult(MSG_ERROR, "IAB|Error|" + Constants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return;
		}

		// Binds the store's billing service; onBillingInitialized follows.
		m_Billing = new BillingProcessor(m_Activity, strBase64PublicKey, this);
	}

	public void Purchase(String strProductId) {

		// Before setup ends, after Destroy, or with no service, the error names the product, not a
		// code: "IAB|Error|gem_100".
		if (m_Billing == null || false == m_Billing.isInitialized()) {
			SendResult(MSG_ERROR, "IAB|Error|" + strProductId);
			return;
		}

		m_Billing.purchase(m_Activity, strProductId, m_strPayload);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (m_Billing != null) {
			// Must be fed from the activity's onActivityResult, or a purchase flow never reaches
			// onProductPurchased or onBillingError.
			m_Billing.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public void Destroy() {
		if (m_Billing != null) {
			m_Billing.release();
			// Cleared so a later Purchase reports an error and a second Destroy does nothing.
			m_Billing = null;
		}
	}

	// region BillingProcessor.IBillingHandler
	@Override
	public void onBillingInitialized() {
		SendResult(MSG_SETUP, "IAB|Setup");
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		SendResult(MSG_PURCHASED, "IAB|Purchased|" + productId);
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		SendResult(MSG_ERROR, "IAB|Error|" + errorCode);
	}

	@Override
	public void onPurchaseHistoryRestored() {
		if (true == m_bDebugLog) {
			Log.d(TAG, "purchase history restored");
		}
	}
	// endregion

	private void SendResult(int what, String strMsg) {
		if (true == m_bDebugLog) {
			Log.d(TAG, strMsg);
		}
		// The engine reads results on the handler's thread, whatever thread the callback ran on.
		m_Handler.obtainMessage(what, strMsg).sendToTarget();
	}
}
