/*
 * Shows a grid of hot stores and lets the user page through them, pick another city or open a
 * store. Each onResume queries HotStoreLogic: interface 316 by coordinates alone when no other
 * city is chosen, or interface 201 with a start and end position for a chosen city. The scroll
 * listener is attached only in that second case. Replies reach handler, which builds the adapter
 * or, on most errors, shows a tip dialog and falls back to the store list kept in the local
 * database. Later pages reach moreHandler, which appends them; currentNum, isLoadMoreSort and
 * visibleLastIndex carry paging state between the listener and both handlers. onDestroy recycles
 * cached logo bitmaps.
 */
package com.android.aoben.ui.hotrecommend;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.hotstore.HotStoreLogic;
import com.android.aoben.model.HotStore;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.HotRecommendAdapter;
import com.android.aoben.ui.city.CityListActivity;
import com.android.aoben.ui.store.StoreInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HotRecommendActivity extends BaseActivity
{

	protected static final String TAG = "--HotRecommendActivity--";
	private GridView coreappGridview;
	private HotRecommendAdapter adapter = null;
	private AlertDialog ad;
	private TextView titleText;
	private TextView titleCity;
	private TextView errorHandleTv;
	/**
	 * Number of stores loaded so far for a chosen city; the next page asks for positions
	 * currentNum+1 through currentNum+addNum.
	 */
	private int currentNum = 1;
	
	/**
	 * Gate for paging: set true once a chosen-city page returns stores, false once a page comes
	 * back empty, so loadMoreData stops asking.
	 */
	private boolean isLoadMoreSort = false;
	/**
	 * Cleared by the first onResume in either branch, so the loading dialog there shows only on
	 * the first resume.
	 */
	private boolean isFirst = true;
	
	  /**
	   * One past the last visible grid position, written by onScroll and read when scrolling stops
	   * and after a page is appended.
	   */
	  private int visibleLastIndex=0;
	    private int visibleItemCount;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_recommendmain);
		AoBenUtil.getDeviceInfo(this);
		initViews();
		

	}

	private void initViews()
	{
		titleText = (TextView) findViewById(R.id.title_text);
		titleCity = (TextView) findViewById(R.id.title_city);
		errorHandleTv = (TextView) findViewById(R.id.error_handle);
		titleCity.setVisibility(View.VISIBLE);
		errorHandleTv.setVisibility(View.GONE);
		titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_hottuijian));
		coreappGridview = (GridView) findViewById(R.id.coreapp_gridview);
		// Shows the location city first; onResume swaps in a chosen city when one is set.
		titleCity.setText(" | " + FusionField.city);
		// 切换城市
		titleCity.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Log.i(TAG, "切换前城市:" + titleCity.getText().toString());
				// On return from the city list, onResume runs again and queries for whichever city
				// Constant.CURRENTCITY then holds.
				jumpToPage(CityListActivity.class, null, false);
			}

		});
		coreappGridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				
				// Items come from the adapter, so each one is a HotStore; its id and name go to
				// the store page as extras.
				HotStore hs = (HotStore) parent.getItemAtPosition(position);
				String storeid = hs.storeid;
			
				Bundle b = new Bundle();
				b.putString("storeid", storeid);
				b.putString("storeName", hs.name);
				jumpToPage(StoreInfoActivity.class, b, false);
			}

		});
		 
 

	}
	 AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener() {  

		    @Override  
		    public void onScrollStateChanged(AbsListView view,  int scrollState) {  
		 
		        // Needs adapter to be set; the listener is attached only in the chosen-city branch
		        // of onResume.
		        int itemsLastIndex = adapter.getCount() - 1; //数据集最后一项的索引  
		 
		        // Equals adapter.getCount(), the value visibleLastIndex reaches when the last
		        // store is on screen.
		        int lastIndex = itemsLastIndex + 1;  
		 
		        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&  
		                visibleLastIndex == lastIndex) {  
		             loadMoreData(); // 滚动到底部时请求下一页数据  
		 
		        }  
		    }  
		 
		    @Override  
		    public void onScroll(AbsListView view, int firstVisibleItem,  
		            int visibleItemCountt, int totalItemCount) {  
		 
		    	visibleItemCount=visibleItemCountt;
		        // The bottom is reached when this equals adapter.getCount(), i.e. the last store is
		        // on screen. For example, first 3 plus 12 visible gives 15, so a list of 15 stores loads more.
		        visibleLastIndex = firstVisibleItem + visibleItemCountt;  
		        Log.e("========================= ", "========================");
		        Log.e("firstVisibleItem = ", firstVisibleItem + "");
		        Log.e("visibleItemCount = ", visibleItemCountt + "");
		        Log.e("totalItemCount = ", totalItemCount + "");
		        Log.e("========================= ", "========================");
		    }  
		}; 
	/**
	 *分页 
	 */
	private void loadMoreData()
	{

		String currentCity = Constant.CURRENTCITY;
		// This passes only when a city other than the location city has been picked.
		if ((!currentCity.equals("")) && (!currentCity.equals(FusionField.city)))
		{// 切换过城市
			// False until the first page for the chosen city arrives, and again after an empty
			// page.
			if (isLoadMoreSort)
			{
				// 通过接口201加载下一页
				Log.i(TAG, "------INTERFACE201-------");
				// Example: with 15 stores loaded, this asks for positions 16 through 15+addNum;
				// the reply goes to moreHandler, not handler.
				HotStoreLogic.getInstance().qHotStore(moreHandler, Constant.INTERFACE201,
						FusionField.Lbsx, FusionField.Lbsy, Constant.CURRENTCITY, (currentNum+1)+"",
						(currentNum + Constant.addNum)+"");
			}
		}
		Log.i(TAG, "--currentNum-"+(currentNum + 1)+"----"+(currentNum + Constant.addNum));
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		showDialog(getString(R.string.data_loading));
		// Only posts the interface 316 query by coordinates, with no city or range.
		String currentCity = FusionField.city;
		if ("".equals(currentCity))
		{
			// 城市为空时不做处理

		}
		Log.i(TAG, "------initData-------");
		HotStoreLogic.getInstance().qHotStore(handler, Constant.INTERFACE316,
				FusionField.Lbsx, FusionField.Lbsy, null, null, null);

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		String currentCity = FusionField.city;
		// Empties the adapter's shared static list before the new query replaces the grid.
		if (adapter != null && HotRecommendAdapter.hotStoreList != null)
		{

			HotRecommendAdapter.hotStoreList.clear();
		}

		if ("".equals(currentCity))
		{
			// 城市为空时不做处理

		}

		if (isFirst)
		{
			showDialog(getString(R.string.data_loading));
		}
		String currentcity = Constant.CURRENTCITY;
		// True when no city was chosen or the chosen one equals the location city; then no paging
		// range is sent.
		if (currentcity.equals("") || (currentcity.equals(FusionField.city))
				)
		{// 没切换过城市

			titleCity.setText(" | " + FusionField.city);
			Log.i(TAG, "------INTERFACE316-------");
			HotStoreLogic.getInstance().qHotStore(handler, Constant.INTERFACE316,
					FusionField.Lbsx, FusionField.Lbsy, null, null, null);
			isFirst = false;
		}
		else
		{// 切换过城市 通过接口201查询

			titleCity.setText(" | " + Constant.CURRENTCITY);// 更新城市名称

			Log.i(TAG, "------INTERFACE201-------");
			// First page of the chosen city, from Constant.startNum for Constant.addNum; handler
			// then sets currentNum to the number returned.
			HotStoreLogic.getInstance().qHotStore(handler, Constant.INTERFACE201,
					FusionField.Lbsx, FusionField.Lbsy, Constant.CURRENTCITY, Constant.startNum + "", Constant.addNum + "");

			isFirst = false;
			 coreappGridview.setOnScrollListener(onScrollListener);  

		}

	}

	/**
	 * 从数据库获取热门商家列表
	 */
	private void obtainHotStoreList()
	{
		// Fallback after a failed request; when the database has no stores the grid keeps its
		// current content.
		ArrayList<HotStore> obtainHotStoreList = AoBenDBManager.getInstance().obtainHotStoreList();

		if (obtainHotStoreList != null && obtainHotStoreList.size() > 0)
		{

			adapter = new HotRecommendAdapter(this, obtainHotStoreList);// 给适配器赋数据
			coreappGridview.setAdapter(adapter);

		}

	}

	protected void showDialog(String message)
	{
		// Each call builds a new dialog and stores it in ad, so closeDialog dismisses only the
		// most recent one.
		AlertDialog.Builder ab = new AlertDialog.Builder(FusionField.currentActivity);
		ad = ab.create();
		View view = LayoutInflater.from(HotRecommendActivity.this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		if (null != ad && !ad.isShowing())
		{
			ad.show();
			// Content is set after show() so the custom progress layout replaces the dialog's own
			// layout.
			ad.getWindow().setContentView(view);
		}

	}

	private void closeDialog()
	{
		if (null != ad && ad.isShowing())
		{
			ad.dismiss();
		}
	}

	/**
	 * Handles only success; any other result is ignored and isLoadMoreSort keeps its value.
	 */
	Handler moreHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			int what = msg.what;
			switch (what)
			{
			case FusionCode.HOTSTORELIST_SUCCESS:
				ArrayList<HotStore> hotStoreList =  (ArrayList<HotStore>) msg.obj;
				if (hotStoreList != null && hotStoreList.size() > 0)
				{
					
					// Example: 15 loaded plus 10 returned gives 25, so the next request starts at
					// 26.
					currentNum = currentNum + hotStoreList.size();// 自动加载成功，计数加加
					adapter.addNewStore(hotStoreList);
					adapter.notifyDataSetChanged();
					
					// Keeps the grid near where the user stopped instead of jumping back to the
					// top.
					coreappGridview.setSelection(visibleLastIndex );  //刷新以后设置选中位置
		               
					isLoadMoreSort = true;
				}
				else
				{
				 
					isLoadMoreSort = false;
				}
				break;
			}
		};
	};
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			int what = msg.what;
			switch (what)
			{

			// //////////////////////////请求成功///////////////////////////////////
			case FusionCode.HOTSTORELIST_SUCCESS:
				closeDialog();
				ArrayList<HotStore> hotStoreList = (ArrayList<HotStore>) msg.obj;
				if (hotStoreList != null && hotStoreList.size() > 0)
				{
					errorHandleTv.setVisibility(View.GONE);
					coreappGridview.setVisibility(View.VISIBLE);
					// A fresh adapter replaces any earlier one, so data from a previous city is
					// dropped.
					adapter = new HotRecommendAdapter(HotRecommendActivity.this, hotStoreList);// 给适配器赋数据
					coreappGridview.setAdapter(adapter);
					String currentCity = Constant.CURRENTCITY;
					if ((!currentCity.equals("")) && (!currentCity.equals(FusionField.city)))
					{// 切换过城市
						// Restarts the page count from this first page and turns paging on.
						currentNum = hotStoreList.size();
						isLoadMoreSort = true;
					}
				}
				else
				{
					// 没有数据时显示提示
					String currentCity = Constant.CURRENTCITY;
					if ((!currentCity.equals("")) && (!currentCity.equals(FusionField.city)))
					{// 切换过城市
						 // No stores for the chosen city, so scrolling will not request further
						 // pages.
						 isLoadMoreSort = false;
					}
 
					errorHandleTv.setVisibility(View.VISIBLE);
					coreappGridview.setVisibility(View.GONE);
				}
				break;

			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainHotStoreList();
				break;

			case FusionCode.NETWORK_TIMEOUT_ERROR:// 连接超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				obtainHotStoreList();
				break;
			case FusionCode.NETWORK_ERROR:// 网络错误
				closeDialog();
				// Unlike the other failures, no fallback to the database list here.
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;

			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				obtainHotStoreList();
				break;

			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				obtainHotStoreList();
				break;

			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			// These codes take no action.
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:// :无权限
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				obtainHotStoreList();
				break;

			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:

				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainHotStoreList();
				break;
			case FusionCode.NODATA:

				closeDialog();
				errorHandleTv.setVisibility(View.VISIBLE);
				coreappGridview.setVisibility(View.GONE);
				// The reply object carries the message text to show.
				Toast.makeText(HotRecommendActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();

				break;
			case FusionCode.PARAMERROR:// 请求参数错误
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(HotRecommendActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				obtainHotStoreList();
				break;

			case FusionCode.RETURN_JSON_EXCEPTION:
			// A JSON failure and any unlisted code share this handling.
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainHotStoreList();

			}
		};
	};
	private AlertDialog ad4TipMsg;
	/**
	 * Message 1 closes the tip dialog; showTipMsgDialog posts it 2000 ms after showing.
	 */
	private Handler handler4TipMsgToast = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				closeTipMsgDialog();
				break;
			}
		};
	};

	private void showTipMsgDialog(String message)
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(FusionField.currentActivity);
		// One tip dialog is reused; if it is already showing, the new message is not applied.
		if (ad4TipMsg == null)
		{
			ad4TipMsg = ab.create();
		}
		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(HotRecommendActivity.this).inflate(R.layout.my_tip_toast,
				null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		if (null != ad4TipMsg && !ad4TipMsg.isShowing())
		{
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);

			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);// 2秒钟后关闭提示框
		}

	}

	private void setShowDialog(int id, String msg)
	{
		LayoutInflater inflater = (LayoutInflater) HotRecommendActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(HotRecommendActivity.this);
		final AlertDialog alertDialog = builder.create();
		if (null != alertDialog && !alertDialog.isShowing())
		{
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}

		// Only these three ids give the OK button a listener; for any other id it does not dismiss
		// the dialog.
		switch (id)
		{

		case FusionCode.NETWORK_TIMEOUT_ERROR:

			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != alertDialog && alertDialog.isShowing())
					{
						alertDialog.dismiss();
					}
				}

			});
			break;
		case FusionCode.NETWORK_ERROR:

			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != alertDialog && alertDialog.isShowing())
					{
						alertDialog.dismiss();
					}
				}
			});
			break;
		case 1:
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != alertDialog && alertDialog.isShowing())
					{
						alertDialog.dismiss();
					}

				}
			});
			break;

		}
	}

	private void closeTipMsgDialog()
	{
		if (null != ad4TipMsg && ad4TipMsg.isShowing())
		{
			ad4TipMsg.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the logo bitmaps when the activity goes away.
		releaseCache();
	}

	/**
	 * 释放缓存
	 */
	private void releaseCache()
	{

		// Recycles cached store logo bitmaps and drops their keys. "nonImage_load" keeps its key
		// and its bitmap.
		HashMap<String, String> storeLogoMap = FusionField.storeLogoMap;
		Iterator<String> iterator = storeLogoMap.keySet().iterator();
		while (iterator.hasNext())
		{
			String key = iterator.next();
			// Checked on each pass, so removal stops once one entry is left. Example: with
			// nonImage_load and two logos both cached, the two logos are removed. A logo whose
			// bitmap is not in the cache keeps its key.
			if (storeLogoMap.size() > 1)
			{
				Bitmap bitmap = (Bitmap) CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).get(
						storeLogoMap.get(key));
				if (null != bitmap)
				{
					if (!key.equals("nonImage_load"))
					{
						iterator.remove();
						storeLogoMap.remove(key);
						bitmap.recycle();
					}
				}
			}
		}
	}
}
