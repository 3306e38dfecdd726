/*
 * Lets the user edit and send a share message about a store, together with a phone number typed on
 * the same screen. onCreate reads a StoreInfo from the "storeinfo" extra, the first onResume fills
 * the message field from it, and TextChangeListener keeps isWord and isMoreWord in step with that
 * field. Tapping the title's share area calls CheckCodeLogic with handler as the callback, and
 * handler closes the progress dialog and turns each result code into a tip or an alert. Back, from
 * the key or the button, asks for confirmation while the field holds non-blank text.
 */
package com.android.aoben.ui.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.checkcode.CheckCodeLogic;
import com.android.aoben.model.StoreInfo;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;

import java.io.Serializable;

/**
 * 晒一下
 */
public class ShareActivity extends BaseActivity {

	/**
	 * Dialog id for leaving with unsent text; setShowDialog makes OK finish the activity for this
	 * id alone.
	 */
	private static final int UNSENDCODE = 1001;

	/**
	 * Dialog id shown instead of sending when the trimmed message is longer than 200 characters.
	 */
	private static final int TOOMUCHWORDS = 1002;

	private TextView titleText;
	private Button backBtn;

	private LinearLayout issueBtn;
	private TextView title_right_tv;
	private EditText phoneEdit = null;
	private EditText shareEdit = null;
	private StoreInfo storeInfo;
	private StringBuffer content;

	private String storeid;

	/**
	 * True while the trimmed message is non-empty; written by TextChangeListener and read by both
	 * back paths to decide whether to confirm first.
	 */
	private boolean isWord = false;

	/**
	 * True while the trimmed message exceeds 200 characters; the share click checks it before
	 * calling doShare.
	 */
	private boolean isMoreWord = false;

	private AlertDialog alertDialog;
	/**
	 * Progress dialog from showDialog; each call replaces it with a new instance, and closeDialog
	 * dismisses whichever one it holds.
	 */
	private AlertDialog ad;
	/**
	 * Created on first use and then reused for every tip, so only one tip can be on screen at a
	 * time.
	 */
	private AlertDialog ad4TipMsg;

	/**
	 * Receives the outcome of the request sent in doShare; every branch except the two login codes
	 * first closes the progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.SMSRESPONSEOK:
				closeDialog();
				String result = (String) msg.obj;
				// Only the string "0" counts as success; any other value shows the failure tip.
				if (result.equals("0")) {
					showTipMsgDialog("分享成功");
				} else {
					showTipMsgDialog("分享失败");
				}
				break;
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				// Network failures go through setShowDialog, so the user must press OK; server
				// errors use the tip that closes itself after two seconds.
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,
						getString(R.string.network_timeout));
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,
						getString(R.string.network_error));
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(
						getString(R.string.server_loading_error));
				break;
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(
						getString(R.string.server_common));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(
						getString(R.string.server_openfile_error));
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				// These two codes take no action in this handler.
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				showTipMsgDialog(paramerror);
				break;
			default:
				closeDialog();
				showTipMsgDialog(
						getString(R.string.server_error));
				break;
			}
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				if (isWord) {
					setShowDialog(UNSENDCODE, AoBenUtil
							.getResouceStr(R.string.msg_send_unsend));
				} else {
					collapseSoftInputMethod();
					finish();
				}
				break;
			case R.id.title_right:
				// For example, 201 trimmed characters hide the keyboard and show the warning, and
				// nothing is sent.
				if (isMoreWord) {
					collapseSoftInputMethod();
					setShowDialog(TOOMUCHWORDS, AoBenUtil.getResouceStr(R.string.too_much_words));
				} else {
					doShare();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message 1 is posted by showTipMsgDialog 2000 ms after a tip appears, so each tip closes
	 * itself.
	 */
	private Handler handler4TipMsgToast = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				closeTipMsgDialog();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Serializable data = extras.getSerializable("storeinfo");
				// Any other type leaves storeInfo null, and onResume then builds an empty message.
				if (data != null && data instanceof StoreInfo)
					storeInfo = (StoreInfo) data;
			}
		}
		initViews();
	}

	/**
	 * 初始化视图
	 **/
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_share));
		backBtn = (Button) findViewById(R.id.back);
		issueBtn = (LinearLayout) findViewById(R.id.title_right);
		issueBtn.setVisibility(View.VISIBLE);
		// Stays disabled until the text watcher sees non-blank text.
		issueBtn.setEnabled(false);
		title_right_tv.setText("分享");
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		shareEdit = (EditText) findViewById(R.id.shareEdit);
		// The watcher also fires for the text that onResume sets, so a prefilled store message
		// enables sharing straight away.
		shareEdit.addTextChangedListener(new TextChangeListener());
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(onClickListener);
		issueBtn.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The text is built on the first resume only, so what the user typed stays when the screen
		// comes back.
		if (content != null)
			return;
		content = new StringBuffer();
		if (storeInfo != null) {
			content.append("我在速定外卖发现");
			content.append(storeInfo.store);
			content.append(",非常实惠好吃");
			content.append(",商家地址:");
			content.append(storeInfo.addr);
		}
		shareEdit.setText(content);
	}

	private void doShare() {
		// The progress dialog stays up until handler receives a result and calls closeDialog.
		showDialog(AoBenUtil.getResouceStr(R.string.doshare));
		// Sends the text as the field holds it, with the trimmed phone number. The last argument is
		// always empty.
		CheckCodeLogic.getInstance().checkCode(handler,
				phoneEdit.getText().toString().trim(), shareEdit.getText().toString(), "");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// Returning true in both branches consumes the key, so the default back handling does
			// not run and the activity closes only through finish or the dialog.
			case KeyEvent.KEYCODE_BACK:

				if (isWord) {
					setShowDialog(
							UNSENDCODE,
							getResources().getString(
									R.string.share_send_unsend));
				} else {
					collapseSoftInputMethod();
					finish();
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	protected void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		ad = builder.create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.my_progress_bar, null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		if (ad != null && !ad.isShowing()) {
			ad.show();
			// The custom view is set after show(), replacing the dialog's whole content with the
			// progress layout.
			ad.getWindow().setContentView(view);
		}
	}

	/**
	 * 设置alertdialog
	 */
	private void setShowDialog(final int id, String msg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) view.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) view.findViewById(R.id.alertOk_btn);
		// 提示操作框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// This local dialog hides the field of the same name, and the OK listener below dismisses
		// this local instance.
		final AlertDialog alertDialog = builder.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(view);
		}
		// Every id wires OK to dismiss the dialog; for UNSENDCODE, OK then closes the activity.
		switch (id) {
		case UNSENDCODE:
		case 1:
		case FusionCode.NETWORK_ERROR:
		case FusionCode.NETWORK_TIMEOUT_ERROR:
		case TOOMUCHWORDS:
			okBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
					if (id == UNSENDCODE)
						finish();
				}
			});
			break;
		}
	}

	private void closeAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	private void closeDialog() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	private void showTipMsgDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		// Built only once; later calls change the message view on the same dialog.
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();
		}
		ad4TipMsg.setCancelable(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.my_tip_toast, null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		// If a tip is already showing, the new view is not applied and no second close is
		// scheduled, so the earlier message stays until its own timer fires.
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}

	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}

	/**
	 * 收起软键盘
	 */
	public void collapseSoftInputMethod() {
		// 获取输入法管理器
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 让软键盘缩回去
		imm.hideSoftInputFromWindow(ShareActivity.this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Updates the share button and the two flags on every edit of the message field.
	 */
	class TextChangeListener implements TextWatcher {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Because the text is trimmed, whitespace alone counts as empty: "   " disables
			// sharing, and back then leaves without asking.
			String key = s.toString().trim();
			if (key != null && key.length() > 0) {
				isWord = true;
				issueBtn.setEnabled(true);
			} else {
				isWord = false;
				issueBtn.setEnabled(false);
			}
			// Measured on the trimmed text, so 200 characters still pass and 201 set the flag.
			if (key.length() > 200) {
				isMoreWord = true;
			} else {
				isMoreWord = false;
			}
		}

	}

}
