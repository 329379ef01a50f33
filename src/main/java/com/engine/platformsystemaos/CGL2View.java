/*
 * Runs the engine on an OpenGL ES 2 surface. The view is its own renderer, so the GL thread calls
 * EngineBridge when the surface is created, when it is resized and once per frame. Touches arrive
 * on the UI thread and are passed on per pointer, by pointer id. The constructor sets the client
 * version and the config chooser before setRenderer, because GLSurfaceView rejects those calls
 * once a renderer is set.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view: an OpenGL ES 2 surface whose renderer and touches drive the engine.
 */
public class CGL2View extends GLSurfaceView implements GLSurfaceView.Renderer {

	public CGL2View(Context context, boolean translucent, int depth, int stencil) {
		super(context);

		setEGLContextClientVersion(2);

		// A translucent view needs 8 bits of alpha and a translucent holder format; an opaque one
		// takes RGB565 with no alpha. Depth and stencil bits pass through unchanged.
		if (true == translucent) {
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}

		// Starts the GL thread, so any further EGL setup must come before this call.
		setRenderer(this);
	}

	// region Renderer (GL thread)
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		EngineBridge.OnSurfaceCreated();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		EngineBridge.OnResizeWindow(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		EngineBridge.OnUpdate();
	}
	// endregion

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The action index only names a pointer for the down and up variants; MOVE and CANCEL
		// cover every pointer instead.
		int nIndex = event.getActionIndex();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			EngineBridge.OnTouchDown(event.getPointerId(nIndex), event.getX(nIndex), event.getY(nIndex));
			break;

		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				EngineBridge.OnTouchMove(event.getPointerId(i), event.getX(i), event.getY(i));
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			EngineBridge.OnTouchUp(event.getPointerId(nIndex), event.getX(nIndex), event.getY(nIndex));
			break;

		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < event.getPointerCount(); i++) {
				EngineBridge.OnTouchCancel(event.getPointerId(i), event.getX(i), event.getY(i));
			}
			break;

		default:
			break;
		}

		// Returning true, even for ignored actions, keeps the rest of the gesture coming to this
		// view.
		return true;
	}
}
