/*
 * Runs the order confirmation screen. It takes the cart total and delivery fee from the launching
 * intent, fills the recipient, address and phone fields from the current user, and shows totals
 * computed from the shared cart map. A store query starts in onCreate and lands in
 * storeInfHandler, which records the merchant phone and the web and stand flags. The call button
 * dials the merchant and posts the order; the result comes back to handler and sets ordernum. The
 * pay path runs from the confirm dialog through checkMSP, which signs an order string and starts
 * MobileSecurePayer; mHandler reads the returned status and posts the order only on success.
 */
package com.android.aoben.ui.shoppingcart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.checkcode.CheckCodeLogic;
import com.android.aoben.logic.order.PostOrderLogic;
import com.android.aoben.logic.storeinfo.StoreInfoLogic;
import com.android.aoben.logic.userinfo.UserInfoLogic;
import com.android.aoben.model.Alipay;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.model.StoreInfo;
import com.android.aoben.model.User;
import com.android.aoben.service.alipay.BaseHelper;
import com.android.aoben.service.alipay.MobileSecurePayHelper;
import com.android.aoben.service.alipay.MobileSecurePayer;
import com.android.aoben.service.alipay.PartnerConfig;
import com.android.aoben.service.alipay.ResultChecker;
import com.android.aoben.service.alipay.Rsa;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.StringUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.register.URegisterActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class OrderInfoActicity extends BaseActivity implements
		OnFocusChangeListener {
	/**
	 * Dialog id for the login prompt; in createDialog its OK button opens login and its second
	 * button, relabelled "注册", opens registration.
	 */
	private static final int NOTI_LOGIN_DIALOG = 1002;// 跳转登录
	private SharedPreferences sharedPreferences = null;
	/**
	 * Amount the screen treats as the order total. getIntentInfo sets it from the intent plus the
	 * delivery fee, and onResume then overwrites it from the "totalPrice" preference, which
	 * defaults to 0.
	 */
	private float totalPrice;
	private TextView titleText, totalPriceTv, waisongTv, totalMnyTv, yufujineTv,
			shengTv;
	/**
	 * These three flags are set by TextChangeListener on every edit and read by onFocusChange to
	 * choose the correct or error icon when a field loses focus.
	 */
	private boolean isShrLegal;
	private boolean isAddrLegal;
	private boolean isPhoneLegal;
	/**
	 * One flag serves all three fields, so it holds the result of whichever field was edited last;
	 * onFocusChange for name and address reads it when picking the error message.
	 */
	private boolean noSpace = true;
	private EditText shrEdit, addrEdit, phoneEdit;
	private ImageView shrErrorImg, shrCorrectImg, addrErrorImg, addrCorrectImg,
			phoneErrorImg, phoneCorrectImg;
	private Button backBtn, callOrderBtn, postOrderBtn;
	/**
	 * shanghuphone is filled from the store query and ordernum from a successful order post; both
	 * stay null until those callbacks arrive.
	 */
	private String shr, addr, phone, shanghuphone, ordernum, storeid;
	private static final String TAG = "--OrderInfoActicity--";
	private AlertDialog ad;// 显示正在加载的dialog
	private AlertDialog ad4TipMsg;// 显示提示消息信息的dialog
	protected AlertDialog backAd;
	/**
	 * Dialog id shown by handler once payment account details arrive; its OK button runs checkMSP.
	 */
	private static final int NOTI_PAY_DIALOG = 1003;// 支付

	private ProgressDialog mProgress = null;
	/**
	 * Replaced by the store's web value in storeInfHandler.
	 */
	private String isweb = "1";
	private String issendsms = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before getStoreInfo, because storeInfHandler writes to callOrderBtn
		// when the store reply arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderinfo);
		// showDialog(String) and showTipMsgDialog build their dialogs on
		// FusionField.currentActivity, so it is pointed at this screen before any request can call
		// back.
		FusionField.currentActivity = this;
		getIntentInfo();
		initViews();
		getStoreInfo();
	}

	private void getIntentInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Bundle.getFloat returns 0 when the key is absent.
				totalPrice = extras.getFloat("totalPrice");
				storeid = extras.getString("storeid");
				Log.i(TAG, "--storeid--" + storeid);
				float waiSongPriceF = 0;
				// A null or empty fee counts as 0; non-numeric text makes Float.parseFloat throw
				// NumberFormatException. Example: totalPrice 25.5 with fee "3" gives totalPrice
				// 28.5.
				waiSongPrice = extras.getString("waiSongPrice");
				stand = extras.getString("stand");
				// 应付总额
				if (waiSongPrice != null && !"".equals(waiSongPrice)) {
					waiSongPriceF = Float.parseFloat(waiSongPrice);
				}
				totalPrice = totalPrice + waiSongPriceF;
			}
			// 暂存一下外送费用
			saveWaiSongPrice();
		}

	}

	private void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		callOrderBtn = (Button) findViewById(R.id.callOrderBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(onClickListener);
		callOrderBtn.setOnClickListener(onClickListener);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("确认单");

		shrEdit = (EditText) findViewById(R.id.shouhuorenEt);
		// The number passed in, 1 for name, 2 for address and 3 for phone, chooses which flags and
		// icons onTextChanged updates.
		shrEdit.addTextChangedListener(new TextChangeListener(1));
		shrEdit.setOnFocusChangeListener(this);
		addrEdit = (EditText) findViewById(R.id.songcanAddr);
		addrEdit.addTextChangedListener(new TextChangeListener(2));
		addrEdit.setOnFocusChangeListener(this);
		phoneEdit = (EditText) findViewById(R.id.phoneEt);
		phoneEdit.addTextChangedListener(new TextChangeListener(3));
		phoneEdit.setOnFocusChangeListener(this);

		shrErrorImg = (ImageView) findViewById(R.id.shouhuoren_error);
		shrCorrectImg = (ImageView) findViewById(R.id.shouhuoren_correct);
		addrErrorImg = (ImageView) findViewById(R.id.songcan_error);
		addrCorrectImg = (ImageView) findViewById(R.id.songcan_correct);
		phoneErrorImg = (ImageView) findViewById(R.id.phone_error);
		phoneCorrectImg = (ImageView) findViewById(R.id.phone_correct);

		totalPriceTv = (TextView) findViewById(R.id.totalPriceTv);
		yufujineTv = (TextView) findViewById(R.id.yufujineTv);
		waisongTv = (TextView) findViewById(R.id.waisongTv);
		totalMnyTv = (TextView) findViewById(R.id.totalMnyTv);
		shengTv = (TextView) findViewById(R.id.shengTv);

	}

	/**
	 * 暂存店铺的外送费用
	 */
	private void saveWaiSongPrice() {
		// Writes to the same "aoben.lastuserinfo" file that onResume reads back; commit writes
		// synchronously.
		sharedPreferences = getSharedPreferences("aoben.lastuserinfo",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("waiSongPrice", waiSongPrice);
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		sharedPreferences = getSharedPreferences("aoben.lastuserinfo",
				Context.MODE_PRIVATE);
		// These locals shadow the fields of the same names, so the fields shr, addr and phone are
		// left untouched.
		String shr = "", addr = "", phone = "", userid;

		if (FusionField.currentUser != null) {
			userid = FusionField.currentUser.userid;
			shr = FusionField.currentUser.username;
			if (userid != null && !userid.equals("")) {
				// The query is asynchronous. The fields are first filled from the cached user
				// below, then overwritten by uInfoHandler if the query succeeds.
				getUserInfo();
			}
			addr = FusionField.currentUser.addr;
			phone = FusionField.currentUser.phone;

		}

		// With no logged-in user, all three fields are cleared to empty strings.
		shrEdit.setText(shr);
		addrEdit.setText(addr);
		phoneEdit.setText(phone);

		// Replaces the intent's storeid with the stored one, or with an empty string if none was
		// saved.
		storeid = sharedPreferences.getString("storeid", "");
		// 外送费用
		waiSongPrice = sharedPreferences.getString("waiSongPrice", "0");
		waisongTv.setText(waiSongPrice);
		// 应付总额
		totalPrice = sharedPreferences.getFloat("totalPrice", 0);
		Log.i(TAG, "**totalPrice**" + totalPrice);

		float allPrice = totalPrice;

		if (waiSongPrice != null && !"".equals(waiSongPrice)) {
			float waiSongPriceF = Float.parseFloat(waiSongPrice);
			// Each amount is scaled by 10 before adding and the sum is divided by 10 again.
			// Example: totalPrice 20.0 and fee "5" give (200 + 50) / 10 = 25.0.
			allPrice = (totalPrice * 10 + waiSongPriceF * 10) / 10;
		}
		// Has to come before the lines that read yufu and sheng.
		getYuFu();

		yufujineTv.setText(yufu + "");
		// Remaining amount after the prepayment. Example: allPrice 25.0 and yufu 8.0 give (250 -
		// 80) / 10 = 17.0.
		totalMnyTv.setText(((allPrice * 10 - yufu * 10) / 10) + "");
		totalPriceTv.setText(allPrice + "");
		shengTv.setText(sheng + "");
	}

	/**
	 * 试吃预付商品
	 */
	private void getYuFu() {
		// Adds quantity times price over every cart entry: setprc goes into yufu, mktprc and
		// showprc into local sums, and sheng is the mktprc sum minus the showprc sum. Example: one
		// entry with googsNum "2", setprc "4", mktprc "12", showprc "10" gives yufu 8.0 and sheng
		// (240 - 200) / 10 = 4.0.
		HashMap<String, ShopCarBean> hm = ShoppingCartBO.hm;
		Set<String> keySet = hm.keySet();
		Iterator<String> iterator = keySet.iterator();
		// Reset here so that calling this again from onResume does not add to the previous result.
		yufu = 0.0f;
		float totalAskprcPrice = 0.0f;
		// This local shadows the field totalPrice; the field is not changed.
		float totalPrice = 0.0f;
		while (iterator.hasNext()) {
			String next = iterator.next();
			ShopCarBean shopCarBean = hm.get(next);
			// Null entries are skipped. A googsNum that is not an integer, or a price that is not
			// a number, throws out of this method.
			if (shopCarBean != null) {
				yufu = (yufu * 10 + Integer.parseInt(shopCarBean.googsNum)
						* Float.parseFloat(shopCarBean.product4Store.setprc)
						* 10) / 10;
				totalAskprcPrice = (totalAskprcPrice
						* 10
						+ Integer.parseInt(shopCarBean.googsNum)
						* Float.parseFloat(shopCarBean.product4Store.mktprc)
						* 10) / 10;
				totalPrice = (totalPrice
						* 10
						+ Integer.parseInt(shopCarBean.googsNum)
						* Float.parseFloat(shopCarBean.product4Store.showprc)
						* 10) / 10;

			}
		}
		sheng = (totalAskprcPrice * 10 - totalPrice * 10) / 10;
	}

	private void getUserInfo() {
		// The reply is delivered to uInfoHandler.
		UserInfoLogic.getInstance().qUserInfo(uInfoHandler,
				FusionField.currentUser.userid);
	}

	/**
	 * Only USERINFO_SUCCESS is acted on and its msg.obj is cast to User; any other code leaves the
	 * fields as onResume filled them.
	 */
	Handler uInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.USERINFO_SUCCESS:// 查询用户信息成功
				User user = (User) msg.obj;
				// 收货人
				shrEdit.setText(user.username);
				// 送餐地址
				addrEdit.setText(user.addr);
				// 联系电话
				phoneEdit.setText(user.phone);

				break;

			default:
				break;
			}
		}

	};

	/**
	 * 提交订单
	 */
	private void doPostOrder() {
		HashMap<String, ShopCarBean> hm = ShoppingCartBO.hm;
		// The amount sent is totalPrice plus waiSongPrice parsed again. Example: 28.5 and "3" give
		// "31.5".
		float total = totalPrice;
		if (waiSongPrice != null && !"".equals(waiSongPrice)) {
			float waiSongPriceF = Float.parseFloat(waiSongPrice);
			total = total + waiSongPriceF;
		}
		// With no current user nothing is posted and no message is shown.
		if (FusionField.currentUser != null) {

			// The live cart map is passed along, and the results arrive in handler as
			// DOPOSTORDER_SUCCESS or DOPOSTORDER_FAIL.
			PostOrderLogic.getInstance().doPostOrder(handler,
					FusionField.currentUser.userid,
					shrEdit.getText().toString(),
					phoneEdit.getText().toString(),
					addrEdit.getText().toString(), total + "", "0", hm);

		}

	}

	/**
	 * 发送订单短信给商家
	 */
	private void sendSmsNoWeb() {
		StringBuffer contentBf = new StringBuffer();
		HashMap<String, ShopCarBean> hm = ShoppingCartBO.hm;
		Set<String> keySet = hm.keySet();
		Iterator<String> iterator = keySet.iterator();
		int i = 0;
		String[] ids = new String[hm.size()];
		while (iterator.hasNext()) {
			String key = iterator.next();
			Log.i(TAG, "key=" + key);
			ids[i] = key;
			i++;
		}
		ShopCarBean shopCarBean = null;
		for (String id : ids) {
			shopCarBean = hm.get(id);
			String googsNum = shopCarBean.googsNum;
			String googsname = shopCarBean.product4Store.name;
			contentBf.append(googsname + "," + "共" + googsNum + "份");
			contentBf.append(shopCarBean.product4Store.curprc + "元;");

		}
		if (isweb.equals("1")) {
			String smsContent = "";
			if (FusionField.smsParam.storesms != null
					&& !"".equals(FusionField.smsParam.storesms)) {
				String storesmsReg = FusionField.smsParam.storesms;
				String content = storesmsReg.replace("{0}",
						ordernum + contentBf.toString());
				content = content.replace("{1}", FusionField.currentUser.addr);
				content = content.replace("{2}", FusionField.currentUser.phone);
				smsContent = content;
			}
			Log.i(TAG, smsContent);
			CheckCodeLogic.getInstance().checkCode(storeInfHandler, shanghuphone,
					smsContent, "");
		}
	}

	/**
	 * check whether the MobileSecurePay is exist in the mobile device.
	 */
	private void checkMSP() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		// Returns without any message when detectMobile_sp reports false.
		if (!isMobile_spExist) {
			return;
		}

		// PARTNER and SELLER are filled by handler on QALIPAYACCOUT_SUCCESS, so this check fails
		// until the account query has succeeded.
		if (checkInfo()) {
			try {
				String info = getOrderInfo();
				// The signature covers only the order string built so far; the sign and sign_type
				// pairs are added afterwards, and the signature is URL-encoded before being placed
				// inside quotes.
				String sign = sign(getSignType(), info);
				Log.v("sign:", sign);
				sign = URLEncoder.encode(sign);
				info += "&sign=\"" + sign + "\"&" + getSignType();
				Log.v("orderInfo:", info);
				// start the pay.
				MobileSecurePayer msp = new MobileSecurePayer();
				// The pay result comes back to mHandler with what 1; the "正在支付" progress dialog is
				// shown only when pay returns true.
				boolean bRet = msp.pay(info, mHandler, 1, this);
				if (bRet) {
					closeProgress();
					mProgress = BaseHelper.showProgress(this, null, "正在支付",
							false, true);
				}
			} catch (Exception e) {
				// Any exception while building, signing or starting payment ends up here as a
				// short toast.
				Toast.makeText(OrderInfoActicity.this,
						R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}

		} else
			BaseHelper
					.showDialog(
							OrderInfoActicity.this,
							"提示",
							"缺少partner或者seller，请配置支付宝服务正确的信息。",
							R.drawable.infoicon);// 缺少partner或者seller
	}

	private boolean checkInfo() {
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		if (partner == null || partner.length() <= 0 || seller == null
				|| seller.length() <= 0)
			return false;
		return true;
	}

	/**
	 * the handler use to receive the pay result. 这里处理交易返回结果
	 */
	private Handler mHandler = new Handler() {
		// Takes the text between "resultStatus={" and "};memo=". Example:
		// "resultStatus={X};memo=..." yields "X". If either marker is missing, substring throws
		// and the inner catch shows the raw result string in a dialog.
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);
				switch (msg.what) {
				case 1: {
					closeProgress();
					try {
						// 获取交易状态码
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						resultChecker.checkSign();
						if (tradeStatus.equals("9000")) {// 判断交易状态码，只有9000表示交易成功
							BaseHelper.showDialog(OrderInfoActicity.this,
									"提示", "支付成功。", R.drawable.infoicon);
							// The order is posted only on this success branch, after the success
							// dialog.
							doPostOrder();
						} else {
							BaseHelper.showDialog(OrderInfoActicity.this, "提示",
									"支付失败。", R.drawable.infoicon);
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(OrderInfoActicity.this, "提示",
								strRet, R.drawable.infoicon);
					}
				}
					break;
				}

				// The outer catch also absorbs failures such as a ClassCastException when msg.obj
				// is not a String.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.callOrderBtn:
				// Only null is checked here. An empty phone gets past it, but calllPhone then
				// dials nothing while the order is still posted.
				if (shanghuphone != null) {
					calllPhone(shanghuphone);
					// Runs as soon as the dial intent is launched, whether or not the call is
					// completed.
					doPostOrder();
				} else {
					Toast.makeText(OrderInfoActicity.this,
							"商户服务电话不存在,请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.back:
				finish();
				break;

			default:
				break;
			}

		}

	};
	/**
	 * Defaults to "0" and is overwritten with the store's stand value in storeInfHandler.
	 */
	protected String stand="0";

	/**
	 * 短信通知顾客及查询店铺信息的Handler
	 */
	Handler sendMsg2Userhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			String smsContent = "";
			switch (what) {
			case 1:
				if (FusionField.smsParam.usersms != null
						&& !"".equals(FusionField.smsParam.usersms)) {
					String usersmsReg = FusionField.smsParam.usersms;
					smsContent = usersmsReg.replace("{0}", ordernum);
				} else {
					smsContent = "您已成功下单，订单号" + ordernum + "请稍等一会，你点的外卖马上送到。";
				}
				CheckCodeLogic.getInstance().checkCode(handler,
						FusionField.currentUser.phone, smsContent, "");
				break;
			case 2:
				StoreInfoLogic.getInstance()
						.qStoreInfo(storeInfHandler, storeid);
				break;

			default:
				break;
			}

		}

	};
	/**
	 * Receives both the store query reply and SMS replies. SMSRESPONSEOK falls through to default,
	 * so the waiting dialog is closed on every path.
	 */
	Handler storeInfHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Log.i(TAG, "what:" + what);
			switch (what) {
			case FusionCode.STOREINFO_SUCCESS:// 店铺信息
				closeDialog();// 取消等待的对话框
				StoreInfo storeInfo = (StoreInfo) msg.obj;
				isweb = storeInfo.web;
				// While this stays null, the call button shows a toast instead of dialling.
				shanghuphone = storeInfo.phone;
				
				stand=storeInfo.stand;

				// String concatenation shows "null" in front of the tip text if the store returned
				// no phone.
				callOrderBtn.setText(shanghuphone
						+ AoBenUtil.getResouceStr(R.string.calltip2));
				break;
			case FusionCode.SMSRESPONSEOK:// 短信发送结果
				closeDialog();// 取消等待的对话框
				if (((String) msg.obj).equals("0")) {// 短信发送成功
					Log.i(TAG, "已经发送订餐短信通知商户...");
				}
				// 继续执行default
			default:
				closeDialog();// 取消等待的对话框
				break;
			}
		}

	};
	/**
	 * Main callback for order posting, SMS sending and the payment account query. Nearly every
	 * branch first closes the waiting dialog and then reports through showTipMsgDialog,
	 * setShowDialog or a toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			Log.i(TAG, "what:" + what);
			switch (what) {
			case FusionCode.DOPOSTORDER_SUCCESS:// 提交订单成功
				closeDialog();// 取消等待的对话框
				// ordernum stays null until a post succeeds.
				ordernum = (String) msg.obj;
				Log.i(TAG, "---------提交订单成功---订单号------" + ordernum);
				break;

			case FusionCode.DOPOSTORDER_FAIL:// 提交订单失败
				closeDialog();// 取消等待的对话框
				showTipMsgDialog((String) msg.obj);
				break;
			case FusionCode.SMSRESPONSEOK:// 短信发送结果
				closeDialog();// 取消等待的对话框
				if (((String) msg.obj).equals("0")) {// 短信发送成功
					Log.i(TAG, "已经发送订餐短信...");
				}
				break;
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();// 取消等待的对话框
				break;
			case FusionCode.NETWORK_ERROR:// 网络错误
				closeDialog();// 取消等待的对话框
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 网络超时
				closeDialog();// 取消等待的对话框
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				break;
			case FusionCode.PARAMERROR:// 参数错误
				closeDialog();// 取消等待的对话框
				String paramerror = (String) msg.obj;
				Toast.makeText(OrderInfoActicity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;
			case FusionCode.QALIPAYACCOUT_SUCCESS:// 支付请求参数成功
				closeDialog();// 取消等待的对话框
				Alipay alipay = (Alipay) msg.obj;
				// 将商家所在城市的支付宝账号信息插入的静态数值中
				PartnerConfig.PARTNER = alipay.partner;
				PartnerConfig.SELLER = alipay.seller;
				PartnerConfig.RSA_ALIPAY_PUBLIC = alipay.rsa_alipay_public;
				PartnerConfig.RSA_PRIVATE = alipay.rsa_private;

				Log.i(TAG, "获取商家所在城市的支付宝账号信息：" + alipay.partner + "," + alipay.seller);
				// 弹出确认支付对话框
				showDialog(NOTI_PAY_DIALOG);
				break;
			case FusionCode.QALIPAYACCOUT_FAIL:// 支付请求参数失败
				closeDialog();// 取消等待的对话框
				showTipMsgDialog((String) msg.obj);
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();// 取消等待的对话框
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			/**
			 * 类型操作错误
			 */
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();// 取消等待的对话框
				showTipMsgDialog(getString(R.string.server_common));
				break;

			/**
			 * 磁盘文件+图片 写入读取错误
			 */
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();// 取消等待的对话框
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;

			// These two codes neither close the waiting dialog nor show a message.
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:

				break;
			/**
			 * 无权操作
			 */
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();// 取消等待的对话框
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			/**
			 * 验证超时
			 */
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();// 取消等待的对话框
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;

			default:
				closeDialog();// 取消等待的对话框
				break;
			}
		}

	};

	// the handler use to receive tip Msg Toast.
	private Handler handler4TipMsgToast = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				closeTipMsgDialog();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Clears mProgress so a second call does nothing; exceptions from dismiss are printed and
	 * ignored.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseHelper.log(TAG, "onKeyDown back");

			finish();
			ret = true;
		}
		return ret;
	}

	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");
		try {
			// Dismisses a progress dialog that is still open when the screen is destroyed.
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void savaAddrInfoo() {
		sharedPreferences = getSharedPreferences("aoben.lastuserinfo",
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putFloat("totalPrice", totalPrice);
		editor.putString("storeid", storeid);
		editor.putString("waiSongPrice", waiSongPrice);
		editor.putString("stand", stand);

		Log.i("************", "#######totalPrice#"
				+ totalPrice + "#####waiSongPrice#"
				+ waiSongPrice+"#####stand#"+stand);
		editor.commit();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case NOTI_LOGIN_DIALOG:// 跳转登录
			dialog = createDialog(NOTI_LOGIN_DIALOG);
			break;

		case NOTI_PAY_DIALOG:// 启动支付界面
			dialog = createDialog(NOTI_PAY_DIALOG);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Builds one confirm/cancel dialog from the gologinorregister_layout view and keeps it in
	 * backAd, where dispatchKeyEvent can find it.
	 */
	private Dialog createDialog(final int id) {
		Builder builder = new AlertDialog.Builder(OrderInfoActicity.this);
		backAd = builder.create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.gologinorregister_layout, null);
		TextView upTextView = (TextView) layout.findViewById(R.id.label_tip);
		TextView downTextView = (TextView) layout
				.findViewById(R.id.label_loginorregister);
		Button okBtn = (Button) layout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
		switch (id) {
		case NOTI_LOGIN_DIALOG:
			cancelBtn.setText("注册");
			upTextView.setText(R.string.noti_unlogin_txt);
			downTextView.setText(R.string.login_and_register);
			break;
		case NOTI_PAY_DIALOG:
			cancelBtn.setText("取消");
			upTextView.setText("是否确认支付");
			downTextView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		// 显示对话框
		if (backAd != null && !backAd.isShowing()) {
			backAd.show();
			// The custom view is set only after show(), because show() is what sets up the
			// dialog's own content.
			backAd.getWindow().setContentView(layout);
		}
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first. OK then opens login for the login id or starts
				// payment for the pay id.
				backAd.dismiss();
				// 显示提示登录对话框
				if (id == NOTI_LOGIN_DIALOG) {
					Bundle bd = new Bundle();
					bd.putString("jumptag", "postOrder");
					bd.putString("LoginFlag", "0");// 不显示注册页面
					jumpToPage(LoginActivity.class, bd, true, 1, false);
				}
				// 显示提示支付对话框
				else if (id == NOTI_PAY_DIALOG) {
					checkMSP();
				}

			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the login variant does anything more here: it opens registration. For the
				// pay dialog this button just closes it.
				backAd.dismiss();
				switch (id) {
				case NOTI_LOGIN_DIALOG:
					// 跳转到注册页面
					Bundle bd = new Bundle();
					bd.putString("jumptag", "register_postorder");
					jumpToPage(URegisterActivity.class, bd, true, 2, false);
					break;
				default:
					break;
				}

			}
		});
		return backAd;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When back goes down while backAd is visible, the dialog is dismissed and the event is
		// still passed on to default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (backAd != null && backAd.isShowing()) {
					// 关闭
					backAd.dismiss();
				}
				break;

			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result Intent ends handling at once.
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();
		String cancel = extras.getString("cancel");
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.shouhuorenEt:
			if (hasFocus) {
				shrEdit.setHint("");
				shrCorrectImg.setVisibility(View.GONE);
				shrErrorImg.setVisibility(View.GONE);
			} else {
				shrEdit.setHint(AoBenUtil.getResouceStr(R.string.shr_hint));
				if (isShrLegal) {
					shrErrorImg.setVisibility(View.GONE);
					shrCorrectImg.setVisibility(View.VISIBLE);
				} else if (StringUtil.isContainSpecialCharacters(shrEdit
						.getText().toString())
						|| !noSpace) {
					showTipMsgDialog(getString(R.string.error_shrname));
					shrErrorImg.setVisibility(View.VISIBLE);
					shrCorrectImg.setVisibility(View.GONE);
				} else {
					showTipMsgDialog(AoBenUtil
							.getResouceStr(R.string.shr_hint));
					shrErrorImg.setVisibility(View.VISIBLE);
					shrCorrectImg.setVisibility(View.GONE);
				}

			}
			break;
		case R.id.songcanAddr:
			if (hasFocus) {
				addrEdit.setHint("");
				addrCorrectImg.setVisibility(View.GONE);
				addrErrorImg.setVisibility(View.GONE);
			} else {
				addrEdit.setHint(AoBenUtil
						.getResouceStr(R.string.acceptcan_hint));
				if (isAddrLegal) {
					addrErrorImg.setVisibility(View.GONE);
					addrCorrectImg.setVisibility(View.VISIBLE);
				} else if (StringUtil.isContainSpecialCharacters(addrEdit
						.getText().toString())
						|| !noSpace) {
					showTipMsgDialog(getString(R.string.error_songcame));
					addrErrorImg.setVisibility(View.VISIBLE);
					addrCorrectImg.setVisibility(View.GONE);
				} else {
					showTipMsgDialog(AoBenUtil
							.getResouceStr(R.string.acceptcan_hint));
					addrErrorImg.setVisibility(View.VISIBLE);
					addrCorrectImg.setVisibility(View.GONE);
				}

			}
			break;
		case R.id.phoneEt:
			if (hasFocus) {
				phoneEdit.setHint("");
				phoneCorrectImg.setVisibility(View.GONE);
				phoneErrorImg.setVisibility(View.GONE);
			} else {
				phoneEdit.setHint(AoBenUtil
						.getResouceStr(R.string.acceptcan_phone_hint));
				if (isPhoneLegal) {
					phoneErrorImg.setVisibility(View.GONE);
					phoneCorrectImg.setVisibility(View.VISIBLE);
				} else {
					showTipMsgDialog(AoBenUtil
							.getResouceStr(R.string.acceptcan_phone_hint));
					phoneErrorImg.setVisibility(View.VISIBLE);
					phoneCorrectImg.setVisibility(View.GONE);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 试吃预付金额
	 */
	private float yufu;
	/**
	 * Sum of quantity times mktprc minus quantity times showprc, set in getYuFu and shown in
	 * shengTv.
	 */
	private float sheng;

	/**
	 * 外送费用
	 */
	private String waiSongPrice = "0";

	/**
	 * 按照支付宝要求生成订单参数字符串
	 * 
	 * @return
	 */
	String getOrderInfo() {
		// Pairs are written as key="value" and joined with &. total_fee is the prepaid amount
		// yufu, not the full total. Example: yufu 8.0 gives total_fee="8.0".
		String strOrderInfo = "";

		float tmpTotalPrice = yufu;
		// 合作者身份ID
		strOrderInfo += "partner=" + "\"" + PartnerConfig.PARTNER + "\"";

		// 卖家支付宝账号
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";

		// 商户网站唯一订单号
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称.
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"速订外卖\"";

		// 商品详情
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"速订外卖\"";

		// 商品金额
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + tmpTotalPrice + "\"";

		// 服务器异步通知页面路径
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\""
				+ "http://notify.java.jpxx.org/index.jsp" + "\"";

		return strOrderInfo;
	}

	/**
	 * 商户网站唯一订单号
	 * 
	 * @return
	 */
	String getOutTradeNo() {
		// The date pattern gives ten characters; the random int is appended and the result is cut
		// to 15 characters, which keeps the first five characters of the random part. A negative
		// int contributes its minus sign.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 * @return
	 */
	String sign(String signType, String content) {
		// The signType argument is not read; the signature always uses PartnerConfig.RSA_PRIVATE.
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 * @return
	 */
	String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * get the characset we use. 获取字符集
	 * 
	 * @return
	 */
	String getCharset() {
		return "charset=" + "\"" + "utf-8" + "\"";
	}

	/**
	 * 获取店铺信息
	 */
	private void getStoreInfo() {
		// The store id is read from the preference rather than the intent, and the reply goes to
		// storeInfHandler.
		sharedPreferences = getSharedPreferences("aoben.lastuserinfo",
				Context.MODE_PRIVATE);
		storeid = sharedPreferences.getString("storeid", "");
		StoreInfoLogic.getInstance().qStoreInfo(storeInfHandler, storeid);
	}

	/**
	 * 显示等待的Dialog
	 * 
	 * @param message
	 */
	protected void showDialog(String message) {
		// Each call creates a new dialog and stores it in ad, so closeDialog only ever dismisses
		// the most recent one.
		Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		if (ad == null || ad.isShowing()) {
			return;
		} else {
			ad.show();
			ad.getWindow().setContentView(view);
		}
	}

	/**
	 * 关闭等待的Dialog
	 */
	private void closeDialog() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	/**
	 * 显示提示信息的dialog
	 */
	private void showTipMsgDialog(String message) {
		// ad4TipMsg is created once and reused. While it is already showing, a new message is
		// inflated but never displayed, and no second close is scheduled.
		Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();
		}
		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.my_tip_toast,
				null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			// 2秒后关闭提示框
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * Builds a new one-button alert on every call. OK gets a dismiss listener only for id 1,
	 * NETWORK_TIMEOUT_ERROR and NETWORK_ERROR; for any other id the button does nothing.
	 */
	private void setShowDialog(int id, String msg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		Builder builder = new AlertDialog.Builder(OrderInfoActicity.this);
		final AlertDialog alertDialog = builder.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}
		switch (id) {
		case 1:
			okBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR:// 显示超时
			okBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		case FusionCode.NETWORK_ERROR:
			okBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏提示信息的dialog
	 */
	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}

	/**
	 * 拨打商户电话
	 */
	private void calllPhone(String phone_number) {
		// Null or empty numbers are ignored. ACTION_DIAL opens the dialer with the number filled
		// in and does not place the call.
		if (phone_number != null && !phone_number.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone_number));
			startActivity(intent);
		}
	}

	/**
	 * When a dialog is cancelled, it forwards a back key press with a null event to the given
	 * activity's onKeyDown; on this screen that finishes the activity.
	 */
	public static class AlixOnCancelListener implements
			DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	// 输入内容改变监听器
	private class TextChangeListener implements TextWatcher {
		private int type;

		public TextChangeListener(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Name (1) and address (2) are accepted when they are non-empty, free of special
			// characters, not purely numeric and free of whitespace. Example: "Room 5" has a
			// space, so noSpace becomes false and the field is illegal.
			String key = s.toString();
			switch (type) {
			case 1:
				// Every edit hides both icons; onFocusChange shows them again when focus leaves
				// the field.
				shrCorrectImg.setVisibility(View.GONE);
				shrErrorImg.setVisibility(View.GONE);

				if (key.length() > 0 && !StringUtil.isContainSpecialCharacters(key)) {
					// 是否纯数字
					boolean isDigits = key.matches("\\d+\\.{0,1}\\d*");
					if (isDigits) {
						isShrLegal = false;
						noSpace = true;
						return;
					}
					// 判断是否含有空格
					noSpace = key.matches("\\S*");
					if (!noSpace) {
						isShrLegal = false;
						return;
					}
					isShrLegal = true;
					// postOrderBtn is only touched when it is non-null, and only once all three
					// flags are true.
					if (isAddrLegal && isPhoneLegal && postOrderBtn != null) {
						postOrderBtn.setEnabled(true);
					}
				} else {
					noSpace = true;
					isShrLegal = false;
				}
				break;
			case 2:
				addrCorrectImg.setVisibility(View.GONE);
				addrErrorImg.setVisibility(View.GONE);
				if (key.length() > 0 && !StringUtil.isContainSpecialCharacters(key)) {

					// 是否纯数字
					boolean isDigits = key.matches("\\d+\\.{0,1}\\d*");
					if (isDigits) {
						isAddrLegal = false;
						noSpace = true;
						return;
					}
					// 判断是否含有空格
					noSpace = key.matches("\\S*");
					if (!noSpace) {
						isAddrLegal = false;
						return;
					}
					isAddrLegal = true;
					if (isShrLegal && isPhoneLegal && postOrderBtn != null) {
						postOrderBtn.setEnabled(true);
					}
				} else {
					noSpace = true;
					isAddrLegal = false;
				}

				break;
			case 3:
				phoneCorrectImg.setVisibility(View.GONE);
				phoneErrorImg.setVisibility(View.GONE);

				// Phone validity depends on StringUtil.isMobileAndPhone and on the text having no
				// whitespace.
				if (key.length() > 0 && StringUtil.isMobileAndPhone(key)) {
					// 判断是否含有空格
					noSpace = key.matches("\\S*");
					if (!noSpace) {
						isPhoneLegal = false;
						return;
					}
					isPhoneLegal = true;
					if (isShrLegal && isAddrLegal && postOrderBtn != null) {
						postOrderBtn.setEnabled(true);
					}
				} else {
					noSpace = true;
					isPhoneLegal = false;
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
