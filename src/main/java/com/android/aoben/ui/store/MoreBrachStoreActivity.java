/*
 * Shows the branch stores of one store in a grid. The store id comes from the launching Intent's
 * extras. On each resume, QStoreByBrachLogic is asked for branches near FusionField.Lbsx/Lbsy
 * within Constant.rang, and the result arrives as a Message on the handler field. That handler
 * either fills the grid or shows a no-data text, and turns each error code into an alert, a tip or
 * a toast. Tapping a branch opens StoreInfo4BrachActivity for it, and tip dialogs are closed two
 * seconds later through handler4TipMsgToast.
 */
package com.android.aoben.ui.store;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.brachstore.QStoreByBrachLogic;
import com.android.aoben.model.NearByStore;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.MoreBrachStoreAdapter;

import java.util.ArrayList;

public class MoreBrachStoreActivity extends BaseActivity{
	private GridView mbsLV=null; 
	private MoreBrachStoreAdapter adapter=null;
	private Button backBtn;
	private TextView titleText;
	private LinearLayout titleRight;
	private AlertDialog ad;
	private AlertDialog ad4TipMsg;
	private ArrayList<NearByStore> nearByStoreList_;
	private TextView nodatatipTv;
	/**
	 * Stays null when the Intent has no extras or no "storeid" key, and is then passed to the
	 * query unchanged.
	 */
	private String storeid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morebrachstore);
		Intent intent=getIntent();
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				storeid=bundle.getString("storeid");
			}
		}
		// Views must be bound here, before onResume starts the query, because the handler writes
		// to nodatatipTv and mbsLV when the reply arrives.
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume means coming back from a branch page fetches the list again,
		// and a non-empty reply replaces the grid's adapter.
		initData();
	}

	private void initData(){
		QStoreByBrachLogic.getInstance().queryStoreByBrach(handler, storeid, FusionField.Lbsx, FusionField.Lbsy, Constant.rang);
	}
	
	private void initViews(){
		titleText=(TextView) findViewById(R.id.title_text);
		titleRight=(LinearLayout)findViewById(R.id.title_right);
		nodatatipTv=(TextView) findViewById(R.id.nodatatipTv);
		backBtn=(Button) findViewById(R.id.back);
		titleText.setText("更多分店");
		titleRight.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);
		mbsLV=(GridView)findViewById(R.id.morebrachstore_gridview);
		backBtn.setOnClickListener(onClickListener);
		mbsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				// The cast assumes the grid's adapter hands out NearByStore items, as the adapter
				// set in the success case is built from a NearByStore list.
				NearByStore hs = (NearByStore) parent.getItemAtPosition(position);
				String shopid=hs.storeid;
				Bundle b=new Bundle();
				b.putString("storeid", shopid);
				// The tapped branch's id is sent under the same "storeid" key this activity reads
				// in onCreate, so the next page looks up that branch.
				jumpToPage(StoreInfo4BrachActivity.class, b, false);
			}
		});
	}
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Each call builds a new dialog and stores it in ad, so closeDialog only dismisses the most
	 * recent one. The custom view is set after show(), once the dialog's window exists.
	 */
	protected void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);

		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);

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

	private void showTipMsgDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		
		// The tip dialog is created once and reused by later calls.
		if(ad4TipMsg==null)
			ad4TipMsg = builder.create();
		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_tip_toast, null);

		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);

		// If the tip is already showing, the newly inflated view is never attached and no close
		// timer is queued, so the earlier text stays until its own timer fires.
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			// Message what=1 is the only code handler4TipMsgToast acts on; it dismisses the tip
			// after 2000 ms.
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}
	
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.NETWORK_ERROR:// 网络问题
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 超时，网络不好
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				break;
			case FusionCode.RETURN_JSON_EXCEPTION:// 根返回错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.QSTOREBYBRACH_SUCCESS:
				closeDialog();
				// This local shadows the field of the same name, so the field is not filled from
				// the reply.
				ArrayList<NearByStore> nearByStoreList_=(ArrayList<NearByStore>)msg.obj;
				// A null list and an empty list are treated the same and show the no-data text.
				// The grid keeps whatever adapter it had before.
				if(nearByStoreList_!=null && nearByStoreList_.size()>0){
					nodatatipTv.setVisibility(View.GONE);
					adapter=new MoreBrachStoreAdapter(MoreBrachStoreActivity.this, nearByStoreList_);
					mbsLV.setAdapter(adapter);
				}else{
					nodatatipTv.setVisibility(View.VISIBLE);
					nodatatipTv.setText("没有更多分店信息");
				}
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS: {
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
			}
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL: {
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
			}
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT: {
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
			}
				break;

			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR: {
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
			}
				break;
			// Takes no action, not even closeDialog.
			case FusionCode.SERVER_HTTP_NOT_LOGIN: {

			}
				break;

			case FusionCode.SERVER_INIT_RESTRICT_USER: {
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
			}
				break;
			// Like SERVER_HTTP_NOT_LOGIN, this code takes no action.
			case FusionCode.SERVER_INIT_MATCH_ERROR: {

			}
				break;

			case FusionCode.PARAMERROR: {
				closeDialog();
				// For this code msg.obj holds the text to show rather than a list.
				String paramerror = (String) msg.obj;
				Toast.makeText(MoreBrachStoreActivity.this, paramerror, Toast.LENGTH_SHORT).show();
			}
				break;
			// Any code not listed above gets the generic server-error tip.
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}

	};

	private Handler handler4TipMsgToast = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				closeTipMsgDialog();
				break;
			}
		}
	};

	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}
	
	/**
	 * Builds a fresh modal alert on each call with msg as its label. The OK button is wired to
	 * dismiss it only when id is 1, NETWORK_ERROR or NETWORK_TIMEOUT_ERROR; for any other id the
	 * button has no listener.
	 */
	private void setShowDialog(int id, String msg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout
				.findViewById(R.id.label_tip);
		tipTextview.setText(msg);

		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(MoreBrachStoreActivity.this);
		final AlertDialog alertDialog = builder.create();

		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}

		switch (id) {
		case 1:
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});

			break;
		case FusionCode.NETWORK_ERROR:
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR:
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		}
	}
	/////////////////////////////test
	private void setData(){
		// Replaces the field with ten sample stores named with suffixes 0 through 9, all sharing
		// one phone and address; storeid is not set on them.
		nearByStoreList_=new ArrayList<NearByStore>();
		for(int i=0;i<10;i++){
			NearByStore nbs=new NearByStore();
			nbs.storeName="肯德基分店"+i;
			nbs.phone="12345678900";
			nbs.addr="示例区示例路1号";
			nearByStoreList_.add(nbs);
		}
	}
}
