/*
 * Holds app-wide constants and a few mutable statics: request codes, flag strings, paging values
 * and stored image sizes. PHOTO_DIR and CURRENTCITY are fixed when the class first loads, so
 * CURRENTCITY keeps the city FusionField held then and does not follow later reassignments.
 */
package com.android.aoben.tools;

import android.os.Environment;

import com.android.aoben.fusion.FusionField;

import java.io.File;

public class Constant {

	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	public static final int GET_PIC_OK = 100000001;
	public static final int CAPTURE_PIC_OK = 100000002;

	/**
	 * These are defaults until getDeviceInfo overwrites them from the screen density.
	 */
	public static int img_store_widthPixels = 90;
	public static int img_store_heightPixels = 60;
	public static int H_WIDTHPIXELS = 245;
	public static int H_HEIGHTPIXELS = 167;

	public static String rang = "1";
	public static String CURRENTCITY = FusionField.city;

	public static final String PREFS_NAME = "aoben.lastuserinfo";

	public static final String FAVSTORE = "0";
	public static final String FAVGOODS = "1";
	public static final String INTERFACE316 = "316";
	public static final String INTERFACE201 = "201";

	//---------------sms login-----------------
	public static final String SMS_CODE_CONTENT = "您的速定外卖手机验证码是:";
	public static final String mLoginFlag = "1";
	public static final String uLoginFlag = "0";
	public static final String smsConfig = "2";

	public static final int ROUNDCORNER = 0;
	
	//----------line number on every page-------
	
	public static final int startNum = 1;
	public static final int addNum = 15;
	
	public static String JIAMENNGPHONE = "000-00000000";
	public static String TOUSUPHONE = "10000000000";

	// --------判断网站是否挂接-----
	public static final String hashWeb = "0";
	public static final String noWeb = "1";
	
	//---------判断是否自提--
	
	public static final String noPeisong = "0";
}
