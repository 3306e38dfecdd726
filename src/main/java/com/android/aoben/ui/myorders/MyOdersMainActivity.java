/*
 * Shows the signed-in user three switchable lists: today's orders kept in the local database, past
 * orders fetched from the server between two chosen dates, and favourite merchants fetched in
 * pages with a load-more footer. onCreate reads an optional delivery fee extra, builds the views
 * and puts today's date in both date labels. onResume either hides the body and asks the user to
 * log in, or reloads whichever tab temptType names. Server queries go through logic singletons
 * that answer on main-thread Handlers; most failures fall back to lists cached in AoBenDBManager.
 * The plus and minus buttons on today's orders update ShoppingCartBO and the shared totalFen and
 * totalPrice, which the next-step button forwards to the cart screen.
 */
package com.android.aoben.ui.myorders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.fav.QFavoriteListLogic;
import com.android.aoben.logic.order.MyOrderListLogic;
import com.android.aoben.model.Favorite;
import com.android.aoben.model.OrderStruct;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.DateUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.FavoriteAdapter;
import com.android.aoben.ui.adapter.MyOrdersAdapter;
import com.android.aoben.ui.adapter.ShopCartListAdapter;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.register.URegisterActivity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;
import com.android.aoben.ui.store.StoreInfo4BrachActivity;
import com.android.aoben.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class MyOdersMainActivity extends BaseActivity{

	
	/**
	 * Prefix for every Log.i call in this class.
	 */
	private static final String TAG = "--MyOdersMainActivity--";
	
	/** Remark: 登录或注册标识 */
	private static final int NOTI_LOGIN_DIALOG = 1001;
	
	/**
	 * Managed dialog ids for the two date pickers, built in onCreateDialog and refreshed in
	 * onPrepareDialog. They must stay distinct from each other and from NOTI_LOGIN_DIALOG, which
	 * goes through the same switch.
	 */
	private static final int STARTDATE_DIALOG_ID = 1;  
	private static final int ENDDATE_DIALOG_ID = 3;
	
	
	/** Remark: 订单列表查询标识*/
	private static final String MYORDERLIST = "0";
	/** Remark: 收藏列表查询标识*/
	private static final String MYFAVLIST = "1";
	/** Remark: 历史订单列表查询标识*/
	private static final String HISTORDERLIST = "2";
	
	/** Remark: 属于商户查询标识 */
	private static final String SHANGHU = "0";
	/** Remark: 全部历史订单查询标识 */
	private static final String ALLHISTORDER = "0";
	
	/** Remark: 转换顶部Title时所要保存的类型值*/
	private String temptType = MYORDERLIST;
	
	private TextView titleText;
	private Button backBtn;
	private ListView todayordersListView;
	private MyListView myordersList;
	private ListView favListview;
	private TextView title_right_tv;
	private LinearLayout titleRightBtn;
	private FavoriteAdapter favAdapter;
	private RelativeLayout favorite_body_layout;
	private LinearLayout todayorders_layout;
	/**
	 * Hold dates as yyyy-MM-dd text written by updateStartDateDisplay and updateEndDateDisplay;
	 * the history query reads them back through DateUtil.convertTime.
	 */
	private TextView startDateEt, endDateEt;
	/**
	 * Hidden in initViews, so the pickers are opened by tapping the date text instead.
	 */
	private ImageView startImg, endImg;
	private TextView gjPriceTv;
	/**
	 * The three tab headers; setTypeTitleClicked marks exactly one of them selected.
	 */
	private LinearLayout titleLeftLayout;//titleLeftLayout
	private LinearLayout titleCenterLayout;//titleCenterLayout
	private LinearLayout titleRightLayout;//titleRightLayout
	/**
	 * Row holding the date range; it is visible only on the history tab.
	 */
	private LinearLayout timeLayout;
	
	/** Remark: 加载更多的View */
	private View loadMoreView;
	/**
	 * Footer button that triggers the next favourites page; loadMoreView is inflated once and
	 * moved on and off favListview by the handlers.
	 */
	private Button loadMoreButton;
	/**
	 * Main-thread Handler used only to delay the load-more request by 2000 ms.
	 */
	private Handler loadMoreHandler = new Handler();
	private MyOrdersAdapter adapter = null;
	/**
	 * Last history list received from the server, kept as the adapter's backing list.
	 */
	private ArrayList<OrderStruct> orderList_;
	
	/**
	 * Login or register prompt built by createDialog; the back key dismisses it if it is showing.
	 */
	protected AlertDialog backAd;
	
	/**
	 * One date is shared by both pickers and both labels: picking either date overwrites these,
	 * and onPrepareDialog opens the next picker on whatever was picked last.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/** Remark: 数据列表底部布局 */
	private LinearLayout orderBodyLayout;
	/**
	 * Delivery fee as text. It starts at "0", may come from the launching intent, and is then
	 * replaced by each today's-order bean; initMyOrderListData parses it as a float, so it must
	 * hold a number.
	 */
	private String waiSongPrice = "0";
	private TextView waiSongPriceTv;
	/** Remark: 页面第一次开启*/
	private boolean isfirst = true;
	
	/** Remark: 用于加载更多数据，用户喜欢商户查询的显示起始数 */
	private int currentNum = Constant.startNum;
	
	/**
	 * Read from SharedPreferences in onResume and only forwarded to ShoppingCarActivity.
	 */
	private String stand;
	/**
	 * Store id of the last bean iterated in initMyOrderListData, sent on to the cart screen.
	 */
	private String storeid;
	/**
	 * Running item count and price for today's orders; rebuilt by initMyOrderListData and changed
	 * in place by the plus and minus buttons.
	 */
	protected int totalFen;
	protected float totalPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorders_main);
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// The default "0" is kept when the extra is absent.
				if(bundle.containsKey("waiSongPrice"))
					waiSongPrice = bundle.getString("waiSongPrice");
			}
		}
		
		// Must run before the date setters below, which write into startDateEt and endDateEt.
		initViews();
		
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		/** Remark: 设置起始时间 */
		setStartDateTime();
		/** Remark: 设置截止时间 */
		setEndDateTime();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Private preferences file; stand falls back to "0" when no value was saved.
		SharedPreferences sharedPreferences = getSharedPreferences("aoben.lastuserinfo", Activity.MODE_PRIVATE);
		sharedPreferences.getString("waiSongPrice", "0");
		stand = sharedPreferences.getString("stand", "0");
		
		// Shows the fee held now; loading today's orders below may replace it with the fee carried
		// by the beans.
		waiSongPriceTv.setText(waiSongPrice);
		/** Reamrk: 提过当前活动的Activity */
		FusionField.currentActivity = this;
		/** Remark: 判断用户是否已经登陆 */
		if(FusionField.currentUser == null){
			// With no logged-in user the list body is hidden; the login prompt is a managed
			// dialog, so Activity creates it once through onCreateDialog and reuses it on later
			// calls.
			orderBodyLayout.setVisibility(View.GONE);
			showDialog(NOTI_LOGIN_DIALOG);
		}else{
			orderBodyLayout.setVisibility(View.VISIBLE);
			// Reloading on every resume refreshes the tab left open when another screen returns
			// here.
			initMyOrderListData(temptType);//默认加载我的订单列表数据
		}
		
		
	}

	
	/**Remark: 初始化页面控件信息*/
	private void initViews(){
		backBtn = (Button)findViewById(R.id.back);
		// This screen starts with the back button hidden, so the R.id.back case is reached only if
		// something shows it again.
		backBtn.setVisibility(View.GONE);
		
		title_right_tv = (TextView)findViewById(R.id.title_right_tv);
		titleRightBtn = (LinearLayout)findViewById(R.id.title_right);
		title_right_tv.setText("\u4e0b\u4e00\u6b65");
		gjPriceTv = (TextView)findViewById(R.id.myorderPriceTv);
		waiSongPriceTv = (TextView)findViewById(R.id.waiSongPriceTv);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("\u6211\u7684\u8ba2\u5355");
		
		startDateEt = (TextView)findViewById(R.id.startDateEt);
		endDateEt = (TextView)findViewById(R.id.endDateEt);
		startImg = (ImageView)findViewById(R.id.startImg);
		endImg = (ImageView)findViewById(R.id.endImg);
		startImg.setVisibility(View.GONE);
		endImg.setVisibility(View.GONE);
		myordersList = (MyListView)findViewById(R.id.myorders_list);
		favListview = (ListView)findViewById(R.id.favorite_listview);
		
		todayordersListView = (ListView)findViewById(R.id.todayorders_listview);
		
		// Must run before any handler adds or removes loadMoreView.
		initLoadMoreView();//初始化加载更多布局View
		
		timeLayout = (LinearLayout)findViewById(R.id.title_time_layout);
		// The first tab is today's orders, which needs no date range.
		timeLayout.setVisibility(View.GONE);
		
		favorite_body_layout = (RelativeLayout)findViewById(R.id.favorite_body_layout);
		favorite_body_layout.setVisibility(View.GONE);
		todayorders_layout = (LinearLayout)findViewById(R.id.todayorders_layout);
		todayorders_layout.setVisibility(View.VISIBLE);
		
		titleLeftLayout = (LinearLayout)findViewById(R.id.title_layout_leftlayout);
		// Matches the initial temptType of MYORDERLIST.
		titleLeftLayout.setSelected(true);
		titleCenterLayout = (LinearLayout)findViewById(R.id.title_layout_centerayout);
		titleRightLayout = (LinearLayout)findViewById(R.id.title_layout_rightayout);
		orderBodyLayout = (LinearLayout)findViewById(R.id.order_body_layout);
		
		// One shared listener serves every clickable header and date view and switches on the view
		// id.
		backBtn.setOnClickListener(onClickListener);
		titleRightBtn.setOnClickListener(onClickListener);
		startImg.setOnClickListener(onClickListener);
		endImg.setOnClickListener(onClickListener);
		startDateEt.setOnClickListener(onClickListener);
		endDateEt.setOnClickListener(onClickListener);
		titleLeftLayout.setOnClickListener(onClickListener);
		titleCenterLayout.setOnClickListener(onClickListener);
		titleRightLayout.setOnClickListener(onClickListener);
		
		favListview.setOnItemClickListener(favOnICListener);
		todayordersListView.setOnItemClickListener(tdordersOnICListener);
		myordersList.setOnItemClickListener(myorsersOnICListener);
	}
	
	
	/**
	 * Prepares the favourites footer. A tap changes the label, waits 2000 ms, requests the next
	 * page and restores the label; the rows themselves arrive later in moreFavHandler.
	 */
	private void initLoadMoreView(){
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button)loadMoreView.findViewById(R.id.loadMoreButton);
		
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText(AoBenUtil.getResouceStr(R.string.more_loading));
				loadMoreHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The request is asynchronous, so the notify below only redraws rows
						// already present; moreFavHandler appends and notifies again when the page
						// arrives.
						loadMoreData(SHANGHU);
						favAdapter.notifyDataSetChanged();
						loadMoreButton.setText(AoBenUtil.getResouceStr(R.string.loadmore));
					}
				}, 2000);
			}
		});
		
	}
	
	/**
	 * Row id and expanded panel of the last tap in today's list, used to collapse it on the next
	 * tap.
	 */
	int lastItemPosition;
	protected LinearLayout lastDiancanlayout;
	/**
	 * For MYORDERLIST, rebuilds today's list and totals from the database synchronously; for
	 * HISTORDERLIST, starts a server query that myorderListhandler answers. Other type values
	 * match neither branch.
	 */
	private void initMyOrderListData(String type){
		
		// The loading dialog appears only on the first call of the activity's life.
		if(isfirst){
			showDialog(getString(R.string.data_loading));
			isfirst = false;
		}
		
		// Reset so each reload sums from zero instead of adding to the previous totals.
		totalPrice = 0.0f;
		totalFen = 0;
		if(type.equals(MYORDERLIST)){
			LinkedHashMap<String,ShopCarBean> todayShopCarBeanMap = AoBenDBManager.getInstance().obtainTodayOrderList();
			// With no rows the next-step button is hidden and the previous adapter is left in
			// place.
			if(todayShopCarBeanMap != null && todayShopCarBeanMap.size() > 0){
				titleRightBtn.setVisibility(View.VISIBLE);
				Set<String> keys = todayShopCarBeanMap.keySet();
				
				for(Iterator<String> it = keys.iterator();it.hasNext();){
					String goodsId = it.next();
					ShopCarBean shopCarBean =  todayShopCarBeanMap.get(goodsId);
					// Registers each bean with ShoppingCartBO so the plus and minus buttons can
					// find it by goods id.
					ShoppingCartBO.addGoods(goodsId, shopCarBean);
					Product4Store product4Store = shopCarBean.product4Store;
					storeid = product4Store.storeid;
					
					String goodsNum = shopCarBean.googsNum;
					String currentPrice = product4Store.showprc;
					waiSongPrice = shopCarBean.waisong;
					// showprc and googsNum must parse as numbers, or NumberFormatException ends
					// the loop.
					float curPrice = Float.parseFloat(currentPrice);
					int googsNum = Integer.parseInt(goodsNum);
					
					// Sums in tenths. Example: total 0, two items at 12.5 gives (0 + 2 * 125) / 10
					// = 25.0.
					totalPrice = (totalPrice * 10 + googsNum * (curPrice * 10))/10;
			        
					totalFen += googsNum;
				}
				
				waiSongPriceTv.setText(waiSongPrice);
				
				// Adds the delivery fee once after the loop. Example: 25.0 plus fee 5 gives (250 +
				// 50) / 10 = 30.0.
				totalPrice = (totalPrice*10 + Float.parseFloat(waiSongPrice) * 10)/10;
				
				gjPriceTv.setText(totalPrice + "");
				// The adapter reads the same map whose beans were just registered in
				// ShoppingCartBO.
				ShopCartListAdapter todayOrderAdapter = new ShopCartListAdapter(this, todayShopCarBeanMap);
				todayordersListView.setAdapter(todayOrderAdapter);
			}else{
				titleRightBtn.setVisibility(View.GONE);
			}
			// The local load is already finished here; the history branch leaves the dialog for
			// its handler to close.
			closeDialog();
		}else if(type.equals(HISTORDERLIST)){
			titleRightBtn.setVisibility(View.GONE);
			// Needs a logged-in user, since it reads currentUser.userid; both dates are taken from
			// the labels as they read now.
			MyOrderListLogic.getInstance().qOrdersList(myorderListhandler, ALLHISTORDER, FusionField.currentUser.userid, 
					DateUtil.convertTime(startDateEt.getText().toString()),
					DateUtil.convertTime(endDateEt.getText().toString()));
		}
	}
	
	private void initQFavListData(){
		showDialog(getString(R.string.data_loading));
		// First page asks for entries "1" to "15"; favHandler compares the page size with
		// Constant.addNum to decide on the footer.
		QFavoriteListLogic.getInstance().qFavList(favHandler, SHANGHU, FusionField.currentUser.userid,
				"1", "15");
	}
	
	/**
	 * Bounds are sent as strings. currentNum is the number of entries shown, so with 15 this
	 * requests "16" to "30". moreFavHandler advances it by the number of entries received.
	 */
	private void loadMoreData(String qFlag){
		QFavoriteListLogic.getInstance().qFavList(moreFavHandler, qFlag, FusionField.currentUser.userid,
				(currentNum + 1)+"", (currentNum + Constant.addNum)+"") ;
	}
	
	
	/**
	 * 一次性查询我的订单
	 */
	Handler myorderListhandler = new Handler(){

		// Answers the history query on the main thread. Success replaces the adapter with the
		// server list; most failures close the loading dialog, show a message and then fall back
		// to obtainOrderList. NETWORK_ERROR only shows an alert, and the two not-login codes take
		// no action.
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainOrderList();
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				obtainOrderList();
				break;
			case FusionCode.QMYORDERSIST_SUCCESS:
				closeDialog();
				orderList_ = (ArrayList<OrderStruct>)msg.obj;
				// An empty result empties the list.
				if(orderList_ != null){
					adapter = new MyOrdersAdapter(MyOdersMainActivity.this,orderList_);
					myordersList.setAdapter(adapter);
				}
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainOrderList();
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				obtainOrderList();
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER://您无权查看！
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				obtainOrderList();
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT://服务器超时验证
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				obtainOrderList();
				break;
			case FusionCode.PARAMERROR://请求参数错误
				closeDialog();
				String paramerror = (String)msg.obj;
				// The server's parameter error text is shown as it arrives in msg.obj.
				Toast.makeText(MyOdersMainActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				obtainOrderList();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainOrderList();
				break;
			}
		};
	};
	
	/**
	 * 开始查询我喜欢的商户
	 */
	Handler favHandler = new Handler(){

		// Answers the first favourites page. Success replaces the adapter, which drops any pages
		// appended by load more, and sets currentNum to the page size; NODATA only closes the
		// dialog; most failures fall back to obtainFavoriteList.
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainFavoriteList();
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				obtainFavoriteList();
				break;
			case FusionCode.QFAVLIST_SUCCESS:
				closeDialog();
				ArrayList<Favorite> favList = (ArrayList<Favorite>)msg.obj;
				int size = favList.size();
				if(favList != null && size > 0){
					// The footer is shown only when the first page is full. 15 matches the page
					// end passed in initQFavListData. The one added on an earlier visit goes first.
					favListview.removeFooterView(loadMoreView);
					if(size == Constant.addNum)//初次加载的数据项等于15则显示加载更多
						favListview.addFooterView(loadMoreView);
					// Next load-more request starts at size + 1.
					currentNum = size;
					favAdapter = new FavoriteAdapter(MyOdersMainActivity.this,favList);
					favListview.setAdapter(favAdapter);
				}
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainFavoriteList();
				break;
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainFavoriteList();
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				obtainFavoriteList();
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER://您无权查看！
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				obtainFavoriteList();
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT://服务器超时验证
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				obtainFavoriteList();
				break;
			case FusionCode.NODATA:
				closeDialog();
				break;
			case FusionCode.PARAMERROR://请求参数错误
				closeDialog();
				String paramerror = (String)msg.obj;
				Toast.makeText(MyOdersMainActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				obtainFavoriteList();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainFavoriteList();
				break;
			}
		}
		
		
	};
	
	/**
	 * 开始加载更多我喜欢的商户
	 */
	Handler moreFavHandler = new Handler(){

		// Answers load-more requests. Unlike favHandler, no failure here touches the list or falls
		// back to the database, so rows already shown stay.
		@SuppressWarnings("unchecked")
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
			case FusionCode.QFAVLIST_SUCCESS:
				closeDialog();
				ArrayList<Favorite> favList = (ArrayList<Favorite>)msg.obj;
				if(favList != null && favList.size() > 0){
					// Example: 15 shown plus 15 received gives 30, so the next request asks for
					// "31" to "45".
					currentNum = currentNum + favList.size();
					favAdapter.addNewFavoriteList(favList);
					favAdapter.notifyDataSetChanged();
				}else{
					// An empty page removes the footer, so no further pages are requested.
					favListview.removeFooterView(loadMoreView);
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
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER://您无权查看！
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT://服务器超时验证
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR://请求参数错误
				closeDialog();
				String paramerror = (String)msg.obj;
				Toast.makeText(MyOdersMainActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
		
		
	};
	
	
	
	/**
	 * 从本地数据库获取我喜欢的商户列表Data
	 */
	private void obtainFavoriteList(){
		// Cached favourites read with the same merchant flag used for server queries; an empty or
		// null cache leaves the current list untouched.
		ArrayList<Favorite> favList = AoBenDBManager.getInstance().obtainFavoriteList(SHANGHU);
		if(favList != null && favList.size() > 0){
			favAdapter = new FavoriteAdapter(MyOdersMainActivity.this,favList);
			favListview.setAdapter(favAdapter);
		}
		
	}
	
	/**
	 * 从本地数据库获取我的订单列表Data
	 */
	private void obtainOrderList(){
		// Fallback for history queries; the adapter is replaced only when the cache has rows.
		ArrayList<OrderStruct> orderList = AoBenDBManager.getInstance().obtainOrderList();
		if(orderList != null && orderList.size() > 0){
			adapter = new MyOrdersAdapter(MyOdersMainActivity.this,orderList);
			myordersList.setAdapter(adapter);
		}
	}
	
	
	/**
	 * 显示加载进度对话框
	 * @param text
	 */
	protected void showDialog(String text){
		// Each call closes the dialog still showing, then creates a new one in ad. The custom layout
		// is set after show(), because AlertDialog installs its own content when first shown.
		closeDialog();
		// Built on FusionField.currentActivity, which onResume sets to this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		// Kept in ad so closeDialog and the handlers can dismiss it later.
		ad = builder.create();
		View v = LayoutInflater.from(this).inflate(R.layout.my_progress_bar,null);
		TextView msm = (TextView)v.findViewById(R.id.ProgressTextView);
		msm.setText(text);
		if(ad != null && !ad.isShowing()){
			ad.show();
			ad.getWindow().setContentView(v);
		}
	}
	
	private AlertDialog ad;
	/**
	 * 取消DIALOG
	 */
	private void closeDialog(){
		// Does nothing when no loading dialog exists or it is already hidden.
		if(ad != null && ad.isShowing()){
			ad.dismiss();
		}
	}
	
	private AlertDialog ad4TipMsg;
	/**
	 * One tip dialog is reused for every message and closes itself 2000 ms after it appears. While
	 * a tip is showing, a new call changes nothing on screen, because the new view is installed
	 * only when the dialog is hidden.
	 */
	private void showTipMsgDialog(String text){
		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		if(ad4TipMsg == null)
		  ad4TipMsg = builder.create();
		ad4TipMsg.setCancelable(true);
		View v = LayoutInflater.from(this).inflate(R.layout.my_tip_toast,null);
		TextView msm = (TextView)v.findViewById(R.id.tipMsgTextView);
		msm.setText(text);
		if(ad4TipMsg != null && !ad4TipMsg.isShowing()){
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(v);
			// Message what 1 reaches handler4TipMsgToast, which calls closeTipMsgDialog.
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000); 
		}
	}
	
	/**
	 * Remark:显示对话框
	 * @param id
	 * @param msg
	 */
	private void setShowDialog(int id, String msg){
		// Builds a fresh alert with one OK button each call. The button gets a dismiss listener
		// only for id 1, NETWORK_ERROR and NETWORK_TIMEOUT_ERROR; other ids leave it without one.
		AlertDialog alertDialog;
		LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = factory.inflate(R.layout.alert_layout,null);
		TextView tipTextview = (TextView)layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button)layout.findViewById(R.id.alertOk_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		alertDialog = builder.create();
		if(alertDialog != null && !alertDialog.isShowing()){
			alertDialog.show();
			// Content is replaced after show() for the same reason as in showDialog(String).
			alertDialog.getWindow().setContentView(layout);
		}
		
		switch (id) {
		case 1:
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(alertDialog != null && alertDialog.isShowing())
						alertDialog.dismiss();
				}
			});
			break;
			
		case FusionCode.NETWORK_ERROR://网络错误
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(alertDialog != null && alertDialog.isShowing())
						alertDialog.dismiss();
				}
			});
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR://网络超时提示
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(alertDialog != null && alertDialog.isShowing())
						alertDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * 关闭提示信息toast
	 */
	private void closeTipMsgDialog(){
		// Called only from handler4TipMsgToast after the 2000 ms delay.
		if(ad4TipMsg != null && ad4TipMsg.isShowing()){
			ad4TipMsg.dismiss();
		}
	}
	
	/**
	 * 提示登录或注册对话框
	 * @param id
	 * @return
	 */
	private Dialog createDialog(int id){
		// Builds, shows and returns the login or register prompt for onCreateDialog. Only
		// NOTI_LOGIN_DIALOG fills in the texts; any other id gets the layout's defaults.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		backAd = builder.create();
		LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = factory.inflate(R.layout.gologinorregister_layout,null);
		TextView upTextView = (TextView)layout.findViewById(R.id.label_tip);
		TextView downTextView = (TextView)layout.findViewById(R.id.label_loginorregister);
		switch (id) {
		/*
		 * 用户未登录时提示对话框
		 */
		case NOTI_LOGIN_DIALOG:
			upTextView.setText(R.string.noti_unlogin_txt);
			downTextView.setText(R.string.login_and_register);
			break;
		}
		
		Button okBtn = (Button)layout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)layout.findViewById(R.id.cancelBtn);
		cancelBtn.setText("\u6ce8\u518c");
		if(backAd != null && !backAd.isShowing()){
			backAd.show();
			backAd.getWindow().setContentView(layout);
		}
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Login is opened with request code 1 and register with 2; their results come back
				// through onActivityResult.
				backAd.dismiss();
				Bundle bd = new Bundle();
				bd.putString("jumptag", "myorderlist");
				bd.putString("LoginFlag", "0");
				// jumptag and LoginFlag are the values this screen sends to LoginActivity.
				jumpToPage(LoginActivity.class, bd,true,1,false);
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(backAd != null && backAd.isShowing())
					backAd.dismiss();
				Bundle bd = new Bundle();
				bd.putString("jumptag", "register_myorder");
				jumpToPage(URegisterActivity.class, bd,true,2,false);
			}
		});
		return backAd;
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back-key down, closes the login prompt and asks a HomeBottomActivity parent to switch
		// pages; the event still reaches super afterwards.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				if(backAd != null && backAd.isShowing()){
					backAd.dismiss();
				}
				Activity parentActivity = getParent(); 
				// getParent returns null when this activity is not embedded, and instanceof is
				// then false, so only super handles the key.
				if(parentActivity instanceof HomeBottomActivity){
					((HomeBottomActivity)parentActivity).switchPage(HomeBottomActivity.CURRENT_PAGENO);
				}
				break;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/**Remark: 
	 * @param requestCode	请求码
	 * @param resultCode	返回码
	 * @param data			从上一页传过来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "--requestCode--"+requestCode+"--requestCode--"+resultCode
				+"--data--"+data);
		if(data != null){
			// Only the "cancel" extra decides anything here; CURRENT_PAGENO is read just for the
			// log.
			String value = data.getExtras().getString("cancel");
			int CURRENT_PAGENO = data.getExtras().getInt("CURRENT_PAGENO");
			Log.i(TAG, "--cancel--"+value);
			Log.i(TAG, "--CURRENT_PAGENO--"+CURRENT_PAGENO);
			if("cancel".equals(value)){
				Activity parentActivity = getParent(); 
				// A cancelled login or register sends the parent back to its MYORDERS page.
				if(parentActivity instanceof HomeBottomActivity){
					((HomeBottomActivity)parentActivity).switchPage(HomeBottomActivity.MYORDERS);
				}
			}
		}
		
	}
	
	
    /**
     * Fills the history list with ten sample orders whose ids end in 0 to 9 and amounts run from
     * 100 to 109, all dated now.
     */
    private void setTestDate(){
		orderList_ = new ArrayList<OrderStruct>();
		for(int i=0;i<10;i++){
			OrderStruct os = new OrderStruct();
			os.id = "1111111"+i;
			os.mny = (100+i)+"";
			os.date = DateUtil.getCurrentTime();
			orderList_.add(os);
		}
		
		adapter = new MyOrdersAdapter(this,orderList_);
		myordersList.setAdapter(adapter);
		
	}

    
	/**
	 * 操作事件监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
		switch (v.getId()) {
		case R.id.title_layout_leftlayout:
			// Each tab header stores its type in temptType before switching, so onResume reloads
			// the same tab.
			temptType = MYORDERLIST;
			setTypeTitleClicked(temptType);
			break;
		case R.id.title_layout_rightayout:
			temptType = HISTORDERLIST;
			setTypeTitleClicked(temptType);
			break;
		case R.id.title_layout_centerayout:
			temptType = MYFAVLIST;
			setTypeTitleClicked(temptType);
			break;
		case R.id.startDateEt:
			// The date pickers are opened through dateandtimeHandler, which maps the message code
			// to a managed dialog id.
			Message msg = new Message();
			if(startDateEt.equals(v))
			   msg.what = SHOW_STARTDATAPICK;
			   dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.endDateEt:
			Message msg2 = new Message();
			if(endDateEt.equals(v))
			   msg2.what = SHOW_ENDDATAPICK;
			   dateandtimeHandler.sendMessage(msg2);
			break;
			
		case R.id.back:
			MyOdersMainActivity.this.finish();
			break;
		case R.id.title_right:
			Bundle bundle = new Bundle();
			// Totals are sent as they stand after any plus or minus changes on today's list.
			bundle.putInt("totalFen", totalFen);
			bundle.putFloat("totalPrice", totalPrice);
			bundle.putString("storeid", storeid);
			bundle.putString("waiSongPrice", waiSongPrice);
			bundle.putString("stand", stand);
			jumpToPage(ShoppingCarActivity.class, bundle,false);
			break;
			
		default:
			break;
		}
	  }
	};
	
	/**
	 * Message codes for dateandtimeHandler, mapped to STARTDATE_DIALOG_ID and ENDDATE_DIALOG_ID.
	 */
	private static final int SHOW_STARTDATAPICK = 0;  
    private static final int SHOW_ENDDATAPICK = 2;
	/**
	 * Turns a picker message into Activity.showDialog(int), which runs onCreateDialog the first
	 * time and onPrepareDialog every time.
	 */
	Handler dateandtimeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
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
     * 起始日期监听事件
     */
    private DatePickerDialog.OnDateSetListener onStartDateSetListener = new DatePickerDialog.OnDateSetListener() {  
        // Saves the picked date in the shared fields and rewrites only the start label.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
            mYear = year;  
            mMonth = monthOfYear;  
            mDay = dayOfMonth;  
            updateStartDateDisplay();  
        }  
    };
    
    /**
     * 截止日期监听事件
     */
    private DatePickerDialog.OnDateSetListener onEndDateSetListener = new DatePickerDialog.OnDateSetListener() {  
        // Same as the start listener but rewrites only the end label.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
            mYear = year;  
            mMonth = monthOfYear;  
            mDay = dayOfMonth;  
            updateEndDateDisplay();
        }  
    };
    
    /**
     * 创建日期选择对话框及登录提示对话框，由showDialog触发。
     */
    @Override
    protected Dialog onCreateDialog(int id) {  
        // Called once per id by Activity; the dialog it returns is reused. Ids not listed yield
        // null.
        Dialog dialog = null;
        switch(id) {
        case STARTDATE_DIALOG_ID:  
            dialog = new DatePickerDialog(this,onStartDateSetListener,mYear, mMonth, mDay);  
            break;
        case ENDDATE_DIALOG_ID:  
            dialog = new DatePickerDialog(this,onEndDateSetListener,mYear, mMonth, mDay);  
            break;
        case NOTI_LOGIN_DIALOG:
        	dialog = createDialog(NOTI_LOGIN_DIALOG);
        	
        }
        return dialog;  
    } 
	
    
    /**
     * Runs before each showing so a reused picker opens on the current shared date, not on the one
     * it was built with.
     */
    @Override 
    protected void onPrepareDialog(int id, Dialog dialog) { 
        switch(id) { 
        case STARTDATE_DIALOG_ID:  
            ((DatePickerDialog)dialog).updateDate(mYear, mMonth, mDay);  
            break; 
        case ENDDATE_DIALOG_ID:  
            ((DatePickerDialog)dialog).updateDate(mYear, mMonth, mDay);  
            break;  
        } 
    } 
    
	
	
	
	
	/**
	 * 设置起始时间
	 */
	private void setStartDateTime(){
		// Resets the shared date to today and writes it to the start label.
		final Calendar c = Calendar.getInstance();  
        mYear = c.get(Calendar.YEAR);  
        mMonth = c.get(Calendar.MONTH);  
        mDay = c.get(Calendar.DAY_OF_MONTH);
        /** 更新当前系统时间 */
        updateStartDateDisplay();
	}
	
	private void updateStartDateDisplay(){
		// Months are zero-based and single digits are zero-padded: mMonth 2 and mDay 7 become
		// "-03-07".
		startDateEt.setText(new StringBuilder()
        .append(mYear).append("-") 
        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-") 
        .append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	
	
	/**
	 * 设置截止时间或当前系统时间
	 */
	private void setEndDateTime(){
		// Resets the shared date to today and writes it to the end label.
		final Calendar c = Calendar.getInstance();  
        mYear = c.get(Calendar.YEAR);  
        mMonth = c.get(Calendar.MONTH);  
        mDay = c.get(Calendar.DAY_OF_MONTH);
        /** 更新当前时间 */
        updateEndDateDisplay();
	}
	
	private void updateEndDateDisplay(){
		// Same format as the start label, so DateUtil.convertTime reads both the same way.
		endDateEt.setText(new StringBuilder()
        .append(mYear).append("-") 
        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-") 
        .append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	
	/**为Type title Button设置点击事件后所要做的操作*/
	private void setTypeTitleClicked(String type){
		/** 默认第一次加载起始Id */
		currentNum = Constant.startNum;
		
		// Each branch loads data first and then sets the title, visibility and selected header for
		// that tab. currentNum is reset above so a favourites reload starts from the first page.
		if(MYORDERLIST.equals(type)){
			
			titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_myorders));
			initMyOrderListData(MYORDERLIST);
			
			titleRightBtn.setVisibility(View.VISIBLE);
			// The today's-orders tab shows its own list inside todayorders_layout, so the history
			// list is hidden here.
			myordersList.setVisibility(View.GONE);
			favorite_body_layout.setVisibility(View.GONE);
			todayorders_layout.setVisibility(View.VISIBLE);
			
			timeLayout.setVisibility(View.GONE);
			
			titleLeftLayout.setSelected(true);
			titleCenterLayout.setSelected(false);
			titleRightLayout.setSelected(false);
			
		}else if(MYFAVLIST.equals(type)){
			
			titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_favorite));
			// The favourites request is asynchronous; the layout switches now and rows appear when
			// favHandler answers.
			initQFavListData();
			
			titleRightBtn.setVisibility(View.GONE);
			
			favorite_body_layout.setVisibility(View.VISIBLE);
			myordersList.setVisibility(View.GONE);
			todayorders_layout.setVisibility(View.GONE);
			
			timeLayout.setVisibility(View.GONE);
			
			titleLeftLayout.setSelected(false);
			titleCenterLayout.setSelected(true);
			titleRightLayout.setSelected(false);
			
		}else if(HISTORDERLIST.equals(type)){
			
			titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_historders));
			// The history query uses whatever dates the labels hold at the moment the tab is
			// tapped.
			initMyOrderListData(HISTORDERLIST);
			
			titleRightBtn.setVisibility(View.GONE);
			favorite_body_layout.setVisibility(View.GONE);
			myordersList.setVisibility(View.VISIBLE);
			
			todayorders_layout.setVisibility(View.GONE);
			
			timeLayout.setVisibility(View.VISIBLE);
			
			titleLeftLayout.setSelected(false);
			titleCenterLayout.setSelected(false);
			titleRightLayout.setSelected(true);
		}
		
	}
	
	
	
	/**
	 * Closes the tip dialog when the delayed message with what 1 arrives.
	 */
	private Handler handler4TipMsgToast = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				closeTipMsgDialog();
				break;
			}
		};
	};
	
	int num = 0;
	//我的收藏商户
	AdapterView.OnItemClickListener favOnICListener = new AdapterView.OnItemClickListener() {
		// Opens the merchant page with the tapped favourite, its store id and its name.
		public void onItemClick(AdapterView<?> parent, View arg1, int position,long arg3) {
			Favorite os = (Favorite)(parent.getItemAtPosition(position));
			Log.i(TAG, os.toString());
			Bundle bundle = new Bundle();
			bundle.putSerializable("favorite", os);
			
			bundle.putString("storeid", os.storeid);
			bundle.putString("storeName", os.name);
			jumpToPage(StoreInfo4BrachActivity.class, bundle,false);
		}
	};
	
	//商户正在下单列表
	AdapterView.OnItemClickListener tdordersOnICListener = new AdapterView.OnItemClickListener() {
		// Bean last looked up by a plus or minus tap; it is shared by both button listeners and
		// overwritten on each tap.
		private ShopCarBean shopCarBean; 
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			// The ids handed to this listener are treated as row positions. lastItemPosition
			// starts at 0, and the != 0 test below lets a first tap on row 0 open its panel. As a
			// result, row 0 never collapses on a repeated tap; any other row toggles closed when
			// tapped again while open, and opens again on the next tap.
			if(id >= -1){
				int realPosition = (int)id;
				
				LinearLayout diancanlayout = (LinearLayout)view.findViewById(R.id.diancanlayout);
				Log.i(TAG, "--realPosition--"+realPosition+"--lastItemPosition--"+lastItemPosition);
				
				ImageView minusBtn = (ImageView)view.findViewById(R.id.minusBtn);
				final ImageView plusBtn = (ImageView)view.findViewById(R.id.plusBtn);
				final TextView numTv = (TextView)view.findViewById(R.id.numTv);
				final TextView totalmnyTv = (TextView)view.findViewById(R.id.totalmnyTv);
				
				// The goods id is read from the TextView the row adapter stored as minusBtn's tag;
				// both buttons use it.
				final TextView idTv_m = (TextView)minusBtn.getTag();
				final TextView tag = (TextView)plusBtn.getTag();
				final EditText distanceEt = (EditText)view.findViewById(R.id.distanceEt);
				// The quantity box shows the count without a cursor.
				distanceEt.setCursorVisible(false);
				
				//添加减少添加单品数量和价格
				minusBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch(v.getId()){
						case R.id.minusBtn:
							Log.i(TAG, "--minusBtn--");
							String shopid = idTv_m.getText().toString();
							if(null != ShoppingCartBO.hm){
								shopCarBean = ShoppingCartBO.getShopCarBean(shopid);
								if(null != shopCarBean){
									Product4Store ps = shopCarBean.product4Store;
									String currentPrice = ps.showprc;
									float curPrice = Float.parseFloat(currentPrice); 
									int googsNum = -1;
									String googsNumStr = ShoppingCartBO.getGoodsNumberByGoodsId(shopid);
									googsNum = Integer.parseInt(googsNumStr);
									// At zero the stored count is set to "0" and totals stay
									// unchanged, so the count never goes below zero.
									if(googsNum <= 0){
										googsNum = 0;
										googsNumStr = googsNum+"";
										shopCarBean.googsNum = googsNumStr;
										shopCarBean.product4Store = ps;
										ShoppingCartBO.upGoods(shopid, shopCarBean);
									}else{
										googsNumStr = --googsNum +"";
										totalFen--;
										// Example: total 30.0 and price 12.5 gives (300 - 125) /
										// 10 = 17.5.
										totalPrice = (totalPrice*10 - curPrice * 10)/10;
										boolean res = ShoppingCartBO.isGoodsExists(shopid);
										
										if(res){
											shopCarBean.googsNum = googsNumStr;
											shopCarBean.product4Store = ps;
											ShoppingCartBO.upGoods(shopid, shopCarBean);
										}
									}
									// Totals are clamped at zero after every minus tap.
									if(totalFen <= 0){
										totalFen = 0;
									}
									if(totalPrice <= 0){
										totalPrice = 0;
									}
									gjPriceTv.setText(totalPrice+"");
									distanceEt.setText(googsNumStr);
									numTv.setText(googsNumStr);
									// Row subtotal from the new count: one item at 12.5 gives (1 *
									// 125) / 10 = 12.5.
									float totalp = (Integer.parseInt(googsNumStr) * (curPrice*10))/10;
									totalmnyTv.setText(totalp+"");
								}
							}
							break;
						}
					}
				});
				
				//添加增加添加单品数量和价格
				plusBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch(v.getId()){
						case R.id.plusBtn:
							String shopid = idTv_m.getText().toString();
							if(null != ShoppingCartBO.hm){
								shopCarBean = ShoppingCartBO.getShopCarBean(shopid);
								if(null != shopCarBean){
									Product4Store ps = shopCarBean.product4Store;
									String currentPrice = ps.showprc;
									float curPrice = Float.parseFloat(currentPrice); 
									int googsNum = 0;
									String googsNumStr = ShoppingCartBO.getGoodsNumberByGoodsId(shopid);
									googsNum = Integer.parseInt(googsNumStr);
									// The new count is written back to ShoppingCartBO before the
									// totals change.
									googsNum++;
									googsNumStr = googsNum+"";
									shopCarBean.googsNum = googsNumStr;
									shopCarBean.product4Store = ps;
									ShoppingCartBO.upGoods(shopid, shopCarBean);
									totalFen++;
									// Example: total 17.5 and price 12.5 gives (175 + 125) / 10 =
									// 30.0.
									totalPrice = (totalPrice*10 + curPrice * 10)/10;
									
									distanceEt.setText(googsNum+"");
									numTv.setText(googsNum+"");
									// Example: three items at 12.5 give (3 * 125) / 10 = 37.5.
									float totalp = (googsNum * (curPrice*10))/10;
									totalmnyTv.setText(totalp+"");
									gjPriceTv.setText(totalPrice+"");
								}
							}
							break;
						}
					}
				});
				
				
				if(realPosition == lastItemPosition && realPosition != 0 && diancanlayout.getVisibility() == View.VISIBLE){
					if(lastDiancanlayout != null)
					   lastDiancanlayout.setVisibility(View.GONE);
				}else{
					if(lastDiancanlayout != null)
						lastDiancanlayout.setVisibility(View.GONE);
					diancanlayout.setVisibility(View.VISIBLE);
				}
				
				// Stored after the toggle so the next tap compares against this row.
				lastDiancanlayout = diancanlayout;
				lastItemPosition = realPosition;
				Log.i(TAG, "**realPosition**"+realPosition+"**lastItemPosition**"+lastItemPosition);
			}
		}
	};
	//我的订单列表
	AdapterView.OnItemClickListener myorsersOnICListener = new AdapterView.OnItemClickListener() {
		// Opens the order detail screen with the tapped history order passed as a serializable
		// extra.
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			OrderStruct os = (OrderStruct)(parent.getItemAtPosition(position));
			Log.i(TAG, os.toString());
			Bundle bundle = new Bundle();
			bundle.putSerializable("orderStruct", os);
			jumpToPage(OrderDetailActivity.class, bundle,false);
		}
	};
	
}
