/*
 * Tests the billing path from CIABWrapper to the engine messages that ShadowEngineBridge records
 * as strings. One test runs with no billing service and expects only errors. The other registers
 * TestStore as the service bound for the Play bind intent and runs AsyncTasks inline. It then
 * signs purchase data with a generated RSA key and feeds it back through
 * MainActivity.onActivityResult. Each test launches a fresh MainActivity and clears the record
 * afterwards, so the asserts see only their own calls.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.engine.standin.ShadowEngineBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CIABWrapperTest {

	/**
	 * The package manager needs both a service and an intent filter for this action before the
	 * bind resolves.
	 */
	private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	/**
	 * Purchase results are handed back under this request code, so the billing library takes them
	 * as its own purchase flow.
	 */
	private static final int PURCHASE_FLOW_REQUEST_CODE = 32459;

	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing after setup keeps launch-time calls such as OnInitSystem out of the asserts.
		ShadowEngineBridge.clear();
	}

	private static void idle() {
		// CInappBilling delivers results as Handler messages, so nothing is recorded until the
		// main looper runs them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withNoStoreInitAndPurchaseAreBillingErrors() {
		// With no service registered, Init reports error code 3 and Purchase reports the product
		// id instead of a code; both reach the engine as SendMsg(0, 0, ...).
		CIABWrapper.Init(0);
		CIABWrapper.Purchase("gem_100");
		idle();

		assertEquals(List.of("SendMsg(0, 0, IAB|Error|3)", "SendMsg(0, 0, IAB|Error|gem_100)"), ShadowEngineBridge.calls());
	}

	/** The test's own store: a billing service that owns nothing and answers a buy intent. */
	static class TestStore extends IInAppBillingService.Stub {
		/**
		 * Each getBuyIntent call records its sku and payload here, so the test can check what the
		 * purchase call sent.
		 */
		final List<String> buyRequests = new ArrayList<>();
		final List<String> buyPayloads = new ArrayList<>();

		public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) { return null; }
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			// Code 0 with empty lists loads a purchase history in which nothing is owned.
			Bundle owned = new Bundle();
			owned.putInt("RESPONSE_CODE", 0);
			owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
			owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
			return owned;
		}
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			buyRequests.add(sku);
			buyPayloads.add(payload);
			Bundle buy = new Bundle();
			buy.putInt("RESPONSE_CODE", 0);
			// The intent is never followed; the test delivers the purchase result directly, so a
			// dummy immutable PendingIntent is enough.
			buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return buy;
		}
		public int consumePurchase(int apiVersion, String packageName, String token) { return 0; }
		public int stub(int apiVersion, String packageName, String type) { return 0; }
		public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String payload) { return null; }
		public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extras) { return null; }
		public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extras) { return null; }
		public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extras) { return 0; }
	}

	private static Intent purchaseResult(String purchaseData, PrivateKey key) throws Exception {
		// Signs the raw bytes with SHA1withRSA and base64-encodes the signature, so the billing
		// library can check it against the Base64 public key given to Init.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key);
		signer.update(purchaseData.getBytes());
		return new Intent()
				.putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchaseData)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.getEncoder().encodeToString(signer.sign()));
	}

	@Test
	public void signedPurchaseFromTheStoreReachesTheEngineAndAWrongSignatureIsAnError() throws Exception {
		ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		Intent bind = new Intent(BIND_ACTION).setPackage("com.android.vending");
		TestStore store = new TestStore();
		shadowOf(activity.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(activity.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
		// Makes bindService for the bind intent connect to this TestStore instance.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, service, store);
		// Runs the library's AsyncTasks on the calling thread, so their work is done when each
		// call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// Two 1024-bit pairs give one key that matches the key given to Init and one that does
		// not.
		generator.initialize(1024);
		KeyPair storeKey = generator.generateKeyPair();
		KeyPair otherKey = generator.generateKeyPair();

		CIABWrapper.Init(0);
		idle();
		// The test's own key stands where the game's Play key would.
		CIABWrapper.GetBilling().Init(Base64.getEncoder().encodeToString(storeKey.getPublic().getEncoded()), true);
		idle();
		assertTrue(ShadowEngineBridge.calls().contains("SendMsg(0, 0, IAB|Setup)"));
		CIABWrapper.Purchase("gem_100");
		idle();

		assertEquals(List.of("gem_100"), store.buyRequests);
		String payload = store.buyPayloads.get(0);
		// The developer payload sent with the purchase ends with ":" and the device UUID.
		assertTrue(payload.endsWith(":" + CJavaUtil.GetUUID()));

		// The purchase data carries the same payload that the store received with the buy request.
		String purchase = "{\"productId\":\"gem_100\",\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token\"}";
		ShadowEngineBridge.clear();
		activity.onActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK, purchaseResult(purchase, storeKey.getPrivate()));
		// The same data is sent twice: signed with the matching key it yields Purchased; signed
		// with the other key it yields error 102.
		activity.onActivityResult(PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK, purchaseResult(purchase, otherKey.getPrivate()));
		idle();

		assertEquals(List.of("SendMsg(0, 0, IAB|Purchased|gem_100)", "SendMsg(0, 0, IAB|Error|102)"), ShadowEngineBridge.calls());
	}
}
