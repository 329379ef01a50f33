/* Stand-in for the Tapjoy SDK's connect listener, with the methods that CTapjoy implements. */
package com.tapjoy;

public interface TJConnectListener {
	void onConnectSuccess();
	void onConnectFailure();
}
