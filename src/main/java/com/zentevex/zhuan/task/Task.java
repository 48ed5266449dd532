package com.zentevex.zhuan.task;

/**
 * 任务接口
 * 
 * @param <T>
 *            参数类型
 */
public interface Task<T> {

	/**
	 * 执行任务。
	 */
	void run(T t);
}
