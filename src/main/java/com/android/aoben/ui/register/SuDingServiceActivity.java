/*
 * Shows the service agreement and reports whether the user accepted it. onCreate pre-ticks the
 * checkbox from the "isChecked" extra and asks ProtocolLogic for the agreement text, which arrives
 * as a message on handler. A success message puts the text on screen, and failure codes show a
 * short tip dialog. Both buttons finish with result code 1000 and an "isChecked" extra, but
 * confirm does so only once the box is ticked. Tip dialogs close through a second handler two
 * seconds after they show.
 */
package com.android.aoben.ui.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.protocol.ProtocolLogic;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;

public class SuDingServiceActivity extends BaseActivity {
    private Button backBtn ;
    private TextView titleText,serviceContentTv;
    private LinearLayout sureBtnlayout=null;
    /**
     * The initial checkbox state from the caller; it is false when the extra or the whole extras
     * bundle is missing.
     */
    private boolean isChecked;
    private AlertDialog ad, ad4TipMsg;
    private CheckBox acceptCkB=null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.service_layout);
        Intent intent=this.getIntent();
        if(intent!=null){
            Bundle extras=intent.getExtras();
            if(extras!=null){
                isChecked=extras.getBoolean("isChecked");
            }
        }
        backBtn=(Button)findViewById(R.id.back);
        backBtn.setVisibility(View.VISIBLE);
        titleText=(TextView)findViewById(R.id.title_text);
        serviceContentTv=(TextView)findViewById(R.id.serviceContentTv);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("协议内容");
        acceptCkB=(CheckBox)findViewById(R.id.acceptCkB);
        acceptCkB.setChecked(isChecked);
        sureBtnlayout=(LinearLayout)findViewById(R.id.sureBtnlayout);
        backBtn.setOnClickListener(onClickListener);
        sureBtnlayout.setOnClickListener(onClickListener);
        // The outcome reaches this screen through handler, as a message whose what code decides
        // what is shown.
        ProtocolLogic.getInstance().getProtocol(handler, "0");
        
        
        
        
    }
    /**
     * 监听事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent intent=null;
            Bundle b=null;
            switch (v.getId()) {
            case R.id.sureBtnlayout://点击了完成按钮
                // Confirm is refused with a tip until the box is ticked, so this path always
                // returns isChecked as true.
                if(acceptCkB.isChecked()){
                     intent=new Intent();
                    b=new Bundle();
                    b.putBoolean("isChecked", acceptCkB.isChecked());
                    intent.putExtras(b);
                    SuDingServiceActivity.this.setResult(1000, intent);
                    SuDingServiceActivity.this.finish();
                }else {
                    showTipMsgDialog("请先同意我们的服务条款");
                }
                
                break;
            case R.id.back://点击了返回按钮
                // Back returns the current tick state too, so a tick made here is reported even
                // when the user leaves without confirming.
                Intent intentBack=new Intent();
                Bundle bBack=new Bundle();
                bBack.putBoolean("isChecked", acceptCkB.isChecked());
                intentBack.putExtras(bBack);
                SuDingServiceActivity.this.setResult(1000, intentBack);
                SuDingServiceActivity.this.finish();
                break;
              
            default:
                break;
            }
            
        }
    };

    /**
     * 处理线程返回的消息
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each branch closes the progress dialog before showing its tip. A branch that returns
            // acts the same as break, since nothing follows the switch.
            switch (msg.what) {
            // 网络断开
            case FusionCode.NETWORK_ERROR:
                closeDialog();
                showTipMsgDialog(getString(R.string.network_error));
                return;
            case FusionCode.NETWORK_TIMEOUT_ERROR:
                closeDialog();
                showTipMsgDialog(getString(R.string.network_timeout));
                return;
            case FusionCode.LOGIN_SUCCESS:
                closeDialog();
                break;
            // 协议内容获取成功
            case FusionCode.QPROTOCOL_SUCCESS: {
                closeDialog();

                // On success, msg.obj carries the agreement text as a String.
                String content = (String) msg.obj;
                Log.i("----", content);
                
                serviceContentTv.setText(content);
            }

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
                return;
            case FusionCode.SERVER_DOC_LOAD_ERROR:
            case FusionCode.SERVER_INIT_INVALID_ACCESS:
                closeDialog();
                showTipMsgDialog(getString(R.string.server_openfile_error));
                return;
            // These two codes leave every dialog as it is and show nothing.
            case FusionCode.SERVER_HTTP_NOT_LOGIN:
            case FusionCode.SERVER_INIT_MATCH_ERROR:
                break;
            case FusionCode.SERVER_INIT_RESTRICT_USER:
                closeDialog();
                showTipMsgDialog(getString(R.string.user_haveno_right));
                return;
            case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
                closeDialog();
                showTipMsgDialog(getString(R.string.server_loading_error));
                return;
                
            case FusionCode.APP_USER_REGISTER_NAMERR:
                closeDialog();
                showTipMsgDialog(getString(R.string.name_fail));
                return;
            case FusionCode.APP_USER_REGISTER_VALID:
                closeDialog();
                showTipMsgDialog(getString(R.string.already_login));
                return;
            case FusionCode.APP_USER_REGISTER_PWDERR:
                closeDialog();
                showTipMsgDialog(getString(R.string.pwd_fail));
                return;
            case FusionCode.APP_USER_REGISTER_PINERR:
                closeDialog();
                showTipMsgDialog(getString(R.string.code_fail));
                return;
                
            case FusionCode.APP_USER_REGISTER_NAMED:
                closeDialog();
                showTipMsgDialog(getString(R.string.name_occupied));
                return;
            
            // 直接显示服务器返回的提示信息
            case FusionCode.PARAMERROR:
                // For this code, the server's own message text in msg.obj is shown as is.
                closeDialog();
                showTipMsgDialog((String) msg.obj);
                return;
            // Any code not listed, including unknown ones, is treated as a general server error.
            default:
                closeDialog();
                showTipMsgDialog(getString(R.string.server_error));
                return;

            }

        }

    };

    /**
     * Message 1 is the only one acted on; showTipMsgDialog posts it with a 2000 ms delay to close
     * the tip.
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

    /**
     * 显示提示信息，2秒后自动关闭
     * 
     * @param message 提示内容
     */
    private void showTipMsgDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
        // One dialog is built on first use and then reused. The builder is still created on each
        // call and is tied to FusionField.currentActivity rather than this screen.
        if (this.ad4TipMsg == null) {
            this.ad4TipMsg = builder.create();
        }
        ad4TipMsg.setCancelable(true);
        LayoutInflater flater = LayoutInflater.from(this);
        View view = flater.inflate(R.layout.my_tip_toast, null);
        TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);

        msm.setText(message);
        // When a tip is already showing, the new text is dropped and no new timer starts, so the
        // first tip closes on its own schedule.
        if (this.ad4TipMsg != null && !this.ad4TipMsg.isShowing()) {
            this.ad4TipMsg.show();
            // The custom view is set after show() because the dialog installs its own layout when
            // first shown and would replace a view set earlier.
            ad4TipMsg.getWindow().setContentView(view);

            // Closing is timed from each successful show. If the user cancels the tip earlier, the
            // late message finds it not showing and does nothing.
            handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
        }

    }

    private void closeTipMsgDialog() {
        if (this.ad4TipMsg != null && this.ad4TipMsg.isShowing()) {
            this.ad4TipMsg.dismiss();
        }
    }

    /**
     * 显示带提示文字的进度对话框
     */
    protected void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);

        // A fresh dialog is built on every call and replaces the reference in ad, so closeDialog
        // only dismisses the latest one.
        this.ad = builder.create();
       

        LayoutInflater flater = LayoutInflater.from(this);
        View view = flater.inflate(R.layout.my_progress_bar, null);
        TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
        msm.setText(message);
        if (this.ad != null && !this.ad.isShowing()) {
            this.ad.show();
            ad.getWindow().setContentView(view);

        }
    }

    /**
     * Does nothing when no progress dialog was made or it is already closed, so every handler
     * branch can call it.
     */
    private void closeDialog() {
        if (this.ad != null && this.ad.isShowing()) {
            this.ad.dismiss();
        }
    }

    

}
