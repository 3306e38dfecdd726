/*
 * Screen where the signed-in user writes a review for one store and posts it. The store id comes
 * from the launching intent. A text watcher tracks whether the trimmed text is non-empty and
 * whether it is over 20 characters; these flags enable the publish button and decide what back and
 * publish do. Publishing shows a progress dialog and passes `handler` to `PostDianPingLogic`.
 * Result codes arrive in `handler`, which closes the progress dialog and shows either a tip that
 * closes itself after 2 seconds or an alert with an OK button.
 */
package com.android.aoben.ui.dianping;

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
import com.android.aoben.logic.dianping.PostDianPingLogic;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;

/**
 * 点评
 */
public class DianPingActivity extends BaseActivity {
    /**
     * Action for the alert shown when leaving with unsent text; it is the only action whose OK
     * button also finishes the activity.
     */
    private static final int UNSENDCODE = 1001;
    /**
     * Action for the alert shown when publish is pressed while the trimmed text is longer than 20
     * characters.
     */
    private static final int TOOMUCHWORDS = 1002;

    private LinearLayout issueBtn;
    private TextView titleText,title_right_tv;
    private Button  backBtn;

    /**
     * Stays null if the intent has no extras, and is then passed to `doPostMsg` as-is.
     */
    private String storeid;

    // 对话框
    private AlertDialog alertDialog,ad,ad4TipMsg;

    private EditText msgEdit =  null;

    /**
     * True while the trimmed text is non-empty; back and the title back button then ask for
     * confirmation instead of closing.
     */
    private boolean isWord = false;

    /**
     * True when the trimmed text is longer than 20 characters; publishing is refused while this
     * holds.
     */
    private boolean isMoreWord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dianping);

        // 获取传递过来的参数
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                storeid = bundle.getString("storeid");
            }
        }

        initViews();
    }

    private void initViews() {

        titleText = (TextView) findViewById(R.id.title_text);
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_dianping));
        backBtn = (Button) findViewById(R.id.back);
        issueBtn = (LinearLayout) findViewById(R.id.title_right);
        issueBtn.setVisibility(View.VISIBLE);
        // The publish button stays disabled until the text watcher sees non-blank text.
        issueBtn.setEnabled(false);
        title_right_tv.setText("发表");
        msgEdit = (EditText) findViewById(R.id.msgEdit);
        msgEdit.addTextChangedListener(new TextChangeListener());

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(onClickListener);
        issueBtn.setOnClickListener(onClickListener);

    }

    /**
     * 发表点评
     */
    private void doDianPing() {
        showDialog(AoBenUtil.getResouceStr(R.string.domsg));
        // The request reports back through `handler`. The user id is read from
        // `FusionField.currentUser`, so a user must be set. The untrimmed text is sent.
        PostDianPingLogic.getInstance().doPostMsg(handler, FusionField.currentUser.userid, storeid, msgEdit.getText().toString());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-down of back is intercepted; every other key and action goes to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (isWord){
                        setShowDialog(UNSENDCODE,getResources().getString(R.string.msg_send_unsend));
                    }else{
                        collapseSoftInputMethod();
                        finish();
                    }
                    // Consuming the event stops the default back handling, so the screen either
                    // asks first or closes itself here.
                    return true;

                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示进度对话框
     */
    protected void showDialog(String msg) {
        // Built on `FusionField.currentActivity`, not this activity. Each call creates a new
        // dialog and overwrites `ad`, so `closeDialog` can dismiss only the latest one.
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
        ad = builder.create();
        LayoutInflater inflaterDl = LayoutInflater.from(this);

        View view = inflaterDl.inflate(R.layout.my_progress_bar, null);
        TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
        msm.setText(msg);
        if (ad != null) {
            if (!ad.isShowing()) {
                ad.show();
                // The custom progress layout is set on the window after `show()` and replaces the
                // dialog's default content.
                ad.getWindow().setContentView(view);
            }
        }

    }

    /**
     * 显示提示对话框
     */
    private void setShowDialog(final int action, String msg) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.alert_layout, null);
        TextView tipTextview = (TextView) viewLayout.findViewById(R.id.label_tip);
        tipTextview.setText(msg);
        Button okBtn = (Button) viewLayout.findViewById(R.id.alertOk_btn);
        AlertDialog.Builder builder = new AlertDialog.Builder(DianPingActivity.this);
        // This local dialog is the one the OK listener below captures and dismisses.
        final AlertDialog alertDialog = builder.create();
        if (alertDialog != null) {
            if (!alertDialog.isShowing()) {

                alertDialog.show();
                alertDialog.getWindow().setContentView(viewLayout);
            }
        }

        // Any action value not listed here leaves the OK button with no listener.
        switch (action) {
            // These codes share one listener: OK dismisses the alert, and for UNSENDCODE it then
            // leaves the screen.
            case UNSENDCODE:
            case 1:
            case FusionCode.NETWORK_TIMEOUT_ERROR:
            case FusionCode.NETWORK_ERROR:
            case TOOMUCHWORDS:
                okBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (alertDialog != null)
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();

                            }
                        // Network and too-many-words alerts only close, so the typed text stays
                        // for another try.
                        if (action == UNSENDCODE)
                            finish();
                    }
                });

            default:
                break;
        }
    }

    /**
     * 关闭提示对话框
     */
    private void closeAlertDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    // 关闭dialog
    private void closeDialog() {
        if (ad != null) {
            if (ad.isShowing()) {
                ad.dismiss();
            }
        }
    }

    /**
     * 显示自动关闭的提示消息
     */
    private void showTipMsgDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
        // One tip dialog is created once and reused for every message.
        if (ad4TipMsg == null) {
            ad4TipMsg = builder.create();
        }
        ad4TipMsg.setCancelable(true);

        LayoutInflater inflaterDl = LayoutInflater.from(this);
        View view = inflaterDl.inflate(R.layout.my_tip_toast, null);
        TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
        msm.setText(msg);
        if (ad4TipMsg != null) {
            // If the tip is already showing, the new message is not displayed and no extra close
            // is scheduled. A second result within 2 seconds is therefore not seen.
            if (!ad4TipMsg.isShowing()) {
                ad4TipMsg.show();
                ad4TipMsg.getWindow().setContentView(view);
                // 发送2秒后关闭对话框的信号
                handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
            }
        }

    }

    /**
     * 关闭提示消息
     */
    private void closeTipMsgDialog() {
        if (ad4TipMsg != null) {
            if (ad4TipMsg.isShowing()) {
                ad4TipMsg.dismiss();
            }
        }
    }

    /**
     * 收起软键盘
     */
    public void collapseSoftInputMethod(){

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the focused view, so a view must hold focus when this is
        // called.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
    }

    // 用户行为的处理
    View.OnClickListener onClickListener = new View.OnClickListener() {
        // Both the hardware back key and the title back button follow the same rule.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    if (isWord){
                        setShowDialog(UNSENDCODE, AoBenUtil.getResouceStr(R.string.msg_send_unsend));
                    }else{
                        collapseSoftInputMethod();
                        finish();
                    }
                    break;
                // The button is enabled only with non-blank text, so a click reaches either the
                // length check or a post with some text.
                case R.id.title_right:
                    if (isMoreWord){
                        // The keyboard is hidden before the alert so it does not cover the alert.
                        collapseSoftInputMethod();
                        setShowDialog(TOOMUCHWORDS, AoBenUtil.getResouceStr(R.string.too_much_words));
                    }else{
                        doDianPing();
                    }
                    break;
            }
        }
    };

    /**
     * 等待处理请求消息
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // `cmd` carries a result code sent by the posting logic. For the codes that show
            // `msg.obj`, that object is cast to `String`.
            int cmd = msg.what;
            switch (cmd) {
                case FusionCode.PARAMERROR://参数错误
                    closeDialog();
                    String paramerror = (String)msg.obj;
                    showTipMsgDialog(paramerror);
                    break;
                // Success and failure both show the server's message in the auto-closing tip. The
                // screen stays open after success.
                case FusionCode.DODIANPING_SUCCESS:
                case FusionCode.DODIANPING_FAIL:
                    closeDialog();
                    showTipMsgDialog((String) msg.obj);
                    break;
                case FusionCode.SERVER_DOC_LOAD_ERROR:
                case FusionCode.SERVER_INIT_INVALID_ACCESS:
                    // 首先关闭对话框
                    closeDialog();
                    // 弹出错误对话框
                    showTipMsgDialog(getString(R.string.server_openfile_error));
                    break;
                case FusionCode.SERVER_CHECK_TIMEOUT:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.server_validation_timeout));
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
                    // 首先关闭对话框
                    closeDialog();
                    // 弹出错误对话框
                    showTipMsgDialog(getString(R.string.server_common));
                    break;
                // These two codes do nothing, so the progress dialog is left showing.
                case FusionCode.SERVER_HTTP_NOT_LOGIN:
                case FusionCode.SERVER_INIT_MATCH_ERROR:
                    break;
                case FusionCode.RETURN_JSON_EXCEPTION:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.server_error));
                    break;

                /* 客户端口链接异常错误返回码 */
                case FusionCode.NETWORK_ERROR:
                    // Network errors use an OK alert instead of the auto-closing tip, so the user
                    // must acknowledge them. The action code matches a case that installs the OK
                    // listener.
                    closeDialog();
                    setShowDialog(FusionCode.NETWORK_ERROR,
                            getString(R.string.network_error));

                    break;
                case FusionCode.NETWORK_TIMEOUT_ERROR:
                    closeDialog();
                    setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,
                            getString(R.string.network_timeout));
                    break;
                case FusionCode.SERVER_INIT_RESTRICT_USER:// 无权加载文件
                    closeDialog();
                    showTipMsgDialog(getString(R.string.user_haveno_right));
                    break;
                // Any code not listed above is treated as a generic server error.
                default:
                    closeDialog();
                    showTipMsgDialog(getString(R.string.server_error));
                    break;
            }
        }

    };


    /**
     * A message with `what` of 1 is the delayed close posted by `showTipMsgDialog` 2 seconds after
     * the tip appears.
     */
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

    class TextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Leading and trailing spaces are ignored. For example, "  hi  " trims to "hi", length
            // 2, which sets `isWord` and enables publish, while a text of only spaces disables it.
            String key = s.toString().trim();
            if (key != null && key.length() >0){
                isWord = true;
                issueBtn.setEnabled(true);
            }else{
                isWord = false;
                issueBtn.setEnabled(false);
            }
            // The limit is on trimmed length. With 21 characters `isMoreWord` is true and with 20
            // it is false. The button stays enabled either way, and the limit is enforced when it
            // is clicked.
            if (key.length()>20){//超过20个字符
                isMoreWord = true;
            }else{
                isMoreWord = false;
            }
        }

    }

}
