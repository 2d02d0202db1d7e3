/*
 * Downloads one image URL to the cache path ImagePathResolver gives for its type, on a background
 * thread, and relays progress to its listeners. doInBackground first blocks on the shared LOCK
 * while the static paused flag is set. After the download it removes itself from TaskRegistry
 * under its URL.
 */
package com.calsabex.food.gallery.lib;

import com.calsabex.food.imagecache.CacheProgressAdapter;
import com.calsabex.food.imagecache.ImagePathResolver;
import com.calsabex.food.imagecache.ImageType;

import java.util.concurrent.CopyOnWriteArrayList;

public class ImageDownloadTask extends BackgroundTask<String, Integer, Boolean> {
	
	static final Object LOCK = new Object();
	/**
	 * The waiting loop below wakes only on a notify on LOCK, so code that clears paused must also
	 * notify waiting tasks there.
	 */
	static volatile boolean paused = false;
	private String url = "";
	private ImageType type;

    private CopyOnWriteArrayList<CacheProgressAdapter> listeners = new CopyOnWriteArrayList<CacheProgressAdapter>();

    public ImageDownloadTask(String url, ImageType type ) {
		this.url = url;
		this.type = type;
    }

    public void addListener(CacheProgressAdapter listener) {
    	// addIfAbsent keeps a listener that registers twice from being called twice.
    	listeners.addIfAbsent(listener);
    }

	@Override
	protected Boolean doInBackground(String... params) {
        synchronized(LOCK) {
            while(paused && !isCancelled()) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        if(isCancelled())
            return false;

        String destPath = ImagePathResolver.getPath(url, type);

        Boolean success = ImageUtils.downloadWithRetry(url, destPath,
                new CacheProgressAdapter() {
                    @Override
                    public void onProgress(int progress, int max) {
                        publishProgress(progress, max);
                    }
                });

        // Removing under the same URL key lets later fetchOrDownload calls find the file instead
        // of this task.
        TaskRegistry.removeTask(url, this);
		return success;
	}

    @Override
    protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		for (CacheProgressAdapter listener : listeners) {
			if (listener != null) {
				// Index 0 is the progress and index 1 the maximum, as passed to publishProgress
				// above.
				listener.onProgress(values[0], values[1]);
			}
		}
	}

}
