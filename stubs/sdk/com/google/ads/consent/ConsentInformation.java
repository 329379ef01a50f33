/*
 * Stand-in for Google's consent SDK, which no registry here serves, with the members that
 * CJavaUtil.GetGdprLocation calls. Without Google's server the location stays unknown, so the
 * request counts as in the EEA or unknown.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

	/**
	 * Each call gives a new object here, where the consent SDK returns one shared instance.
	 */
	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation();
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return true;
	}
}
