/*
 * Abstract base whose progress and finish hooks do nothing unless overridden.
 */
package com.calsabex.food.imagecache;

public abstract class CacheProgressAdapter {


    public void onProgress(int current, int total) {
    }

    public void onFinish() {
    }
}
