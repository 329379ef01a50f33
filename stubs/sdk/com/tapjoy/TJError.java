/* Stand-in for the Tapjoy SDK's error, with the message that CTapjoy reads. */
package com.tapjoy;

public class TJError {

	public final String message;

	public TJError(String message) {
		this.message = message;
	}
}
