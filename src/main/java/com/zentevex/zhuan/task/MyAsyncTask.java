/*
 * Runs a listener's operate() on a MyTask and hands a non-null result back through result() when
 * the listener also implements OperateResultListener; each executor call builds and starts one new
 * task.
 */
package com.zentevex.zhuan.task;

/**
 * AsyncTask工具类
 * 
 */
public class  MyAsyncTask {

	/**
	 * 执行后台操作
	 * 
	 * @param listener
	 */
	public static <T> void executor(final MyTask.OperateListener<T> listener) {
		MyTask<T> task = new MyTask<T>(listener) {

			@Override
			public T startTask() {
				T t = null;
				if (listener != null) {
					if (listener instanceof MyTask.OperateListener)
						t = listener.operate();
					else if (listener instanceof MyTask.OperatePublishListener) {
						((MyTask.OperatePublishListener<T>) listener)
								.publish(t);
					}
				}
				return t;
			}

			@Override
			protected void onPostExecute(T t) {
				super.onPostExecute(t);
				// A null result, or a listener without the result interface, ends the task without
				// any callback.
				if (t != null && listener != null
						&& listener instanceof MyTask.OperateResultListener) {
					((MyTask.OperateResultListener<T>) listener).result(t);
				}
			}
		};
		task.execute();
	}
}
