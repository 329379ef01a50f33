/*
 * The start: does Android's part and no more. Under Robolectric it launches MainActivity as
 * Android does (create, start, resume), then closes it (pause, stop, destroy), while the engine
 * stand-in prints every call that the engine receives. Its name keeps it out of the plain test run:
 * mvn test -Dtest=EngineLauncher
 */
package com.engine.standin;

import com.engine.platformsystemaos.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EngineLauncher {

	@Test
	public void launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().stop().destroy();
	}
}
