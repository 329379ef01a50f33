/*
 * Stub ad interface: Init and Show do nothing, and GetHasAd always reports no ad.
 */
package com.engine.platformsystemaos;

public class CUnityAds { 			

	static void Init(String strGameKey, boolean bTestMode, boolean bDebugMode){		
	}	

	static void Show(String strPlacementName, String strDistributionKey)
	{
		
	}		
	
	static boolean GetHasAd()
	{
		return false;
	}
}
