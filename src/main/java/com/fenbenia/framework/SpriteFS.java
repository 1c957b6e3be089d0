package com.fenbenia.framework;

import java.util.HashMap;

import org.cocos2d.nodes.CocosNode;

/**
 * A node showing one FrameStruct. Its size is the frame's size and its transform anchor the
 * frame's anchor. Animations added with addAnimation can be picked by name and frame index.
 */
public class SpriteFS extends CocosNode {
	
	public FrameStruct _frameStruct;
	HashMap<String,AnimationFS> animations = new HashMap<String,AnimationFS>();
	
	static public SpriteFS spriteFS(String key){
		return new SpriteFS(key);
	}
	
	/**
	 * Shows nothing until setDisplayFrame.
	 */
	public SpriteFS(){
	}
	
	/**
	 * key must be a registered image, as for FrameStruct.
	 */
	public SpriteFS(String key){
		setDisplayFrame(ExtensionCommon.frameStructByKey(key));
	}
	
	public void setDisplayFrame(FrameStruct frame){
		_frameStruct = frame;
		setContentSize(frame._width, frame._height);
		setTransformAnchor(frame._transformAnchor.x, frame._transformAnchor.y);
	}
	
	/**
	 * A later animation with the same name replaces the earlier one.
	 */
	public void addAnimation(AnimationFS animation){
		animations.put(animation._name, animation);
	}
	
	/**
	 * Shows frame index of an animation added before, for example ("AniCube", 2) the third frame.
	 */
	public void setDisplayFrame(String animationName, int index){
		setDisplayFrame(animations.get(animationName)._frames.get(index));
	}

}
