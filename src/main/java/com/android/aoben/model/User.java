/*
 * Holds a user's account, login state, contact and location details as public strings. toString
 * prints every field except password, so logging a user leaves the password out.
 */
package com.android.aoben.model;

/**
 * 用户信息
 * 
 */
public class User {
	public String userid;
	public String username;
	public String useracct;
	public String password;
	// 登录状态："1" 已登录，"0" 未登录
	public String islogin;
	public String addr;
	public String phone;
	public String province;
	public String city;
	public String time;

	@Override
	public String toString() {
		return "User [userid=" + userid + ", username=" + username
				+ ", useracct=" + useracct + ", islogin=" + islogin + ", addr="
				+ addr + ", phone=" + phone + ", province=" + province
				+ ", city=" + city + ", time=" + time + "]";
	}
}
