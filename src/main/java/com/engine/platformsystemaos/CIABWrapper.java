/*
 * Connects the engine to an in-app billing object and keeps the billing work on the main thread.
 * Init first builds a Handler on the main looper. It then posts a task that creates CInappBilling
 * with that handler and the device UUID. Purchase and Destroy are also posted to
 * MainActivity.mHandler, so Init must run before Purchase. Results the billing object sends back
 * to the handler arrive as messages, and their string payloads go to EngineBridge.SendMsg. AddInfo
 * collects product ids into m_listProducts, and each Init clears that list.
 */
package com.engine.platformsystemaos;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.engine.iab.CInappBilling;

import java.util.ArrayList;

public class CIABWrapper {

	private static CInappBilling 		m_IABGoogle;
	private static Handler				m_Handler;
	private static ArrayList<String>	m_listProducts		= new ArrayList<String>();
	
	protected static void InitHandler() {
		
		Log.d("CIABWrapper", "CIABWrapper::InitHandler Begin");

		// The handler is bound to the main looper, so handleMessage always runs on the UI thread,
		// whichever thread sends the message.
		m_Handler = new Handler(MainActivity.GetThis().getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {

				// Billing results (message codes 1..3) are forwarded to the engine as-is
				if(msg.what == 1){

					EngineBridge.SendMsg(0, 0, (String) msg.obj);

				}else if(msg.what == 2){

					EngineBridge.SendMsg(0, 0, (String) msg.obj);

				}else if(msg.what == 3){
					EngineBridge.SendMsg(0, 0, (String) msg.obj);

				}
			}
		};

		Log.d("CIABWrapper", "CIABWrapper::InitHandler End");

	}
	
	public static void Init(int Dummy) {

		Log.d("CIABWrapper", "CIABWrapper::Init Begin");

		InitHandler();

		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Creation happens in a posted task, so m_IABGoogle stays null until the main
				// thread runs it, even after Init has returned.
				m_IABGoogle	= new CInappBilling(MainActivity.GetThis(), m_Handler, CJavaUtil.GetUUID());
				m_listProducts.clear();
				
				m_IABGoogle.Init(CJavaUtil.GOOGLE_BASE64_PUBLIC_KEY, true);
			}
		});

		Log.d("CIABWrapper", "CIABWrapper::Init End");

	}		
	
	public static void AddInfo(String strProductId) {

		m_listProducts.add(strProductId);

	}
	
	public static void Destroy() {

		// If the billing object was never created there is nothing to tear down, so no task is
		// posted.
		if (m_IABGoogle == null)
			return;

		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				m_IABGoogle.Destroy();
				m_IABGoogle = null;
			}
		});

	}

	public static void Purchase(final String strProductId) {

		MainActivity.mHandler.post(new Runnable() {
			@Override
			public void run() {
				m_IABGoogle.Purchase(strProductId);
			}
		});

	}
	
	public static CInappBilling GetBilling(){
		return m_IABGoogle;
	}
}
