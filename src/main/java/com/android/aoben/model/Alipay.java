/*
 * Serializable holder for four payment settings: partner, seller account and two RSA key strings.
 * It has no validation, and toString joins all four fields into one line.
 */
package com.android.aoben.model;

import java.io.Serializable;

public class Alipay implements Serializable {
	private static final long serialVersionUID = 1L;
	public String partner; // 合作单位
	public String seller; // 收款帐号
	public String rsa_private; // RSA密钥
	public String rsa_alipay_public; // 支付宝公钥

	@Override
	public String toString() {
		return "Alipay [partner=" + partner + ", seller=" + seller
				+ ", rsa_private=" + rsa_private + ", rsa_alipay_public="
				+ rsa_alipay_public + "]";
	}

}
