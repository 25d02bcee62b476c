/*
 * Job states, each with an integer code; fromInt maps codes 1 to 4 back to their constants and any
 * other code, 0 included, to Nothing.
 */
package com.mi.core.job.define;

/**
 * 定时任务状态
 */
public enum EnumJobState {

	/**
	 * 无效
	 */
	Nothing(0),
	/**
	 * 初始化
	 */
	Initial(1),
	/**
	 * 运行
	 */
	Run(2),
	/**
	 * 暂停
	 */
	Pause(3),
	/**
	 * 停止
	 */
	Stop(4);
	private int value;
	
	private EnumJobState(int value){
		this.value=value;
	}
	
	public static EnumJobState fromInt(int value){
		switch(value){
			case 1:
				return Initial;
			case 2:
				return Run;
			case 3:
				return Pause;
			case 4:
				return Stop;
			default:
				return Nothing;
		}
	}
	
	public int value(){
		return this.value;
	}
}
