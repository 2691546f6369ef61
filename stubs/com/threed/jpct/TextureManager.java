// Stand-in for the jPCT-AE 3D engine (outside code the game does not have): textures by name.
package com.threed.jpct;

import java.util.HashMap;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	private final HashMap<String, Texture> textures = new HashMap<>();

	public static TextureManager getInstance() {
		return instance;
	}

	public boolean containsTexture(String name) {
		return textures.containsKey(name);
	}

	// A name can be added once; check containsTexture first.
	public void addTexture(String name, Texture texture) {
		if (textures.containsKey(name))
			throw new IllegalArgumentException("TextureManager: texture " + name + " was already added");
		textures.put(name, texture);
	}

	// null when there is no texture of that name.
	public Texture getTexture(String name) {
		return textures.get(name);
	}

	public void compress() {
	}
}
