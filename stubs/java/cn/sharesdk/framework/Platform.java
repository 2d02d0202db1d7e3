/*
 * Stand-in for ShareSDK (Mob's sharing SDK), which can't be had here (no registry serves it): a
 * sharing platform. Nothing leaves the device: share(params) records the share and reports it to the
 * listener's onComplete, posted to the main looper when there is one. Every platform counts as
 * valid (client installed).
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	/** What a share sends; each platform reads the fields it needs. */
	public static class ShareParams {
		public int shareType;
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public String imagePath;
	}

	private static final List<Object[]> shares = new ArrayList<Object[]>();

	private final Context context;
	private final String name;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public boolean isValid() {
		return true;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		synchronized (shares) {
			shares.add(new Object[] { name, params });
		}
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		final HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("platform", name);
		Runnable call = new Runnable() {
			@Override
			public void run() {
				target.onComplete(Platform.this, ACTION_SHARE, result);
			}
		};
		Looper main = Looper.getMainLooper();
		if (main != null) {
			new Handler(main).post(call);
		} else {
			call.run();
		}
	}
}
