/*
 * Shows the signed-in user's orders for a chosen type filter and a start/end date range, and opens
 * an order's detail page when a row is tapped. onResume either hides the order body and asks the
 * user to log in, or calls initData, which shows a loading dialog and asks MyOrderListLogic for
 * the orders. The reply arrives as a Message on handler: on success the list feeds a new
 * MyOrdersAdapter, and on most failure codes a tip dialog is shown and the list falls back to
 * orders read from AoBenDBManager. Both date pickers share mYear, mMonth and mDay, and the query
 * reads the dates back from the two text fields.
 */
package com.android.aoben.ui.myorders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.order.MyOrderListLogic;
import com.android.aoben.model.OrderStruct;
import com.android.aoben.tools.DateUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.MyOrdersAdapter;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 
 * 我的订单主界面类
 * 
 */
public class CopyOfMyOdersMainActivity extends BaseActivity {

	// ############################# 日志、常量定义区 #############################
	private final static String TAG = "--MyOdersMainActivity--";

	/**
	 * Order type codes passed to qOrdersList as the filter; a title tab click picks one.
	 */
	private final static String ALLORDER = "0";
	private final static String NODISTRIBUTION = "1";
	private final static String HASHDISTRIBUTION = "2";

	// 日历相关
	private static final int SHOW_STARTDATAPICK = 0; /* 显示开始日期对话框的消息 */
	/**
	 * Message codes for dateandtimeHandler; SHOW_STARTDATAPICK is 0, the same as the what field of
	 * a freshly built Message.
	 */
	private static final int SHOW_ENDDATAPICK = 2; /* 显示结束日期对话框的消息 */
	/**
	 * Ids passed to Activity.showDialog(int), which calls onCreateDialog once per id and
	 * onPrepareDialog before each showing.
	 */
	private static final int STARTDATE_DIALOG_ID = 1; /* 开始日期选择对话框的id */
	private static final int ENDDATE_DIALOG_ID = 3; /* 结束日期选择对话框的id */

	/**
	 * Loading dialog, replaced on each showDialog(String) call and closed by closeDialog.
	 */
	private AlertDialog ad;
	/**
	 * Tip dialog, built on first use and reused after that; it is closed two seconds after it is
	 * shown.
	 */
	private AlertDialog ad4TipMsg;
	/**
	 * Login prompt built by createDialog; both of its buttons dismiss it.
	 */
	protected AlertDialog backAd;

	/**
	 * Dialog id for the login prompt that onResume shows when no user is signed in.
	 */
	private final static int NOTI_LOGIN_DIALOG = 1001;

	// ############################# 成员变量定义区 #############################

	private Button backBtn;

	private TextView titleText;
	private TextView startDateEt;
	private TextView endDateEt;

	private ImageView startImg;
	private ImageView endImg;

	private MyListView myordersList;  //我的订单显示列表

	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	private LinearLayout titleCenterLayout;
	private LinearLayout orderBodyLayout;

	/**
	 * Current type filter; it keeps its value across onResume calls, so returning to the page
	 * reloads with the last tab chosen.
	 */
	private String temptType = ALLORDER; // 默认所有的订单
	private MyOrdersAdapter adapter = null;

	// 时间选择
	private int mYear;
	/**
	 * mYear, mMonth (zero-based, as Calendar gives it) and mDay hold the last date set by either
	 * picker; both pickers open on it, and each update method formats it into its own text field.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Last list received from the server; setTestDate also fills it.
	 */
	private ArrayList<OrderStruct> orderList_;

	/**
	 * Receives the result of qOrdersList as FusionCode values in Message.what, with the order list
	 * or error text in msg.obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int what = msg.what;
			switch (what) {
			// On success, the list in msg.obj replaces the adapter; an empty result empties the list.
			case FusionCode.QMYORDERSIST_SUCCESS:
				closeDialog();
				orderList_ = (ArrayList<OrderStruct>) msg.obj;
				if(orderList_!=null){
					adapter = new MyOrdersAdapter(CopyOfMyOdersMainActivity.this, orderList_);
					myordersList.setAdapter(adapter);
				}
				break;

			// 错误信息捕获
			case FusionCode.RETURN_JSON_EXCEPTION:
				// Most error codes follow the same steps: close the loading dialog, show a tip
				// message, then fill the list from the orders stored by AoBenDBManager.
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_REQ_ERR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_NACA_FIX:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_TYPE_ERR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainOrderList();
				break;
			// SERVER_HTTP_NOT_LOGIN and SERVER_INIT_MATCH_ERROR take no action here, so this
			// handler neither closes the loading dialog nor changes the list for them.
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
				break;
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainOrderList();
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				obtainOrderList();
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				obtainOrderList();
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				// For PARAMERROR, msg.obj carries the text itself, so it is shown in a short Toast
				// rather than the tip dialog.
				String paramerror = (String)msg.obj;
				Toast.makeText(CopyOfMyOdersMainActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				obtainOrderList();
				break;
			case FusionCode.NETWORK_ERROR:
				// A network error shows an alert with an OK button and, unlike the timeout case
				// below, does not load the stored orders.
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				obtainOrderList();
				break;
			default:
				// Any code not listed above is handled like a server error.
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainOrderList();
				break;
			}
		}

	};

	/**
	 * Closes the tip dialog when showTipMsgDialog posts what 1 to it after a delay.
	 */
	private Handler handler4TipMsgToast = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 关闭Dialog
			case 1:
				closeTipMsgDialog();
				break;

			default:
				break;
			}
		}

	};

	//我的订单列表 item点击事件监听器
	AdapterView.OnItemClickListener onItemClickListener =new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter's item at the tapped row is passed as a Serializable under the key
			// orderStruct to OrderDetailActivity.
			OrderStruct os = (OrderStruct)parent.getItemAtPosition(position);
			Log.i(TAG, os.toString());
			// to order detail page
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderStruct", os);
			jumpToPage(OrderDetailActivity.class, bundle,false);
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.title_layout_leftlayout:
				// Each tab stores its type in temptType before reloading, so onResume repeats the
				// same filter; the right tab maps to type 1 and the centre tab to type 2.
				temptType = ALLORDER;
				setTypeTitleClicked(temptType);
				break;
			case R.id.title_layout_rightayout:
				temptType = NODISTRIBUTION;
				setTypeTitleClicked(temptType);
				break;
			case R.id.title_layout_centerayout:
				temptType = HASHDISTRIBUTION;
				setTypeTitleClicked(temptType);
				break;
			case R.id.startDateEt:
				// The picker is opened through dateandtimeHandler; if the view check failed, what
				// would stay 0, which still means the start picker.
				Message msg = new Message();
				if (startDateEt.equals(v)) {
					msg.what = SHOW_STARTDATAPICK;
				}
				dateandtimeHandler.sendMessage(msg);
				break;
			case R.id.endDateEt:
				Message msg1 = new Message();
				if (endDateEt.equals(v)) {
					msg1.what = SHOW_ENDDATAPICK;
				}
				dateandtimeHandler.sendMessage(msg1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Turns the date-field messages into showDialog(int) calls for the two picker ids.
	 */
	Handler dateandtimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_STARTDATAPICK:
				showDialog(STARTDATE_DIALOG_ID);
				break;
			case SHOW_ENDDATAPICK:
				showDialog(ENDDATE_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * 设置对日历日期更改监听器
	 */
	private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the chosen date in the shared fields and writes it only into the start field.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateStartDateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Because the shared fields are written here, the next start picker also opens on this
			// end date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateEndDateDisplay();
		}
	};

	/**
	 * Implement this CallBack function
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.myorders_main);
		// The views must exist before setStartDateTime and setEndDateTime write the date text, so
		// initViews comes first.
		initViews();
		// get current date
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Both fields start out showing today's date.
		setStartDateTime();
		setEndDateTime();
	}

	@Override
	protected void onResume() {
		//设置当前的activity
		FusionField.currentActivity = this;
		// currentActivity is set first because the loading and tip dialogs are built with it as
		// their context.
		if (null==FusionField.currentUser) {
			orderBodyLayout.setVisibility(View.GONE);
			// With no user, the order body is hidden and the login prompt is shown; initData is
			// reached here only when currentUser is set, since it reads currentUser.userid.
			showDialog(NOTI_LOGIN_DIALOG);
		} else {
			orderBodyLayout.setVisibility(View.VISIBLE);
			initData(temptType);
		}
		super.onResume();
	}

	/**
	 * 控件初始化
	 * */
	private void initViews() {

		// The start and end icons are hidden; tapping the date text fields opens the pickers.
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("我的订单");
		startDateEt = (TextView) findViewById(R.id.startDateEt);
		endDateEt = (TextView) findViewById(R.id.endDateEt);
		startImg = (ImageView) findViewById(R.id.startImg);
		endImg = (ImageView) findViewById(R.id.endImg);
		startImg.setVisibility(View.GONE);
		endImg.setVisibility(View.GONE);
		myordersList = (MyListView) findViewById(R.id.myorders_list);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_layout_leftlayout);
		titleCenterLayout = (LinearLayout) findViewById(R.id.title_layout_centerayout);
		titleRightLayout = (LinearLayout) findViewById(R.id.title_layout_rightayout);
		orderBodyLayout = (LinearLayout) findViewById(R.id.order_body_layout);
		backBtn.setOnClickListener(onClickListener);
		startImg.setOnClickListener(onClickListener);
		endImg.setOnClickListener(onClickListener);
		startDateEt.setOnClickListener(onClickListener);
		endDateEt.setOnClickListener(onClickListener);
		titleLeftLayout.setOnClickListener(onClickListener);
		titleCenterLayout.setOnClickListener(onClickListener);
		titleRightLayout.setOnClickListener(onClickListener);
		myordersList.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Shows the loading dialog and starts the query, whose reply reaches handler. It needs
	 * FusionField.currentUser to be non-null, and it reads the dates from the two text fields
	 * through DateUtil.convertTime in the year-month-day form the update methods write.
	 */
	private void initData(String temptType) {
		showDialog(getString(R.string.data_loading));
		MyOrderListLogic.getInstance().qOrdersList(handler, temptType,
				FusionField.currentUser.userid,
				DateUtil.convertTime(startDateEt.getText().toString()),
				DateUtil.convertTime(endDateEt.getText().toString()));
	}

	/**
	 * Fallback for failed queries that shows the orders kept by AoBenDBManager; a null or empty
	 * result leaves the current adapter in place.
	 */
	private void obtainOrderList() {
		ArrayList<OrderStruct> obtainOrderList = AoBenDBManager.getInstance()
				.obtainOrderList();
		if (obtainOrderList != null && obtainOrderList.size() > 0) {
			adapter = new MyOrdersAdapter(this, obtainOrderList);
			myordersList.setAdapter(adapter);
		}
	}

	/**
	 * Each call closes the dialog still showing and replaces ad with a new one.
	 */
	protected void showDialog(String message) {
		// Closing first keeps only one loading dialog on screen before ad is replaced.
		closeDialog();

		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view
				.findViewById(R.id.ProgressTextView);
		msm.setText(message);

		if (ad != null && !ad.isShowing()) {
			ad.show();
			// The custom view is set on the window after show(), replacing the dialog's default
			// content.
			ad.getWindow().setContentView(view);
		}
	}

	private void closeDialog() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	/**
	 * If the tip dialog is already showing, the new message is inflated but not displayed, and no
	 * extra close timer is posted.
	 */
	private void showTipMsgDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();
		}

		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_tip_toast, null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);

		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			// Posts what 1 to handler4TipMsgToast, which closes this dialog after 2000 ms.
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}
	
	/**
	 * Builds a new alert on each call with msg as its label. For id 1, NETWORK_ERROR and
	 * NETWORK_TIMEOUT_ERROR the OK button dismisses it; any other id leaves OK with no listener.
	 */
	private void setShowDialog(int id,String msg) {
		//设置提示对话框
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout,null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		//show Dialog,and set dialog content view
		if (alertDialog !=null && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}
		
		switch (id) {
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

		default:
			break;
		}
	}

	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}


	/**
	 * 创建登录提示对话框
	 */
	private Dialog createDialog(int id) {

		// onCreateDialog calls this for the login prompt; it shows backAd itself and then returns
		// it, so onCreateDialog hands back a dialog that is already on screen.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		backAd = builder.create();

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.gologinorregister_layout,
				null);
		TextView upTextView = (TextView) layout
				.findViewById(R.id.label_tip);
		TextView downTextView = (TextView) layout
				.findViewById(R.id.label_loginorregister);
		switch (id) {
			case NOTI_LOGIN_DIALOG:
			upTextView.setText(R.string.noti_unlogin_txt);
			downTextView
					.setText(R.string.login_and_register);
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
				// OK opens LoginActivity with jumptag myorderlist and LoginFlag 0; the remaining
				// arguments go to BaseActivity.jumpToPage.
				backAd.dismiss();
				Bundle bd = new Bundle();
				bd.putString("jumptag","myorderlist");
				bd.putString("LoginFlag", "0");
				jumpToPage(LoginActivity.class,bd,true,1,false);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAd.dismiss();
				// Cancel, like a cancel result in onActivityResult, asks a HomeBottomActivity
				// parent to switch to its CURRENT_PAGENO page; under any other parent it only
				// closes the prompt.
				Activity parentActivity = getParent();
				if (parentActivity instanceof HomeBottomActivity){
					((HomeBottomActivity)parentActivity).switchPage(HomeBottomActivity.CURRENT_PAGENO);
				}
			}
		});
		return backAd;
	}

	/**
	 * 
	 * @param requestCode
	 *            ：the requestCode
	 * @param resultCode
	 *            ：the resultCode
	 * @param data
	 *            ：the data to jump
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// Only a result whose extras hold back equal to cancel has any effect; other results
			// do nothing here.
			String value = data.getExtras().getString("back");
			if ("cancel".equals(value)) {
				Activity parentActivity = getParent();
				if (parentActivity instanceof HomeBottomActivity){
					((HomeBottomActivity)parentActivity).switchPage(HomeBottomActivity.CURRENT_PAGENO);
				}
			} 
		}
	}

	private void setTestDate() {
		// Fills the list with ten sample orders. For i = 3 the id is 11111113 and mny is 103,
		// because i + 100 is added as ints before the empty string turns the sum into text.
		orderList_ = new ArrayList<OrderStruct>();
		for (int i = 0; i < 10; ++i) {
			OrderStruct os = new OrderStruct();
			os.id = "1111111" + i;
			os.mny = i + 100 + "";
			os.date = DateUtil.getCurrentTime();
			orderList_.add(os);
		}
		adapter = new MyOrdersAdapter(this, orderList_);
		myordersList.setAdapter(adapter);
	}

	/**
	 * @param type
	 *            : the type of the order
	 */
	private void setTypeTitleClicked(String type) {
		// Loads the list for the given type; the click handler has already stored that type in
		// temptType.
		initData(type);
	}

	// ////////////////////////////////////////日期时间选择/////////////////////////////////////////////////////////////

	protected Dialog onCreateDialog(int id) {
		// Each picker opens on the shared mYear, mMonth and mDay; an unknown id returns null.
		Dialog dialog;

		switch (id) {
		case STARTDATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, onStartDateSetListener, mYear,
					mMonth, mDay);
			break;
		case ENDDATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, onEndDateSetListener, mYear,
					mMonth, mDay);
			break;
		case NOTI_LOGIN_DIALOG:
			dialog = createDialog(NOTI_LOGIN_DIALOG);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		// Activity.showDialog(int) keeps the dialog built for each id, so the pickers are reset
		// here to the shared date before each showing.
		switch (id) {
		case STARTDATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case ENDDATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	private void setStartDateTime() {
		// get current date
		Calendar c = Calendar.getInstance();
		// Resets the shared date to today, discarding any picked value, then writes the start
		// field.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateStartDateDisplay();
	}

	/**
	 * 更新开始日期显示
	 */
	private void updateStartDateDisplay() {
		// mMonth is zero-based, so one is added, and a month or day below 10 gets a leading zero;
		// year Y with mMonth 2 and mDay 5 gives Y-03-05.
		startDateEt.setText(new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	private void setEndDateTime() {
		// get current date
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateEndDateDisplay();
	}

	/**
	 * 更新结束日期显示
	 */
	private void updateEndDateDisplay() {
		// Uses the same format as the start field.
		endDateEt.setText(new StringBuilder()
				.append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

}
