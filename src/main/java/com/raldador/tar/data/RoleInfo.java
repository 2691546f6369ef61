/*
 * Per-role data: a head image path and one attribute set per level.
 */
package com.raldador.tar.data;

/**
 * 角色
 */
public class RoleInfo {
	public String bigHeadPic;
	/** 每级的属性 */
	public AttributeExt[] levels;
}
