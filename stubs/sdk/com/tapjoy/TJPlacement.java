/*
 * Stand-in for the Tapjoy SDK's placement, which no registry here serves. The stand-in has no ads:
 * a request succeeds with no content available, and showContent shows nothing.
 */
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

	private final String m_strName;
	private final TJPlacementListener m_Listener;

	public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
		m_strName = placementName;
		m_Listener = listener;
	}

	public void requestContent() {
		// The listener is called synchronously here, while the SDK answers asynchronously.
		m_Listener.onRequestSuccess(this);
	}

	public boolean isContentAvailable() {
		return false;
	}

	public boolean isContentReady() {
		return false;
	}

	public String getName() {
		return m_strName;
	}

	public void showContent() {
	}
}
