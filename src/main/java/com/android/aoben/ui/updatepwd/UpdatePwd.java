/*
 * Lets the signed-in user change their password through three fields: current, new and confirm.
 * Each field is checked as the user types and again when it loses focus, and the submit button
 * sends the change through UpdatePwdLogic. TextChangeListener keeps three legality flags, each
 * true while its field holds 4 to 10 characters, and enables upwdBtn only once all three are true.
 * onClick re-checks that the new and confirm fields match through isPwdvalid, shows a progress
 * dialog and hands the Handler field handler to UpdatePwdLogic. For most result codes, handler's
 * handleMessage then closes that dialog and shows a tip or an alert. Short tips go through one
 * reused tipMsgDialog, which handler4TipMsgToast dismisses two seconds after it opens.
 */
package com.android.aoben.ui.updatepwd;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.updatepwd.UpdatePwdLogic;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;

/**
 * Serves as the click and focus listener for its own views, so onClick and onFocusChange both
 * dispatch on the view id.
 */
public class UpdatePwd extends BaseActivity implements OnClickListener,
		OnFocusChangeListener {

	private TextView titleText;
	private Button backBtn, upwdBtn;
	/**
	 * Replaced by a new dialog on every showDialog call, so closeDialog only reaches the most
	 * recent one.
	 */
	private AlertDialog progressDialog;
	private LinearLayout pwdEditLayout, successLLayout;
	private EditText pwdEdit, pwdnewEdit, pwdConifgEdit;
	/**
	 * Created once on first use and reused for every tip; onDestroy clears it only if it is
	 * showing at that moment.
	 */
	private AlertDialog tipMsgDialog;
	private ImageView pwdOldCorrectImg, pwdNewCorrectImg, pwdConifgCorrectImg,
			pwdOldErrorImg, pwdNewErrorImg, pwdConifgErrorImg;
	/**
	 * Written only by TextChangeListener on each edit, and read both there and in onClick;
	 * isConfigPwdLegal plays the same role for the confirm field.
	 */
	private boolean isNewPwdLegal, isOldPwdLegal;
	public boolean isConfigPwdLegal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there looks inside
		// it.
		setContentView(R.layout.updatepwd);
		initViews();
	}

	private void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("修改密码");
		titleText.setVisibility(View.VISIBLE);

		upwdBtn = (Button) findViewById(R.id.upwdBtn);
		// Starts disabled; only TextChangeListener enables it, and only once all three legality
		// flags are true.
		upwdBtn.setEnabled(false);
		upwdBtn.setOnClickListener(this);
		pwdEditLayout = (LinearLayout) findViewById(R.id.upwd_llayout);
		successLLayout = (LinearLayout) findViewById(R.id.upwd_success_llayout);
		pwdEdit = (EditText) findViewById(R.id.pwdEdit);
		// The index passed here (0 current, 1 new, 2 confirm) selects which flag and which
		// indicators the listener updates.
		pwdEdit.addTextChangedListener(new TextChangeListener(0));
		pwdEdit.setOnFocusChangeListener(this);

		pwdnewEdit = (EditText) findViewById(R.id.pwdnewEdit);
		pwdnewEdit.addTextChangedListener(new TextChangeListener(1));
		pwdnewEdit.setOnFocusChangeListener(this);

		pwdConifgEdit = (EditText) findViewById(R.id.pwdConifgEdit);
		pwdConifgEdit.addTextChangedListener(new TextChangeListener(2));
		pwdConifgEdit.setOnFocusChangeListener(this);

		pwdOldErrorImg = (ImageView) findViewById(R.id.pwd_error);
		pwdOldCorrectImg = (ImageView) findViewById(R.id.pwd_correct);

		pwdNewErrorImg = (ImageView) findViewById(R.id.pwdnew_error);
		pwdNewCorrectImg = (ImageView) findViewById(R.id.pwdnew_correct);

		pwdConifgCorrectImg = (ImageView) findViewById(R.id.pwdConifg_correct);
		pwdConifgErrorImg = (ImageView) findViewById(R.id.pwdConifg_error);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String pwd, newPwd, configPwd;
		// cases fall through: a focus change also updates the indicators of
		// the fields below it
		switch (v.getId()) {
		// Every lost-focus path in this case and the next returns, so fall-through happens only on
		// a focus gain; focusing the current-password field therefore hides the indicators of all
		// three fields.
		case R.id.pwdEdit:
			if (hasFocus) {
				pwdOldErrorImg.setVisibility(View.GONE);
				pwdOldCorrectImg.setVisibility(View.GONE);
			} else {
				pwd = pwdEdit.getText().toString();
				// On losing focus, a length from 4 to 10 shows the tick; for example "abc" (3
				// characters) shows the length tip and the cross instead.
				if (pwd.length() >= 4 && pwd.length() <= 10) {
					pwdOldErrorImg.setVisibility(View.GONE);
					pwdOldCorrectImg.setVisibility(View.VISIBLE);
					return;
				} else {
					if (pwd.length() >= 4 && pwd.length() <= 10) {
						if (isOldPwdLegal) {
							pwdOldErrorImg.setVisibility(View.GONE);
							pwdOldCorrectImg.setVisibility(View.VISIBLE);
						} else {
							showTipMsgDialog("请务必填写密码");
							pwdOldErrorImg.setVisibility(View.VISIBLE);
							pwdOldCorrectImg.setVisibility(View.GONE);
						}
					} else {
						showTipMsgDialog("密码必须在4--10位之间");
						pwdOldErrorImg.setVisibility(View.VISIBLE);
						pwdOldCorrectImg.setVisibility(View.GONE);
						return;
					}
				}
			}
		case R.id.pwdnewEdit:
			if (hasFocus) {
				pwdNewErrorImg.setVisibility(View.GONE);
				pwdNewCorrectImg.setVisibility(View.GONE);
			} else {
				configPwd = pwdConifgEdit.getText().toString();
				newPwd = pwdnewEdit.getText().toString();
				// Only the length decides the result on this path; any mismatch between new and
				// confirm is reported by isPwdvalid on submit.
				if (newPwd.length() >= 4 && newPwd.length() <= 10) {
					pwdNewErrorImg.setVisibility(View.GONE);
					pwdNewCorrectImg.setVisibility(View.VISIBLE);
					return;
				} else {
					if (newPwd.length() >= 4 && newPwd.length() <= 10) {
						if (newPwd.equals("") || configPwd.equals("")) {
							if (isNewPwdLegal) {
								pwdNewErrorImg.setVisibility(View.GONE);
								pwdNewCorrectImg.setVisibility(View.VISIBLE);
							} else {
								showTipMsgDialog("请务必填写密码");
								pwdNewErrorImg.setVisibility(View.VISIBLE);
								pwdNewCorrectImg.setVisibility(View.GONE);
							}
						} else {
							if (!newPwd.equals(configPwd))
								showTipMsgDialog("新密码和确认密码不一致");
							return;
						}
					} else {
						showTipMsgDialog("密码必须在4--10位之间");
						pwdNewErrorImg.setVisibility(View.VISIBLE);
						pwdNewCorrectImg.setVisibility(View.GONE);
						return;
					}
				}
			}
		case R.id.pwdConifgEdit:
			if (hasFocus) {
				pwdConifgCorrectImg.setVisibility(View.GONE);
				pwdConifgErrorImg.setVisibility(View.GONE);
			} else {
				newPwd = pwdnewEdit.getText().toString();
				configPwd = pwdConifgEdit.getText().toString();
				// This case ends with a break, so nothing falls through from it.
				if (configPwd.length() >= 4 && configPwd.length() <= 10) {
					pwdConifgErrorImg.setVisibility(View.GONE);
					pwdConifgCorrectImg.setVisibility(View.VISIBLE);
				} else {
					if (configPwd.length() >= 4 && configPwd.length() <= 10) {
						if (configPwd.equals("") || newPwd.equals("")) {
							if (isConfigPwdLegal) {
								pwdConifgErrorImg.setVisibility(View.GONE);
								pwdConifgCorrectImg.setVisibility(View.VISIBLE);
							} else {
								showTipMsgDialog("请务必填写确认密码");
								pwdConifgErrorImg.setVisibility(View.VISIBLE);
								pwdConifgCorrectImg.setVisibility(View.GONE);
							}
						} else {
							if (!configPwd.equals(newPwd))
								showTipMsgDialog("确认密码和新密码不一致");
						}
					} else {
						showTipMsgDialog("确认密码必须在4--10位之间");
						pwdConifgCorrectImg.setVisibility(View.GONE);
						pwdConifgErrorImg.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	protected void showDialog(String message) {
		// The dialog is built on FusionField.currentActivity, while the progress layout is
		// inflated from this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		progressDialog = builder.create();
		View view = LayoutInflater.from(this).inflate(R.layout.my_progress_bar,
				null);
		TextView msgView = (TextView) view.findViewById(R.id.ProgressTextView);
		msgView.setText(message);
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
			// The content view is set after show(), so the dialog's own layout, installed when it
			// is first shown, does not replace it.
			progressDialog.getWindow().setContentView(view);
		}
	}

	/**
	 * Shows a one-off alert with msg; its OK button gets a dismiss listener only for id 1,
	 * NETWORK_ERROR and NETWORK_TIMEOUT_ERROR, and the handler calls it only with the two network
	 * codes.
	 */
	private void setShowDialog(int id, String msg) {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}
		switch (id) {
		case 1:
		case FusionCode.NETWORK_ERROR:
		case FusionCode.NETWORK_TIMEOUT_ERROR:
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null && (alertDialog.isShowing()))
						alertDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}

	}

	private void closeDialog() {
		// Does nothing when no progress dialog exists yet or it is already hidden.
		if (progressDialog != null && (progressDialog.isShowing()))
			progressDialog.dismiss();
	}

	private void showTipMsgDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		// The builder is created on every call but used only the first time, when tipMsgDialog is
		// still null.
		if (tipMsgDialog == null) {
			tipMsgDialog = builder.create();
		}
		tipMsgDialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.my_tip_toast,
				null);
		TextView msgView = (TextView) view.findViewById(R.id.tipMsgTextView);
		msgView.setText(message);
		// If a tip is already showing, the new message is not displayed and no second dismiss is
		// queued; the first tip stays until its own timer fires.
		if (tipMsgDialog != null && !tipMsgDialog.isShowing()) {
			tipMsgDialog.show();
			tipMsgDialog.getWindow().setContentView(view);
			// what 1 matches case 1 in handler4TipMsgToast, which closes the tip 2000 ms after it
			// appears.
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}

	private void closeTipMsgDialog() {
		if (tipMsgDialog != null && (tipMsgDialog.isShowing()))
			tipMsgDialog.dismiss();
	}

	private Handler handler4TipMsgToast = new Handler() {
		@Override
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
	 * Expects some view to hold focus, because the window token is taken from getCurrentFocus().
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		// Only dialogs that are showing are dismissed and dropped; a hidden one keeps its
		// reference.
		if (tipMsgDialog != null && (tipMsgDialog.isShowing())) {
			tipMsgDialog.dismiss();
			tipMsgDialog = null;
		}
		if (progressDialog != null && (progressDialog.isShowing())) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.upwdBtn:
			// isPwdvalid may already have shown its own tip; in that case this call finds the tip
			// showing and skips it, so for a mismatch the user sees the mismatch text rather than
			// this one.
			if (!isPwdvalid()) {
				showTipMsgDialog("请输入合法信息");
				return;
			}
			// The current password must also be 4 to 10 characters, because isPwdvalid checks only
			// the new and confirm fields.
			if (isOldPwdLegal && isNewPwdLegal && isConfigPwdLegal) {
				showDialog(AoBenUtil.getResouceStr(R.string.doupdatepwd));
				// Lengths were checked on the untrimmed text, but trimmed text is sent; for
				// example " abcd" passes as 5 characters and is sent as "abcd".
				UpdatePwdLogic.getInstance().updatePwd(
						handler,
						FusionField.currentUser.useracct,
						pwdEdit.getText().toString().trim(),
						pwdnewEdit.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the new and confirm fields are both 4 to 10 characters long and
	 * equal. Later blocks overwrite flag, and any length failure forces false. For new "abcd" and
	 * confirm "ab", the first block shows the mismatch tip and returns false; the later
	 * confirm-length tip is then suppressed because a tip is already showing.
	 */
	private boolean isPwdvalid() {
		boolean flag = false;
		String newPwd = pwdnewEdit.getText().toString();
		String pwdCon = pwdConifgEdit.getText().toString();
		if (newPwd.length() >= 4 && newPwd.length() <= 10) {
			if (!newPwd.equals(pwdCon)) {
				showTipMsgDialog("密码不一致，请重新输入");
				pwdNewErrorImg.setVisibility(View.VISIBLE);
				pwdNewCorrectImg.setVisibility(View.GONE);
				flag = false;
			} else {
				pwdNewErrorImg.setVisibility(View.GONE);
				pwdNewCorrectImg.setVisibility(View.VISIBLE);
				flag = true;
			}
		}

		if (pwdCon.length() >= 4 && pwdCon.length() <= 10) {
			if (!pwdCon.equals(newPwd)) {
				showTipMsgDialog("密码不一致，，请重新输入");
				pwdConifgErrorImg.setVisibility(View.VISIBLE);
				pwdConifgCorrectImg.setVisibility(View.GONE);
				flag = false;
			} else {
				pwdConifgErrorImg.setVisibility(View.GONE);
				pwdConifgCorrectImg.setVisibility(View.VISIBLE);
				flag = true;
			}
		}

		if (newPwd.length() < 4 || newPwd.length() > 10) {
			pwdNewErrorImg.setVisibility(View.VISIBLE);
			pwdNewCorrectImg.setVisibility(View.GONE);
			showTipMsgDialog("密码必须在4--10位之间");
			flag = false;
		}
		if (pwdCon.length() < 4 || pwdCon.length() > 10) {
			pwdConifgErrorImg.setVisibility(View.VISIBLE);
			pwdConifgCorrectImg.setVisibility(View.GONE);
			showTipMsgDialog("确认密码必须在4--10位之间");
			flag = false;
		}
		return flag;
	}

	/**
	 * Receives the result codes from UpdatePwdLogic; for PARAMERROR, UPDATEPWD_FAIL and
	 * UPDATEPWD_SUCCESS the message text arrives in msg.obj as a String.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FusionCode.PARAMERROR:
			case FusionCode.UPDATEPWD_FAIL:
				closeDialog();
				String paramerror = (String) msg.obj;
				showTipMsgDialog(paramerror);
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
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
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			// For these two codes the progress dialog is left open and no tip is shown.
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				// these codes are ignored
				break;
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.UPDATEPWD_SUCCESS:
				closeDialog();
				String str = (String) msg.obj;
				showTipMsgDialog(str);
				// Clearing the fields fires TextChangeListener for each one, which sets all three
				// flags to false and disables upwdBtn again.
				pwdEdit.setText("");
				pwdnewEdit.setText("");
				pwdConifgEdit.setText("");
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,
						getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,
						getString(R.string.network_timeout));
				break;
			// Any code not listed falls back to the generic server-error tip.
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * One instance per field; type picks which legality flag and which indicators it updates on
	 * every text change.
	 */
	private class TextChangeListener implements TextWatcher {
		private int type = 0;

		public TextChangeListener(int type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String key = s.toString();
			switch (type) {
			case 0:
				// The indicators are hidden on each keystroke, so a tick or cross left from the
				// last focus loss does not stay beside edited text.
				pwdOldErrorImg.setVisibility(View.GONE);
				pwdOldCorrectImg.setVisibility(View.GONE);
				// For example, typing "abc" (3 characters) clears the flag and disables the
				// button, while "abcd" sets it and enables the button only if the other two flags
				// are already true.
				if ((key.length() >= 4 && key.length() <= 10)) {
					isOldPwdLegal = true;
					if (isNewPwdLegal && isConfigPwdLegal) {
						upwdBtn.setEnabled(true);
					}
				} else {
					isOldPwdLegal = false;
					upwdBtn.setEnabled(false);
				}
				break;
			case 1:
				pwdNewErrorImg.setVisibility(View.GONE);
				pwdNewCorrectImg.setVisibility(View.GONE);
				if ((key.length() >= 4 && key.length() <= 10)) {
					isNewPwdLegal = true;
					if (isOldPwdLegal && isConfigPwdLegal) {
						upwdBtn.setEnabled(true);
					}
				} else {
					isNewPwdLegal = false;
					upwdBtn.setEnabled(false);
				}
				break;
			case 2:
				pwdConifgCorrectImg.setVisibility(View.GONE);
				pwdConifgErrorImg.setVisibility(View.GONE);
				if ((key.length() >= 4 && key.length() <= 10)) {
					isConfigPwdLegal = true;
					if (isOldPwdLegal && isNewPwdLegal) {
						upwdBtn.setEnabled(true);
					}
				} else {
					isConfigPwdLegal = false;
					upwdBtn.setEnabled(false);
				}
				break;
			default:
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
}
