/*
 * Declares the JNI entry points through which Java passes events to the native engine: lifecycle,
 * window size, per-pointer touches, frame updates, surface creation and readiness. SendMsg is the
 * generic channel, carrying two ints and a message name, and the other classes use it for every
 * asynchronous result. A call throws at runtime unless the matching native symbol is linked.
 */
package com.engine.platformsystemaos;

public class EngineBridge {
	
	public static native void OnInitSystem(String strVersion, String strDeviceId);
	public static native void SendMsg(int nParam1, int nParam2, String strMsg);
	public static native void OnDestroy();
	public static native void OnPause();
	public static native void OnResume();
	public static native void OnStart();
	public static native void OnStop();	
	public static native void OnResizeWindow(int nWidth, int nHeight);
	public static native void OnBack();
	public static native void OnTouchDown(int index, float fX, float fY);
	public static native void OnTouchMove(int index, float fX, float fY);
	public static native void OnTouchUp(int index, float fX, float fY);
	public static native void OnTouchCancel(int index, float fX, float fY);
	public static native void OnUpdate();
	public static native void OnSurfaceCreated();
	
	public static native void SetReadyForRun(int nReady);
	
	public static native void OnGooglePlusLoadedData(byte[] data);	
	public static native void OnGooglePlusRTMReceivedMessage(String strFrom, byte[] data);
	public static native void OnAppPause();
}
