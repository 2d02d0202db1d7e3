/*
 * Turns ShareSDK share outcomes into toasts. Each callback (cancel, complete, error) posts a
 * Runnable to the held Activity's UI thread, which shows the matching message with CustomToast.
 * The platform, action, result map and error arguments are ignored.
 */
package com.calsabex.food.sharesdk;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calsabex.food.widget.CustomToast;

import java.util.HashMap;

class ShareResultListener implements PlatformActionListener {

    Activity activity;

    public ShareResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // runOnUiThread lets the callback arrive on any thread while the toast is still created on
        // the main thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CustomToast.showMessage(activity, "分享取消");
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CustomToast.showMessage(activity, "分享成功");
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CustomToast.showMessage(activity, "分享失败");
            }
        });
    }
}
