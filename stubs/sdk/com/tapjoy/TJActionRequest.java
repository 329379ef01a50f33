/* Stand-in for the Tapjoy SDK's action request, which CTapjoy only receives. */
package com.tapjoy;

public interface TJActionRequest {
}
