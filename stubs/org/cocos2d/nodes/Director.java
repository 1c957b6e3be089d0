// Stand-in for the cocos2d engine (director): runs the scene, a 60 fps main loop on the main Looper
// (timed with SystemClock.uptimeMillis) and the touch dispatch; no drawing.
package org.cocos2d.nodes;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.types.CCPoint;

public class Director {
	private static Director instance;
	private View view;
	private boolean landscape;
	private Scene runningScene;
	private boolean paused;
	private Handler handler;
	private long lastTime;

	private final Runnable mainLoop = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastTime) / 1000.0f;
			lastTime = now;
			if (!paused)
				tick(dt);
			handler.postDelayed(this, 1000 / 60);
		}
	};

	public static Director sharedDirector() {
		if (instance == null)
			instance = new Director();
		return instance;
	}

	public void attachInView(View v) {
		view = v;
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (runningScene != null)
					dispatchTouch(event);
				return true;
			}
		});
		if (handler != null)
			handler.removeCallbacks(mainLoop);
		handler = new Handler(Looper.getMainLooper());
		lastTime = SystemClock.uptimeMillis();
		handler.postDelayed(mainLoop, 1000 / 60);
	}

	public Activity getActivity() {
		return (Activity) view.getContext();
	}

	public void setLandscape(boolean l) {
		landscape = l;
	}

	public boolean getLandscape() {
		return landscape;
	}

	public CCPoint convertCoordinate(float x, float y) {
		float w = view.getWidth();
		float h = view.getHeight();
		if (w == 0 || h == 0) {
			Display d = getActivity().getWindowManager().getDefaultDisplay();
			w = d.getWidth();
			h = d.getHeight();
		}
		float pw = landscape ? 480 : 320;
		float ph = landscape ? 320 : 480;
		return CCPoint.ccp(x * pw / w, (h - y) * ph / h);
	}

	public void runWithScene(Scene scene) {
		replaceScene(scene);
	}

	/**
	 * In this stub the old scene exits and the new one enters at once, within this call. In
	 * cocos2d the new scene is only recorded here and swapped in on the next frame of the main
	 * loop.
	 */
	public void replaceScene(Scene scene) {
		if (runningScene != null)
			runningScene.onExit();
		runningScene = scene;
		scene.onEnter();
		scene.onEnterTransitionDidFinish();
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	private void tick(float dt) {
		Scheduler.sharedScheduler().tick(dt);
		if (runningScene == null)
			return;
		ArrayList<CocosNode> nodes = new ArrayList<CocosNode>();
		collectActionNodes(runningScene, nodes);
		for (CocosNode n : nodes)
			if (n.isRunning())
				n.stepActions(dt);
	}

	private void collectActionNodes(CocosNode n, ArrayList<CocosNode> out) {
		if (!n.actions.isEmpty())
			out.add(n);
		for (CocosNode c : n.getChildren())
			collectActionNodes(c, out);
	}

	// Topmost first: a child before its parent, later children (higher z) first.
	private void collectTouchLayers(CocosNode n, ArrayList<Layer> out) {
		ArrayList<CocosNode> children = n.getChildren();
		for (int i = children.size() - 1; i >= 0; i--)
			collectTouchLayers(children.get(i), out);
		if (n instanceof Layer && ((Layer) n).isTouchEnabled())
			out.add((Layer) n);
	}

	private void dispatchTouch(MotionEvent event) {
		ArrayList<Layer> layers = new ArrayList<Layer>();
		collectTouchLayers(runningScene, layers);
		for (Layer l : layers) {
			boolean handled;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				handled = l.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				handled = l.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				handled = l.ccTouchesEnded(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				handled = l.ccTouchesCancelled(event);
				break;
			default:
				return;
			}
			if (handled)
				return;
		}
	}
}
