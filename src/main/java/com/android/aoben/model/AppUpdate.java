/*
 * Plain holder for app-update data: version text, download URL and an image URL, each with a time
 * string. Unlike most models here, it is not Serializable.
 */
package com.android.aoben.model;

/**
 * app更新的实体类
 * 
 */
public class AppUpdate {

	public String verson; // 版本信息
	public String nvurl; // 下载地址
	public String nvpostime; // 下载时间
	public String imgurl; // 图片下载地址
	public String postime; // 图片地址更新时间

}
