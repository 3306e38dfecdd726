/*
 * Defines the integer codes passed between the client and its server layer: download states, local
 * event and error identifiers, and status codes the server returns for login, registration,
 * upload, store, order, review and favorites requests. All of them are compile-time constants, so
 * their values are inlined into the classes that compare against them, and a changed value only
 * takes effect once those classes are rebuilt. Server codes group by their leading digits, such as
 * 1001xxx for server interaction errors and 2002xxx for account operations. Many request results
 * pair a success value ending in 002 with a failure value ending in 003. Most values are unique,
 * but PASSWORD_ERROR and APP_TOKEN_INVALID_PWD share 2002002, so the two cannot both label cases
 * in one switch.
 */
package com.android.aoben.fusion;

/** 
 * 服务器交互标示类 
 */ 
public class FusionCode {  
	/** 下载是：初始状态 */
	public static final int DOWN_INIT = 6;
    /** 下载是：进行中 */
    public static final int DOWN_PROCESSING = 1;
    /** 下载是：取消 */
    public static final int DOWN_CANCEL = 0;
    /** 下载是：成功 */
    public static final int DOWN_SUCCESS = 2;
    /** 下载是：等待 */
    public static final int DOWN_WAIT = 3;
    /** 下载是：暂停 */
    public static final int DOWN_PAUSE = 4;
    /** 下载是：失败 */
    public static final int DOWN_FAIL = 5;
    /** 下载是：收到消息 */
    public static final int DOWN_RECEIVE_MESSAGE=7;
    
    /**
     * Same value as APP_TOKEN_INVALID_PWD, so a check against either constant matches the same
     * server reply.
     */
    public static final int PASSWORD_ERROR=2002002;
    //上传中
    public static final int UPLOADING=310;
    //已上传
    public static final int FINISHUPLOAD=311;
    //是否已收藏
    public static final int ISFAV=310002;
    //服务器内部错误  
    public static final int ERROR_SERVER=1001;  
    //请求参数不对  
    public static final int ERROR_REQUEST_PARAM=1002;
    //源文件不存在  
    public static final int SRC_FILE_NOT_EXIT=1017;
    
    //有新版本
    public static final int VERSION_HAS_UPDATE=2001;
    //没有新版本
    public static final int VERSION_NO_UPDATE=2000;

    //文档上传错误  
    public static final int APP_DOC_UPLOAD_ERROR=2009006;
    
    /**
     * One of the 2009xxx upload codes; the values here are not consecutive, and a range test from
     * 2009005 to 2009012 would also catch APP_DOC_UPLOAD_ERROR, APP_USER_UPLOAD_TYPERR and the
     * other 2009xxx codes.
     */
    public static final int APP_DOC_UPLOAD_ISNULL=2009005;
    
    /**
     * Separate value from APP_DOC_UPLOAD_TOPLIMIT, so each limit reply has to be tested on its
     * own.
     */
    public static final int APP_DOC_UPLOAD_LIMIT5M=2009010;
    public static final int APP_DOC_UPLOAD_TOPLIMIT=2009012;
    public static final int APP_DOC_UPLOAD_NOTRIGHT=2009009;
    //上传文件类型错误
    public static final int APP_USER_UPLOAD_TYPERR=2009007;
    
    
    //网络错误  
    public static final int NETWORK_ERROR=500;  
    //网络超时  
    public static final int NETWORK_TIMEOUT_ERROR=520;
    //网络忙  
    public static final int NETWORK_BUSY=503;  

    //数据为空
    public static final int RESPONSE_NODATA=101010;
    
    //返回JSON对象  
    public static final int RETURN_JSONOBJECT=300;
    //内存不足  
    public static final int LOW_MEMORY=1014;
    //SD卡不存在  
    public static final int NO_SDCARD=1016;
    //用户登录成功  
    public static final int LOGIN_SUCCESS=2002;
    //用户登录失败  
    public static final int LOGIN_FAIL=2003;
    //用户登出成功  
    public static final int LOGOUT_SUCCESS=2004;
    //用户登出失败  
    public static final int LOGOUT_FAILED=2005;
    //登录成功后发送成功
    public static final int WELCOME_SUCCESS=2006;
    
    
    //服务器交互错误码
    //服务器对象丢失  
    public static final int SERVER_HTTP_OBJ_LOST=1001001;
    //服务器请求异常  
    public static final int SERVER_HTTP_REQ_ERR=1001002;
    //请求参数为空，缺少关键参数  
    public static final int SERVER_HTTP_NACA_FIX=1001004;
    //servlet转换数据错误  
    public static final int SERVER_HTTP_TYPE_ERR=1001005;
    //initclass参数为空  
    public static final int SERVER_HTTP_INITCLASS_ERROR=1001007;
    //请求方法不存在  
    public static final int SERVER_HTTP_METHOD_NOTEXISTS=1001008;
    //应用不存在，无法请求  
    public static final int  SERVER_HTTP_APP_NOTEXISTS=1001010;
    //找不到应用中的java文件或方法  
    public static final int SERVER_HTTP_CLASSNAME_ERROR=1001011;
    //无doc模块  
    public static final int SERVER_DOC_LOAD_ERROR=1001012;
    //用户未登录  
    public static final int SERVER_HTTP_NOT_LOGIN=1001013;
    //用户登录 用户非法访问  
    public static final int SERVER_INIT_INVALID_ACCESS=1001016;
    //用户登录 匹配验证码错误 
    public static final int SERVER_INIT_MATCH_ERROR=1001017;
    //应用中心写数据失败 
    public static final int SERVER_APPCENTER_WRITE_FAIL=1001018;
    //用户登录 重复被限制用户  
    public static final int SERVER_INIT_RESTRICT_USER=1001015;
    
    //用户登录 检测读取超时
    public static final int SERVER_CHECK_TIMEOUT =1001019;
    
    //帐号登录次数过于频繁
    public static final int SERVER_ACCOUNT_ACCESS_LIMIT=2002001;
    //用ID登录则密码无效，反之用密码则ID无效  
    public static final int APP_TOKEN_INVALID_PWD=2002002;
    //无效的用户名  
    public static final int APP_TOKEN_INVALID_ACCOUT=2002003;
    //用户数据错误  
    public static final int APP_USER_DATA_ERROR=2002004;
    //已经登录  
    public static final int APP_TOKEN_USER_LOGONED=2002007;
    //帖子数据不合法
    public static final int SERVER_DOC_VALID_ERROR=2007001;
    //版块不存在
    public static final int SERVER_BOARD_NOT_EXISTS=2006001;
    //申请版块 校验失败
    public static final int APP_BOARD_BOOKBD_HASHERR=2006010;
    //申请版块 无效
    public static final int APP_BOARD_BOOKBD_INVALID=2006007;
    //用户没有发言权限
    public static final int USER_POST_AUTH=2008;
    //内容超长
    public static final int CONTENT_OVER_FLOW=2007003;
    
    
    
    //手机号已注册验证
    public static final int APP_USER_PHONE_VALID=2002009;
    //手机未注册
    public static final int APP_USER_PHONE_INVALID=2002011;
    //手机已注册
    public static final int APP_USER_REGISTER_VALID=2002019;
    //昵称不合法
    public static final int APP_USER_REGISTER_NAMERR=2002018;
    //密码不合法
    public static final int APP_USER_REGISTER_PWDERR=2002020;
    //手机验证码错误
    public static final int APP_USER_REGISTER_PINERR=2002021;
    //邮件发送繁忙
    public static final int APP_USER_SENDMSG_FAIL=2002015;
    //邮件发送次数过于频繁
    public static final int APP_USER_MAIL_LIMIT=2002016;
    //邮件未找到匹配的接收方
    public static final int APP_USER_MAIL_NORECEIVER=2002017;
    //发送成功
    public static final int APP_USER_SENDMSG_SUCCESS=4001;
    
    //注册成功
    public static final int APP_USER_REGISTER_SUCCESS=101002;
    //注册失败
    public static final int APP_USER_REGISTER_FAIL=101003;
    
    /**
     * These 2002xxx codes are not in declaration order: 2002023, 2002025 and 2002026 come after
     * 2002021 but are declared apart from it.
     */
    public static final int APP_USER_SENDMSG_OVERFLOW=2002026;//短信发送超限
    public static final int APP_USER_REGISTER_NAMED=2002025;//有重复昵称
    public static final int APP_USER_SETCITY_ERRORGPS=2002023;//设置城市时位置错误
    
    
    //app center 品牌店接口  
    public static final int APP_STORE_REGISTER_SUCCESS=216002;
    /**
     * The failure value is the success value plus one, the same pattern most request results below
     * follow.
     */
    public static final int APP_STORE_REGISTER_FAIL=216003;

    /**
     * Result pair for publishing goods, in the 217xxx range.
     */
    public static final int APP_PUBLISHGOODS_SUCCESS=217002;
    public static final int APP_PUBLISHGOODS_FAIL=217003;
    
    /**
     * The only code here in the 2010xxx range.
     */
    public static final int APP_SEARCH_RET_NOTFOUND=2010002;
    
    /**
     * With this value, every number from 2000 through 2008 is taken, so a new code in that small
     * range must go elsewhere.
     */
    public static final int USER_BOARD_AUTH=2007;
    

	//通迅url返回标示
    //成功
	public static final int SMSRESPONSEOK=102;
	//大图片 
	public static final int BIGPIC=101;
	
	//改变进度条
	public static final int CHANGE_PROGESS = 3001;
	
	/**
	 * Success-only codes: no matching failure constant is declared here for these requests.
	 */
	public static final int HOTGOODS_SUCCESS = 202002;    //热点分类&&热点品牌
	public static final int STOREINFO_SUCCESS = 205002;    //品牌商
	public static final int USERINFO_SUCCESS = 313002;    //用户信息
	/**
	 * A four-digit value, unlike the six-digit codes around it.
	 */
	public static final int HOTSTORELIST_SUCCESS = 5002;    //根据开始位置列出热点商家列表
	public static final int GOODS4STORE_SUCCESS = 203002; //品牌店商品分类
	 public static final int SORT4STORE_SUCCESS = 314002; //品牌店商品分类
	public static final int QSTOREBYBRACH_SUCCESS = 311002;//查询品牌店商品品牌分类//品牌店商品
	public static final int QSTOREBYGOODS_SUCCESS = 218002;
	
	public static final int QPROTOCOL_SUCCESS = 315002;//协议
	//我的订单列表
	public static final int QMYORDERSIST_SUCCESS = 209002;//我的订单列表
	
	//根据订单id和付款方式取得支付宝支付的支付流水号
	public static final int QALIPAYACCOUT_SUCCESS = 208002;
	/**
	 * Failure is success plus one, giving 208002 and 208003.
	 */
	public static final int QALIPAYACCOUT_FAIL = 208003;
	
	//点评
	public static final int DODIANPING_SUCCESS = 210002;
	/**
	 * Pairs with DODIANPING_SUCCESS as 210002 and 210003.
	 */
	public static final int DODIANPING_FAIL = 210003;
	//查询品类别评论 
	public static final int QDIANPING_SUCCESS = 211002;
	
	
	//收藏
	public static final int DOFAV_SUCCESS = 212002;
	/**
	 * Pairs with DOFAV_SUCCESS as 212002 and 212003.
	 */
	public static final int DOFAV_FAIL = 212003;
	//查询收藏商家列列表
	public static final int QFAVLIST_SUCCESS = 213002;
	//取消收藏
	public static final int DOQUITFAV_SUCCESS = 214002;
	public static final int DOQUITFAV_FAIL = 214003;
	//修改密码
	public static final int UPDATEPWD_SUCCESS = 103003;
	public static final int UPDATEPWD_FAIL = 103002;
	//根据地址信息查询品牌商列表
	public static final int  QSTOREBYDISTANCE_SUCCESS = 19002;
	//提交订单
	public static final int  DOPOSTORDER_SUCCESS = 207002;//提交订单
	/**
	 * Pairs with DOPOSTORDER_SUCCESS as 207002 and 207003.
	 */
	public static final int  DOPOSTORDER_FAIL = 207003;
	//检查是否有手机余额
	public static final int  GETSMSPRO_SUCCESS = 317002;//检查是否有手机余额
	/**
	 * Pairs with GETSMSPRO_SUCCESS as 317002 and 317003.
	 */
	public static final int  GETSMSPRO_FAIL = 317003;
	//返回时间戳
	public static final int RETURN_TIMESTAMP=314;
	
	/**
	 * Differs from RESPONSE_NODATA (101010), so a test against one does not match the other.
	 */
	public static final int NODATA = 9999999;
	// 返回的参数错误
	public static final int PARAMERROR = 1000000000;
	//Json格式异常处理回调
	public final static int RETURN_JSON_EXCEPTION = 312;
	//返回位置
    public final static int RETURN_LOCATION = 313;
}
