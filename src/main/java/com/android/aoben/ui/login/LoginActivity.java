/*
 * Lets a person sign in as a user (flag "0") or as a store (flag "1"), sends the name and password
 * through LoginLogic, and reacts to the coded replies that arrive as messages on the handler
 * field. Two text watchers keep the login button enabled only while both fields hold non-blank
 * text. A successful login saves the name and password to private preferences, asks for user info,
 * and then routes on by the jumptag extra. getIntentInfo has to run before initViews, because
 * initViews reads loginFlag to choose the selected tab and whether cancel shows. The field ad
 * holds the progress dialog, and ad4TipMsg holds a reused tip dialog that closes itself after two
 * seconds.
 */
package com.android.aoben.ui.login;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.login.LoginLogic;
import com.android.aoben.logic.userinfo.UserInfoLogic;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.controller.ActivityTaskManager;
import com.android.aoben.ui.favorite.FavoriteListActivity;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.publish.GoodPublishActivty;
import com.android.aoben.ui.register.URegisterActivity;
import com.android.aoben.ui.shoppingcart.OrderInfoActicity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;
import com.android.aoben.widget.PwdEditTextView;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private static final String TAG = "--LoginActivity--";
	/**
	 * Preferences file that holds the keys "lastuser" and "pwd". saveLastUserName writes them and
	 * initViews reads them back to fill in the fields.
	 */
	private String PREFS_NAME = "aoben.lastuserinfo";
	private PwdEditTextView pwdEt = null;
	private EditText userNameEt;
	private Button loginBtn;
	private Button slogin_btn;

	private Button cancelBtn;

	int userNameMaxLen = 16;
	/**
	 * Largest trimmed password length that pwdTextWatcher accepts.
	 */
	int pwdMaxLen = 32;
	int pwdMInLen = 6;
	private Button registerBtn = null;
	/**
	 * Set from the fields when login is pressed and written to preferences by saveLastUserName,
	 * which runs only on LOGIN_SUCCESS.
	 */
	private String lastName = "";
	private String lastpwd = "";
	private SharedPreferences sharedPreferences = null;

	private AoBenDBManager instance;
	private LinearLayout userloginbtnlayout;

	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;

	/**
	 * Turns the login button on only when the trimmed name is non-empty, at most 25 characters
	 * long, and the trimmed password is also non-empty.
	 */
	private TextWatcher userNameTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		String tmpStr;

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = userNameEt.getSelectionStart();
			editEnd = userNameEt.getSelectionEnd();
			tmpStr = temp.toString().trim();
			if ("".equals(tmpStr)) {
				loginBtn.setEnabled(false);
			} else {
				int len = tmpStr.length();
				// A name longer than 25 trimmed characters loses the character just before the
				// cursor. For example, typing a 26th letter at the end deletes that letter again,
				// and the button stays off.
				if (len > 25) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					userNameEt.setText(s);
					userNameEt.setSelection(tempSelection);
					loginBtn.setEnabled(false);
				} else {
					if (len == 0) {
						loginBtn.setEnabled(false);
						userNameEt.requestFocus();
					} else {
						// Checks the other field as well, so a name alone never enables login.
						boolean validtePwd = validtePwd(pwdEt.getText()
								.toString().trim());
						if (validtePwd) {
							loginBtn.setEnabled(true);
						} else {
							loginBtn.setEnabled(false);
						}
					}
				}
			}
		}

	};
	/**
	 * Works like the name watcher, but caps the length at pwdMaxLen (32) and checks the name
	 * through validteUserName.
	 */
	private TextWatcher pwdTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		String tmpStr;

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = pwdEt.getSelectionStart();
			editEnd = pwdEt.getSelectionEnd();
			tmpStr = temp.toString().trim();
			if ("".equals(tmpStr)) {
				loginBtn.setEnabled(false);
			} else {
				int len = tmpStr.length();
				if (len > pwdMaxLen) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					pwdEt.setText(s);
					pwdEt.setSelection(tempSelection);
					loginBtn.setEnabled(false);
				} else if (len < 1) {
					loginBtn.setEnabled(false);
				} else {
					boolean validteUserName = validteUserName(userNameEt
							.getText().toString().trim());
					if (validteUserName) {
						loginBtn.setEnabled(true);
					} else {
						loginBtn.setEnabled(false);
					}
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Stores this screen in the shared static FusionField.currentActivity.
		FusionField.currentActivity = LoginActivity.this;
		instance = AoBenDBManager.getInstance();
		// Extras must be read first, because initViews branches on loginFlag.
		getIntentInfo();
		initViews();
	}

	private void initViews() {
		sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String lastuser = sharedPreferences.getString("lastuser", "");
		// This local variable shadows the field lastpwd, so the saved password only fills the
		// view. The field changes only when login is pressed.
		String lastpwd = sharedPreferences.getString("pwd", "");
		loginBtn = (Button) findViewById(R.id.login_btn);
		slogin_btn = (Button) findViewById(R.id.slogin_btn);
		// Starts disabled. Only the saved-password prefill below or the watchers turn it on.
		loginBtn.setEnabled(false);

		userloginbtnlayout = (LinearLayout) findViewById(R.id.userloginbtnlayout);

		titleLeftLayout = (LinearLayout) findViewById(R.id.title_layout_leftlayout);
		titleRightLayout = (LinearLayout) findViewById(R.id.title_layout_rightayout);

		loginBtn.setOnClickListener(LoginActivity.this);
		slogin_btn.setOnClickListener(LoginActivity.this);
		cancelBtn = (Button) findViewById(R.id.cancel_in_login_btn);
		cancelBtn.setOnClickListener(LoginActivity.this);
		// Flag "1" selects the store tab and hides cancel. A missing flag stays null, fails this
		// test, and selects the user tab.
		if ("1".equalsIgnoreCase(loginFlag)) {
			titleRightLayout.setSelected(true);
			cancelBtn.setVisibility(View.GONE);
		} else {
			titleLeftLayout.setSelected(true);
			cancelBtn.setVisibility(View.VISIBLE);
		}
		userNameEt = (EditText) findViewById(R.id.userNameEt);
		pwdEt = (PwdEditTextView) findViewById(R.id.pwdEt);
		// A saved password alone enables the button, even when no name was saved.
		if (!"".equals(lastpwd)) {
			pwdEt.setText(lastpwd);
			loginBtn.requestFocus();
			loginBtn.setEnabled(true);
		}
		if (!"".equals(lastuser)) {
			userNameEt.setText(lastuser);
			pwdEt.requestFocus();
		} else {
			userNameEt.requestFocus();
		}
		// The watchers are attached after the prefill, so the setText calls above do not run them.
		userNameEt.addTextChangedListener(userNameTextWatcher);
		userNameEt.setOnEditorActionListener(this);
		pwdEt.addTextChangedListener(pwdTextWatcher);
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(LoginActivity.this);

		titleLeftLayout.setOnClickListener(LoginActivity.this);
		titleRightLayout.setOnClickListener(LoginActivity.this);
		pwdEt.setOnEditorActionListener(this);
		// Builds a non-cancelable dialog into ad. showDialog replaces ad with a new dialog every
		// time a login starts.
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);

		builder.setMessage(getString(R.string.login_text));
		ad = builder.create();
		ad.setCancelable(false);
	}

	private String jumptag;
	private String loginFlag;
	private String storeid;
	private String storeName;

	/**
	 * Every extra is optional. A missing key leaves its field null, and each later comparison
	 * calls equals on the literal, so null simply matches nothing. The coordinates are only
	 * logged.
	 */
	private void getIntentInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {

				if (b.containsKey("jumptag")) {
					jumptag = b.getString("jumptag");
				}
				if (b.containsKey("LoginFlag")) {
					loginFlag = b.getString("LoginFlag");
				}
				if (b.containsKey("storeid")) {
					storeid = b.getString("storeid");
				}
				if (b.containsKey("storeName")) {
					storeName = b.getString("storeName");
				}
				String longitude_lbs = b.getString("longitude_lbs");
				String latitude_lbs = b.getString("latitude_lbs");
				Log.i(TAG, "*****" + longitude_lbs + "--" + latitude_lbs
						+ "*****");
			}
		}
	}

	/**
	 * Returns true for any non-null, non-empty string. When it returns false, it also disables the
	 * login button as a side effect.
	 */
	private boolean validteUserName(String userName) {
		boolean isVave = false;
		if (userName != null && !"".equals(userName)) {

			isVave = true;

		} else {
			loginBtn.setEnabled(false);
		}
		return isVave;
	}

	/**
	 * Returns false when the untrimmed name contains a space anywhere. For example, "ab c" and
	 * "abc " are both rejected.
	 */
	private boolean validteUserNameHavaNull(String userName) {
		boolean isVave = false;
		if (userName.contains(" ")) {
			isVave = false;
		} else {
			isVave = true;
		}
		return isVave;
	}

	/**
	 * Works the same way as validteUserName, including disabling the button on an empty password.
	 */
	private boolean validtePwd(String pwd) {
		boolean isVave = false;
		if (pwd != null && !"".equals(pwd)) {
			isVave = true;

		} else {
			loginBtn.setEnabled(false);
		}
		return isVave;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_layout_leftlayout:
			temptType = USERLOGIN;
			setTypeTitleClicked(temptType);
			break;
		case R.id.title_layout_rightayout:
			temptType = STORELOGIN;
			setTypeTitleClicked(temptType);
			break;
		case R.id.cancel_in_login_btn:

			Bundle b = new Bundle();
			b.putString("back", "cancel");
			Intent intent = new Intent();
			intent.putExtras(b);
			// Result code 1 with back=cancel tells the caller that the user backed out.
			LoginActivity.this.setResult(1, intent);
			LoginActivity.this.finish();
			break;
		case R.id.login_btn:
		// Both buttons take one path. loginFlag, set by the tabs, decides which kind of login is
		// sent.
		case R.id.slogin_btn:
			String userName = userNameEt.getText().toString();
			boolean validteUserNameHavaNull = validteUserNameHavaNull(userName);
			// A name containing a space stops here with dialog id 1, whose OK button only
			// dismisses it.
			if (!validteUserNameHavaNull) {
				setShowDialog(1, getString(R.string.havanull));
			} else {
				// The name is kept untrimmed but the password is trimmed. Both are stored now so
				// that saveLastUserName can write them if the reply is LOGIN_SUCCESS.
				lastName = userName;
				String pwd = pwdEt.getText().toString().trim();
				collapseSoftInputMethod();
				showDialog(getString(R.string.login_text));
				username = userName;
				password = pwd;
				lastpwd = pwd;
				// The outcome is expected as a FusionCode message delivered to handler, which
				// closes the progress dialog shown just above.
				LoginLogic.getInstance().login(handler, userName, pwd, loginFlag);
			}
			break;
		case R.id.register_btn:
			Bundle registerBundle = new Bundle();
			// For postOrder this screen stays open under the register screen. For shaoppingcar
			// this screen finishes after starting it. Any other tag, including null, goes through
			// the five-argument jumpToPage with jumptag "more".
			if ("postOrder".equals(jumptag)) {
				registerBundle.putString("jumptag", "postOrder");
				LoginActivity.this
						.jumpToPage(URegisterActivity.class, registerBundle, false);
			} else if ("shaoppingcar".equals(jumptag)) {
				registerBundle.putString("jumptag", "register_shaoppingcar");
				LoginActivity.this
						.jumpToPage(URegisterActivity.class, registerBundle, false);
				LoginActivity.this.finish();
			} else {
				registerBundle.putString("jumptag", "more");
				LoginActivity.this.jumpToPage(URegisterActivity.class, registerBundle,
						true, 1, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tab codes that match the values loginFlag takes.
	 */
	private String USERLOGIN = "0";
	private String STORELOGIN = "1";
	private String temptType = USERLOGIN;

	/**
	 * Switches loginFlag, the visible button group and the tab highlight together. A flag that is
	 * neither code changes nothing.
	 */
	private void setTypeTitleClicked(String flag) {
		if (USERLOGIN.equals(flag)) {
			loginFlag = "0";
			userloginbtnlayout.setVisibility(View.VISIBLE);
			slogin_btn.setVisibility(View.GONE);
			titleLeftLayout.setSelected(true);
			titleRightLayout.setSelected(false);
		} else {
			if (STORELOGIN.equals(flag)) {
				loginFlag = "1";
				userloginbtnlayout.setVisibility(View.GONE);
				slogin_btn.setVisibility(View.VISIBLE);
				titleLeftLayout.setSelected(false);
				titleRightLayout.setSelected(true);
			}
		}
	}

	/**
	 * Shadow radius used for the OK button's press feedback.
	 */
	private final int SHADOWDY = 1;

	/**
	 * v is the OK button itself, and a view's own id matches in findViewById. Returning false lets
	 * the click still reach its OnClickListener.
	 */
	private View.OnTouchListener okBtnOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button view = (Button) v.findViewById(R.id.alertOk_btn);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				view.setShadowLayer(SHADOWDY, 0, 1, getResources().getColor(
						R.color.error_btn_shadom));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				view.setShadowLayer(SHADOWDY, 0, 1, getResources().getColor(
						R.color.login_tip_btn_shadom));
			}
			return false;
		}
	};

	/**
	 * Builds a new dialog on every call. setContentView runs after show, so it replaces the layout
	 * the dialog installs when it is first shown.
	 */
	private void setShowDialog(int id, String msg) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		okBtn.setOnTouchListener(okBtnOnTouchListener);
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		final AlertDialog alertDialog = builder.create();
		if (null != alertDialog && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}
		// The id decides what OK does. Codes 1, NETWORK_ERROR and NETWORK_TIMEOUT_ERROR only
		// dismiss. APP_TOKEN_INVALID_ACCOUT also clears the password.
		switch (id) {
		case 1: {
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != alertDialog && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
		}
			break;
		case FusionCode.NETWORK_ERROR: {
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != alertDialog && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
		}
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR: {
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != alertDialog && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});

		}
			break;
		case FusionCode.APP_TOKEN_INVALID_ACCOUT: {
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the password runs pwdTextWatcher, which disables the button as
					// well.
					pwdEt.setText("");
					if (null != alertDialog && alertDialog.isShowing()) {
						alertDialog.dismiss();
						loginBtn.setEnabled(false);
					}
				}
			});

		}
			break;

		default:
			break;
		}

	}

	/**
	 * Needs FusionField.currentUser, which is read right after LOGIN_SUCCESS. The reply goes to
	 * uInfoHandler.
	 */
	private void getUserInfo() {
		UserInfoLogic.getInstance().qUserInfo(uInfoHandler,
				FusionField.currentUser.userid);
	}

	/**
	 * 功能：保存用户名密码
	 */
	private void saveLastUserName() {
		// commit writes synchronously, so the values are on disk before the screen finishes or
		// navigates.
		sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPreferences.edit();
		ed.putString("lastuser", lastName);
		ed.putString("pwd", lastpwd);

		ed.commit();
	}

	private String username;
	private String password;
	/**
	 * Receives every login reply. Most branches close the progress dialog first and then show a
	 * message that fits the code.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				break;
			case FusionCode.LOGIN_SUCCESS:
				closeDialog();
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				closeDialog();
				getUserInfo();
				// only a login that succeeded is remembered
				saveLastUserName();
				// Each matched tag breaks out of the switch, so the fallback after this chain runs
				// only for a null or unknown jumptag. For example, "myorderlist" returns result 1
				// carrying CURRENT_PAGENO=MYORDERS and finishes.
				if ("myorderlist".equalsIgnoreCase(jumptag)) {
					Bundle b = new Bundle();
					b.putString("cancel", "cancel");
					b.putInt("CURRENT_PAGENO", HomeBottomActivity.MYORDERS);
					Intent intent = new Intent();
					intent.putExtras(b);
					LoginActivity.this.setResult(1, intent);
					LoginActivity.this.finish();
					break;
				} else if ("myfavoritelist".equalsIgnoreCase(jumptag)) {
					LoginActivity.this.jumpToPage(FavoriteListActivity.class, null, true);
					break;
				} else if ("postOrder".equalsIgnoreCase(jumptag)) {
					LoginActivity.this.jumpToPage(OrderInfoActicity.class, null, false, LoginActivity.class, true);
					break;
				} else if ("shaoppingcar".equalsIgnoreCase(jumptag)) {
					LoginActivity.this.jumpToPage(ShoppingCarActivity.class, null, false, LoginActivity.class, true);
					break;
				} else if ("storeInfo4brach".equalsIgnoreCase(jumptag) || "storeInfo".equalsIgnoreCase(jumptag)) {
					Bundle bd = new Bundle();
					bd.putString("storeid", storeid);
					bd.putString("storeName", storeName);
					bd.putString("return", "ok");
					Intent intent = new Intent();
					intent.putExtras(bd);
					LoginActivity.this.setResult(1, intent);
					LoginActivity.this.finish();
					break;
				} else if ("dianping".equalsIgnoreCase(jumptag)) {
					Bundle bd = new Bundle();
					bd.putString("storeid", storeid);
					bd.putString("return", "ok");
					Intent intent = new Intent();
					intent.putExtras(bd);
					LoginActivity.this.setResult(1, intent);
					LoginActivity.this.finish();
					break;
				} else if ("more".equals(jumptag)) {
					if ("0".equalsIgnoreCase(loginFlag)) {
						HomeBottomActivity.CURRENT_PAGENO = HomeBottomActivity.MORE;
						LoginActivity.this.jumpToPage(HomeBottomActivity.class,
								null, true);
					} else {
						if ("1".equalsIgnoreCase(loginFlag)) {
							Bundle bundle = new Bundle();
							bundle.putString("storeid",
									FusionField.currentUser.userid);
							LoginActivity.this.jumpToPage(
									GoodPublishActivty.class, bundle, true);
						}
					}
					break;
				}
				// Fallback route: a user login opens the home screen, and a store login opens the
				// publish screen with storeid set to the current user's userid. Any other flag
				// stays on this screen.
				if ("0".equalsIgnoreCase(loginFlag)) {
					LoginActivity.this.jumpToPage(HomeBottomActivity.class,
							null, true);
				} else {
					if ("1".equalsIgnoreCase(loginFlag)) {
						Bundle bundle = new Bundle();
						bundle.putString("storeid",
								FusionField.currentUser.userid);
						LoginActivity.this.jumpToPage(GoodPublishActivty.class,
								bundle, false);
					}
				}
				break;
			case FusionCode.LOGIN_FAIL:
				closeDialog();
				// Expects msg.obj to be a String. Only the value "1" shows a toast. Any other
				// value just closes the progress dialog.
				if(((String)(msg.obj)).equals("1")) {
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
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
			// These two codes leave the progress dialog open.
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			// All three credential errors use the APP_TOKEN_INVALID_ACCOUT dialog id, so OK clears
			// the password and disables login.
			case FusionCode.APP_TOKEN_INVALID_PWD:
			case FusionCode.APP_TOKEN_INVALID_ACCOUT:
			case FusionCode.APP_USER_DATA_ERROR:
				closeDialog();
				setShowDialog(FusionCode.APP_TOKEN_INVALID_ACCOUT, getString(R.string.username_or_pwd_error));
				break;
			case FusionCode.APP_TOKEN_USER_LOGONED:
				closeDialog();
				showTipMsgDialog(getString(R.string.app_token_user_logoned));
				break;
			// The server-side text in msg.obj is shown as the toast.
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(LoginActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		};
	};
	Handler uInfoHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	private AlertDialog ad;
	private AlertDialog ad4TipMsg;

	/**
	 * Creates a new cancelable dialog each time and overwrites ad. closeDialog can therefore only
	 * dismiss the latest one.
	 */
	private void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		ad = builder.create();
		ad.setCancelable(true);
		View view = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		if (null != ad && !ad.isShowing()) {
			ad.show();
			ad.getWindow().setContentView(view);
		}
	}

	private void closeDialog() {
		if (null != ad && ad.isShowing()) {

			ad.dismiss();
		}
	}

	/**
	 * ad4TipMsg is created once and then reused. If it is already showing, the new text is not
	 * displayed and no second close timer is set. Otherwise message 1 is queued to close it after
	 * 2000 ms.
	 */
	private void showTipMsgDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		if (null == ad4TipMsg) {
			ad4TipMsg = builder.create();
		}
		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.my_tip_toast, null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		if (null != ad4TipMsg && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}

	private void closeTipMsgDialog() {
		if (null != ad4TipMsg && ad4TipMsg.isShowing()) {

			ad4TipMsg.dismiss();
		}
	}

	/**
	 * Message 1 is the delayed close that showTipMsgDialog posts.
	 */
	private Handler handler4TipMsgToast = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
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
	 * Any editor action from either field moves focus to the password field. Returning true
	 * consumes the action, so the keyboard's action key never submits the login.
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		if (pwdEt != null) {
			pwdEt.requestFocus();
		}
		return true;
	}

	public void collapseSoftInputMethod() {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSoftInputMethod(EditText inputText) {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Dismisses and drops the tip dialog if it is still showing when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != ad4TipMsg && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
			ad4TipMsg = null;
		}
	}

	/**
	 * On back key down in store mode (flag "1"), the code shows the exit dialog and closes every
	 * activity tracked by ActivityTaskManager. The event is always passed on to super afterward.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_BACK:
				if ("1".equalsIgnoreCase(loginFlag)) {
					exitDialog();
					ActivityTaskManager.getInstance().closeAllActivity();
				}
				break;

			}
		}
		return super.dispatchKeyEvent(event);
	}

}
