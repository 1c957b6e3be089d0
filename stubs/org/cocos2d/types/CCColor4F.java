// Stand-in for the cocos2d engine (types): an RGBA colour, 0..1 each (particle colours).
package org.cocos2d.types;

public class CCColor4F {
	public float r, g, b, a;
}
