/*
 * Serializable store details held as strings: name, address, note, contact data, location (lbsx,
 * lbsy), logo, grade, hours and price-related fields. toString covers all fifteen fields.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 商家信息
 * 
 */
public class StoreInfo implements Serializable {

	/**
	 * Matches HotStore's serialVersionUID. The value only has to agree across versions of the same
	 * class, so this does not tie the two classes together.
	 */
	private static final long serialVersionUID = -1957098708769227368L;

	public String store;// 商家名字
	public String addr;// 地址
	public String note;
	public String phone;// 电话
	public String city;// 市
	public String web;// 网站
	public String buss; // 营业状态
	public String lbsx;// 位置x
	public String lbsy;// 位置y
	public String logo;// 商家logo
	public String fid;
	public String grade;// 商家等级
	public String hours;// 营业时间
	public String stand;// 标准
	public String cost;// 采购价

	@Override
	public String toString() {
		return "StoreInfo [store=" + store + ", addr=" + addr + ", note="
				+ note + ", phone=" + phone + ", city=" + city + ", web="
				+ web + ", buss=" + buss + ", lbsx=" + lbsx + ", lbsy=" + lbsy
				+ ", logo=" + logo + ", fid=" + fid + ", grade=" + grade
				+ ", hours=" + hours + ", stand=" + stand + ", cost=" + cost
				+ "]";
	}
}
