package com.android.aoben.service.alipay;

import com.android.aoben.fusion.FusionField;

/**
 * 支付宝账号信息. Starts from the values FusionField carries; the shop city's account (208)
 * overwrites them in OrderInfoActicity.
 */
public class PartnerConfig {
	// 合作者身份ID
	public static String PARTNER = FusionField.PARTNER;
	// 卖家支付宝账号
	public static String SELLER = FusionField.SELLER;
	// 商户私钥 (PKCS8, base64)
	public static String RSA_PRIVATE = FusionField.RSA_PRIVATE;
	// 支付宝公钥 (X509, base64)
	public static String RSA_ALIPAY_PUBLIC = FusionField.RSA_ALIPAY_PUBLIC;
}
