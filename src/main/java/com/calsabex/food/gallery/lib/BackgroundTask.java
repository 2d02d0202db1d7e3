/*
 * Runs one piece of work off the main thread and reports back through a shared handler.
 * executeOnExecutor calls onPreExecute on the caller's thread and submits a FutureTask that wraps
 * doInBackground. Its result, or its cancellation, is posted as a message and ends in finish. Each
 * task runs once, and its status moves from PENDING to RUNNING to FINISHED. Three shared executors
 * are offered: a bounded pool, a serial one and an unbounded one.
 */
package com.calsabex.food.gallery.lib;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A copy of AsyncTask with its own executors: doInBackground runs on the executor given to
 * executeOnExecutor, and the other callbacks run on the thread that first used this class (the
 * main thread) through InternalHandler.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "BackgroundTask #" + count.getAndIncrement());
		}
	};

	/** Up to 5 threads; used for downloads (through SERIAL_EXECUTOR) and saves. */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(128), THREAD_FACTORY);

	/** One at a time, newest first (see SerialExecutor). */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	/** A thread per task for page loads, which wait on their downloads. */
	public static final Executor EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
			new SynchronousQueue<Runnable>(), THREAD_FACTORY);

	/**
	 * Message 1 carries a result and message 2 carries progress values, each wrapped together with
	 * the task in TaskResult.
	 */
	private static final InternalHandler HANDLER = new InternalHandler();

	private final WorkerCallable<Params, Result> worker;
	private final FutureTask<Result> future;
	/**
	 * Volatile because it is set on the caller's thread in executeOnExecutor and on the handler's
	 * thread in finish.
	 */
	private volatile Status status = Status.PENDING;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final AtomicBoolean taskInvoked = new AtomicBoolean();

	public BackgroundTask() {
		worker = new WorkerCallable<Params, Result>() {
			public Result call() throws Exception {
				// Marks the work as started, so done() does not post a second result.
				taskInvoked.set(true);
				// postResult returns its argument, so the future's value is the same result.
				return postResult(doInBackground(params));
			}
		};
		future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				// A task cancelled before it ran still reports back once.
				if (!taskInvoked.get()) {
					postResult(null);
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private Result postResult(Result result) {
		HANDLER.obtainMessage(1, new TaskResult<Result>(this, result)).sendToTarget();
		return result;
	}

	public final Status getStatus() {
		return status;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so finish sees it and calls onCancelled
		// instead of onPostExecute.
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return future.get();
	}

	public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return future.get(timeout, unit);
	}

	public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (status != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + status);
		}
		status = Status.RUNNING;
		onPreExecute();
		// params are set before the future is submitted, and submitting publishes them to the
		// worker thread.
		worker.params = params;
		exec.execute(future);
		return this;
	}

	/** Hands values to onProgressUpdate on the main thread; ignored once cancelled. */
	@SuppressWarnings("unchecked")
	protected final void publishProgress(Progress... values) {
		if (!isCancelled()) {
			HANDLER.obtainMessage(2, new TaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	void finish(Result result) {
		// A second finish for the same task is ignored.
		if (status == Status.FINISHED) {
			return;
		}
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}
}
