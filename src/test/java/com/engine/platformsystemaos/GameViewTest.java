/*
 * Drives the game view and a text field of a launched MainActivity and checks the calls that
 * ShadowEngineBridge records. It covers multi-pointer touches, renderer callbacks run on a thread
 * other than the test's, and a password field's edits, done action and soft keyboard.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.engine.standin.ShadowEngineBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	private MainActivity activity;
	private CGL2View view;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity puts CGL2View first in the content frame.
		view = (CGL2View) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowEngineBridge.clear();
	}

	/** A touch event whose pointers have ids 0, 1, ... at the given x, y pairs. */
	private static MotionEvent touch(int action, float... xy) {
		// An odd number of values drops the last one; for example, 5 values give 2 pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesReachTheEngineForEachPointer() {
		// Puts pointer index 1 into the action bits: ACTION_POINTER_DOWN is 5, and 5 | 256 is 261,
		// so getActionIndex returns 1.
		int secondPointer = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | secondPointer, 10, 20, 30, 40));
		// MOVE carries both pointers, so each is reported.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | secondPointer, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 6));
		// CANCEL after a new single-finger down reports that pointer with the cancel's
		// coordinates.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 7, 8));

		assertEquals(List.of("OnTouchDown(0, 10.0, 20.0)", "OnTouchDown(1, 30.0, 40.0)",
				"OnTouchMove(0, 11.0, 21.0)", "OnTouchMove(1, 31.0, 41.0)",
				"OnTouchUp(1, 31.0, 41.0)", "OnTouchUp(0, 11.0, 21.0)",
				"OnTouchDown(0, 5.0, 6.0)", "OnTouchCancel(0, 7.0, 8.0)"), ShadowEngineBridge.calls());
	}

	@Test
	public void rendererDrivesTheEngineFromTheGlThread() throws Exception {
		// Takes the renderer from GLSurfaceView's private field and calls its three callbacks in
		// order; join makes the recorded calls visible before the assert.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
		Thread glThread = new Thread(() -> {
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 1280, 720);
			renderer.onDrawFrame(null);
		});
		glThread.start();
		glThread.join();

		assertEquals(List.of("OnSurfaceCreated()", "OnResizeWindow(1280, 720)", "OnUpdate()"), ShadowEngineBridge.calls());
	}

	@Test
	public void textFieldSendsEditsAndDoneToTheEngine() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		CTextFieldAOS field = new CTextFieldAOS();
		// The id becomes the first argument of the field's SendMsg calls.
		field.SetId(7);
		field.SetInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Running the main looper lets the field show the soft keyboard.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		ShadowEngineBridge.clear();

		field.m_EditText.append("hero");
		assertEquals("hero", field.GetText());
		// The password text must not appear in any log message.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("hero")));
		// Done sends TextEditDone and hides the keyboard again.
		field.m_EditText.onEditorAction(EditorInfo.IME_ACTION_DONE);

		assertEquals(List.of("SendMsg(7, 0, TextEdited)", "SendMsg(7, 0, TextEditDone)"), ShadowEngineBridge.calls());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
