/*
 * Four independent string fields for SMS settings, with no behaviour besides toString, which
 * prints all of them.
 */
package com.android.aoben.model;

/**
 * 用于保存手机短信验证码相关信息
 * 
 */
public class SmsModel {
	public String smsuser;
	public String smspwd;
	public String storesms;
	public String usersms;

	@Override
	public String toString() {
		return "SmsModel [smsuser=" + smsuser + ", smspwd=" + smspwd
				+ ", storesms=" + storesms + ", usersms=" + usersms + "]";
	}
}
