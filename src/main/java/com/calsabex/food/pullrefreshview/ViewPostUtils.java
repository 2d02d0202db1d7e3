/*
 * Runs a Runnable on a view's next animation frame, using the API level 16 postOnAnimation call.
 */
package com.calsabex.food.pullrefreshview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class ViewPostUtils {

    public static void postOnAnimation(View view, Runnable runnable) {
        // For sdk 16 above
        view.postOnAnimation(runnable);
    }

}
