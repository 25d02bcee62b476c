/*
 * Module contract: ModuleManager creates each module, stores it by name, then calls init.
 */
package com.mi.core.engine;

public interface IModule {
	public void init();
}
