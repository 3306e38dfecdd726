/*
 * Serializable record for a nearby store. Every attribute, from address and contacts to location,
 * review and status data, is a string with no parsing or validation. toString includes all
 * thirty-three fields in declaration order, so any new field must also be added there to show up
 * in its output.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 附近商家
 */
public class NearByStore implements Serializable {

	private static final long serialVersionUID = -2976703350081494597L;
	public String storeid;
	public String grade;
	public String addr;
	public String phone;
	public String web;
	public String lbsx;
	/**
	 * lbsx and lbsy are strings, so any numeric use must parse them and handle null or malformed
	 * text.
	 */
	public String lbsy;
	public String hours;
	public String stand;
	public String area;
	public String askSource;
	public String askTime;
	public String business;
	public String city;
	public String cityInfo;
	public String contactMan;
	public String contactMobile;
	public String fatherId;
	public String gradeCode;
	public String internet;
	/**
	 * latitude is separate from lbsx and lbsy, and nothing here keeps them consistent.
	 */
	public String latitude;
	public String priority;
	public String province;
	public String provinceInfo;
	public String rate;
	public String replyNote;
	public String replyOper;
	public String replyTime;
	/**
	 * A string here, unrelated to the int status codes that DownloadItem compares.
	 */
	public String status;
	public String storeAbout;
	public String storeLogo;
	public String storeName;
	public String shopnum;

	@Override
	public String toString() {
		return "NearByStore [storeid=" + storeid + ", grade=" + grade
				+ ", addr=" + addr + ", phone=" + phone + ", web=" + web
				+ ", lbsx=" + lbsx + ", lbsy=" + lbsy + ", hours=" + hours
				+ ", stand=" + stand + ", area=" + area + ", askSource="
				+ askSource + ", askTime=" + askTime + ", business=" + business
				+ ", city=" + city + ", cityInfo=" + cityInfo
				+ ", contactMan=" + contactMan + ", contactMobile="
				+ contactMobile + ", fatherId=" + fatherId + ", gradeCode="
				+ gradeCode + ", internet=" + internet + ", latitude="
				+ latitude + ", priority=" + priority + ", province="
				+ province + ", provinceInfo=" + provinceInfo + ", rate="
				+ rate + ", replyNote=" + replyNote + ", replyOper="
				+ replyOper + ", replyTime=" + replyTime + ", status="
				+ status + ", storeAbout=" + storeAbout + ", storeLogo="
				+ storeLogo + ", storeName=" + storeName + ", shopnum="
				+ shopnum + "]";
	}
}
