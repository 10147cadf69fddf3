/*
 * Holds one action as an int code, a display name and an int icon id, with plain getters, setters
 * and a toString that prints all three fields.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

/**
 * @ClassName: SharedItemData
 */
public class SharedItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int action;
	private String action_name;
	/**
	 * Defaults to 0 when not set, and no check is made that it refers to anything.
	 */
	private int action_icon_id;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getAction_name() {
		return action_name;
	}

	public void setAction_name(String action_name) {
		this.action_name = action_name;
	}

	public int getAction_icon_id() {
		return action_icon_id;
	}

	public void setAction_icon_id(int action_icon_id) {
		this.action_icon_id = action_icon_id;
	}

	@Override
	public String toString() {
		return "SharedItemData [action=" + action + ", action_name="
				+ action_name + ", action_icon_id=" + action_icon_id + "]";
	}

}
