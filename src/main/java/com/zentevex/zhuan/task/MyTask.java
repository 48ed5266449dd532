/*
 * AsyncTask base whose background work is the subclass's startTask(). The OperateListener stored
 * here is left for subclasses to use, and the nested interfaces describe work, result and progress
 * callbacks.
 */
package com.zentevex.zhuan.task;

import android.os.AsyncTask;

/**
 * 后台任务：doInBackground 执行 startTask()。
 */
public abstract class MyTask<T> extends AsyncTask<Void, Void, T> {

	protected OperateListener<T> listener;

	public MyTask(OperateListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Called from doInBackground, so it runs off the main thread and must not touch views.
	 */
	public abstract T startTask();

	@Override
	protected T doInBackground(Void... params) {
		return startTask();
	}

	public interface OperateListener<T> {
		T operate();
	}

	public interface OperateResultListener<T> extends OperateListener<T> {
		void result(T t);
	}

	public interface OperatePublishListener<T> {
		void publish(T t);
	}
}
