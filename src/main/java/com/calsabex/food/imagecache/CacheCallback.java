/*
 * Listener for long-valued progress updates and a completion signal.
 */
package com.calsabex.food.imagecache;

public interface CacheCallback {
    //进度监听
    void onProgress(long progress);

    //完成
    void onFinish();

}
