// Stand-in for the cocos2d engine (renderer): a texture reduced to its pixel size; no OpenGL.
package org.cocos2d.opengl;

public class Texture2D {
	private final int width, height;

	public Texture2D(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int pixelsWide() {
		return width;
	}

	public int pixelsHigh() {
		return height;
	}
}
