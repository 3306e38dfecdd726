package com.android.aoben.service.alipay;

import android.content.Context;

/**
 * Stands in for the check of the Alipay secure-pay plugin: the plugin is not rebuilt (no APK
 * copied, installed or bound). The service MobileSecurePayer stands in for is always there, so
 * the check answers true.
 */
public class MobileSecurePayHelper {
	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
