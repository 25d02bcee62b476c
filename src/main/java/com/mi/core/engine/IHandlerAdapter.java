package com.mi.core.engine;

/**
 * No-op base so a handler overrides only the phases it uses.
 */
public class IHandlerAdapter implements IHandler{

	@Override
	public void executeBefore(IOMessage ioMessage) {
		//do nothing
	}

	@Override
	public void execute(IOMessage ioMessage) {
		//do nothing
	}

	@Override
	public void executeAfter(IOMessage ioMessage) {
		//do nothing
	}

}
