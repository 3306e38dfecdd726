/*
 * Holds fixed endpoints and login values for one server deployment: an FTP upload target, an HTTP
 * API and image host under a single project path, an SMS gateway and an app update source. Several
 * strings repeat parts of others instead of being built from them: IMGSERVERPREFIX spells out
 * PREFIX, HOST, ":", PORT and PROJECTNAME, and APISERVER and SERVERADDRESS both equal
 * IMGSERVERPREFIX plus APIINTERFACE. Changing the host or port therefore means editing each of
 * these strings by hand. The SMS login and update fields are not final, so any code can reassign
 * them at runtime.
 */
package com.android.aoben.fusion;

/** 
 * 服务器相关信息配置类 
 */  
public class CopyOfServerInfo {  
    /**
     * Remote working directory for FTP; "/" is the server root.
     */
    public static final String REMOTEPATH="/";  
	/**
	 * Ends in a slash, so a file name can be appended directly; it points at the same host as
	 * FTP_HOST.
	 */
	public static final String FTP_VISIPATH = "http://203.0.113.10:8888/eiofab/uploadimgs/";  
	public static final String FTP_HOST="203.0.113.10";  
	public static final String FTP_USER="FTP_USERNAME";  
	public static final String FTP_PASS="FTP_PASSWORD";
	/**
	 * Standard FTP control port.
	 */
	public static final int FTP_PORT=21;  
	//地址解析
	public static final String LOCATION = "http://ditu.google.com/maps/geo?q=";

    /**
     *服务器信息
     */
    public static final String PREFIX="http://";
    /**
     * IP地址
     */
    public static final String HOST="203.0.113.10";
    /**
     * 端口号
     */
    public static final String PORT="8888";
    /**
     * 图片服务器前缀
     */
    public static final String IMGSERVERPREFIX = "http://203.0.113.10:8888/eiofab";	
    /**   
     * API接口 
     */  
    public static final String APISERVER = "http://203.0.113.10:8888/eiofab/interface/interface-main.action";
    /**
     * API接口路径
     */
    public static final String APIINTERFACE = "/interface/interface-main.action";
    /**
     * 服务器请求地址
     */
    public static final String SERVERADDRESS = "http://203.0.113.10:8888/eiofab/interface/interface-main.action";
    /**  
     * 收藏列表地址  
     */  
    public static final String FAVORITELIST = "http://203.0.113.10:8888/eiofab/interface/interface-main.actionfavlist";     
    /**     
     * NSP地址     
     */    
    public static final String NSP_URL = "http://api.dbank.com/rest.php";
	//支付宝支付功能
	public static final String server_url = "https://msp.alipay.com/x.htm";
   
    /**
     * 程序名称
     */
    public static final String PROJECTNAME="/eiofab";
    
    /**
     * Same value as ServerInfo.SMSADDRESS.
     */
    public static final String SMSADDRESS = "http://203.0.113.40/ensms/servlet/WebSend-S";
    /**
     * Not final, unlike the gateway address, so the login pair can be replaced while the app runs.
     */
    public static String SMSUSENAME = "SMS_USERNAME";
    public static String SMSUSERPWD = "SMS_PASSWORD";
   //app升级
    public static String UPDATEURL = "http://203.0.113.50:9095/hotalk/update";
    /**
     * Mutable and starts at -1.
     */
    public static int UPDATETYPE = -1;
    public static String DOWNLOADURL = "http://download.example/hotalk/release/hotalk1.2.20.0001.apk";
	//cookie session分隔符
	public static final String FLASH = ":";
}
