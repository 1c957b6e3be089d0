package com.fenbenia.framework;

import java.util.ArrayList;

/**
 * A named list of frames shown delay seconds apart. A SpriteFS finds it by name in
 * setDisplayFrame, and AnimateFS plays it.
 */
public class AnimationFS {
	
	public String _name;
	public float _delay;
	public ArrayList<FrameStruct> _frames;
	
	public AnimationFS(String name, float delay){
		_name = name;
		_delay = delay;
		_frames = new ArrayList<FrameStruct>();
	}
	
	public void addFrame(FrameStruct frame){
		_frames.add(frame);
	}

}
