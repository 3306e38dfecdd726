/*
 * Builds the More tab: login, registration, favorites, city change, hotline buttons and a version
 * check, with onResume switching between logged-in and logged-out layouts based on the shared
 * FusionField.currentUser. When a user is present, getUserInfo asks UserInfoLogic for details, and
 * uInfoHandler either shows them or maps each error code to a tip or alert dialog. The version
 * check reads the server's version string on a worker thread and compares it with the installed
 * versionName on the UI thread. If the server value is a larger integer, it offers a download
 * whose progress and result arrive in versonHandler. A downloaded archive goes to the installer
 * only when its package name and signing set match the installed app.
 */
package com.android.aoben.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.fusion.ServerInfo;
import com.android.aoben.logic.file.FileDonwloadLogic;
import com.android.aoben.logic.userinfo.UserInfoLogic;
import com.android.aoben.model.DownloadItem;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.city.CityListActivity;
import com.android.aoben.ui.favorite.FavoriteListActivity;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.register.URegisterActivity;
import com.android.aoben.ui.updatepwd.UpdatePwd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * 更多页面
 *
 */
public class MoreMainActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = null;
	private TextView titleText = null;
	private TextView title_right_tv;
	private LinearLayout titleRight;
	private Button uPwdBtn,servicePhoneBtn,tousuPhoneBtn;
	private TextView favTv = null;
	private RelativeLayout uRegisterLayout = null, sRegisterLayout = null;
	private TextView uLoginTv = null, merchatLoginTv = null;
	/**
	 * Dialog id passed to showDialog(int); onCreateDialog maps it to createDialog, which builds
	 * the "log in or register" prompt.
	 */
	private static final int NOTI_LOGIN_DIALOG = 1002;
	protected AlertDialog backAd;
	/**
	 * ad holds the progress dialog opened by showDialog(String) and closed by closeDialog;
	 * ad4TipMsg is created once and reused by showTipMsgDialog for tips that close themselves.
	 */
	protected AlertDialog ad, ad4TipMsg;
	private TextView labelVersionValue, usernameTv, phoneTv,addrTv;
	private TextView currentCityTv;
	private RelativeLayout updatavisionlayoutBtn, changecitylayoutBtn;
	/**
	 * getVerCode reads this field rather than asking the context, so it must be assigned before
	 * any version lookup; onResume does that first.
	 */
	private String packageName;
	/**
	 * Installed versionName, compared with the server string in yesOrNoUpdataApk; it is null when
	 * the lookup fails, which disables the check.
	 */
	private String nowVersion;
	/**
	 * Created only when the user accepts an update; versonHandler updates and dismisses it, so
	 * download messages are expected only after that point.
	 */
	private ProgressDialog pd;
	private LinearLayout userinfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initViews();
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		titleRight = (LinearLayout) findViewById(R.id.title_right);
		uPwdBtn =(Button)findViewById(R.id.uPwdBtn);
		servicePhoneBtn = (Button)findViewById(R.id.servicePhone);
		tousuPhoneBtn =(Button)findViewById(R.id.tousuPhone);
		titleText.setText("更多");
		uRegisterLayout = (RelativeLayout) findViewById(R.id.uRegisterLayout);
		sRegisterLayout = (RelativeLayout) findViewById(R.id.sRegisterLayout);
		favTv = (TextView) findViewById(R.id.favTv);
		uLoginTv =  (TextView) findViewById(R.id.userlogonTv);
		merchatLoginTv = (TextView) findViewById(R.id.menchartloginTv);
		labelVersionValue = (TextView) findViewById(R.id.label_version_value);
		usernameTv = (TextView)findViewById(R.id.usernameTv);
		phoneTv =(TextView)findViewById(R.id.phoneTv);
		addrTv=(TextView)findViewById(R.id.addrTv);
		currentCityTv = (TextView) findViewById(R.id.label_location_value);
		changecitylayoutBtn = (RelativeLayout) findViewById(R.id.changecitylayout);
		updatavisionlayoutBtn = (RelativeLayout) findViewById(R.id.updatavisionlayout);
		userinfoLayout = (LinearLayout)findViewById(R.id.userinfoLayout);
		// Hidden at start and also in the logged-out branch of onResume; it becomes visible only
		// when uInfoHandler receives USERINFO_SUCCESS.
		userinfoLayout.setVisibility(View.GONE);
		uRegisterLayout.setOnClickListener(this);
		sRegisterLayout.setOnClickListener(this);
		favTv.setOnClickListener(this);
		uLoginTv.setOnClickListener(this);
		merchatLoginTv.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		uPwdBtn.setOnClickListener(this);
		changecitylayoutBtn.setOnClickListener(this);
		servicePhoneBtn.setOnClickListener(this);
		tousuPhoneBtn.setOnClickListener(this);
		updatavisionlayoutBtn.setOnClickListener(this);
	}

	private void getUserInfo(){
		// Queries only for a logged-in user whose userid is neither null nor empty; the answer
		// comes back asynchronously on uInfoHandler, not as a return value.
		if(FusionField.currentUser != null){
			String userid = FusionField.currentUser.userid;
			if(userid != null && !"".equals(userid)){
				UserInfoLogic.getInstance().qUserInfo(uInfoHandler, userid);
			}
		}
	}
	@Override
	protected void onResume() {
		// Runs every time the tab comes back, so version text, hotline labels, login state and
		// city are refreshed after returning from login, logout or city selection.
		packageName = getPackageName();
		nowVersion = getVerCode(MoreMainActivity.this);
		labelVersionValue.setText(getVerCode(MoreMainActivity.this));
		servicePhoneBtn.setText("加盟热线:"+Constant.JIAMENNGPHONE);
		tousuPhoneBtn.setText("投诉电话:"+Constant.TOUSUPHONE);
		if (FusionField.currentUser != null) {
			// In the logged-in branch the user block is not made visible here; it stays in its
			// previous state until the query succeeds.
			getUserInfo();
			// 登录过
			uLoginTv.setVisibility(View.GONE);
			titleRight.setVisibility(View.VISIBLE);
			title_right_tv.setText("注销");

		} else {
			// 未登录过
			uLoginTv.setVisibility(View.VISIBLE);
			titleRight.setVisibility(View.GONE);
			userinfoLayout.setVisibility(View.GONE);
		}
		// Only an empty string is replaced; a null city is left as it is, because "".equals(null)
		// is false.
		if("".equals(FusionField.city)){
			FusionField.city="南京市";
		}
		currentCityTv.setText(Constant.CURRENTCITY);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 普通用户登录
		case R.id.userlogonTv:
			// The user and merchant login entries send the same bundle keys and differ only in
			// LoginFlag, "0" here and "1" below.
			Bundle ub= new Bundle();
			ub.putString("LoginFlag", "0");
			ub.putString("jumptag", "more");
			jumpToPage(LoginActivity.class, ub, false);
			break;
			// 修改密码
		case R.id.uPwdBtn:
			jumpToPage(UpdatePwd.class,null,false);
			break;
			// 商家登录
		case R.id.menchartloginTv:
			Bundle	mb = new Bundle();
			mb.putString("jumptag", "more");
			mb.putString("LoginFlag", "1");
			jumpToPage(LoginActivity.class,mb,false);
			break;
			// 切换城市
		case R.id.changecitylayout:
			jumpToPage(CityListActivity.class,null,false);
			break;
			// 检查新版本
		case R.id.updatavisionlayout:
			yesOrNoUpdataApk();
			break;
			// 普通用户注册
		case R.id.uRegisterLayout:
			Bundle rb = new Bundle();
			rb.putString("jumptag", "more");
			jumpToPage(URegisterActivity.class,rb,false);
			break;
			// 收藏夹
		case R.id.favTv:
			// Recorded before branching because showDialog(String) and showTipMsgDialog build
			// their dialogs on FusionField.currentActivity rather than on this.
			FusionField.currentActivity = this;
			if (FusionField.currentUser != null) {
				jumpToPage(FavoriteListActivity.class,null,false);
			} else {
				// Without a user the favorites list is not opened; the login prompt from
				// createDialog is shown instead.
				showDialog(NOTI_LOGIN_DIALOG);
			}
			break;
		case R.id.servicePhone:
			calllPhone(Constant.JIAMENNGPHONE);
			break;
		case R.id.tousuPhone:
			calllPhone(Constant.TOUSUPHONE);
			break;
			// 注销按钮
		case R.id.title_right:
			// 注销
			Activity parent = getParent();
			// The title button is shown only in the logged-in layout, so currentUser is non-null
			// here; the host tab is switched before the user is cleared.
			if (parent instanceof HomeBottomActivity) {
				((HomeBottomActivity) parent).switchPage(HomeBottomActivity.HOTTUIJIAN);
			}
			// The logged-out state is written to the database before the in-memory user is
			// dropped; after that, FusionField.currentUser is null and the next onResume shows the
			// login entry.
			FusionField.currentUser.islogin ="0";
			AoBenDBManager.getInstance().modifyUserLoginState(FusionField.currentUser);
			FusionField.currentUser = null;
			break;
		default:
			break;
		}
	}
	/**
	 * 拨打电话
	 * 
	 * @param phone_number
	 *            电话号码
	 */
	private void calllPhone(String phone_number) {
		// A null or empty number does nothing; ACTION_DIAL opens the dialer with the number filled
		// in and leaves the call to the user.
		if (null != phone_number && !phone_number.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone_number));
			startActivity(intent);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case NOTI_LOGIN_DIALOG:
			dialog = createDialog(NOTI_LOGIN_DIALOG);
			break;
		}
		return dialog;
	}

	private Dialog createDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog's content is replaced only after show(), because AlertDialog installs its own
		// content when it is first shown.
		backAd = builder.create();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.gologinorregister_layout, null);
		TextView upTextView = (TextView) layout.findViewById(R.id.label_tip);
		TextView downTextView = (TextView) layout
				.findViewById(R.id.label_loginorregister);
		switch (id) {
		case NOTI_LOGIN_DIALOG:
			upTextView.setText(R.string.noti_unlogin_txt);
			downTextView.setText(R.string.login_and_register);
			break;
		}
		Button okBtn = (Button) layout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
		if (backAd != null && !backAd.isShowing()) {
			backAd.show();
			backAd.getWindow().setContentView(layout);
		}
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAd.dismiss();
				Bundle bd = new Bundle();
				// jumptag "myfavoritelist" separates this login route from the menu login, which
				// sends "more".
				bd.putString("jumptag", "myfavoritelist");
				bd.putString("LoginFlag", "0");
				jumpToPage(LoginActivity.class, bd, true, 1, false);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAd.dismiss();
				Activity parent = getParent();
				// Cancelling sends the host back to its CURRENT_PAGENO page instead of staying on
				// a tab that needs a login.
				if (parent instanceof HomeBottomActivity) {
					((HomeBottomActivity) parent)
							.switchPage(HomeBottomActivity.CURRENT_PAGENO);
				}
			}
		});
		return backAd;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying back = "cancel" moves the host tab; every other result, and a
		// null intent, leaves the page as is.
		if (data != null) {
			Bundle bundle = data.getExtras();
			String value = bundle.getString("back");
			if ("cancel".equals(value)) {
				Activity parent = getParent();
				if (parent instanceof HomeBottomActivity) {
					((HomeBottomActivity) parent)
							.switchPage(HomeBottomActivity.CURRENT_PAGENO);
				}
			}
		}
	}
	/**
	 * Handler，用于UI
	 */
	Handler uInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 结果不为空，查到了数据
			case FusionCode.USERINFO_SUCCESS:
				userinfoLayout.setVisibility(View.VISIBLE);
				usernameTv.setText(FusionField.currentUser.username);
				phoneTv.setText(FusionField.currentUser.phone);
				addrTv.setText(FusionField.currentUser.addr);
				break;
				// 调用服务器出错
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			// These two codes are ignored, so any progress dialog in ad stays open.
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				break;
				// paramerror
			case FusionCode.PARAMERROR:
				closeDialog();
				// For PARAMERROR, msg.obj carries the text to show.
				String paramerror = (String) msg.obj;
				Toast.makeText(MoreMainActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				// Network failures use setShowDialog, which needs an OK press, while the other
				// errors use tips that close on their own.
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};
	/**
	 * Dialog
	 * 
	 * @param message
	 *            显示的信息
	 */
	protected void showDialog(String message) {
		// 进度条对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view
				.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		// builder.create() never returns null and a new dialog is not showing, so this guard
		// always passes; the content view is set after show() for the same reason as in
		// createDialog.
		if (ad != null && !ad.isShowing()) {
			ad.show();
			ad.getWindow().setContentView(view);
		}
	}

	/**
	 * 关闭进度条窗口
	 */
	private void closeDialog() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	/**
	 * Dialog
	 * 
	 * @param message
	 *            显示的信息
	 */
	@SuppressLint("HandlerLeak")
	private void showTipMsgDialog(String message) {
		// 提示对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		// Only one tip dialog object exists, so tips replace one another instead of stacking.
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();
		}
		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_tip_toast, null);
		TextView msm = (TextView) view
				.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		// While a tip is already showing, the new text is not applied and no second close is
		// scheduled; each new show schedules one close 2000 ms later through handler4TipMsgToast.
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}


	/**
	 * Handler，用于处理Toast，因为Toast为长时间显示，所以要在Handler中 Close
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler4TipMsgToast = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Message 1 is the only code sent here, from showTipMsgDialog, and it closes the tip
			// if it is still showing.
			case 1:
				closeTipMsgDialog();
				break;
			}
		}
	};
	private void setShowDialog(int id , String msg){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MoreMainActivity.this);
		final AlertDialog alertDialog = builder.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}
		// Ids 1, NETWORK_ERROR and NETWORK_TIMEOUT_ERROR all get the same dismiss-only listener;
		// for any other id the OK button gets no listener.
		switch(id){
		case 1:
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		case FusionCode.NETWORK_ERROR:
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR:
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		}
	}
	/**
	 * 关闭提示窗口
	 */
	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}
	/*
	 * 这是版本更新主程序
	 */
	private void yesOrNoUpdataApk() {
		// The version is read off the main thread; the result is shown on it.
		new Thread() {
			@Override
			public void run() {
				final String newVersion = goToCheckNewVersion();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "nowVersion:" + nowVersion + "---newVersion:" + newVersion);

						// An empty newVersion, which getURLContent returns after a failed fetch,
						// or a null nowVersion, shows nothing at all.
						if (null != newVersion && !"".equals(newVersion) && null != nowVersion) {

							// Equal strings mean up to date. Otherwise both are compared as integers, so
							// "12" beats "9"; a server value lower than the local one does nothing, and so
							// does a version that is not a plain integer.
							if (newVersion.equals(nowVersion)) {
								Toast.makeText(MoreMainActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
							} else if (newVersion.matches("\\d+") && nowVersion.matches("\\d+")
									&& Integer.parseInt(newVersion) > Integer.parseInt(nowVersion)) {
								doNewVersionUpdate(nowVersion, newVersion);
							}
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Called only from the worker thread in yesOrNoUpdataApk, since Android rejects network access
	 * on the main thread.
	 */
	private String goToCheckNewVersion() {
		System.out.println("goToCheckNewVersion");
		String newVerxion = getURLContent("http://203.0.113.10/update.txt");
		Log.i(TAG + "---goToCheckNewVersion", "newVerxion:" + newVerxion);
		return newVerxion;
	}
	/*
	 * 获取本地版本号
	 */
	private String getVerCode(Context context) {
		// verCode is only printed; the method returns versionName, and it returns null if the
		// package is not found, which leaves the version label empty.
		int verCode = 0;
		String verName = null;
		try {

			verCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			verName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("no");
		}
		System.out.println("verCode"+verCode+"===verName"+verName);
		return verName;
	}

	private void doNewVersionUpdate(String nowVersion, String newVersion){
        Dialog dialog = new AlertDialog.Builder(this).setTitle(AoBenUtil.getResouceStr(R.string.version_update_msg))
            .setMessage(AoBenUtil.getResouceStr(R.string.version_update))
            .setPositiveButton(AoBenUtil.getResouceStr(R.string.update_yes)
            , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// 创建ProgressDialog
        		pd = new ProgressDialog(MoreMainActivity.this);
        		// 设置标题
        		pd.setTitle("正在下载");
        		// 设置描述内容
        		pd.setMessage("请稍候...");
        		// The spinner cannot be cancelled until the first DOWN_PROCESSING message makes it
        		// cancellable.
        		pd.setCancelable(false);
        		// 设置进度样式
        		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        		// 显示窗口
        		pd.show();
        		// The download starts only when deleteFile reports true; the spinner shown above
        		// is dismissed when the download succeeds or fails.
        		boolean statusDelete = FileHelper.deleteFile("/sdcard/aoben/"+FusionField.UPDATE_FILE_NAME);
        		if(statusDelete)
        			download(FusionField.UPDATE_FILE_NAME, ServerInfo.APKDOWNLOADURL, versonHandler, "/sdcard/aoben/", false, 1, null);
            }
        }).setNegativeButton(AoBenUtil.getResouceStr(R.string.update_no)
        		, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();

    }

	@SuppressLint("HandlerLeak")
	private Handler versonHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FusionCode.DOWN_PROCESSING:
				DownloadItem item = (DownloadItem) msg.obj;
				// The multiplication is done in long, so large byte counts do not overflow int;
				// for example, downLen 512 and fileSize 2048 give 51200 / 2048 = 25, shown as "下载中
				// 25%".
				int progress = (int) (item.downLen * 100L / item.fileSize);
				pd.setMessage("下载中 "+progress+"%");
				pd.setCancelable(true);
				break;
			case FusionCode.DOWN_SUCCESS:
				pd.dismiss();
				PackageManager pm = FusionField.currentActivity.getPackageManager();
				// GET_SIGNATURES is requested so the archive's signatures are filled in for
				// isSignedLikeInstalled; a null result means the file could not be parsed, and no
				// installer is started.
				PackageInfo packageInfo = pm.getPackageArchiveInfo("/sdcard/aoben/"+FusionField.UPDATE_FILE_NAME, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
				if (null != packageInfo && isSignedLikeInstalled(pm, packageInfo)) {
					// If the archive fails the check, the spinner is still dismissed but nothing
					// else happens and the activity stays open.
					finish();
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(Uri.parse("file:///sdcard/aoben/"+FusionField.UPDATE_FILE_NAME), "application/vnd.android.package-archive");
					startActivity(it);
				}
				break;
			case FusionCode.DOWN_FAIL:
			// A failed download and a connection error both report a network error.
			case FusionCode.NETWORK_ERROR: // 网络错误，请检查您的网络
				pd.dismiss();
				showTipMsgDialog(getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR: // 网络连接超时！
				pd.dismiss();
				showTipMsgDialog(getString(R.string.network_timeout));
				break;
			}
		}
	};
	private boolean isSignedLikeInstalled(PackageManager pm, PackageInfo archiveInfo) {
		String ownPackage = getPackageName();
		// The archive must carry this app's own package name and at least one signature; otherwise
		// it is rejected before the installed signatures are read.
		if (!ownPackage.equals(archiveInfo.packageName) || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0) {
			return false;
		}
		try {
			Signature[] installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES).signatures;
			// Comparing the two signatures as sets ignores order and duplicates: an installed set
			// {A} matches an archive set {A}, but not {A, B} and not {B}.
			return installed != null && installed.length > 0
					&& new HashSet<Signature>(Arrays.asList(installed)).equals(
							new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Forwards to FileDonwloadLogic; versonHandler is the handler written to receive
	 * DOWN_PROCESSING, DOWN_SUCCESS, DOWN_FAIL and the network codes.
	 */
	private void download(String fileName, String urlPath, Handler mHander, String floder, boolean isReload, int loadType, SharedPreferences sp) {
		FileDonwloadLogic.getInstance().downloadUpdateFile(FusionField.UPDATE_FILE_NAME, urlPath, mHander, floder, loadType, isReload, sp);
	}
	/**
	 * 从服务器获取最新版本号
	 * 
	 * @param urlStr
	 * @return Content
	 */
	public static String getURLContent(String urlStr) {
		URL url = null;
		BufferedReader reader = null;
		// The accumulated text is returned even on failure, so callers get an empty or partial
		// string, never null.
		StringBuffer sb = new StringBuffer();
		try {
			url = new URL(urlStr);
			reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			String line;
			// readLine drops line terminators, so a body of "12\n" yields "12", and several lines
			// are joined with no separator.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			Log.i(TAG + "---getURLContent", e.toString());
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Log.i(TAG + "---getURLContent", e.toString());
				}
		}
		String content = sb.toString();
		System.out.println(content);
		return content;
	}

	
}
