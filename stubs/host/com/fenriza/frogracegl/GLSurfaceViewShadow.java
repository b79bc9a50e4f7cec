// Stands in for GLSurfaceView's GL thread: keeps the renderer and the queued events for FrogHost's loop to run.
package com.fenriza.frogracegl;

import android.opengl.GLSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class GLSurfaceViewShadow extends ShadowGLSurfaceView {

	private GLSurfaceView.Renderer renderer;
	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		events.add(r);
	}

	/**
	 * Ignored: FrogHost draws one frame per turn whatever the render mode.
	 */
	@Implementation
	protected void requestRender() {
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void onPause() {
	}

	public GLSurfaceView.Renderer getRenderer() {
		return renderer;
	}

	// Runs the events queued so far, in order, as the GL thread does before a frame.
	public int runEvents() {
		int n = events.size();
		for (int i = 0; i < n; i++) {
			Runnable r = events.poll();
			if (r == null)
				break;
			r.run();
		}
		return n;
	}
}
