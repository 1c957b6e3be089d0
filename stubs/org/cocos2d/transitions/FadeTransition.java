// Stand-in for the cocos2d engine (transitions): a scene that waits for its duration, then makes the
// incoming scene the running one; no fading is drawn.
package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CallFunc;
import org.cocos2d.actions.interval.DelayTime;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.types.CCColor3B;

public class FadeTransition extends Scene {
	private final float duration;
	private final Scene inScene;

	protected FadeTransition(float d, Scene s) {
		duration = d;
		inScene = s;
	}

	public static FadeTransition transition(float d, Scene s, CCColor3B color) {
		return new FadeTransition(d, s);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		runAction(Sequence.actions(DelayTime.action(duration), CallFunc.action(this, "finish")));
	}

	public void finish() {
		Director.sharedDirector().replaceScene(inScene);
	}
}
