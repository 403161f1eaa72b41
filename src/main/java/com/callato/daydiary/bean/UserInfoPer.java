package com.callato.daydiary.bean;

/**
 * The user's profile as managerUserInfo answers it; sex is "1" (male) or "2" (female).
 */
public class UserInfoPer {

	private String nickname;
	private String sex;
	private String address;
	private String email;

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getAddress() {
		return address;
	}

	public String getEmail() {
		return email;
	}
}
