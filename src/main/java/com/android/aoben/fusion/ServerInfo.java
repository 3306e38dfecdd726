/*
 * Holds endpoint settings for a deployment that serves the API and images from the host root on
 * port 80, with no project path, unlike CopyOfServerInfo. SERVERADDRESS equals IMGSERVERPREFIX
 * followed by /interface/interface-main.action, and FTP_VISIPATH uses the same host and port.
 * Moving the server therefore means editing each of these strings. The SMS gateway address and the
 * FTP login values match those in CopyOfServerInfo.
 */
package com.android.aoben.fusion;

/** 
 * 服务器相关信息配置类 
 */  
public class ServerInfo {  
    /**   
     * 服务器请求地址 
     */  
    public static final String SERVERADDRESS = "http://203.0.113.20:80/interface/interface-main.action";

    /**
     * 更新地址
     */
    public static final String UPDATEADDRESS = "http://203.0.113.30/update.txt";
    /**
     * 安装包下载地址
     */
    public static String APKDOWNLOADURL="http://203.0.113.30/waimai.apk";
    /**  
     * 短信请求地址 
     */  
    public static final String SMSADDRESS = "http://203.0.113.40/ensms/servlet/WebSend-S";
    /**
     * Not final, so the SMS login pair can be reassigned at runtime.
     */
    public static String SMSUSENAME = "SMS_USERNAME";
    public static String SMSUSERPWD = "SMS_PASSWORD";

    /**
     * IP地址
     */
    public static final String HOST="203.0.113.20";
    /**
     * 端口号
     */
    public static final String PORT="80";
    /**  
     * 图片服务器前缀 
     */  
    public static final String IMGSERVERPREFIX = "http://203.0.113.20:80";
    	
    /**
     * Same FTP root, port and login as in CopyOfServerInfo; only the host and the visible path
     * differ.
     */
    public static final String REMOTEPATH="/";  
	public static final String FTP_VISIPATH = "http://203.0.113.20:80/shopImage/";  
	public static final String FTP_HOST="203.0.113.20";  
	public static final String FTP_USER="FTP_USERNAME";  
	public static final String FTP_PASS="FTP_PASSWORD";
	public static final int FTP_PORT=21;
	
		//支付宝支付功能	
		public static final String server_url = "https://msp.alipay.com/x.htm";
}
