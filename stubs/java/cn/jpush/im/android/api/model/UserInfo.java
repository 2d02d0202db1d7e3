/*
 * Stand-in for the JMessage (JPush IM) Android SDK, which can't be had here (no registry serves it):
 * a user's profile, of which the app sets only the nickname.
 */
package cn.jpush.im.android.api.model;

public class UserInfo {
	/** The profile fields that updateMyInfo can change. */
	public enum Field {
		nickname
	}

	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
