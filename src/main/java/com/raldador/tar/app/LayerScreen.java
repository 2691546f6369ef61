package com.raldador.tar.app;

import a5game.client.A5GameState;
import a5game.common.XMotionEvent;
import a5game.motion.XNode;

import java.util.ArrayList;

/**
 * A screen with layers opened over it: only the top layer runs and takes touches; with none
 * open, the screen itself does.
 */
abstract class LayerScreen extends XNode implements A5GameState {
	private final ArrayList<XNode> layers = new ArrayList<XNode>();

	void push(XNode layer) {
		layers.add(layer);
		addChild(layer);
	}

	void pop() {
		removeChild(layers.remove(layers.size() - 1));
	}

	XNode top() {
		return layers.isEmpty() ? null : layers.get(layers.size() - 1);
	}

	abstract void cycleSelf();

	abstract void handleSelf(XMotionEvent event);

	@Override
	public void cycle() {
		if (top() != null)
			((A5GameState) top()).cycle();
		else
			cycleSelf();
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		if (top() != null)
			((A5GameState) top()).handleEvent(event);
		else
			handleSelf(event);
	}
}
