// Stand-in for the cocos2d engine (text): only the alignment values.
package org.cocos2d.nodes;

public class Label {
	public enum TextAlignment { LEFT, CENTER, RIGHT }
}
