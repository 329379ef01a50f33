/*
 * Schedules local notifications as AlarmManager broadcasts to this receiver and records each one
 * in the "playUsLocalNotification" preferences, keyed by id. Each record joins the fields with
 * "//", which lets RestoreNotificationAll schedule them again and lets RemoveNotification rebuild
 * the matching PendingIntent to cancel it. When an alarm fires, onReceive posts the notification
 * and then removes the record. The alarm request code and the shown notification id both come from
 * id.hashCode(). Registering an id again therefore replaces its alarm, and a repeated notification
 * replaces the one already shown.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Set;

public class CLocalNotification extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			
			Bundle pBundle	= intent.getExtras();
			// These keys match the extras that CreateAlarmIntent writes.
			String id		= pBundle.getString("Id");
			String title	= pBundle.getString("Title");
			String msg		= pBundle.getString("Msg");
			
			// If getString finds no String under a key, the same key is read through getParcelable
			// and cast to String.
			if(id == null)
				id		= (String) (Object) pBundle.getParcelable("Id");
			
			if(title == null)
				title	= (String) (Object) pBundle.getParcelable("Title");
			
			if(msg == null)
				msg		= (String) (Object) pBundle.getParcelable("Msg");
			
			// The notification is shown first, then its record and alarm are dropped so a later
			// restore does not schedule it again.
			GenNotification(context, id, title, msg);
			RemoveNotification(context, id);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Field order is id, time, title, message, cancel, ok. For example, (1000, "a", "T", "M", "C",
	 * "O") gives "a//1000//T//M//C//O". A field that contains "//" would shift the parsed
	 * positions.
	 */
	public static String GenNotiString(long nFutureTime, String strId, String strTitle, String strMsg, String strCancel, String strOk){
		
		return strId				+ "//"
			+ String.valueOf(nFutureTime)	+ "//"
			+ strTitle				+ "//"
			+ strMsg				+ "//"
			+ strCancel				+ "//"
			+ strOk;
		
	}
	
	private static String[] ParseNotiString(String strNoti){
		
		// Limit -1 keeps trailing empty fields. For example, "a//1//T//M//C//" splits into six
		// parts, the last one "".
		return strNoti.split("//", -1);
		
	}
	
	// nFutureAt TimeForced
	public static void RegAfter(long nFutureAt, String strId, String strTitle, String strMsg, String strCancel, String strOk){
	
		// The delay is relative: the current time plus nFutureAt milliseconds. For example, 60000
		// schedules the alarm one minute from now.
		long nFutureTime = Calendar.getInstance().getTimeInMillis() + nFutureAt;

		AddNotification(MainActivity.GetThis().getApplicationContext(), nFutureTime, strId, strTitle, strMsg, strCancel, strOk, true);
		
	}
	
	// nFutureTime DateTime
	public static void Reg(long nFutureTime, String strId, String strTitle, String strMsg, String strCancel, String strOk){
		
		// nFutureTime is an absolute wall-clock time in epoch milliseconds and is used as given.
		AddNotification(MainActivity.GetThis().getApplicationContext(), nFutureTime, strId, strTitle, strMsg, strCancel, strOk, true);
	
	}
	
	private static Intent CreateAlarmIntent(Context context, long nFutureTime, String strId, String strTitle, String strMsg, String strCancel, String strOk){
		
		Intent pIntent = new Intent(context, CLocalNotification.class);

		// Setting the action to the id makes the intents for different ids compare as unequal.
		pIntent.setAction(strId);
		pIntent.putExtra("Id",			strId);
		pIntent.putExtra("Title",		strTitle);
		pIntent.putExtra("Msg",			strMsg);
		pIntent.putExtra("Cancel",		strCancel);
		pIntent.putExtra("Ok",			strOk);
		
		return pIntent;
		
	}
	
	private static void AddNotification(Context context, long nFutureTime, String strId, String strTitle, String strMsg, String strCancel, String strOk, boolean bSetupDB){
	
		Intent pIntent			= CreateAlarmIntent(context, nFutureTime, strId, strTitle, strMsg, strCancel, strOk);
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code and
		// intent take the new extras.
		PendingIntent pending	= PendingIntent.getBroadcast(context, strId.hashCode(), pIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager	= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
		manager.set(AlarmManager.RTC_WAKEUP, nFutureTime, pending);

		// RestoreNotificationAll passes false, because those records are already stored.
		if( true == bSetupDB ){

			SharedPreferences database		= context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor	= database.edit();

			editor.putString(strId, GenNotiString(nFutureTime, strId, strTitle, strMsg, strCancel, strOk));
			editor.commit();

		}
		
	}
	
	private static void RemoveNotification(Context context, String strId){
		
		SharedPreferences database		= context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
		Set<String> localNotiSet		= database.getAll().keySet();

		Log.d("test", "remove local noti 1");
		
		for (String localNoti : localNotiSet)
		{
        
			Log.d("test", "remove local noti 2 " + localNoti+" -- "+ strId );
			
			// Only the record whose key equals strId is handled; the break ends the loop after it.
			if(true == localNoti.equals(strId))
			{
				Log.d("test", "remove local noti 3");
				String strLocalNoti = database.getString(localNoti, "");

				if(strLocalNoti.length() == 0)
					continue;
		
				Log.d("test", "remove local noti 4");
				String[] strParsedNoti				= ParseNotiString(strLocalNoti);
				
				// Rebuilding the intent with the same component and action lets getBroadcast
				// return the PendingIntent that AddNotification scheduled.
				Intent pIntent						= CreateAlarmIntent(context, Long.parseLong(strParsedNoti[1]), strParsedNoti[0], strParsedNoti[2], strParsedNoti[3], strParsedNoti[4], strParsedNoti[5]);
				PendingIntent pending				= PendingIntent.getBroadcast(context, strId.hashCode(), pIntent, 0);
				AlarmManager manager				= (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

				try {
					
					// The alarm and the PendingIntent are cancelled first, then the stored record
					// is deleted.
					manager.cancel(pending);
					pending.cancel();
					
					SharedPreferences.Editor editor	= context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE).edit();

					editor.remove(strId);
					editor.commit();

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			}

		}
		
	}
	
	public static void RemoveNotification(String strId){
		
		RemoveNotification(MainActivity.GetThis().getApplicationContext(), strId);
		
	}
	
	public static void RemoveNotificationAll(){

		Context pContext = MainActivity.GetThis().getApplicationContext();
		SharedPreferences database		= pContext.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
		Set<String> localNotiSet		= database.getAll().keySet();

		for (String localNoti : localNotiSet)
		{
			// Each stored id goes through the single-id removal, which cancels its alarm and
			// deletes its record.
			RemoveNotification(pContext, localNoti);
		}

	}

	public static void RestoreNotificationAll(Context context){

		SharedPreferences database		= context.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
		Set<String> localNotiSet		= database.getAll().keySet();

		for (String localNoti : localNotiSet)
		{
			String strLocalNoti = database.getString(localNoti, "");

			if(strLocalNoti.length() == 0)
				continue;

			String[] strParsedNoti	= ParseNotiString(strLocalNoti);

			// Schedules each stored notification again at its stored absolute time. bSetupDB is
			// false, so the records are not written again.
			AddNotification(context, Long.parseLong(strParsedNoti[1]), strParsedNoti[0], strParsedNoti[2], strParsedNoti[3], strParsedNoti[4], strParsedNoti[5], false);
		}

	}

	public static String GenNotiChannel(Context context){
		String channelID = "";
		// Notification channels exist only on API 26 and later. Older versions get "".
		if( Build.VERSION.SDK_INT >= 26 ) {
			String channelID_target = context.getPackageName() + "miscellaneous";
			String channelName_Target = "Alarm";
			String channelDescription = "Game Alarm";
			boolean enableBadges_Target = true;

			SharedPreferences database = context.getSharedPreferences("playUsLocalNotificationChannel", Context.MODE_PRIVATE);
			// The channel id is kept in its own preferences, so the channel is created only on the
			// first call and later calls return the stored id.
			channelID = database.getString("id", "");
			if( true == channelID.isEmpty() ) {
				channelID = channelID_target;
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				NotificationChannel channel_target1 = new NotificationChannel(channelID_target, channelName_Target, NotificationManager.IMPORTANCE_DEFAULT);
				channel_target1.setDescription(channelDescription);
				channel_target1.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
				channel_target1.setShowBadge(enableBadges_Target);
				channel_target1.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				notificationManager.createNotificationChannel(channel_target1);

				SharedPreferences.Editor editor	= database.edit();

				editor.putString("id", channelID);
				editor.commit();
			}
		}
		return channelID;
	}

	@SuppressLint("NewApi")
	public static void GenNotification(Context context, String id, String title, String msg) {
		
		NotificationManager notificationManager		= (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Initialize Intent With Activity 
		Intent intent								= new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		// CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instead of stacking a new
		// one.
		PendingIntent contentIntent					= PendingIntent.getActivity(context, 0, intent, 0);

		Notification loNotification = null;

		// On API 26 and later the builder uses the channel. Older versions use the compat builder
		// and set default sound and lights directly.
		if( Build.VERSION.SDK_INT >= 26 ) {
			String channelID = GenNotiChannel(context);

			Notification.Builder builder = new Notification.Builder(context, channelID);
					loNotification							= builder.setSmallIcon(R.drawable.action_bar)
																.setContentTitle(title)
																.setContentText(msg)
																.setStyle(new Notification.BigTextStyle().bigText(msg))
																.setWhen(System.currentTimeMillis()) 
																.setContentIntent(contentIntent)
																.setAutoCancel(true)
																.build();
		}
		else{
			android.support.v7.app.NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(context);
					loNotification							= builder.setSmallIcon(R.drawable.action_bar)
																.setContentTitle(title)
																.setContentText(msg)
																.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
																.setWhen(System.currentTimeMillis()) 
																.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS) 
																.setContentIntent(contentIntent)
																.setAutoCancel(true)
																.build();
		}

		// A null id throws here; when called from onReceive, its catch handles it.
		int id_int 									= id.hashCode(); 
		try{
			notificationManager.notify(id_int, loNotification);
		}catch(SecurityException e){
			e.printStackTrace();
		}
		
	}
		
}
