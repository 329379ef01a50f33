/*
 * Stand-in for the native game engine, which is not rebuilt here: a Robolectric shadow of
 * EngineBridge, whose native methods are the engine's entry points. Each call is recorded with its
 * name and arguments, in order, where tests can read it, and printed as one line.
 */
package com.engine.standin;

import com.engine.platformsystemaos.EngineBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(EngineBridge.class)
public class ShadowEngineBridge {

	private static final List<String> calls = new CopyOnWriteArrayList<>();

	/** The calls that the engine received, oldest first, as "Name(arg, arg)". */
	public static List<String> calls() {
		return new ArrayList<>(calls);
	}

	public static void clear() {
		calls.clear();
	}

	private static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			call.append(i > 0 ? ", " : "").append(arg instanceof byte[] ? Arrays.toString((byte[]) arg) : arg);
		}
		calls.add(call.append(')').toString());
		System.out.println("engine: " + call);
	}

	/**
	 * Each shadowed entry point only records its name and arguments and prints them: the engine's
	 * native code never runs, so none of its work or state changes happen. Without this shadow,
	 * calling one of these native methods with no engine library loaded would throw
	 * UnsatisfiedLinkError.
	 */
	@Implementation protected static void OnInitSystem(String strVersion, String strDeviceId) { record("OnInitSystem", strVersion, strDeviceId); }
	@Implementation protected static void SendMsg(int nParam1, int nParam2, String strMsg) { record("SendMsg", nParam1, nParam2, strMsg); }
	@Implementation protected static void OnDestroy() { record("OnDestroy"); }
	@Implementation protected static void OnPause() { record("OnPause"); }
	@Implementation protected static void OnResume() { record("OnResume"); }
	@Implementation protected static void OnStart() { record("OnStart"); }
	@Implementation protected static void OnStop() { record("OnStop"); }
	@Implementation protected static void OnResizeWindow(int nWidth, int nHeight) { record("OnResizeWindow", nWidth, nHeight); }
	@Implementation protected static void OnBack() { record("OnBack"); }
	@Implementation protected static void OnTouchDown(int index, float fX, float fY) { record("OnTouchDown", index, fX, fY); }
	@Implementation protected static void OnTouchMove(int index, float fX, float fY) { record("OnTouchMove", index, fX, fY); }
	@Implementation protected static void OnTouchUp(int index, float fX, float fY) { record("OnTouchUp", index, fX, fY); }
	@Implementation protected static void OnTouchCancel(int index, float fX, float fY) { record("OnTouchCancel", index, fX, fY); }
	@Implementation protected static void OnUpdate() { record("OnUpdate"); }
	@Implementation protected static void OnSurfaceCreated() { record("OnSurfaceCreated"); }
	@Implementation protected static void SetReadyForRun(int nReady) { record("SetReadyForRun", nReady); }
	@Implementation protected static void OnGooglePlusLoadedData(byte[] data) { record("OnGooglePlusLoadedData", data); }
	@Implementation protected static void OnGooglePlusRTMReceivedMessage(String strFrom, byte[] data) { record("OnGooglePlusRTMReceivedMessage", strFrom, data); }
	@Implementation protected static void OnAppPause() { record("OnAppPause"); }
}
