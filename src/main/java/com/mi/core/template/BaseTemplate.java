package com.mi.core.template;

/**
 * Base of the game's template beans, filled by fastjson from XML or JSON; TemplateManager keys
 * them by pid.
 */
public abstract class BaseTemplate {

	/**
	 * Stays 0 until the loader sets it.
	 */
	private int pid;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
