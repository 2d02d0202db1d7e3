/*
 * Keeps at most one ImageDownloadTask per image URL so callers needing the same image share one
 * download. fetchOrDownload returns at once when the file exists and no task is active. Otherwise
 * it joins or starts a task and waits for its result. Tasks remove themselves when done, and
 * removeTask notifies threads waiting on lock once the map is empty.
 */
package com.calsabex.food.gallery.lib;

import com.calsabex.food.imagecache.CacheProgressAdapter;
import com.calsabex.food.imagecache.ImageType;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TaskRegistry {
	private static ConcurrentHashMap<String, ImageDownloadTask> tasks = new ConcurrentHashMap<String, ImageDownloadTask>();
	public static final Object lock = new Object();

    public static void removeTask( String id, ImageDownloadTask task ) {
    	synchronized (lock) {
    		tasks.remove(id, task);
			if (isIdle())
				lock.notifyAll();
		}
    }

    public static boolean isIdle( ) {
        return tasks.isEmpty();
    }

    public static boolean isNotRunning( String id ) {
        return !tasks.containsKey(id);
    }

    public static boolean fetchOrDownload( String id, CacheProgressAdapter listener, String path, ImageType type ) {
		while (true) {
			ImageDownloadTask task = tasks.get(id);
			File file = new File(path);
			boolean downloaded = file.exists();

			if (task == null) {
				if (downloaded) { //already exists, no need to download.
					return true;
				}

				ImageDownloadTask newTask = new ImageDownloadTask(id, type);
				synchronized (lock) {
					// putIfAbsent lets only one caller install a task for the URL; a losing caller
					// gets the winner's task and waits on it.
					task = tasks.putIfAbsent(id, newTask);
				}
				if (task == null) {
					newTask.executeOnExecutor(BackgroundTask.SERIAL_EXECUTOR);
					task = newTask;
				}
			}

			task.addListener(listener);

			try {
				return task.get(60, TimeUnit.SECONDS);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				Thread.currentThread().interrupt();
				return false;
			} catch (ExecutionException e2) {
				e2.printStackTrace();
				return false;
			} catch (TimeoutException e2) {
				e2.printStackTrace();
				return false;
			} catch (CancellationException e3) {
				// After a cancellation the loop retries, starting a new download unless the file
				// now exists.
				removeTask(id, task); //remove the task, so that we need to add new one
			}
		}
	}
}
