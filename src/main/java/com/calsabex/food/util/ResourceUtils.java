/*
 * Resource lookups through AppGl's application context, plus a dp-to-pixel conversion rounded to
 * the nearest pixel; for example, 10 dp at density 1.5 gives 15.
 */
package com.calsabex.food.util;

import android.content.Context;

import com.calsabex.food.AppGl;

public class ResourceUtils {

    public static String getString(int resId) {
        return AppGl.getAppContext().getString(resId);
    }

    public static int getColor(int resId) {
        return AppGl.getAppContext().getResources().getColor(resId);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
