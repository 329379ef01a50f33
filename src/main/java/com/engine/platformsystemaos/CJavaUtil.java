/*
 * Static helpers that the engine calls for device, app and network information, opening and
 * fetching URLs, and vibration. Init(activity) stores the activity and its AssetManager and must
 * run first, because most methods dereference m_Activity. SetPictoSDKParam stores market and app
 * settings, and GetAppCode later uses the market type to choose an app code. GetUUID derives a
 * stable device id once and caches it in m_strUUID, and the billing wrapper reads it from there.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.ads.consent.ConsentInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class CJavaUtil {

	/**
	 * Set only by Init. Every method that uses it throws if Init has not run.
	 */
	private static MainActivity	m_Activity;
	private static AssetManager m_AssetMgr;

	public static String		m_strAppCode;			// 발급받은 앱코드
	public static String		m_strGameId;			// 앱네임
	public static int			m_nAppVer;
	public static int			m_nMarketType;			// Market Code
	public static int			m_nAppType;
	public static boolean		m_bSDKDebug;
	/**
	 * Cache for GetUUID. It is filled on the first successful call and returned unchanged
	 * afterwards.
	 */
	public static String		m_strUUID;
	// push register
	public static String		ms_SenderId;
	
	// LicenseKey salt (replace with your own)
	public static final byte[]	GOOGLE_SALT								= new byte[] { 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	 public static final String	GOOGLE_BASE64_PUBLIC_KEY				=
	 "YOUR_GOOGLE_PLAY_LICENSE_KEY";

	// AppCode
	public static final int		EMT_DEVELOP								= 0;												// 개발
	public static final int		EMT_TSTORE								= 1;												// 티스토어
	public static final int		EMT_OLLEH								= 2;												// 올레마켓
	public static final int		EMT_OZ									= 3;												// OZ스토어
	public static final int		EMT_GOOGLE_LOCAL						= 4;												// 구글 마켓 퍼블리싱
	public static final int		EMT_GOOGLE_GLOBAL						= 5;												// 구글 마켓
	public static final int		EMT_NAVER								= 6;												// 네이버 마켓
	public static final int		EMT_IOS									= 7;												// IOS

	public static final boolean	FLAG_GET_CHARGE_DESC					= true;

	public static void Init(MainActivity activity) {
		m_Activity	= activity;
		m_AssetMgr	= m_Activity.getAssets();
	}

	public static AssetManager GetAssetManager() {
		return m_AssetMgr;
	}

	// AppCode
	public static String GetAppCode() {

		// m_nMarketType comes from SetPictoSDKParam and defaults to 0, which is EMT_DEVELOP and
		// returns "1". An unlisted value such as 9 falls through to the log line and also returns
		// "1".
		switch (m_nMarketType) {
		case EMT_DEVELOP:
			return "1";
		case EMT_TSTORE:
			return "YOUR_TSTORE_APP_ID";
		case EMT_OLLEH:
			return "YOUR_OLLEH_APP_ID";
		case EMT_OZ:
			return "YOUR_OZ_APP_ID";
		case EMT_GOOGLE_LOCAL:
			// For this market type the public key constant itself is returned as the app code.
			return GOOGLE_BASE64_PUBLIC_KEY;
		case EMT_GOOGLE_GLOBAL:
			return "1";
		case EMT_NAVER:
			return "YOUR_NAVER_APP_ID";
		}

		Log.i("PlatformAOS", "Error Invalid Market Type!!!!!!");

		return "1";
	}

	public static void SetPictoSDKParam(String strGameId, int nAppVer, int nMarketType, int nAppType, int nSdkDebug) {

		m_nMarketType	= nMarketType;
		m_strGameId		= strGameId;
		m_nAppVer		= nAppVer;
		m_nAppType		= nAppType;
		// Any nonzero flag means debug is on; for example, 2 gives true and 0 gives false.
		m_bSDKDebug		= (nSdkDebug != 0);

	}

	private static String	ms_strSDKVer;

	public static String GetPictoSDKVer() {
		return ms_strSDKVer;
	}

	private static String	ms_strInAppVer;

	public static void SetInAppSDKVer(String strInAppVer) {
		ms_strInAppVer = strInAppVer;
	}

	public static String GetInAppSDKVer() {
		return ms_strInAppVer;
	}
	
	/**
	 * Starts at -1. RequestPictoAuth and GetPictoSeqNo both just return this field.
	 */
	private static int			m_nUserSeq								= -1;
	public static void RegRemoteNotification(int dummy) {

	}

	public static void Exit() {
		m_Activity.ManualDestroy();
	}

	public static String GetPlatformName() {
		// Produces "brand/model/release", taken from the Build fields.
		return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
	}
	
	public static String GetAndroidID(){
	
		return Secure.getString(m_Activity.getContentResolver(), Secure.ANDROID_ID);
		
	}
	
	public static void Shutdown() {
		
		m_Activity.ManualDestroy();
		
	}
	
	public static String GetLanguage() {
		
		// Reads the language code of the current configuration locale; the comparisons below
		// ignore case.
		final String locale					= m_Activity.getResources().getConfiguration().locale.getLanguage();
		
		// Each supported language maps to an upper-case id. Any language not listed falls back to
		// "EN".
		String strID = "";
		
		if (locale.equalsIgnoreCase("EN")) {
			strID = "EN";
		} else if (locale.equalsIgnoreCase("KO")) {
			strID = "KO";
		} else if (locale.equalsIgnoreCase("JA")) {
			strID = "JA";
		} else if (locale.equalsIgnoreCase("FR")) {
			strID = "FR";
		} else if (locale.equalsIgnoreCase("DE")) {
			strID = "DE";
		} else if (locale.equalsIgnoreCase("ES")) {
			strID = "ES";
		} else if (locale.equalsIgnoreCase("IT")) {
			strID = "IT";
		} else if (locale.equalsIgnoreCase("NL")) {
			strID = "NL";
		} else if (locale.equalsIgnoreCase("RU")) {
			strID = "RU";
		} else if (locale.equalsIgnoreCase("TR")) {
			strID = "TR";
		} else if (locale.equalsIgnoreCase("PT")) {
			strID = "PT";
		} else if (locale.equalsIgnoreCase("NB")) {
			strID = "NB";
		} else if (locale.equalsIgnoreCase("ZH")) {
			// Chinese is split by country: "TW" gives ZH-TW, and every other country, including an
			// empty one, gives ZH-CN.
			if (m_Activity.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("TW"))
				strID = "ZH-TW";
			else
				strID = "ZH-CN";
		} else {
			strID = "EN";
		}

		return strID;
	}
	
	public static boolean GetGdprLocation() {
		// True when the consent library reports that the request comes from the EEA or from an
		// unknown location.
		return ConsentInformation.getInstance(MainActivity.GetThis()).isRequestLocationInEeaOrUnknown();
	}
	
	public static String GetCountryCode() {
		
		TelephonyManager tm = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		String strCountryCode = tm.getSimCountryIso();
		
		// A null SIM country is turned into an empty string, so callers always get a non-null
		// result.
		if( strCountryCode == null )
		{
			strCountryCode = "";
		}
		
		return strCountryCode;
	}

	public static void Vibrate(int nMilliSec) {
		Vibrator mVib;

		mVib	= (Vibrator)m_Activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The int duration is widened to the long milliseconds that vibrate takes.
		mVib.vibrate(nMilliSec);
	}

	public static String GetUUID() {
		
		// Only the first call computes the id. The empty-string failure path returns before
		// m_strUUID is set, so the next call tries again.
		if(m_strUUID == null){
			
			String uuid = Secure.getString(m_Activity.getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
			
			// The Wi-Fi MAC address is used instead of ANDROID_ID when ANDROID_ID is null, shorter
			// than 15 characters, or equal to the listed value.
			if(uuid==null || uuid.equals("9774d56d682e549c") || uuid.length() < 15) {
				
				WifiManager wm = (WifiManager) m_Activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

				if (wm != null){
					
					boolean bWifiState = false;

					// Saves the current Wi-Fi state so it can be put back after the MAC address is
					// read.
					if(false == (bWifiState = wm.isWifiEnabled())){
						
						wm.setWifiEnabled(true);
						
					}
					
					uuid = wm.getConnectionInfo().getMacAddress();//returns wlan mac address only
					
					if(false == bWifiState){
						
						wm.setWifiEnabled(false);
						
					}
				}
			}


			UUID DeviceUuid = null;

			try {
				// nameUUIDFromBytes makes a name-based UUID, so the same source id always gives
				// the same UUID. If uuid is still null, getBytes throws and the catch returns "".
				DeviceUuid = UUID.nameUUIDFromBytes(uuid.getBytes("utf8"));
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

			m_strUUID = DeviceUuid.toString();
		}
		
		return m_strUUID;
	}

	public static void OpenURL(String strURL) {
		// An empty URL does nothing. Any other string is passed to a VIEW intent for the system to
		// handle.
		if (strURL.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
			m_Activity.startActivity(intent);
		}
	}

	public static String GetAppVer() {
		PackageManager mPm	= m_Activity.getPackageManager();
		PackageInfo pi;
		try {
			pi = mPm.getPackageInfo(m_Activity.getPackageName(), 0);
			// Returns the manifest versionName, or "" if the package lookup fails.
			return pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}

	}

	public static boolean IsWifiConnected() {
		ConnectivityManager connManager = ((ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// getNetworkInfo can return null when there is no Wi-Fi network type, and that case is
		// reported as false.
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifi != null)
			return mWifi.isConnected(); // TRUE , FALSE
		else
			return false;
	}

	public static boolean UrlDownload(String sDownloadUrl, String sDownloadPath) {

		URL				Url		= null;
		InputStream		fin		= null;
		FileOutputStream fos	= null;

		try {
			// Only spaces are percent-encoded; every other character is passed to URL unchanged.
			String sParseDownUrl = sDownloadUrl.replaceAll(" ", "%20");
			Url					= new URL(sParseDownUrl);
			// HttpURLConnection.getInputStream throws IOException on HTTP error responses, so
			// those land in the catch below and the method returns false.
			fin					= ((HttpURLConnection)Url.openConnection()).getInputStream();

			File				sDownload	= new File(sDownloadPath);
			int					nReadCount	= 0;
			byte[]				Buffer		= new byte[1024];
			fos								= new FileOutputStream(sDownload);

			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((nReadCount	= fin.read(Buffer)) > 0) {
				fos.write(Buffer, 0, nReadCount);
			}

			fin.close();
			fos.close();

			return true;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}
	
	/**
	 * Sends a GET request and returns the response body decoded with the platform default charset.
	 * Any URL or IO error gives "".
	 */
	public static String HttpUrl(String strURL, boolean bOutput) {

		StringBuffer strBuff = new StringBuffer();

		try {
			URL u = new URL(strURL);
			HttpURLConnection http = (HttpURLConnection) u.openConnection();

			http.setRequestMethod("GET");
	    	// The caller's flag goes straight to setDoOutput; nothing is written to the request
	    	// body here.
	    	http.setDoOutput(bOutput);
			http.connect();

			InputStreamReader in = new InputStreamReader(http.getInputStream()); 
			char[] buff = new char[1024];
		 
			// Appends only the chars that each read returned, so a partly filled final buffer is
			// not over-copied.
			for (int nReadCount = 0;(nReadCount = in.read(buff)) > 0;) {
				strBuff.append(buff, 0, nReadCount);	
			} 
		 
			in.close();
		} catch (MalformedURLException e) {

			e.printStackTrace();
			return "";

		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		
		 return strBuff.toString();
	}

	public static int RequestPictoAuth() {

		Log.i("PlatformAOS","Try to request picto auth");
		
		Log.i("PlatformAOS","end to request picto auth");
		return m_nUserSeq;
	}

	public static int GetPictoSeqNo() {
		return m_nUserSeq;
	}
	
	/**
	 * Always returns false.
	 */
	public static boolean CheckForOtherMusic() {

		return false;
	}

}
