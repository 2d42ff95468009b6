/*
 * Reads a role id from JSON text; the id stays "" when the key is missing or the text does not
 * parse.
 */
package com.vc.mm.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面回传的角色信息
 */
public class RoleStatusEntity {
	private String roleId = "";

	public RoleStatusEntity(String json) {
		try {
			roleId = new JSONObject(json).optString("roleId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRoleId() {
		return roleId;
	}
}
