/*
 * Runs a registration form where the user enters a phone number, SMS code, e-mail user name,
 * password, confirmation and address, then submits it through UserRegisterLogic. One
 * TextChangeListener per field recomputes the shared is*Legal flags on every edit, onFocusChange
 * turns those flags into tick or cross icons and tip dialogs when a field loses focus, and
 * isPwdvalid re-checks both passwords on submit. CheckCodeLogic, UserRegisterLogic and LoginLogic
 * all report back through the single handler field, keyed by FusionCode values. After a successful
 * registration the handler logs in, saves the user name to the PREFS_NAME preferences, and routes
 * by the jumptag extra read in onCreate, falling back to the in-page success panel.
 */
package com.android.aoben.ui.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.checkcode.CheckCodeLogic;
import com.android.aoben.logic.login.LoginLogic;
import com.android.aoben.logic.register.UserRegisterLogic;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.StringUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.shoppingcart.OrderInfoActicity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;

public class URegisterActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private static final String TAG = "--URegisterActivity--";
	private EditText phoneEdit, codeEdit, userNameEdit, pwdEdit, addrEdit,
			pwdConifgEdit;
	private TextView codeErrorText, codeTip, successTopTip, successBottomTip,
			label4serviceitem;
	private ImageView userNameErrorImg, userNameCorrectImg, cityErrorImg,
			cityCorrectImg, addrErrorImg, addrCorrectImg, pwdErrorImg,
			pwdConifgErrorImg, phoneErrorImg, pwdCorrectImg,
			pwdConifgCorrectImg, phoneCorrectImg, codeErrorImg,
			codeCorrectImg, accCorrectImg, accErrorImg;
	private EditText cityEdit;
	private Button nextBtn, getCodeBtn;
	private LinearLayout formLLayout, successLLayout;
	// jumptag 用于判断页面是由哪边跳转过来的
	private String jumptag = "", PREFS_NAME = "aoben.lastuserinfo";
	/**
	 * Legality flags are written only by TextChangeListener and read by onFocusChange, onClick and
	 * the other listeners. noSpace is shared by the phone (type 0) and address (type 4) listeners
	 * and is also read in the user-name focus branch, so it holds whichever of those two fields
	 * changed last.
	 */
	private boolean isCodeLegal, isPhoneLegal, isUsernameLegal, isAddrLegal,
			isPwdLegal, noSpace = true;
	public boolean isConfigPwdLegal;
	private String hotrecommend = null;
	/**
	 * ad is the progress dialog and is rebuilt on every showDialog call; ad4TipMsg is created once
	 * and reused for every tip message.
	 */
	private AlertDialog ad, ad4TipMsg;// 网络加载数据时显示进度条
	private SharedPreferences sharedPreferences = null;
	/**
	 * Replaced by saveCodeInfo before each code request and then passed both to the SMS request
	 * and to the register call, so this initial value is used only if registration runs before any
	 * code request.
	 */
	private String keyCode = "123456";// 默认的验证码
	/**
	 * Hidden in initViews and shown only when the SMS response object equals "0".
	 */
	private RelativeLayout haveSendSmsLayout;
	private TextView phoneNo = null;
	private CheckBox acceptCkB = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// 打开配置文件
		sharedPreferences = this.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// When the extra is absent, jumptag keeps its empty default, so the success branch of
		// handler falls through to the in-page success panel.
		Intent intent = this.getIntent();// 接收intent
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("jumptag")) {
				jumptag = bundle.getString("jumptag");
				Log.i(TAG, "--jumptag---" + jumptag);
			}
		}
		// Must run after setContentView, because every findViewById in initViews looks up views in
		// the inflated register layout.
		this.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed before super.onDestroy so that no dialog window outlives the
		// activity.
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
			ad4TipMsg = null;
		}
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
			ad = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		formLLayout = (LinearLayout) findViewById(R.id.register_form_llayout);
		successLLayout = (LinearLayout) findViewById(R.id.register_success_llayout);
		haveSendSmsLayout = (RelativeLayout) findViewById(R.id.haveSendSmsLayout);
		haveSendSmsLayout.setVisibility(View.GONE);
		phoneNo = (TextView) findViewById(R.id.phone_no);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		// The int passed to each TextChangeListener selects its branch in onTextChanged: 0 phone,
		// 1 code, 2 user name, 3 password, 5 confirmation, 4 address. A new field needs a matching
		// case there.
		phoneEdit.addTextChangedListener(new TextChangeListener(0));
		phoneEdit.setOnFocusChangeListener(this);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);

		codeEdit = (EditText) findViewById(R.id.codeEdit);
		codeEdit.addTextChangedListener(new TextChangeListener(1));
		codeEdit.setOnFocusChangeListener(this);

		userNameEdit = (EditText) findViewById(R.id.usernameEdit);
		userNameEdit.addTextChangedListener(new TextChangeListener(2));
		userNameEdit.setOnFocusChangeListener(this);

		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		pwdEdit.addTextChangedListener(new TextChangeListener(3));
		pwdEdit.setOnFocusChangeListener(this);

		pwdConifgEdit = (EditText) findViewById(R.id.pwdConifgEdit);
		pwdConifgEdit.addTextChangedListener(new TextChangeListener(5));
		pwdConifgEdit.setOnFocusChangeListener(this);

		addrEdit = (EditText) findViewById(R.id.addrEdit);
		addrEdit.addTextChangedListener(new TextChangeListener(4));
		addrEdit.setOnFocusChangeListener(this);

		// cityEdit gets no listener; submission takes the city from FusionField.city instead.
		cityEdit = (EditText) findViewById(R.id.cityEdit);

		codeTip = (TextView) findViewById(R.id.phone_no);
		successTopTip = (TextView) findViewById(R.id.success_top_name);
		successBottomTip = (TextView) findViewById(R.id.success_bottom_tip);
		label4serviceitem = (TextView) findViewById(R.id.label4serviceitem);
		codeErrorText = (TextView) findViewById(R.id.code_error_tips);
		codeErrorImg = (ImageView) findViewById(R.id.code_error);
		codeCorrectImg = (ImageView) findViewById(R.id.code_correct);
		userNameErrorImg = (ImageView) findViewById(R.id.username_error);
		userNameCorrectImg = (ImageView) findViewById(R.id.username_correct);
		accErrorImg = (ImageView) findViewById(R.id.acc_error);
		accCorrectImg = (ImageView) findViewById(R.id.acc_correct);
		cityErrorImg = (ImageView) findViewById(R.id.city_error);
		cityCorrectImg = (ImageView) findViewById(R.id.city_correct);
		addrErrorImg = (ImageView) findViewById(R.id.addr_error);
		addrCorrectImg = (ImageView) findViewById(R.id.addr_correct);
		pwdErrorImg = (ImageView) findViewById(R.id.pwd_error);
		pwdCorrectImg = (ImageView) findViewById(R.id.pwd_correct);
		pwdConifgCorrectImg = (ImageView) findViewById(R.id.pwdConifg_correct);
		pwdConifgErrorImg = (ImageView) findViewById(R.id.pwdConifg_error);
		phoneErrorImg = (ImageView) findViewById(R.id.phone_code_error);
		phoneCorrectImg = (ImageView) findViewById(R.id.phone_code_correct);

		Button jumpBtn = (Button) findViewById(R.id.jump);
		jumpBtn.setOnClickListener(this);

		// Tapping the terms label opens the service-terms page; see the label4serviceitem case in
		// onClick.
		label4serviceitem.setOnClickListener(this);
		acceptCkB = (CheckBox) findViewById(R.id.acceptCkB);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus clears a field's icons. Losing focus renders the flag that the field's
		// TextChangeListener last computed, and for some fields also shows a tip dialog.
		switch (v.getId()) {
		case R.id.usernameEdit:
			if (hasFocus) {
				userNameErrorImg.setVisibility(View.GONE);
				userNameCorrectImg.setVisibility(View.GONE);
			} else {
				userNameEdit
						.setHint(AoBenUtil
								.getResouceStr(R.string.register_user_name_hint));
				if (isUsernameLegal) {
					userNameErrorImg.setVisibility(View.GONE);
					userNameCorrectImg.setVisibility(View.VISIBLE);
				} else {
					// This branch runs only while isUsernameLegal is false. The "must fill" tip
					// appears when the text is not a mail address and noSpace is true. Otherwise
					// error_name is shown, and only while the form panel is visible.
					if (!StringUtil.isMail(userNameEdit.getText().toString())
							&& noSpace) {
						showTipMsgDialog("请务必填写"
								+ AoBenUtil
										.getResouceStr(R.string.register_user_name_hint));
						userNameCorrectImg.setVisibility(View.GONE);
						userNameErrorImg.setVisibility(View.VISIBLE);

					} else {
						if (formLLayout.getVisibility() == View.VISIBLE) {// 在当前页面发送消息
							showTipMsgDialog(getString(R.string.error_name));
						}
						userNameCorrectImg.setVisibility(View.VISIBLE);
						userNameErrorImg.setVisibility(View.GONE);
					}
				}

			}
			break;
		case R.id.pwdEdit:
			if (hasFocus) {
				pwdEdit.setHint("");
				pwdErrorImg.setVisibility(View.GONE);
				pwdCorrectImg.setVisibility(View.GONE);
			} else {
				pwdEdit.setHint(AoBenUtil.getResouceStr(R.string.pwd_hint));
				String pwdConifgStr = pwdConifgEdit.getText().toString();
				String pwd = pwdEdit.getText().toString();
				// A password counts as correct when it is 4 to 10 characters long, inclusive, and
				// the confirmation is empty or equal. For example, "abcd" with an empty
				// confirmation shows the tick, "abcd" against "abce" shows the mismatch tip, and
				// "abc" shows the length tip.
				if (pwd.length() >= 4 && pwd.length() <= 10 && (pwdConifgStr.equals("") || pwd.equals(pwdConifgStr))) {
					pwdErrorImg.setVisibility(View.GONE);
					pwdCorrectImg.setVisibility(View.VISIBLE);
				} else if (pwd.length() >= 4 && pwd.length() <= 10) {
					if (pwd.equals("") || pwdConifgStr.equals("")) {
						if (isPwdLegal) {
							pwdErrorImg.setVisibility(View.GONE);
							pwdCorrectImg.setVisibility(View.VISIBLE);
						} else {
							showTipMsgDialog("请务必填写密码");
							pwdErrorImg.setVisibility(View.VISIBLE);
							pwdCorrectImg.setVisibility(View.GONE);
						}
					} else if (!pwd.equals(pwdConifgStr)) {
						// On a mismatch the icons stay hidden, as they were cleared when the field
						// gained focus.
						showTipMsgDialog("密码和确认密码不一致");
					}
				} else {
					showTipMsgDialog("密码必须在4--10位之间");
					pwdErrorImg.setVisibility(View.VISIBLE);
					pwdCorrectImg.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.pwdConifgEdit:
			if (hasFocus) {
				pwdConifgEdit.setHint("");
				pwdConifgCorrectImg.setVisibility(View.GONE);
				pwdConifgErrorImg.setVisibility(View.GONE);
			} else {
				pwdConifgEdit.setHint(AoBenUtil
						.getResouceStr(R.string.pwdConifg_hint));
				String pwd = pwdEdit.getText().toString();
				String pwdConifgStr = pwdConifgEdit.getText().toString();

				// Mirrors the pwdEdit rules with the two fields swapped: 4 to 10 characters, and
				// the password is empty or equal.
				if (pwdConifgStr.length() >= 4 && pwdConifgStr.length() <= 10 && (pwd.equals("") || pwdConifgStr.equals(pwd))) {
					pwdConifgErrorImg.setVisibility(View.GONE);
					pwdConifgCorrectImg.setVisibility(View.VISIBLE);
				} else if (pwdConifgStr.length() >= 4
						&& pwdConifgStr.length() <= 10) {
					if (pwdConifgStr.equals("") || pwd.equals("")) {
						if (isConfigPwdLegal) {
							pwdConifgErrorImg.setVisibility(View.GONE);
							pwdConifgCorrectImg.setVisibility(View.VISIBLE);
						} else {
							showTipMsgDialog("请务必填写确认密码");
							pwdConifgErrorImg.setVisibility(View.VISIBLE);
							pwdConifgCorrectImg.setVisibility(View.GONE);
						}

					} else if (!pwdConifgStr.equals(pwd)) {
						showTipMsgDialog("确认密码和密码不一致");
					}
				} else {
					showTipMsgDialog("确认密码必须在4--10位之间");
					pwdConifgCorrectImg.setVisibility(View.GONE);
					pwdConifgErrorImg.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.addrEdit:
			if (hasFocus) {
				addrCorrectImg.setVisibility(View.GONE);
				addrErrorImg.setVisibility(View.GONE);
			} else {
				// The address depends only on the flag from listener type 4, so digits-only text
				// or text with whitespace ends here with the addr_hint tip.
				if (isAddrLegal) {
					addrErrorImg.setVisibility(View.GONE);
					addrCorrectImg.setVisibility(View.VISIBLE);
				} else {
					showTipMsgDialog(AoBenUtil.getResouceStr(R.string.addr_hint));
					addrErrorImg.setVisibility(View.VISIBLE);
					addrCorrectImg.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.phoneEdit:
			if (hasFocus) {
				phoneEdit.setHint("");
				phoneCorrectImg.setVisibility(View.GONE);
				phoneErrorImg.setVisibility(View.GONE);
			} else {
				phoneEdit.setHint(AoBenUtil.getResouceStr(R.string.phone_hint));
				if (isPhoneLegal) {
					phoneCorrectImg.setVisibility(View.VISIBLE);
					phoneErrorImg.setVisibility(View.GONE);
				} else {
					showTipMsgDialog("手机号码错误，请填写"
							+ AoBenUtil.getResouceStr(R.string.phone_hint));
					phoneCorrectImg.setVisibility(View.GONE);
					phoneErrorImg.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.codeEdit:
			if (hasFocus) {
				codeEdit.setHint("");
				codeErrorImg.setVisibility(View.GONE);
				codeErrorText.setVisibility(View.GONE);
				codeCorrectImg.setVisibility(View.GONE);
			} else {
				codeEdit.setHint(AoBenUtil.getResouceStr(R.string.code_hint));
				// The code field shows its inline error text rather than a tip dialog.
				if (isCodeLegal) {
					codeCorrectImg.setVisibility(View.VISIBLE);
					codeErrorImg.setVisibility(View.GONE);
					codeErrorText.setVisibility(View.GONE);
				} else {
					codeErrorImg.setVisibility(View.VISIBLE);
					codeErrorText.setVisibility(View.VISIBLE);
					codeCorrectImg.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:// 当点击右上取消跳回原来页面的方法
			if (hotrecommend != null
					&& hotrecommend.equalsIgnoreCase("hotrecommend")) {
				hotrecommend = null;
				this.jumpToPage(HomeBottomActivity.class, null, true);
			} else {
				finish();
			}
			break;
		case R.id.backBtn:// 当点击导航返回按钮跳回原来页面的方法
			closeTipMsgDialog();
			finish();
			break;
		case R.id.getCodeBtn:// 点击获取验证码
			// The flag is set before the request is started; the saveCodeInfo call must also come
			// first, because it replaces keyCode, which checkCode then sends.
			FusionField.ISREQUSTMSG = true;
			saveCodeInfo(phoneEdit.getText().toString());
			CheckCodeLogic.getInstance().checkCode(handler,
					phoneEdit.getText().toString().trim(),
					Constant.SMS_CODE_CONTENT, keyCode);
			break;
		case R.id.label4serviceitem:
			// The current checkbox state goes to the terms page under request code 1000, and
			// onActivityResult copies the returned "isChecked" back into acceptCkB.
			Bundle b = new Bundle();
			b.putBoolean("isChecked", acceptCkB.isChecked());
			this.jumpToPage(SuDingServiceActivity.class, b, true, 1000, false);
			break;
		case R.id.nextBtn:
			// isPwdvalid runs first and shows its own tips; the flag checks below run only when it
			// returns true.
			boolean pwdvalid = this.isPwdvalid();

			if (pwdvalid) {
				// Only the user-name and password flags gate submission here. The phone, code and
				// address flags are not consulted.
				if (isUsernameLegal && isPwdLegal && (isConfigPwdLegal)) {
					if (!acceptCkB.isChecked()) {
						showTipMsgDialog("请先同意我们的服务条款");
						break;
					}
					// The progress dialog stays up until a handler case calls closeDialog.
					showDialog(this.getString(R.string.posting));
					// An empty or null FusionField.city falls back to the fixed city name, which
					// is passed for both city parameters.
					String city = FusionField.city;
					if (city == null || city.equals("")) {
						city = "南京市";
					}
					UserRegisterLogic.getInstance().register(handler,
							userNameEdit.getText().toString(),
							userNameEdit.getText().toString(), // 电子邮箱（登录名）
							"00000000000", // 电话号码
							city, // 所在城市
							city, // 所在城市
							pwdEdit.getText().toString(), keyCode); // 密码
				} else {
					// Several tips may be requested in a row, but showTipMsgDialog ignores calls
					// while a tip is already showing, so only the first failing message appears.
					if (!isUsernameLegal) {
						showTipMsgDialog("用户名输入错误");
					}
					if (!isPwdLegal) {
						showTipMsgDialog("密码输入错误");
					}
					if (!isConfigPwdLegal) {
						showTipMsgDialog("确认密码输入错误或者密码输入不一致");
					}
				}
			}
			break;
		case R.id.jump:
			this.jumpToPage(HomeBottomActivity.class, null, true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when both fields are 4 to 10 characters long and equal. The match checks
	 * run first and the length checks last, so any out-of-range length forces false. For example,
	 * "abcd" against "abc" gets a mismatch tip from the first block, skips the second, and is
	 * forced false by the last block. "abcde" against "abcde" returns true.
	 */
	private boolean isPwdvalid(){
		boolean flag=false;
		String pwd = pwdEdit.getText().toString();

		String pwdCon = pwdConifgEdit.getText().toString();
		if (pwd.length() >= 4 && pwd.length() <= 10) {
			if(!pwd.equals(pwdCon)){
				showTipMsgDialog("密码不一致，请重新输入");
				pwdErrorImg.setVisibility(View.VISIBLE);
				pwdCorrectImg.setVisibility(View.GONE);
				flag=false;
			}else{
				pwdErrorImg.setVisibility(View.GONE);
				pwdCorrectImg.setVisibility(View.VISIBLE);
				flag=true;
			}
		} 
		if(pwdCon.length() >= 4 && pwdCon.length() <= 10){
			if(!pwdCon.equals(pwd)){
				showTipMsgDialog("密码不一致，，请重新输入");
				pwdConifgErrorImg.setVisibility(View.VISIBLE);
				pwdConifgCorrectImg.setVisibility(View.GONE);
				flag=false;
			}else{
				pwdConifgErrorImg.setVisibility(View.GONE);
				pwdConifgCorrectImg.setVisibility(View.VISIBLE);
				flag=true;
			}
		}
		
		if (pwd.length() < 4 || pwd.length() > 10) {
			pwdErrorImg.setVisibility(View.VISIBLE);
			pwdCorrectImg.setVisibility(View.GONE);
			showTipMsgDialog("密码必须在4--10位之间");
			flag=false;
		} 
		
		if(pwdCon.length() < 4 || pwdCon.length() > 10){
			pwdConifgErrorImg.setVisibility(View.VISIBLE);
			pwdConifgCorrectImg.setVisibility(View.GONE);
			showTipMsgDialog("确认密码必须在4--10位之间");
			flag=false;
		}
		return flag;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of the back key is intercepted. The event is always passed on to
		// super, so normal back handling still follows.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (formLLayout.getVisibility() == View.VISIBLE) {
					closeTipMsgDialog();
					codeEdit.requestFocus();
					// Each setText(null) fires that field's TextChangeListener with empty text,
					// which resets isCodeLegal, isUsernameLegal and isPwdLegal to false.
					codeEdit.setText(null);
					userNameEdit.setText(null);
					pwdEdit.setText(null);
					userNameCorrectImg.setVisibility(View.GONE);
					userNameErrorImg.setVisibility(View.GONE);
					pwdCorrectImg.setVisibility(View.GONE);
					pwdErrorImg.setVisibility(View.GONE);
					successLLayout.setVisibility(View.GONE);
					formLLayout.setVisibility(View.GONE);
					// Both panels are hidden and phone entry is disabled, so the form cannot be
					// edited again in this state.
					phoneEdit.setEnabled(false);
				} else if (successLLayout.getVisibility() == View.VISIBLE) {
					// With the success panel visible, back instead calls exitDialog.
					exitDialog();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * One instance is attached per field, and type selects the field. All work happens in
	 * onTextChanged; the other two callbacks are empty.
	 */
	private class TextChangeListener implements TextWatcher {
		private int type;

		public TextChangeListener(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String key = s.toString();
			switch (type) {
			case 0:// 手机号码
				// The phone number is trimmed before validation. noSpace then catches only inner
				// whitespace, so "1380 0000" fails while " 13800000000 " is judged on its trimmed
				// form.
				key = s.toString().trim();
				phoneCorrectImg.setVisibility(View.GONE);
				phoneErrorImg.setVisibility(View.GONE);
				if (key.length() > 0 && StringUtil.isMobileNum(key)) {
					noSpace = key.matches("\\S*");
					if (!noSpace) {
						isPhoneLegal = false;
						getCodeBtn.setEnabled(false);
					} else {
						isPhoneLegal = true;
						getCodeBtn.setEnabled(true);
						if (isUsernameLegal && isCodeLegal && isAddrLegal
								&& isPwdLegal)
							;
					}
				} else {
					// Empty text or text that fails isMobileNum disables getCodeBtn, so a code can
					// be requested only for a number that passes the check.
					noSpace = true;
					isPhoneLegal = false;
					getCodeBtn.setEnabled(false);
				}
				break;
			case 1:// 验证码
				// Checking starts only at exactly 6 characters. The text is compared with the
				// "code" value written by saveCodeInfo; any other length clears the flag and all
				// code icons.
				if (key.length() == 6) {
					sharedPreferences = getSharedPreferences(PREFS_NAME,
							Context.MODE_PRIVATE);// 打开配置文件
					String code = sharedPreferences.getString("code", "");
					if (!code.equals(codeEdit.getText().toString())) {
						isCodeLegal = false;
						codeErrorImg.setVisibility(View.VISIBLE);
						codeErrorText.setVisibility(View.VISIBLE);
					} else {
						isCodeLegal = true;
						codeCorrectImg.setVisibility(View.VISIBLE);
						// After a correct code, focus moves to the user-name field if that field
						// is not yet legal.
						if (!isUsernameLegal) {
							userNameEdit.requestFocus();
						}
						if (isUsernameLegal && isPhoneLegal && isAddrLegal
								&& isPwdLegal && isConfigPwdLegal) {
							// Each listener enables nextBtn once every other flag is true. None of
							// the code in this class disables it again.
							nextBtn.setEnabled(true);
						}
					}
				} else {
					isCodeLegal = false;
					codeErrorImg.setVisibility(View.GONE);
					codeErrorText.setVisibility(View.GONE);
					codeCorrectImg.setVisibility(View.GONE);
				}

				break;
			case 2:// 昵称
				userNameErrorImg.setVisibility(View.GONE);
				userNameCorrectImg.setVisibility(View.GONE);
				// The user name must be a non-empty string that StringUtil.isMail accepts.
				if (key.length() > 0 && StringUtil.isMail(key)) {
					isUsernameLegal = true;
					if (isPhoneLegal && isCodeLegal && isAddrLegal && isPwdLegal
							&& isConfigPwdLegal) {
						nextBtn.setEnabled(true);
					}
				} else {
					isUsernameLegal = false;
				}
				break;
			case 3:// 密码
				pwdErrorImg.setVisibility(View.GONE);
				pwdCorrectImg.setVisibility(View.GONE);
				// Only the length is checked here, 4 to 10 inclusive. Whether the two passwords
				// match is left to onFocusChange and isPwdvalid.
				if (key.length() >= 4 && key.length() <= 10) {
					isPwdLegal = true;
					if (isUsernameLegal && isPhoneLegal && isCodeLegal
							&& isAddrLegal && isConfigPwdLegal) {
						nextBtn.setEnabled(true);
					}
				} else {
					isPwdLegal = false;
				}

				break;
			case 5:// 确认密码
				pwdConifgCorrectImg.setVisibility(View.GONE);
				pwdConifgErrorImg.setVisibility(View.GONE);
				if (key.length() >= 4 && key.length() <= 10) {
					isConfigPwdLegal = true;
					if (isUsernameLegal && isPhoneLegal && isCodeLegal
							&& isAddrLegal && isPwdLegal) {
						nextBtn.setEnabled(true);
					}
				} else {
					isConfigPwdLegal = false;
				}
				break;
			case 4:// 地址
				addrCorrectImg.setVisibility(View.GONE);
				addrErrorImg.setVisibility(View.GONE);
				if (key.length() > 0 && !StringUtil.isContainSpecialCharacters(key)) {
					// The pattern matches a run of digits with an optional dot and more digits, so
					// "12", "3.5" and even "12." are rejected as an address.
					boolean isDigits = key.matches("\\d+\\.{0,1}\\d*");
					if (isDigits) {
						isAddrLegal = false;
						noSpace = true;
					} else {
						// Any whitespace inside the address makes it illegal, and noSpace carries
						// that result to the user-name focus check.
						noSpace = key.matches("\\S*");
						if (!noSpace) {
							isAddrLegal = false;
						} else {
							isAddrLegal = true;
							if (isUsernameLegal && isPhoneLegal && isCodeLegal
									&& isPwdLegal && isConfigPwdLegal) {
								nextBtn.setEnabled(true);
							}
						}
					}
				} else {
					noSpace = true;
					isAddrLegal = false;
				}
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Derives a value from the phone text with StringUtil.getKey, keeps it in keyCode, and stores
	 * it under "code" for the type-1 listener to compare. commit writes the change before
	 * returning.
	 */
	private void saveCodeInfo(String sim) {
		SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
		keyCode = StringUtil.getKey(sim);// 根据手机号生成验证码
		editor.putString("code", keyCode);
		editor.commit();// 提交修改
	}

	/**
	 * Receives results from CheckCodeLogic, UserRegisterLogic and LoginLogic. Most error codes
	 * close the progress dialog and show one tip, and unlisted codes reach default, which only
	 * closes the progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FusionCode.PARAMERROR:
				closeDialog();
				showTipMsgDialog((String) msg.obj);
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.network_timeout));
				break;

			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				break;

			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;

			case FusionCode.SERVER_HTTP_NOT_LOGIN:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;

			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;

			// Clearing codeEdit also resets isCodeLegal through its listener. The sent-SMS panel,
			// showing the entered number, appears only when the response object equals "0".
			case FusionCode.SMSRESPONSEOK:// 请求验证码
				closeDialog();
				String getok = (String) msg.obj;
				codeEdit.setText("");
				if (getok.equals("0")) {
					phoneNo.setText(phoneEdit.getText().toString());
					haveSendSmsLayout.setVisibility(View.VISIBLE);
				}else{
					haveSendSmsLayout.setVisibility(View.GONE);
				}
				break;
			case FusionCode.APP_USER_REGISTER_PWDERR:// 密码错误
				closeDialog();
				showTipMsgDialog(getString(R.string.pwd_fail));
				break;
			case FusionCode.APP_USER_REGISTER_NAMERR:
				closeDialog();
				showTipMsgDialog(getString(R.string.name_fail));
				break;
			case FusionCode.APP_USER_REGISTER_PINERR:// 验证码错误
				closeDialog();
				showTipMsgDialog(getString(R.string.code_fail));
				break;

			case FusionCode.APP_USER_PHONE_INVALID:// 手机号码错误
				closeDialog();
				showTipMsgDialog(getString(R.string.phone_error));
				break;

			case FusionCode.APP_USER_SENDMSG_FAIL:// 发送失败
				closeDialog();
				showTipMsgDialog(getString(R.string.send_fail));

				break;

			case FusionCode.APP_USER_REGISTER_VALID:// 用户已登录
				closeDialog();
				showTipMsgDialog(getString(R.string.already_login));
				break;

			case FusionCode.APP_USER_REGISTER_NAMED:// 用户名已被使用
				closeDialog();
				showTipMsgDialog(getString(R.string.name_occupied));
				break;
			case FusionCode.APP_USER_PHONE_VALID:
				closeDialog();
				showTipMsgDialog(getString(R.string.occupied));
				break;
			case FusionCode.APP_USER_REGISTER_SUCCESS:
				// 注册并登录
				closeDialog();
				// The result text is always shown as a tip, but the login and routing below run
				// only when it equals the exact success string.
				String msgResult = (String) msg.obj;
				showTipMsgDialog(msgResult);
				
				if("注册成功".equals(msgResult)){
					//注册成功后再登录保存到配置文件中
					String userName = userNameEdit.getText().toString();
					// LoginLogic reports back to this same handler. Its result codes are not
					// listed here, so they reach default.
					LoginLogic.getInstance().login(handler, userName,
							pwdEdit.getText().toString(), "0");
					// 打开配置文件
					SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME,
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
					editor.putString("lastuser", userName); // 最后的用户，用于默认显示
					editor.putString("pwd", pwdEdit.getText().toString());
					editor.commit();// 提交修改
					// Routing by jumptag: register_myorder and the two storeInfo tags return
					// result code 2 with extras and finish. The order and cart tags open their
					// page with a "cancel" extra, "more" opens the home page, and any other value
					// shows the success panel in place.
					if (jumptag.equals("register_myorder")) {// 当页面是由我的订单跳转过来的
						Bundle bd = new Bundle();
						bd.putString("cancel", "cancel");
						bd.putInt("CURRENT_PAGENO", HomeBottomActivity.MYORDERS);
						Intent intent = new Intent();
						intent.putExtras(bd);
						URegisterActivity.this.setResult(2, intent);
						URegisterActivity.this.finish();
					} else if (jumptag.equals("postOrder")) { // 当页面是由立即下单页面跳转过来的
						Bundle bd = new Bundle();
						bd.putString("cancel", "cancel");
						URegisterActivity.this.jumpToPage(OrderInfoActicity.class, bd, false, URegisterActivity.class, true);
					} else if (jumptag.equals("register_postorder")) {
						Bundle bd = new Bundle();
						bd.putString("cancel", "cancel");
						URegisterActivity.this.jumpToPage(OrderInfoActicity.class, bd, false,
								URegisterActivity.class, true);
					} else if (jumptag.equals("register_shaoppingcar")) { // 当页面是由购物车页面跳转过来的
						Bundle bd = new Bundle();
						bd.putString("cancel", "cancel");
						URegisterActivity.this.jumpToPage(ShoppingCarActivity.class, bd, false,
								URegisterActivity.class, true);
					} else if (jumptag.equals("more")) { // 当页面是由更多页面跳转过来的
						// The static page index is set before the jump so that HomeBottomActivity
						// opens on its MORE page.
						HomeBottomActivity.CURRENT_PAGENO = HomeBottomActivity.MORE;
						URegisterActivity.this.jumpToPage(HomeBottomActivity.class, null, true);
					} else if (jumptag.equals("register_storeInfo4brach")) {
						Bundle bd = new Bundle();
						bd.putString("return", "ok");
						Intent intent = new Intent();
						intent.putExtras(bd);
						URegisterActivity.this.setResult(2, intent);
						URegisterActivity.this.finish();
					} else if (jumptag.equals("register_storeInfo")){
						Bundle bd = new Bundle();
						bd.putString("return", "ok");
						Intent intent = new Intent();
						intent.putExtras(bd);
						URegisterActivity.this.setResult(2, intent);
						URegisterActivity.this.finish();
					} else {
						successTopTip.setText(" " + userName);// 前面空出一格字符
						String tipTmp;
						// An empty city falls back to the same fixed city name used for
						// submission.
						if ("".equals(FusionField.city)) {
							tipTmp = getResources().getString(
									R.string.success_bottom_tips)
									+ "南京市";
						} else {
							tipTmp = getResources().getString(
									R.string.success_bottom_tips)
									+ FusionField.city;
						}
						successBottomTip.setText(tipTmp);
						formLLayout.setVisibility(View.GONE);
						successLLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case FusionCode.APP_USER_REGISTER_FAIL:// 注册出错
				closeDialog();
				showTipMsgDialog((String) msg.obj);
				break;
			default:
				closeDialog();
				break;
			}
		}
	};
	
	/**
	 * Closes the tip when it receives what value 1, which showTipMsgDialog posts 2000 ms after
	 * showing a tip.
	 */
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
	 * Builds on FusionField.currentActivity and replaces ad on every call, so closeDialog reaches
	 * only the most recently created progress dialog.
	 */
	protected void showDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		ad = builder.create();

		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		// The custom view is set after show so that it replaces the layout the dialog installs
		// when it is first shown.
		if (ad != null && !ad.isShowing()) {
			ad.show();
			ad.getWindow().setContentView(view);
		}
	}

	private void closeDialog() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}
	
	/**
	 * Inflates a fresh view each time but applies it only when the tip is not already showing. For
	 * example, a tip shown at 0 s drops a second message sent at 1 s and closes itself at 2 s.
	 */
	private void showTipMsgDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result with extras sets the checkbox; Bundle.getBoolean yields false when
		// "isChecked" is missing.
		if(data!=null){
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				boolean isChecked = bundle.getBoolean("isChecked");
				acceptCkB.setChecked(isChecked);
			}
		}

	}
	
	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}
	
	// 收起软键盘
	public void collapseSoftInputMethod() {  
        // Hides the soft keyboard from the window that currently holds focus.
        InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	}

}
