/*
 * Checks MainActivity's bridge to the engine. Launch calls OnInitSystem with the APK path and
 * package name. Lifecycle steps, keys and broadcasts map to engine calls, AddView attaches views,
 * copyFile copies into external storage, and permission results reach the Permission callbacks.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.engine.standin.ShadowEngineBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchInitsTheEngineAndShowsTheGameView() {
		// Cleared before launch, so the first recorded call comes from this launch.
		ShadowEngineBridge.clear();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The first argument is the APK's sourceDir and the second is the package name.
		assertEquals("OnInitSystem(" + activity.getApplicationInfo().sourceDir + ", us.kr.runandfly)", ShadowEngineBridge.calls().get(0));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof CGL2View);
	}

	@Test
	public void addedViewsShowWithTheirLayout() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View button = new View(activity);

		activity.AddView(button, new FrameLayout.LayoutParams(200, 100));

		assertTrue(button.isAttachedToWindow());
		assertEquals(200, button.getLayoutParams().width);
		assertEquals(100, button.getLayoutParams().height);
	}

	@Test
	public void lifecycleKeysAndSystemEventsReachTheEngine() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ShadowEngineBridge.clear();

		// Of restart and resume, only one OnResume is recorded; the expected list has no call for
		// restart or start.
		controller.pause().stop().restart().resume();
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A long-press key-down of the power key, with repeat count 1, reaches the engine as
		// OnAppPause.
		activity.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
		activity.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		// Screen off becomes OnStop, while the battery and shutdown broadcasts become "System|"
		// messages; idling delivers the broadcasts.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("OnPause()", "OnStop()", "OnResume()", "OnBack()", "OnAppPause()",
				"SendMsg(0, 0, System|BatteryLow)", "SendMsg(0, 0, System|BatteryOkay)", "SendMsg(0, 0, System|ShutDown)",
				"OnStop()"), ShadowEngineBridge.calls());
	}

	@Test
	public void copyFileCopiesToExternalStorage() throws Exception {
		File source = File.createTempFile("save", ".dat");
		Files.write(source.toPath(), new byte[] { 1, 2, 3, 4 });

		// The destination name is taken relative to the external storage directory, and the four
		// bytes must arrive unchanged.
		assertTrue(MainActivity.copyFile(source.getPath(), "save_backup.dat"));

		assertArrayEquals(new byte[] { 1, 2, 3, 4 },
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "save_backup.dat").toPath()));
		// A missing source file returns false.
		assertFalse(MainActivity.copyFile(new File(source.getParent(), "no_save.dat").getPath(), "no_backup.dat"));
	}

	@Test
	public void permissionResultCallsBackSuccessOnlyWhenAllAreGranted() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<String> results = new ArrayList<>();

		Permission.Request(new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA }, new Permission.CallbackResult() {
			public void OnSuccessed() { results.add("success"); }
			public void OnFailed() { results.add("failed"); }
		});
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Both results use the same request code and both reach the callback: all granted gives
		// OnSuccessed, one denied gives OnFailed.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });

		assertEquals(List.of("success", "failed"), results);
		assertTrue(PermissionUtil.verifyPermissions(new int[] { PackageManager.PERMISSION_GRANTED }));
		assertFalse(PermissionUtil.verifyPermissions(new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }));
		// An empty result array counts as not granted.
		assertFalse(PermissionUtil.verifyPermissions(new int[0]));
	}
}
