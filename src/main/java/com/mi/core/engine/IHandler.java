package com.mi.core.engine;

/**
 * Three callbacks that HandlerManager invokes in order for one message: before, main, then after.
 */
public interface IHandler {
	/**
	 * 请求前置方法，可处理如下：
	 * 1.权限控制
	 * 2.玩家对象查询
	 * 3.记录请求日志等
	 */
	public void executeBefore(IOMessage ioMessage);

	/**
	 * 请求处理方法
	 */
	public void execute(IOMessage ioMessage);

	/**
	 * 请求后置方法，可处理如下：
	 * 1.释放玩家对象
	 * 2.发送给客户端
	 * 3.其他处理
	 */
	public void executeAfter(IOMessage ioMessage);
}
