// Stand-in for the a5game 2D UI engine (outside code the game does not have).
package a5game.lucidanimation;

import a5game.common.XTextureCache;

import java.io.IOException;
import java.io.InputStream;

/** An .am animation file. The game ships them as placeholders, so load only checks the asset. */
public class AnimationFile {
	/** path is relative to the assets; a missing file throws IllegalStateException. */
	public void load(String path) {
		try (InputStream in = XTextureCache.getInstance().openAsset(path)) {
			in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read asset: " + path, e);
		}
	}
}
