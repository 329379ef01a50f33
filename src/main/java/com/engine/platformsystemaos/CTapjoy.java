/*
 * Connects to the Tapjoy SDK and reports each result to the native engine through
 * EngineBridge.SendMsg, as a message name with two int parameters. Init must run first, because
 * only a successful connect sets m_connected, and that flag gates the currency, offer-wall,
 * direct-play video and activity-lifecycle calls. On connect, onConnect preloads the
 * "video_unit_1" placement, registers listeners for earned currency and video events, and applies
 * GDPR settings. Currency requests reply asynchronously, with param1 as 1 for success or 0 for
 * failure and param2 as the balance. The placement listeners keep m_showing_offers true while
 * content is on screen.
 */
package com.engine.platformsystemaos;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.TJVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.util.Hashtable;

public class CTapjoy {
	protected static final String TAG = "Tapjoy";
	
	/**
	 * One listener instance shared by every direct-play placement that InitDirectPlayEvent
	 * creates.
	 */
	static CTJEventCallback m_TJEventCallback = new CTJEventCallback();
		
	/**
	 * Set true when currency is earned and cleared on the next successful balance response in
	 * CTapjoyNotifier.
	 */
	static boolean earnedPoints;
	/**
	 * Every balance query reports through this listener as Tapjoy_UpdatePoint: manual requests,
	 * completed videos and dismissed direct-play content.
	 */
	static CTapjoyNotifier m_TapjoyNotifier = new CTapjoyNotifier();
	/**
	 * Only assigned true, and only in onConnect on success.
	 */
	static boolean m_connected = false;	
	static boolean m_showing_offers = false;
	
	static boolean IsShowingOffers()
	{
		return m_showing_offers;
	}
	
	
	/**
	 * When readyToShow is true, the listener shows placement content as soon as it is ready; when
	 * false, the placement only preloads.
	 */
	protected static TJPlacementListener CreateViewPlacementListener(final boolean readyToShow) {
		return new TJPlacementListener() {      
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.i(TAG, "placement content available : " + placement.isContentAvailable());                           
            }
                                        
            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                Log.i(TAG, "onRequestFailure " + error.message );                
            }
            
            @Override
            public void onContentReady(TJPlacement placement) {
            	if(true == readyToShow){
            		placement.showContent();
            	}
            }
 
            @Override
            public void onContentShow(TJPlacement placement) {
                Log.i(TAG, "onContentShow " + placement.getName());                
                m_showing_offers = true;
            }
 
            @Override
            public void onContentDismiss(TJPlacement placement) {
            	Log.i(TAG, "OnTapjoyClose " + placement.getName());
            	m_showing_offers = false;
            }
 
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            	Log.i(TAG, "onPurchaseRequest " + productId );
            }
                
            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            	Log.i(TAG, "placement onRewardRequest" );
            }
        
		};
	}
	
	/**
	 * Connects with SDK logging enabled, using the application context; both outcomes are routed
	 * to onConnect.
	 */
	public static void Init(String key, String id)
	{
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		Tapjoy.connect(MainActivity.GetThis().getApplicationContext(), key, connectFlags, new TJConnectListener(){

			public void onConnectFailure() {	
				onConnect(false);
			}

			public void onConnectSuccess() {
				onConnect(true);
			}
			
		});	
	}
	
	/**
	 * Success and failure each send exactly one Tapjoy_Connected message, with param1 set to 1 or
	 * 0.
	 */
	public static void onConnect(boolean success)
	{
		if(true == success){
			m_connected = true;
			EngineBridge.SendMsg(1, 0, "Tapjoy_Connected");
			// Preloads a video placement, so HasDirectPlayVideoAd can become true before the
			// engine asks.
			InitDirectPlayEvent();
			Tapjoy.setEarnedCurrencyListener( new TJEarnedCurrencyListener(){				

				public void onEarnedCurrency(String currencyName, int amount) {
					earnedPoints =true;
					// The earned amount goes in param1, unlike the balance messages, which use
					// param2.
					EngineBridge.SendMsg(amount, 0, "Tapjoy_EarnedTapPoint");
				}
			});
			
			// When CJavaUtil reports a GDPR location, the user is marked subject to GDPR and the
			// consent string "0" is passed.
			if(true == CJavaUtil.GetGdprLocation()){
				Tapjoy.subjectToGDPR(true);
				Tapjoy.setUserConsent("0");
			}			
			
			Tapjoy.setVideoListener(new TJVideoListener() {
				public void onVideoStart() {
					Log.i(TAG, "video has started");
					EngineBridge.SendMsg(0, 0, "Tapjoy_VideoStart");
				}

				public void onVideoError(int statusCode) {
					Log.i(TAG, "there was an error with the video: " + statusCode);
				}

				public void onVideoComplete() {
					Log.i(TAG, "video has completed");
					EngineBridge.SendMsg(0, 0, "Tapjoy_VideoComplete");
					// Refreshes the balance after a video completes, so the engine also gets a
					// Tapjoy_UpdatePoint.
					Tapjoy.getCurrencyBalance(m_TapjoyNotifier);
				}
			});			
		}
		else{
			EngineBridge.SendMsg(0, 0, "Tapjoy_Connected");
			Log.e(TAG, "Tapjoy connect call failed.");
		}
	}	
	
	/**
	 * When not connected, this does nothing and no reply message is sent.
	 */
	public static void RequestGetTapPoint()
	{
		// Get the Tap Points of the currently logged in user.
		if(true == m_connected){
			Tapjoy.getCurrencyBalance(m_TapjoyNotifier);
		}
	}
	
	/**
	 * On success, param2 carries the balance the SDK returns after spending; when not connected,
	 * no message is sent.
	 */
	public static void SpendTapPoint(int point)
	{
		// Spend the Tap Points of the currently logged in user.
		if( true == m_connected ){
			Log.i(TAG, "spend tap point " + point );
			Tapjoy.spendCurrency(point, new TJSpendCurrencyListener(){

			public void onSpendCurrencyResponse(String currencyName, int balance) {
				Log.i(TAG, currencyName + ": " + balance);
				EngineBridge.SendMsg(1, balance, "Tapjoy_SpendPoint");
			}

			public void onSpendCurrencyResponseFailure(String error) {
				Log.i(TAG, "spendTapPoints error: " + error);
				EngineBridge.SendMsg(0, 0, "Tapjoy_SpendPoint");
			}
			});	
		}
	}
	
	/**
	 * Mirrors SpendTapPoint and replies with Tapjoy_AwardPoint, with the resulting balance in
	 * param2.
	 */
	public static void AwardTapPoint(int point){
		if( true == m_connected ){	
			// Award Tap Points to the currently logged in user.
			Tapjoy.awardCurrency(point, new TJAwardCurrencyListener(){

			public void onAwardCurrencyResponse(String currencyName, int balance) {
				Log.i(TAG, currencyName + ": " + balance);
				EngineBridge.SendMsg(1, balance, "Tapjoy_AwardPoint");
			}

			public void onAwardCurrencyResponseFailure(String error) {
				Log.i(TAG, "awardTapPoints error: " + error);
				EngineBridge.SendMsg(0, 0, "Tapjoy_AwardPoint");
			}
			});	
		}
	}
	
	/**
	 * Replaced on each ShowOffers call while connected.
	 */
	private static TJPlacement offerwallPlacement;
	
	/**
	 * Sends Tapjoy_ShowOffers with param1 set to 1 only when the request succeeds with content
	 * available. It sends 0 when no content is available, when the request fails, or when not
	 * connected. Ready content is shown automatically.
	 */
	public static void ShowOffers()
	{
		if( true == m_connected ){
			offerwallPlacement = new TJPlacement(MainActivity.GetThis(), "offerwall_unit", new TJPlacementListener() {
				 
				public void onRequestSuccess(TJPlacement placement) {
					if(!placement.isContentAvailable()){
						Log.i(TAG, "showOffers content not available");
						EngineBridge.SendMsg(0, 0, "Tapjoy_ShowOffers");
						return;
					}
					
					Log.i(TAG, "showOffers succeeded");
					EngineBridge.SendMsg(1, 0, "Tapjoy_ShowOffers");
				 }
				 
				 public void onRequestFailure(TJPlacement placement, TJError error) {
					 Log.i(TAG, "showOffers error: " + error);
					EngineBridge.SendMsg(0, 0, "Tapjoy_ShowOffers");
				 } 
				 
				 public void onContentReady(TJPlacement placement) {
					 TapjoyLog.i(TAG, "onContentReady for placement " + placement.getName());
		             placement.showContent();
		         }

				public void onContentShow(TJPlacement placement) {
					TapjoyLog.i(TAG, "onContentShow for placement " + placement.getName());
					m_showing_offers = true;
				}
				 
				public void onContentDismiss(TJPlacement placement) {
					TapjoyLog.i(TAG, "onContentDismiss for placement " + placement.getName());
					m_showing_offers = false;
				}
				 
				public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
					
				}
				 
				public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
					
				}
			});
			offerwallPlacement.requestContent();	
		}
		else{
			EngineBridge.SendMsg(0, 0, "Tapjoy_ShowOffers");
		}
	}

	/**
	 * Null until the first successful connect; replaced after each dismissal by
	 * InitDirectPlayEvent.
	 */
	private static TJPlacement directPlayEvent;
	
	static class CTJEventCallback implements TJPlacementListener 
	{		
		public void onRequestSuccess(TJPlacement placement) {
			Log.i(TAG, "Tapjoy send event 'video_unit' completed, contentAvailable: " + placement.isContentAvailable());			
		}
		
		public void onRequestFailure(TJPlacement placement, TJError error) {
			Log.i(TAG, "Tapjoy send event 'video_unit' failed with error: " + error.message);
		}

		/**
		 * Reports completion, refreshes the balance and requests a new placement, so another video
		 * can become available.
		 */
		public void onContentDismiss(TJPlacement placement) {
			Log.i(TAG, "Tapjoy direct play content did disappear");
        	EngineBridge.SendMsg(0, 0, "Tapjoy_VideoComplete");
        	Tapjoy.getCurrencyBalance(m_TapjoyNotifier);
			InitDirectPlayEvent();			
		}

		public void onContentReady(TJPlacement placement) {
			Log.i(TAG, "Tapjoy direct play content is ready" + placement.getName());
		}

		public void onContentShow(TJPlacement placement) {			
			Log.i(TAG, "Tapjoy direct play content did show");
			// Sends the same Tapjoy_VideoStart message as the SDK video listener.
			EngineBridge.SendMsg(0, 0, "Tapjoy_VideoStart");
		}

		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
			
		}

		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
			
		}		
	};	
	
	/**
	 * Called from onConnect and after each dismissal; this method does not check m_connected
	 * itself.
	 */
	static public void InitDirectPlayEvent(){
		directPlayEvent = new TJPlacement(MainActivity.GetThis(), "video_unit_1", m_TJEventCallback);
		directPlayEvent.requestContent();
	}	
	
	/**
	 * True only when connected and the placement's content is both available and ready.
	 */
	static boolean HasDirectPlayVideoAd(){
		if(true == m_connected){			
			if(true == directPlayEvent.isContentAvailable()){
				if(true == directPlayEvent.isContentReady()){
					return true;
				}
			}
		}	
		return false;
	}
	
	/**
	 * Returns true only when showContent was called; every other path logs the reason (when
	 * connected) and returns false.
	 */
	static boolean ShowDirectPlayVideoAd(){
		if(true == m_connected){			
			if( directPlayEvent.isContentAvailable())
			{		
				if(directPlayEvent.isContentReady()){
					directPlayEvent.showContent();	
					return true;
				}
				else {
		    		Log.i(TAG, "Direct play video not ready to show");
		    	}
			}
			else
			{
				Log.i(TAG, "No direct play video to show");
			}
		}
		
		return false;
	}

	/**
	 * Lifecycle events are forwarded to the SDK only after a successful connect.
	 */
	static void onActivityStart(Activity activity) {
		if(true == m_connected){
			Tapjoy.onActivityStart(activity);
		}
	}

	static void onActivityStop(Activity activity) {
		if(true == m_connected){
			Tapjoy.onActivityStop(activity);
		}
	}

	static class CTapjoyNotifier implements TJGetCurrencyBalanceListener {

		public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
			EngineBridge.SendMsg(1, balance, "Tapjoy_UpdatePoint");
			Log.i(TAG, "currencyName: " + currencyName);
			Log.i(TAG, "pointTotal: " + balance);
			
			if(earnedPoints){				
				earnedPoints = false;
			}	
			
			Log.i(TAG, currencyName + ": " + balance);	
		}

		public void onGetCurrencyBalanceResponseFailure(String error) {
			EngineBridge.SendMsg(0, 0, "Tapjoy_UpdatePoint");
			
			Log.i(TAG, "getTapPoints error: " + error);
		}

	};		

}
