/*
 * Builds a textured quad for one named image region. The constructor looks the region up in
 * ExtensionCommon's image table, loads its texture through the shared texture manager, and fills
 * two direct buffers with four vertices and four matching texture coordinates in the same order:
 * top left, top right, bottom left, bottom right.
 */
package com.fenbenia.framework;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCPoint;

public class FrameStruct extends DefinitionObject {
	
	public Texture2D _texture;
	public float _width;
	public float _height;
	public CCPoint _transformAnchor;
	public FloatBuffer _vertices;
	public FloatBuffer _textCoords;
	
	public FrameStruct(String imageName){
		// imageByKey returns null for an unknown key, so the next line throws unless a definition
		// file has registered this name.
		Image img = ExtensionCommon.imageByKey(imageName);
		CCPoint bottomRight = CCPoint.ccp(img.topLeft.x+img.widthHeight.width, img.topLeft.y+img.widthHeight.height);
		CCPoint topLeft = img.topLeft;
		
		
		_texture = TextureManager.sharedTextureManager().addImage(img.filename);
		
		_width = (bottomRight.x - img.topLeft.x);
		_height = (bottomRight.y - img.topLeft.y);
		
		_transformAnchor = CCPoint.ccp(img.anchor.x, img.anchor.y);

		
		// Pixel corners become 0..1 texture coordinates; for example, a region at x 32, 64 wide,
		// on a texture 256 pixels wide gives tl_x 0.125 and br_x 0.375.
		float tl_x = topLeft.x / _texture.pixelsWide();
		float tl_y = topLeft.y / _texture.pixelsHigh();
		float br_x = bottomRight.x / _texture.pixelsWide();
		float br_y = bottomRight.y / _texture.pixelsHigh();
		
		// the remaining corners are taken from the top-left and bottom-right ones
		float tr_x = br_x;
		float tr_y = tl_y;
		float bl_x = tl_x;
		float bl_y = br_y;
		
		// 4 vertices × 3 floats × 4 bytes = 48 bytes, direct and in native byte order so OpenGL
		// can read it.
		ByteBuffer vfb = ByteBuffer.allocateDirect(4 * 3 * 4);
		vfb.order(ByteOrder.nativeOrder());
		_vertices = vfb.asFloatBuffer();
		
		ByteBuffer tfb = ByteBuffer.allocateDirect(4 * 2 * 4);
		tfb.order(ByteOrder.nativeOrder());	
		_textCoords = tfb.asFloatBuffer();		
		

		float[] textCoords = {
			tl_x,tl_y, // top left 
			tr_x,tr_y, // top right
			bl_x,bl_y, // bottom left
			br_x,br_y, // bottom right
		};
		// put advances the position, so it is reset to 0 afterwards and readers start at the first
		// coordinate.
		_textCoords.put(textCoords);
		((Buffer) _textCoords).position(0);
		
		// Vertices are local to the sprite, from (0,0) to (_width,_height), with the top row at y
		// = _height to line up with the top texture coordinates.
		float[] vertices = {
			0.0f, _height, 0.0f,
			_width, _height, 0.0f,
			0.0f, 0.0f, 0.0f,
			_width, 0.0f, 0.0f,
		};
		_vertices.put(vertices);
		((Buffer) _vertices).position(0);
		
	}

}
