// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): a texture; only its size is kept.
package com.threed.jpct;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class Texture {
	private static boolean default4bpp, defaultMipmapping = true;

	private int width = 16, height = 16; // kept when the image does not decode
	private boolean use4bpp = default4bpp, mipmapping = defaultMipmapping;

	// Reads and closes the stream; the size comes from the PNG/JPG header.
	public Texture(InputStream in, boolean useAlpha) {
		if (in == null)
			throw new IllegalArgumentException("Texture: no image stream");
		byte[] data;
		try (InputStream s = in) {
			data = s.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			if (o.outWidth > 0 && o.outHeight > 0) {
				width = o.outWidth;
				height = o.outHeight;
			}
		} catch (RuntimeException | LinkageError e) {
			// no Android graphics here (plain JVM): keep the placeholder size
		}
	}

	public Texture(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public Texture(int width, int height, RGBColor color) {
		this(width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	// Defaults for textures created afterwards.
	public static void defaultTo4bpp(boolean on) {
		default4bpp = on;
	}

	public static void defaultToMipmapping(boolean on) {
		defaultMipmapping = on;
	}

	public void enable4bpp(boolean on) {
		use4bpp = on;
	}
}
