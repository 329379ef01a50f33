/* Stand-in for the Tapjoy SDK's log: it logs as android.util.Log does. */
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
