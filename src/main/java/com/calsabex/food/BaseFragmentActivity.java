/*
 * Gives fragment-based activities from the support library the same fling-to-Back detector and
 * network check as BaseActivity.
 */
package com.calsabex.food;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calsabex.food.util.NetworkUtils;
import com.calsabex.food.util.ResourceUtils;
import com.calsabex.food.widget.CustomToast;

public class BaseFragmentActivity extends FragmentActivity {
	protected GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Raw screen coordinates are compared, so only a finger ending more than
						// 500 px right of its start counts, e.g. 200 to 750; shorter or leftward
						// flings go to the default handler.
						float x = e2.getRawX() - e1.getRawX();
						if (x > 500) {
							onBackPressed();
							return true;
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * Returns false after showing the network-unavailable toast, so callers can simply stop on
	 * false.
	 */
	public boolean checkNetwork() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			return true;
		} else {
			CustomToast.showMessage(this, ResourceUtils.getString(R.string.network_isnot_available));
			return false;
		}
	}
}
