/*
 * Pulls the signed part and the signature out of a payment result string and checks them with the
 * Alipay public key held in PartnerConfig.
 */
package com.android.aoben.service.alipay;

/**
 * 验证支付结果的签名. The result reads
 * resultStatus={..};memo={..};result={<content>&sign_type="RSA"&sign="<sign>"}.
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	public int checkSign() {
		if (mContent == null) {
			return RESULT_INVALID_PARAM;
		}
		int start = mContent.indexOf("result={");
		int end = mContent.lastIndexOf("}");
		if (start < 0 || end < start + 8) {
			return RESULT_INVALID_PARAM;
		}
		// For result={a=1&sign_type="RSA"&sign="xyz"} this takes the text between the braces; 8 is
		// the length of result={, and the last closing brace ends it.
		String result = mContent.substring(start + 8, end);
		int signTypeIndex = result.indexOf("&sign_type=");
		int signIndex = result.indexOf("&sign=\"");
		if (signTypeIndex < 0 || signIndex < 0 || !result.endsWith("\"")) {
			return RESULT_INVALID_PARAM;
		}
		String content = result.substring(0, signTypeIndex);
		// Continuing the example, content is a=1 and sign is xyz: 7 skips &sign=" and the final
		// quote is dropped.
		String sign = result.substring(signIndex + 7, result.length() - 1);
		if (Rsa.doCheck(content, sign, PartnerConfig.RSA_ALIPAY_PUBLIC)) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
