/*
 * Holds two public static URL strings for remote server endpoints.
 */
package com.engine.platformsystemaos;

public class Const {
	public static String GCM_URL = "http://203.0.113.10/Auth/RemoteSenderId.aspx";
	public static String PUBLICKEY_URL = "http://203.0.113.10/Auth/PublicKey.aspx";

}
