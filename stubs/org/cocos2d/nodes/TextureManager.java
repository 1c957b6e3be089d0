// Stand-in for the cocos2d engine (renderer): reads each PNG's size from the app's assets; no OpenGL.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import android.graphics.BitmapFactory;

import org.cocos2d.opengl.Texture2D;

public class TextureManager {
	private static TextureManager instance;
	private final HashMap<String, Texture2D> textures = new HashMap<String, Texture2D>();

	public static TextureManager sharedTextureManager() {
		if (instance == null)
			instance = new TextureManager();
		return instance;
	}

	public Texture2D addImage(String assetFile) {
		Texture2D tex = textures.get(assetFile);
		if (tex == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = Director.sharedDirector().getActivity().getAssets().open(assetFile)) {
				// Only the bounds are decoded, so no bitmap is kept, whereas cocos2d's manager
				// loads the pixels into the texture it caches.
				BitmapFactory.decodeStream(in, null, opts);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			tex = new Texture2D(opts.outWidth, opts.outHeight);
			textures.put(assetFile, tex);
		}
		return tex;
	}
}
