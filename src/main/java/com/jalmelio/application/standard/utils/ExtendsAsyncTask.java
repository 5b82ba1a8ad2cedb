package com.jalmelio.application.standard.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Like android.os.AsyncTask, but execute runs the tasks side by side on the thread pool (the
 * platform AsyncTask runs them one after another). May throw RejectedExecutionException.
 */
public abstract class ExtendsAsyncTask<Params, Progress, Result> {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled = false;

	protected abstract Result doInBackground(Params... params);

	/** On the UI thread. */
	protected void onPostExecute(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// Only sets the flag: doInBackground has to poll isCancelled, and onPostExecute still
		// follows.
		cancelled = true;
		return true;
	}

	public final ExtendsAsyncTask<Params, Progress, Result> execute(final Params... params) {
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				// The result goes to the main looper so that onPostExecute can touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
