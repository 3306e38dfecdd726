/*
 * Keeps process-wide mutable state in public static fields: session and user identifiers, location
 * and city, the logged-in user and current context, SMS parameters, download and update settings,
 * and payment keys. Beside these sit fixed header names, cache types and storage paths. Any class
 * can read or overwrite these values, and nothing here saves them, so they last only as long as
 * the process. Loading the class builds the two logo maps and creates a Timer, whose background
 * thread is not a daemon.
 */
package com.android.aoben.fusion;

import android.content.Context;

import com.android.aoben.model.SmsModel;
import com.android.aoben.model.User;

import java.util.HashMap;
import java.util.Timer;

/** 
 * 全局变量类 
 */  
public class FusionField {  
     
    //用户是否已登出
    public static boolean ISLOGINOUT=false;
    //是否已请求消息
    public static boolean ISREQUSTMSG=false;
    //底部菜单的高度  
    public static int bottomMainPageHeight = 0;  
    //session  
    public static String sessionId="";  
    //USER ID  
    public static String uid="";
    //hostId
    public static String HostID="";
    //serverId
    public static String ServerID="";
    //自动登录
    public static String Autologon="";
    
    /**
     * Separate field from uid; nothing here keeps the two in step.
     */
    public static String USERID="";
    
    public static String userKey = "";
    public static String usercode = "";
    
    /**
     * gps, city and the Lbs fields hold location as strings; nothing here parses or checks the
     * coordinates.
     */
    public static String gps = "";
    public static String city = "";
    public static String encoding="";
    public static String lastStoreid="";
    public static String Lbsy ="";
    public static String Lbsx = "";
    
    /**
     * Null until something assigns it, so code that dereferences it needs a null check.
     */
    public static User currentUser=null;//当前登录用户
    /**
     * Holds a reference to a Context, not a copy; whatever was assigned stays reachable through
     * this field until it is replaced.
     */
    public static Context currentActivity=null;
    /**
     * Null until assigned.
     */
    public static SmsModel smsParam=null;

  //session
  	public static final String SESSIONID = "SessionID";
  //uid
  	public static final String UID = "uid";
  	//hostId
  	public static final String HOSTID = "HostID";
  	//serverId
  	public static final String SERVERID = "ServerID";
  	//header中的Set-Cookie
  	public static final String SET_COOKIE = "Set-Cookie";
  	//加cookie
  	public static final String COOKIE = "Cookie";  
  	//商家logo
  	public static HashMap<String, String> storeLogoMap = new HashMap<String, String>();
  	//商品logo
  	public static HashMap<String, String> goodsLogoMap = new HashMap<String, String>();
  	//LBS广播
	public static final String Setting_Broadcast = "Setting_Broadcast";

    // GPS定位
    public static final String GPS = "GPS";
    //基站城市
    public static final String CITY = "city";
    //默认城市名称
    public static final String DEFAULT_CITY = "南京市";
    //默认城市ID
    public static final String DEFAULT_CITY_ID = "142320100";
    /**
     * Final, unlike MAILTIME, so it cannot be changed at runtime.
     */
    public final static int MAX_CONNECTION_TIMEOUT=90000;
    /**
     * Starts unset; DEFAULT_CITY_ID above is the fixed value available as a fallback.
     */
    public static String CITY_ID = "";
    /** 大图后缀 */
	public static final String L_PICTURE = "_l";
	/** 中图后缀 */
	public static final String M_PICTURE = "_m";
  	
   //时间间隔 5分钟（毫秒）
    public static long MAILTIME=300000;  
	 
	public static final String APPICTURE = "APPICTURE";
	/** 商品图片缓存类型  */
	public static final String APP_GOODS_CACHE_TYPE = "ICON";
	/** 商家图片缓存类型  */
	public static final String APP_STOREIMG_CACHE_TYPE = "STOREIMG";
	/** 图片路径  */
	public static final String APP_PICTURE_PATH = "/sdcard/aoben/";
	/**
	 * Same directory as APP_PICTURE_PATH and APP_PICTURE_SAVE_PATH, so update files and pictures
	 * share one folder.
	 */
	public static final String UPDATE_VERSION_SAVEPATH = "/sdcard/aoben/";
	public static final String APP_PICTURE_URL = "http://ww4.sinaimg.cn/large/6a6b7068gw1dt65wfhrhtj.jpg";
	public static final String APP_PICTURE_SAVE_PATH = "/sdcard/aoben/";
	/**
	 * Not final; its default matches the file name at the end of ServerInfo.APKDOWNLOADURL.
	 */
	public static String UPDATE_FILE_NAME = "waimai.apk";
	public static String APP_PICTURE_NAME = "app_picture.jpg";
	
	/**
	 * Null until set, unlike the string fields above that have defaults.
	 */
	public static String HOTALK_VERSION = null;
	public static String HOTALK_DESCRIPTION = null;
	public static String VERSIONNAME = null;
	/**
	 * Mutable limit with a default of 3.
	 */
	public static int maxDownloadCount = 3;
	//检测sd卡是否存在true 存在, false不存在
	public static boolean sdCardIsExist = true;
	/**
	 * A single Timer shared by every user of this field; once it is cancelled, it cannot schedule
	 * new tasks for anyone.
	 */
	public static Timer timer = new Timer();
	
     //支付宝PARTNER
    public static String PARTNER = "";
 	//支付宝SELLER
    public static String SELLER = "";
	//私钥
    public static String RSA_PRIVATE = "RSA_PRIVATE_KEY_PLACEHOLDER";
    //公钥
    public static String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtrPnYAMPvlUdmW7B06QZAsXm9tf7VvmQ1OwTEH//FTEFk3302nQc+EbWdttc8lRPxqnYK1TTWFg1kb/gR0h8XclB+ruYZMIMVt/vt8MMUknOnani+u9RZrDFqtUrzVUP5XgUJnotE+DXYOO0v5KYVCZg8UrPCfqcLEaNxwbZ43wIDAQAB";
    
    /**
     * Starts at -1 and is not final.
     */
    public static long local_server = -1;
}
