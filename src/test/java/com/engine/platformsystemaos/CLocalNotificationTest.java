/*
 * Checks CLocalNotification's scheduling. Each Reg stores an entry under its id in the
 * "playUsLocalNotification" preferences and sets an alarm. When the alarm is received, the
 * notification is shown and the entry dropped. The Remove calls cancel both the alarm and the
 * entry, and RestoreNotificationAll sets alarms again from the stored entries. The shadow alarm
 * manager's getNextScheduledAlarm takes an alarm off its list, so each call returns a different
 * one.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CLocalNotificationTest {

	private Application app;
	private ShadowAlarmManager alarms;
	private SharedPreferences stored;

	@Before
	public void launch() {
		Robolectric.buildActivity(MainActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		stored = app.getSharedPreferences("playUsLocalNotification", Context.MODE_PRIVATE);
	}

	@Test
	public void registeredAlarmFiresTheNotificationAndDropsTheEntry() {
		// An hour ahead keeps the alarm pending during the test.
		long at = Calendar.getInstance().getTimeInMillis() + 3_600_000;
		CLocalNotification.Reg(at, "daily", "Daily gift", "Come and take it", "Later", "");
		// RegAfter counts from the current time, so its trigger must lie between before + 60000
		// and after + 60000; the range allows for the clock moving during the call.
		long before = Calendar.getInstance().getTimeInMillis();
		CLocalNotification.RegAfter(60_000, "energy", "Energy", "Energy is full", "Later", "Go");
		long after = Calendar.getInstance().getTimeInMillis();

		assertEquals(Set.of("daily", "energy"), stored.getAll().keySet());
		ShadowAlarmManager.ScheduledAlarm energy = alarms.getNextScheduledAlarm();
		ShadowAlarmManager.ScheduledAlarm daily = alarms.getNextScheduledAlarm();
		assertTrue(energy.triggerAtTime >= before + 60_000 && energy.triggerAtTime <= after + 60_000);
		assertEquals(at, daily.triggerAtTime);

		// Hands the intent saved in the alarm's PendingIntent to a new receiver, as the alarm
		// firing would.
		new CLocalNotification().onReceive(app, shadowOf(daily.operation).getSavedIntent());

		// The notification id is the hash code of the string id.
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("daily".hashCode());
		assertEquals("Daily gift", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come and take it", shown.extras.getString(Notification.EXTRA_TEXT));
		// Firing drops only the fired entry; "energy" stays stored.
		assertEquals(Set.of("energy"), stored.getAll().keySet());
	}

	@Test
	public void registeringAnIdAgainSetsItsNewText() {
		long at = Calendar.getInstance().getTimeInMillis() + 3_600_000;
		CLocalNotification.Reg(at, "daily", "Daily gift", "Come and take it", "Later", "Go");
		// Registering "daily" again replaces the first alarm, leaving one alarm with the new time
		// and title.
		CLocalNotification.Reg(at + 60_000, "daily", "Double gift", "Twice the coins today", "Later", "Go");

		ShadowAlarmManager.ScheduledAlarm daily = alarms.getNextScheduledAlarm();
		assertEquals(at + 60_000, daily.triggerAtTime);
		assertEquals("Double gift", shadowOf(daily.operation).getSavedIntent().getStringExtra("Title"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void removeCancelsAndDrops() {
		long at = Calendar.getInstance().getTimeInMillis() + 3_600_000;
		CLocalNotification.Reg(at, "a", "A", "a", "Later", "Go");
		CLocalNotification.Reg(at, "b", "B", "b", "Later", "Go");
		CLocalNotification.Reg(at, "c", "C", "c", "Later", "Go");

		CLocalNotification.RemoveNotification("a");
		assertEquals(Set.of("b", "c"), stored.getAll().keySet());
		// Removing "a" cancels one of the three alarms.
		assertEquals(2, alarms.getScheduledAlarms().size());

		CLocalNotification.RemoveNotificationAll();
		assertTrue(stored.getAll().isEmpty());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void restoreSetsTheStoredAlarmsAgain() {
		long at = Calendar.getInstance().getTimeInMillis() + 7_200_000;
		// GenNotiString gives the stored form of an entry; commit writes it before
		// RestoreNotificationAll reads the preferences.
		stored.edit().putString("weekly", CLocalNotification.GenNotiString(at, "weekly", "Weekly", "New stage", "", "")).commit();

		CLocalNotification.RestoreNotificationAll(app);

		ShadowAlarmManager.ScheduledAlarm weekly = alarms.getNextScheduledAlarm();
		assertEquals(at, weekly.triggerAtTime);
		// The restored alarm's intent carries the id under the extra "Id".
		assertEquals("weekly", shadowOf(weekly.operation).getSavedIntent().getStringExtra("Id"));
	}
}
