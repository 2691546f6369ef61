package com.raldador.tar.data;

import java.util.List;

/**
 * 角色配置, from the roles of data/game_config.json
 */
public class RoleConfig {
	private static RoleConfig instance = null;

	public List<RoleInfo> roleInfos = GameConfig.instance().roles;

	public static RoleConfig instance() {
		if (instance == null)
			instance = new RoleConfig();
		return instance;
	}

	/** A copy of the role's attributes at that level (1 up), null when there are none. */
	public AttributeExt getRoleAttr(int roleId, int level) {
		if (roleId < 0 || roleId >= roleInfos.size() || level < 1 || level > roleInfos.get(roleId).levels.length)
			return null;
		AttributeExt a = new AttributeExt();
		a.add(roleInfos.get(roleId).levels[level - 1]);
		return a;
	}

	public String getRoleBigHeadPic(int roleId) {
		return roleInfos.get(roleId).bigHeadPic;
	}
}
