package com.calsabex.food.gallery.lib;

/**
 * A wrapper class used to internally handle results returning from
 * various threads to the main thread
 */
class TaskResult<Data> {
    final BackgroundTask task;
    final Data[] data;

    TaskResult(BackgroundTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
