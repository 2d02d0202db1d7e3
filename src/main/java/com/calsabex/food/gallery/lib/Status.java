package com.calsabex.food.gallery.lib;

/**
 * Each value marks one lifecycle stage of a BackgroundTask, as described per constant.
 */
public enum Status {
    /**
     * Indicates that the task has not been executed yet.
     */
    PENDING,
    /**
     * Indicates that the task is running.
     */
    RUNNING,
    /**
     * Indicates that {@link BackgroundTask#onPostExecute} has finished.
     */
    FINISHED,
}
