/*
 * Unrelated static helpers. They read the app's version name, check that an intent has an activity
 * to handle it, hide the keyboard for a view's window, and tell whether a BackgroundTask is idle.
 */
package com.calsabex.food.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calsabex.food.gallery.lib.BackgroundTask;
import com.calsabex.food.gallery.lib.Status;

public class AppVersionUtils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package yields an empty name instead of an exception.
			return "";
		}
	}

	public static boolean canResolveIntent(Activity activity, Intent intent) {
		return intent.resolveActivity(activity.getPackageManager()) != null;
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static boolean isTaskIdle(BackgroundTask<?, ?, ?> task) {
		// A null task, or one whose status is FINISHED, counts as idle; any other status does not.
		return task == null || task.getStatus() == Status.FINISHED;
	}
}
