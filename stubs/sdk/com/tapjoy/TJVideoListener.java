/* Stand-in for the Tapjoy SDK's video listener, with the methods that CTapjoy implements. */
package com.tapjoy;

public interface TJVideoListener {
	void onVideoStart();
	void onVideoError(int statusCode);
	void onVideoComplete();
}
