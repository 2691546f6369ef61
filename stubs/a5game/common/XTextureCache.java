// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/** Bitmaps from the app's assets, by path relative to assets ("UI/daily_bg.png"), loaded once. */
public class XTextureCache {
	private static final XTextureCache instance = new XTextureCache();

	private final HashMap<String, Bitmap> bitmaps = new HashMap<>();
	private AssetManager assets;

	public static XTextureCache getInstance() {
		return instance;
	}

	/** Set by XGameView. */
	public void setContext(Context context) {
		assets = context.getAssets();
	}

	/** Opens an asset; a missing one throws IllegalStateException naming the path. */
	public InputStream openAsset(String path) {
		if (assets == null)
			throw new IllegalStateException("XTextureCache has no context (create an XGameView first)");
		try {
			return assets.open(path);
		} catch (IOException e) {
			throw new IllegalStateException("missing asset: " + path, e);
		}
	}

	public Bitmap getBitmap(String path) {
		Bitmap bitmap = bitmaps.get(path);
		if (bitmap == null) {
			try (InputStream in = openAsset(path)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new IllegalStateException("cannot read asset: " + path, e);
			}
			if (bitmap == null)
				throw new IllegalStateException("asset is not an image: " + path);
			bitmaps.put(path, bitmap);
		}
		return bitmap;
	}

	/** Drops a bitmap from the cache (nodes that hold it keep drawing it). */
	public void removeTexture(String path) {
		bitmaps.remove(path);
	}
}
