// Stand-in for the cocos2d engine (scene graph): a node with children, transform values, actions and
// scheduled methods; no drawing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.cocos2d.actions.Scheduler;
import org.cocos2d.actions.base.Action;

public class CocosNode {
	protected boolean visible_ = true;
	private final ArrayList<CocosNode> children = new ArrayList<CocosNode>();
	private CocosNode parent;
	private int zOrder;
	private float x, y, scaleX = 1, scaleY = 1, rotation;
	private int opacity = 255;
	private float width, height, anchorX, anchorY;
	private boolean running;
	// Started actions, and actions run before the node entered (started in onEnter).
	final ArrayList<Action> actions = new ArrayList<Action>();
	private final ArrayList<Action> pending = new ArrayList<Action>();
	private final LinkedHashMap<String, Scheduler.Timer> timers = new LinkedHashMap<String, Scheduler.Timer>();

	public static CocosNode node() {
		return new CocosNode();
	}

	public ArrayList<CocosNode> getChildren() {
		return children;
	}

	public CocosNode getParent() {
		return parent;
	}

	public CocosNode addChild(CocosNode child) {
		return addChild(child, 0, 0);
	}

	public CocosNode addChild(CocosNode child, int z) {
		return addChild(child, z, 0);
	}

	// Kept in z order; a child goes after the children with the same z.
	public CocosNode addChild(CocosNode child, int z, int aTag) {
		// In this stub aTag is never stored, unlike cocos2d, where the tag is kept on the child so
		// that it can be looked up again by tag.
		int i = 0;
		while (i < children.size() && children.get(i).zOrder <= z)
			i++;
		children.add(i, child);
		child.zOrder = z;
		child.parent = this;
		if (running)
			child.onEnter();
		return this;
	}

	public void removeChild(CocosNode child, boolean cleanup) {
		if (!children.remove(child))
			return;
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	private void cleanup() {
		stopAllActions();
		timers.clear();
		for (CocosNode c : children)
			c.cleanup();
	}

	public void setVisible(boolean v) {
		visible_ = v;
	}

	public boolean isVisible() {
		return visible_;
	}

	public void setPosition(float px, float py) {
		x = px;
		y = py;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public float getScale() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public float getRotation() {
		return rotation;
	}

	public void setOpacity(int o) {
		opacity = o;
	}

	public int getOpacity() {
		return opacity;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setContentSize(float w, float h) {
		width = w;
		height = h;
	}

	public float getTransformAnchorX() {
		return anchorX;
	}

	public float getTransformAnchorY() {
		return anchorY;
	}

	public void setTransformAnchor(float ax, float ay) {
		anchorX = ax;
		anchorY = ay;
	}

	public void setAnchorPoint(float ax, float ay) {
		setTransformAnchor(ax * getWidth(), ay * getHeight());
	}

	public boolean isRunning() {
		return running;
	}

	public void onEnter() {
		running = true;
		for (CocosNode c : new ArrayList<CocosNode>(children))
			c.onEnter();
		for (Scheduler.Timer t : timers.values())
			Scheduler.sharedScheduler().schedule(t);
		ArrayList<Action> toStart = new ArrayList<Action>(pending);
		pending.clear();
		for (Action a : toStart) {
			actions.add(a);
			a.start(this);
		}
	}

	public void onExit() {
		for (CocosNode c : new ArrayList<CocosNode>(children))
			c.onExit();
		for (Scheduler.Timer t : timers.values())
			Scheduler.sharedScheduler().unschedule(t);
		running = false;
	}

	public void onEnterTransitionDidFinish() {
		for (CocosNode c : new ArrayList<CocosNode>(children))
			c.onEnterTransitionDidFinish();
	}

	public void schedule(String selector) {
		schedule(selector, 0);
	}

	public void schedule(String selector, float interval) {
		unschedule(selector);
		Scheduler.Timer t = new Scheduler.Timer(this, selector, interval);
		timers.put(selector, t);
		if (running)
			Scheduler.sharedScheduler().schedule(t);
	}

	public void unschedule(String selector) {
		Scheduler.Timer t = timers.remove(selector);
		if (t != null)
			Scheduler.sharedScheduler().unschedule(t);
	}

	public Action runAction(Action action) {
		if (running) {
			actions.add(action);
			action.start(this);
		} else {
			pending.add(action);
		}
		return action;
	}

	public void stopAllActions() {
		actions.clear();
		pending.clear();
	}

	public void stopAction(Action action) {
		actions.remove(action);
		pending.remove(action);
	}

	// Called by the Director each frame while this node is running.
	void stepActions(float dt) {
		for (Action a : new ArrayList<Action>(actions)) {
			if (!actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone()) {
				actions.remove(a);
				a.stop();
			}
		}
	}
}
