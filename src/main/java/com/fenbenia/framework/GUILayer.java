package com.fenbenia.framework;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Layer;
import org.cocos2d.types.CCPoint;

/**
 * A layer holding GUIBase controls. Subclasses pass each touch pointer to the GUITouches methods
 * and hear about clicks in touchBegan, touchEnded and touchEffectEnded. Controls answer only while
 * canClick is true.
 */
public class GUILayer extends Layer {
	
	public boolean canClick;
	ArrayList<GUIBase> guiList = new ArrayList<GUIBase>();
	HashMap<Integer,GUIBase> pressed = new HashMap<Integer,GUIBase>();
	
	/**
	 * Gathers every GUIBase under the layer, at any depth, but not those of a GUILayer inside it.
	 * Call it after the controls are added.
	 */
	public void initGUIList(){
		guiList.clear();
		addGUIChildren(this);
	}
	
	void addGUIChildren(CocosNode node){
		for(CocosNode child : node.getChildren()){
			if(child instanceof GUILayer)
				continue;
			if(child instanceof GUIBase){
				((GUIBase) child).layer = this;
				guiList.add((GUIBase) child);
			}
			addGUIChildren(child);
		}
	}
	
	/**
	 * The control under location, the last gathered one first; null if none answers.
	 */
	GUIBase controlAt(CCPoint location){
		for(int i = guiList.size() - 1; i >= 0; i--){
			if(guiList.get(i).hitTest(this, location))
				return guiList.get(i);
		}
		return null;
	}
	
	/**
	 * Returns true when the pointer went down on a control; that control is then pressed by this
	 * pointer and touchBegan is called. False means the touch is not the GUI's (or canClick is off).
	 */
	public boolean GUITouchesBegan(int pointerId, CCPoint location){
		pressed.remove(pointerId);
		if(!canClick)
			return false;
		
		GUIBase ui = controlAt(location);
		if(ui == null)
			return false;
		
		pressed.put(pointerId, ui);
		touchBegan(ui);
		return true;
	}
	
	/**
	 * Returns true while the pointer is still on the control it pressed.
	 */
	public boolean GUITouchesMoved(int pointerId, CCPoint location){
		GUIBase ui = pressed.get(pointerId);
		return canClick && ui != null && ui.hitTest(this, location);
	}
	
	/**
	 * Returns true when the pointer is released on the control it pressed: that is a click, so
	 * the control plays its effect and touchEnded is called. A release elsewhere only forgets the
	 * pointer.
	 */
	public boolean GUITouchesEnded(int pointerId, CCPoint location){
		GUIBase ui = pressed.remove(pointerId);
		if(!canClick || ui == null || !ui.hitTest(this, location))
			return false;
		
		ui.touchEffect();
		touchEnded(ui);
		return true;
	}
	
	public void touchBegan(GUIBase ui){
	}
	
	public void touchEnded(GUIBase ui){
	}
	
	public void touchEffectEnded(GUIBase ui){
	}
	
	/**
	 * Called when the layer's scene has become the running one.
	 */
	public void onSceneActive(){
	}
	
	@Override
	public void onEnterTransitionDidFinish(){
		super.onEnterTransitionDidFinish();
		onSceneActive();
	}

}
