package com.engine.platformsystemaos;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Google Play Games. No file starts a sign-in, a saved game or a message, so only the calls that
 * MainActivity makes stand here.
 */
public class CGooglePlus {

	/**
	 * Both calls only log; nothing reaches the engine.
	 */
	public static void Init(Activity activity) {
		Log.d("CGooglePlus", "CGooglePlus::Init");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("CGooglePlus", "CGooglePlus::onActivityResult " + requestCode + " " + resultCode);
	}
}
