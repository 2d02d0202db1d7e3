/*
 * Stand-in for ShareSDK (Mob's sharing SDK), which can't be had here (no registry serves it): the
 * outcome of a platform action such as a share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable error);

	void onCancel(Platform platform, int action);
}
