/*
 * Serializable review entry of user, content and time, each kept as a raw string.
 */
package com.android.aoben.model;

import java.io.Serializable;

public class DianPing implements Serializable {
	private static final long serialVersionUID = -5471277949121595108L;
	public String user;//用户
	public String cont;//内容
	public String time;//时间
}
