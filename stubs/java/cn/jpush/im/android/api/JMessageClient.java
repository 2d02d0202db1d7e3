/*
 * Stand-in for the JMessage (JPush IM) Android SDK's client, which can't be had here (no registry
 * serves it). No server: an in-memory registry of users and passwords for this process. register
 * stores a new user (0, or 1002 "user already exists"), login checks the password (0, or 1003 "user
 * not found" / 1004 "wrong password"), getMyInfo gives the logged-in user's profile (null when nobody
 * is logged in), updateMyInfo changes it (1005 "not logged in" without a login), and sendMessage
 * keeps the message in an outbox. Callbacks are posted to the main looper when there is one, else
 * called directly.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JMessageClient {
	private static final int OK = 0;
	private static final int INVALID_ARGUMENT = 1001;
	private static final int USER_EXISTS = 1002;
	private static final int USER_NOT_FOUND = 1003;
	private static final int WRONG_PASSWORD = 1004;
	private static final int NOT_LOGGED_IN = 1005;

	private static final Object LOCK = new Object();
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, UserInfo> profiles = new HashMap<String, UserInfo>();
	private static final List<Message> outbox = new ArrayList<Message>();
	private static Context context;
	private static int notificationMode;
	private static String currentUser;

	private JMessageClient() {
	}

	/**
	 * Only keeps the context, which nothing here reads; the real JMessageClient.init sets up the
	 * SDK and its connection to the JMessage server.
	 */
	public static void init(Context appContext) {
		context = appContext;
	}

	/**
	 * Only stored and never read in this stub, whereas the real SDK uses the mode to decide how
	 * incoming messages are shown as notifications.
	 */
	public static void setNotificationMode(int mode) {
		notificationMode = mode;
	}

	public static void register(String userName, String password, BasicCallback callback) {
		int code;
		String message;
		synchronized (LOCK) {
			if (userName == null || userName.length() == 0 || password == null) {
				code = INVALID_ARGUMENT;
				message = "user name and password are required";
			} else if (passwords.containsKey(userName)) {
				code = USER_EXISTS;
				message = "user already exists";
			} else {
				passwords.put(userName, password);
				profiles.put(userName, new UserInfo());
				code = OK;
				message = "Success";
			}
		}
		answer(callback, code, message);
	}

	public static void login(String userName, String password, BasicCallback callback) {
		int code;
		String message;
		synchronized (LOCK) {
			String stored = userName == null ? null : passwords.get(userName);
			if (stored == null) {
				code = USER_NOT_FOUND;
				message = "user not found";
			} else if (!stored.equals(password)) {
				code = WRONG_PASSWORD;
				message = "wrong password";
			} else {
				currentUser = userName;
				code = OK;
				message = "Success";
			}
		}
		answer(callback, code, message);
	}

	/** The logged-in user's profile, or null when nobody is logged in. */
	public static UserInfo getMyInfo() {
		synchronized (LOCK) {
			return currentUser == null ? null : profiles.get(currentUser);
		}
	}

	public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
		int code;
		String message;
		synchronized (LOCK) {
			if (currentUser == null) {
				code = NOT_LOGGED_IN;
				message = "not logged in";
			} else if (field == null || info == null) {
				code = INVALID_ARGUMENT;
				message = "field and user info are required";
			} else {
				UserInfo mine = profiles.get(currentUser);
				if (field == UserInfo.Field.nickname) {
					mine.setNickname(info.getNickname());
				}
				code = OK;
				message = "Success";
			}
		}
		answer(callback, code, message);
	}

	public static Message createSingleTextMessage(String userName, String text) {
		synchronized (LOCK) {
			return new Message(currentUser, userName, text);
		}
	}

	public static void sendMessage(Message message) {
		if (message == null) {
			return;
		}
		synchronized (LOCK) {
			outbox.add(message);
		}
	}

	private static void answer(final BasicCallback callback, final int code, final String message) {
		if (callback == null) {
			return;
		}
		Runnable call = new Runnable() {
			@Override
			public void run() {
				callback.gotResult(code, message);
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
