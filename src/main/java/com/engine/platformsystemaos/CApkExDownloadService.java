/*
 * Supplies the license key, salt and alarm receiver class that the inherited expansion-file
 * downloader service reads while it runs.
 */
package com.engine.platformsystemaos;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class CApkExDownloadService extends DownloaderService 
{
	@Override
	public String getPublicKey() 
	{
		return "YOUR_BASE64_LICENSE_PUBLIC_KEY";
	}

	@Override
	public byte[] getSALT() 
	{
		return CJavaUtil.GOOGLE_SALT;
	}

	@Override
	public String getAlarmReceiverClassName() 
	{
		return CApkExAlarmReceiver.class.getName();
	}
}
