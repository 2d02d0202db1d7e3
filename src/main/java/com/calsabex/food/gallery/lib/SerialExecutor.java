/*
 * Runs submitted runnables one at a time on BackgroundTask.THREAD_POOL_EXECUTOR, starting the next
 * when the active one ends.
 */
package com.calsabex.food.gallery.lib;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks =
            new ArrayDeque<Runnable>();
    Runnable mActive;

    public synchronized void execute( final Runnable runnable) {
        // addFirst puts new work at the head that poll takes from, so the most recently submitted
        // runnable runs next.
        tasks.addFirst(new Runnable() {
            public void run() {
                try {
                    runnable.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (mActive == null) {
            scheduleNext();
        }
    }

    protected synchronized void scheduleNext() {
        if ((mActive = tasks.poll()) != null) {
            BackgroundTask.THREAD_POOL_EXECUTOR.execute(mActive);
        }
    }
}
