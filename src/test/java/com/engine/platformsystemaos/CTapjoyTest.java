/*
 * Checks CTapjoy's point calls against the record in ShadowEngineBridge. Before Init nothing is
 * sent. After Init a success arrives as SendMsg(1, balance, ...) and a failure as SendMsg(0, 0,
 * ...). m_connected is static, so each test resets it to false.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.standin.ShadowEngineBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CTapjoyTest {

	@Before
	public void launch() {
		Robolectric.buildActivity(MainActivity.class).setup();
		CTapjoy.m_connected = false;
		ShadowEngineBridge.clear();
	}

	@Test
	public void beforeInitPointCallsSendNothing() {
		CTapjoy.RequestGetTapPoint();
		CTapjoy.AwardTapPoint(10);
		CTapjoy.SpendTapPoint(5);

		assertTrue(ShadowEngineBridge.calls().isEmpty());
	}

	@Test
	public void afterInitPointsReachTheEngineWithTheBalance() {
		CTapjoy.Init("sdk-key", "user");
		CTapjoy.RequestGetTapPoint();
		List<String> calls = ShadowEngineBridge.calls();
		assertEquals("SendMsg(1, 0, Tapjoy_Connected)", calls.get(0));
		String update = calls.get(calls.size() - 1);
		// The starting balance is read from the last update message instead of being assumed.
		int balance = Integer.parseInt(update.replaceAll("SendMsg\\(1, (\\d+), Tapjoy_UpdatePoint\\)", "$1"));

		ShadowEngineBridge.clear();
		CTapjoy.AwardTapPoint(30);
		CTapjoy.SpendTapPoint(12);
		// After +30 and -12 the balance is balance + 18, so spending balance + 19 is 1 too many:
		// it fails and the following update still shows balance + 18.
		CTapjoy.SpendTapPoint(balance + 19);
		CTapjoy.RequestGetTapPoint();

		assertEquals(List.of("SendMsg(1, " + (balance + 30) + ", Tapjoy_AwardPoint)",
				"SendMsg(1, " + (balance + 18) + ", Tapjoy_SpendPoint)",
				"SendMsg(0, 0, Tapjoy_SpendPoint)",
				"SendMsg(1, " + (balance + 18) + ", Tapjoy_UpdatePoint)"), ShadowEngineBridge.calls());
	}

	@Test
	public void offersAndVideoHaveNoContent() {
		CTapjoy.Init("sdk-key", "user");
		ShadowEngineBridge.clear();

		// ShowOffers reports 0, since there is no offer content.
		CTapjoy.ShowOffers();

		assertEquals(List.of("SendMsg(0, 0, Tapjoy_ShowOffers)"), ShadowEngineBridge.calls());
		assertFalse(CTapjoy.HasDirectPlayVideoAd());
	}
}
