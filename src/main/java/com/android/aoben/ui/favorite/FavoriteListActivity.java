/*
 * Shows the current user's favorites, in type "0" under the left title tab and type "1" under the
 * right, loaded page by page from the server through QFavoriteListLogic. Each request posts its
 * result back as a Message: handler takes the first page and replaces the adapter, and moreHandler
 * appends later pages to that adapter. On most first-page failures, rows cached locally by
 * AoBenDBManager are shown instead. tempType, lastFlag, currentNum and favAdapter are shared by
 * all these paths; initData must run before any load-more, since it sets lastFlag and the adapter
 * that load-more relies on.
 */
package com.android.aoben.ui.favorite;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.fav.QFavoriteListLogic;
import com.android.aoben.model.Favorite;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.DateUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.FavoriteAdapter;

import java.util.ArrayList;

// 收藏列表
public class FavoriteListActivity extends BaseActivity {
	private final static String TAG = "--FavoriteListActivity--";
	// 类型
	private final static String SHANGHU = "0";
	/**
	 * Query flag sent with the right tab; SHANGHU ("0") is sent with the left tab and on startup.
	 */
	private final static String GOODS = "1";
	/**
	 * The loading dialog; showDialog replaces it, and every result branch of both handlers except
	 * the two ignored codes closes it.
	 */
	private AlertDialog ad = null;
	/**
	 * Tip dialog created once and reused; it is dismissed two seconds after it shows, by
	 * handler4TipMsgToast.
	 */
	private AlertDialog ad4TipMsg = null;
	private Button backBtn;
	private TextView titleText;
	private LinearLayout titleLeftLayout;
	private LinearLayout titleRightLayout;
	private ImageView titleLeftImg;
	private ImageView titleRightImg;
	/**
	 * Type of the tab last chosen; the load-more button and the cache fallback read it, while
	 * initData takes its type as an argument.
	 */
	private String tempType = SHANGHU;
	private ListView favListview = null;
	private FavoriteAdapter favAdapter = null;
	/**
	 * Filled only by setTestData.
	 */
	private ArrayList<Favorite> favList_ = null;
	/**
	 * Last visible list position, kept current by onScroll.
	 */
	private int visibleLastIndex = 0;
	// 上次查询的类型
	private String lastFlag;
	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * Created on the UI thread, so the delayed load-more runnable runs there and may touch views.
	 */
	private Handler loadMoreHandler = new Handler();
	/**
	 * Rows loaded so far for lastFlag: the first-page reply sets it to that page's size and each
	 * non-empty load-more page adds its size, so currentNum + 1 is the next start row.
	 */
	private int currentNum = Constant.startNum;
	private int visibleItemCount;// 当前页面显示的item数
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_main);
		initViews();
	}

	/**
	 * Binds the title bar and list, wires one click listener to back and both type tabs, prepares
	 * the load-more footer and scroll listener, then starts the first query for type "0". The
	 * footer is only inflated here; the first-page success branch decides whether it is added to
	 * the list.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_favorite));
		backBtn = (Button) findViewById(R.id.back);
		// 返回
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(onClickListener);
		favListview = (ListView) findViewById(R.id.favorite_listview);
		initLoadMoreView();
		favListview.setOnScrollListener(onScrollListener);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_layout_leftlayout);
		titleRightLayout = (LinearLayout) findViewById(R.id.title_layout_rightayout);
		titleLeftImg = (ImageView) findViewById(R.id.title_layout_left_focusImg);
		titleRightImg = (ImageView) findViewById(R.id.title_layout_right_focusImg);
		titleLeftLayout.setOnClickListener(onClickListener);
		titleRightLayout.setOnClickListener(onClickListener);
		initData(SHANGHU);
	}

	// 加载更多
	private void initLoadMoreView(){
		// Inflated once and kept, so the same footer instance can be removed and re-added across
		// queries.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText(AoBenUtil.getResouceStr(R.string.more_loading));
				// After 2000 ms the request goes out for the current tab and the label is
				// restored; the new rows are appended later by moreHandler when the reply arrives.
				loadMoreHandler.postDelayed(new Runnable() {
					public void run() {
						
						loadMoreData(tempType);
						favAdapter.notifyDataSetChanged();
						loadMoreButton.setText(AoBenUtil.getResouceStr(R.string.loadmore));
					}
				}, 2000);
			}
		});
	}
	// 首次查询，取前15条
	private void initData(String flag){
		// Recording the flag lets loadMoreData tell whether the tab changed since the first-page
		// query.
		lastFlag = flag;
		showDialog(getString(R.string.data_loading));
		// Asks for rows "1" to "15" for the current user; the reply arrives as a Message on
		// handler.
		QFavoriteListLogic.getInstance().qFavList(handler, flag,
				FusionField.currentUser.userid, "1", "15");
	}
	// 加载更多数据
	private void loadMoreData(String flag){
		// When the tab differs from the last query, the count goes back to Constant.startNum and
		// paging restarts at row startNum + 1.
		if(!lastFlag.equals(flag)){
			lastFlag = flag;
			currentNum = Constant.startNum;
			QFavoriteListLogic.getInstance().qFavList(moreHandler, flag,
					FusionField.currentUser.userid, String.valueOf(currentNum + 1), String.valueOf(Constant.addNum));
		}
		else{
			// The window runs from currentNum + 1 to currentNum + 15. After a first page of 15
			// that is "16" to "30"; after 15 more rows arrive, currentNum is 30 and the next
			// request is "31" to "45".
			QFavoriteListLogic.getInstance().qFavList(moreHandler, flag,
					FusionField.currentUser.userid, String.valueOf(currentNum + 1), String.valueOf(currentNum + Constant.addNum));
		}
		Log.i(TAG, "lastFlag:"+lastFlag+"--currentNum-"+currentNum+"----"+(currentNum + Constant.addNum));
	}
	// 加载缓存中的数据
	private void obtainFavoriteList() {
		// Falls back to rows stored locally for the current tab; a null or empty result leaves the
		// list and adapter as they are.
		ArrayList<Favorite> obtainFavoriteList = AoBenDBManager.getInstance()
				.obtainFavoriteList(tempType);
		if (obtainFavoriteList != null && obtainFavoriteList.size() > 0 ) {
			favAdapter = new FavoriteAdapter(FavoriteListActivity.this,
					obtainFavoriteList);
			favListview.setAdapter(favAdapter);
		}

	}

	/**
	 * Tracks scroll position for the list; onScroll records how many rows are visible and which
	 * one is last.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		// 滚动状态改变时调用
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = favAdapter.getCount() - 1; // 数据集最后一项的索引
			int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		}

		// 实时滚动监听，记录当前可见项
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, final int totalItemCount) {
			FavoriteListActivity.this.visibleItemCount = visibleItemCount;
			// Example: rows 3 to 9 on screen give firstVisibleItem 3 and visibleItemCount 7, so 3
			// + 7 - 1 = 9.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			Log.e("========================= ", "========================");
			Log.e("firstVisibleItem = ", firstVisibleItem + "");
			Log.e("visibleItemCount = ", visibleItemCount + "");
			Log.e("totalItemCount = ", totalItemCount + "");
			Log.e("========================= ", "========================");
		}

	};

	/**
	 * Shared by back and both tabs; a tab click stores the type in tempType before
	 * setTypeTitleClicked queries again, so a later load-more asks for the new type.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.title_layout_leftlayout:
				tempType = SHANGHU;
				setTypeTitleClicked(SHANGHU);
				break;
			case R.id.title_layout_rightayout:
				tempType = GOODS;
				setTypeTitleClicked(GOODS);
				break;
			case R.id.back:
				FavoriteListActivity.this.finish();
				break;
			}
		}
	};

	// 模拟器测试数据
	private void setTestData() {
		// Builds 20 local items numbered 0 to 19, stamped with the current time, and shows them
		// without asking the server.
		favList_ = new ArrayList<Favorite>();
		for (int i = 0; i < 20; i++) {
			Favorite fav = new Favorite();
			fav.id = i + "";
			fav.name = "收藏" + i;
			fav.time = DateUtil.getCurrentTime();
			favList_.add(fav);
		}
		favAdapter = new FavoriteAdapter(FavoriteListActivity.this, favList_);
		favListview.setAdapter(favAdapter);
	}

	// 数据查询
	Handler handler = new Handler() {
		// First-page results: success replaces the adapter. Most failures close the loading
		// dialog, show a tip and fall back to cached rows. Network errors show an OK dialog, and a
		// timeout also loads the cache. The not-logged-in and match-error codes are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:// 服务器错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainFavoriteList();
				break;
			case FusionCode.NETWORK_ERROR:// 网络错误
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 网络超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				obtainFavoriteList();
				break;
			case FusionCode.QFAVLIST_SUCCESS:// 成功
				closeDialog();
				ArrayList<Favorite> favList = (ArrayList<Favorite>) msg.obj;
				int size = favList.size();
				if (favList != null) {
					// A full first page of 15, the page size asked for in initData, suggests more
					// rows may exist, so the footer is shown. It is added before setAdapter, which
					// older ListView versions require. The other type's footer goes first.
					favListview.removeFooterView(loadMoreView);
					// Paging restarts from this page: after a reply of size rows, the next
					// load-more in the same tab starts at row size + 1.
					currentNum = size;
					if(size == Constant.addNum){
						favListview.addFooterView(loadMoreView);
					}
					// A new adapter per query drops the other tab's rows instead of mixing them
					// in.
					favAdapter = new FavoriteAdapter(FavoriteListActivity.this,
							favList);
					favListview.setAdapter(favAdapter);
				}
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL: {// 服务器加载错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainFavoriteList();
			}
				break;
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR: {// 服务器通用错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainFavoriteList();
			}
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS: {// 服务器打开文件错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				obtainFavoriteList();
			}
				break;
			// These two codes neither close the loading dialog nor load the cache.
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:// 不处理
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER: {// 用户权限不够
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				obtainFavoriteList();
			}
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT: {// 请求过期(超过有效期)
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				obtainFavoriteList();
			}
				break;
			case FusionCode.PARAMERROR:// 参数错误
			{
				closeDialog();
				// For this code, msg.obj holds the message text rather than a list.
				String paramerror = (String) msg.obj;
				Toast.makeText(FavoriteListActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				obtainFavoriteList();
			}
				break;
				
			// Any other code is treated as a server error and falls back to the cache.
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainFavoriteList();
			}
		}
	};
	// 数据加载
	Handler moreHandler = new Handler() {
		// Load-more results: errors show the same messages as handler but never touch the list or
		// the cache, so rows already shown stay in place.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:// 服务器错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:// 网络错误
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 网络超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				break;
			case FusionCode.QFAVLIST_SUCCESS:// 成功 
				closeDialog();
				ArrayList<Favorite> favList = (ArrayList<Favorite>) msg.obj;
				// A non-empty page advances currentNum by its size and is appended to the adapter
				// built by the first-page reply; a null or empty page means there are no more
				// rows, so the footer is removed.
				if (favList != null && favList.size() > 0 ) {
					currentNum += favList.size();
					favAdapter.addNewFavoriteList(favList);
					favAdapter.notifyDataSetChanged();
				}else{
					favListview.removeFooterView(loadMoreView);
				}
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL: {// 服务器加载错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
			}
				break;
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR: {// 服务器通用错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
			}
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS: {// 服务器打开文件错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
			}
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:// 不处理
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER: {// 用户权限不够
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
			}
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT: {// 请求过期(超过有效期)
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
			}
				break;
			case FusionCode.PARAMERROR:// 参数错误
			{
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(FavoriteListActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
			}
				break;
				
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
			}
		}
	};

	// 切换
	private void setTypeTitleClicked(String type) {
		Log.i(TAG, "type" + type);
		// The focus marker under the chosen tab is shown and the other is hidden; any other type
		// leaves both unchanged but still triggers a query.
		if (SHANGHU.equals(type)) {
			titleLeftImg.setVisibility(View.VISIBLE);
			titleRightImg.setVisibility(View.INVISIBLE);
		} else if (GOODS.equals(type)) {
			titleLeftImg.setVisibility(View.INVISIBLE);
			titleRightImg.setVisibility(View.VISIBLE);
		}
		// A tab click always reloads from the first page, even when that tab was already selected.
		initData(type);
	}

	// 等待框
	protected void showDialog(String message) {
		// Built on FusionField.currentActivity, while the content view is inflated from this
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);

		// A new dialog is built on every call, once the one still showing is closed.
		closeDialog();
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		// The custom layout is set after show so that it replaces the default AlertDialog content
		// installed when the dialog first shows.
		if (ad != null && !ad.isShowing()) {
			ad.show();
			ad.getWindow().setContentView(view);
		}
	}

	/**
	 * Does nothing when no dialog was built or it is already hidden.
	 */
	private void closeDialog() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	// 提示＋Toast
	private void showTipMsgDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);

		// Created on first use only; later calls just put a new content view into the same dialog.
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();
		}
		ad4TipMsg.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.my_tip_toast,
				null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		// If the tip is still showing, the new message is not shown and no second dismiss is
		// scheduled.
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			// Message 1 to handler4TipMsgToast closes the tip after 2000 ms.
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}

	// 消息提示框显示
	private void setShowDialog(int id, String msg) {
		// Builds a fresh dialog from alert_layout showing msg; the id picks the OK button's
		// listener. Each of the three known ids only dismisses the dialog, and any other id leaves
		// OK without a listener.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.alert_layout, null);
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
	 * Acts only on what == 1, which closes the tip dialog.
	 */
	private Handler handler4TipMsgToast = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				closeTipMsgDialog();
				break;
			default:
				break;
			}
		}
	};

	private void closeTipMsgDialog() {
		// The tip is cancelable, so the user may already have closed it before the delayed message
		// arrives; the isShowing check covers that.
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}
}
