/*
 * Runs task callbacks on the handler's thread. Each message carries a TaskResult, and its what
 * code chooses between finishing the task and passing progress values on.
 */
package com.calsabex.food.gallery.lib;

import android.os.Handler;
import android.os.Message;

class InternalHandler extends Handler {

    @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
    @Override
    public void handleMessage(Message msg) {
        TaskResult result = (TaskResult) msg.obj;
        switch (msg.what) {
            case 1:
                // There is only one result
                result.task.finish(result.data[0]);
                break;
            case 2:
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
