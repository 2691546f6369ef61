package com.raldador.tar.components;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.service.ScriptProfile;

/**
 * 关卡脚本: each event of the level's script reaches the view once, when the player reaches its
 * distance. The contest runs no script.
 */
public class DynaObjManager {
	private GameView3D view;
	private ScriptProfile script;
	private int next = 0;

	public DynaObjManager(GameView3D view) {
		this.view = view;
		script = view.isTournamentGame() ? null : GameConfig.instance().levelScript;
	}

	public void update(float dt) {
		while (script != null && next < script.events.size()
				&& view.getPlayerCar().distance >= script.events.get(next).distance) {
			view.onScriptEvent(script.events.get(next++));
		}
	}
}
