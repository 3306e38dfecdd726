/*
 * Activity screen for one branch store, opened with a storeid and storeName in its intent extras.
 * onCreate reads those extras before initViews, whose last step initData shows a progress dialog
 * and asks StoreInfoLogic for the store. storeInfoHandler then fills the header views, loads the
 * logo and starts the hot-goods and review queries. The fields storeInfo, storeid, waiSongPrice
 * and isfav are shared between the handlers and the click listener, which forwards them in bundles
 * to the menu, review, more-branches and login screens. The progress dialog field ad is replaced
 * on every showDialog(String) call, so closeDialog only reaches the latest one.
 */
package com.android.aoben.ui.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.dianping.QDianPingLogic;
import com.android.aoben.logic.fav.FavoriteLogic;
import com.android.aoben.logic.fav.IsFavoriteLogic;
import com.android.aoben.logic.fav.QuitFavoriteLogic;
import com.android.aoben.logic.goods.HotGoods4StoreLogic;
import com.android.aoben.logic.storeinfo.StoreInfoLogic;
import com.android.aoben.model.DianPing;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.StoreInfo;
import com.android.aoben.service.asynctask.AsyncImageLoaderManager;
import com.android.aoben.service.asynctask.ImageCallback;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.DateUtil;
import com.android.aoben.tools.images.BitmapUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.DianPingAdapter;
import com.android.aoben.ui.adapter.ProductRecommdapter;
import com.android.aoben.ui.dianping.DianPingActivity;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.product.ProductListActivity;
import com.android.aoben.ui.register.URegisterActivity;
import com.android.aoben.widget.MyListView2;

import java.util.ArrayList;

/**
 * Shows one branch store. Loading the store details triggers the hot-goods and review requests,
 * the favourite status is re-queried in onResume, and favourite and review actions ask for login
 * first. The handlers below share their error-code branches, and most of them close the progress
 * dialog before showing a message.
 */
public class StoreInfo4BrachActivity
extends
		BaseActivity {
	
	
	/**
	 * Dialog id passed to showDialog(int) when the favourite button is tapped with no user;
	 * createDialog also uses it to pick the extras sent to LoginActivity.
	 */
	private static final int NOTI_4FAV_LOGIN_DIALOG = 1002;
	/**
	 * Dialog id for the review button's login prompt; its login extras carry jumptag "dianping"
	 * and the storeid.
	 */
	protected static final int NOTI_4MSG_LOGIN_DIALOG = 1003;
	protected static final String TAG = "--StoreInfo4BrachActivity--";

	
	/**
	 * Progress dialog shown while a request runs; each showDialog(String) call overwrites it with
	 * a new dialog, and every handler branch that closes a dialog dismisses whatever this field
	 * holds at that moment.
	 */
	protected AlertDialog ad;
	/**
	 * Stays null until storeInfoHandler receives STOREINFO_SUCCESS; the phone, menu and logo code
	 * read its fields after that point.
	 */
	private StoreInfo storeInfo;
	/**
	 * Store key read from the intent extras in onCreate; it is sent with the store, hot-goods,
	 * review and favourite requests and keys FusionField.storeLogoMap, so a missing extra leaves
	 * it null for all of them.
	 */
	private String storeid;
	/**
	 * Used as the title until setBasecInfo replaces the title text with storeInfo.store, and
	 * forwarded unchanged to the product list and login screens.
	 */
	private String storeName;
	private Button dianpingBtn;
	private Button backBtn;
	private Button shareBtn;
	private TextView titleText;
	private LinearLayout titleRight;
	private TextView shopNameTv;	
	private TextView cansendTv;
	private TextView waisongTv;
	private TextView phoneTv;
	private TextView addrTv;
	private TextView openTimeTv;
	private TextView nohotgoodstv;
	private TextView nodianpingstv;
	private LinearLayout morebrachBtn;

	private ImageView appidImg;
	private ImageView favImg; 
	private MyListView2 poductRecommdlView;
	private ProductRecommdapter adapter = null;;
	private ArrayList<Product4Store> product4StoreList = null;
	
	private MyListView2 dianPinglView;
	private DianPingAdapter dianPingAdapter = null;
	private ArrayList<DianPing> dianPingList = null;;
	private AsyncImageLoaderManager imageLoader;
	
	/**
	 * Favourite state as the server's string "0" (not favourite) or "1" (favourite); null until
	 * isFavHandler or a fav handler sets it, and any other value makes the favourite button do
	 * nothing but log.
	 */
	private String isfav;
	private LinearLayout favlayoutBtn = null;
	private LinearLayout menulayoutBtn = null;
	
	/**
	 * Starts as "0" and is overwritten by storeInfo.cost in setBasecInfo, so a menu tap before the
	 * store loads forwards "0".
	 */
	private String waiSongPrice = "0";
	
	/**
	 * Receives the reply to initIsFav; only the ISFAV branch changes state, storing the flag and
	 * switching the star icon.
	 */
	Handler isFavHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			// Network failures use setShowDialog with the code itself, which gives the OK button a
			// listener that dismisses the alert.
			case FusionCode.NETWORK_ERROR:// 网络连接失败
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 链接超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
				break;
			case FusionCode.ISFAV:
				closeDialog();
				// The raw string is kept even when it is neither "0" nor "1", in which case the
				// icon stays as it was and the favourite click does nothing.
				isfav = (String) msg.obj;//is favorite  0  1
				if("0".equals(isfav)){
					favImg.setImageResource(R.drawable.ic_collect);
				}else if("1".equals(isfav)){
					favImg.setImageResource(R.drawable.ic_collect_sel);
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
			// These two codes only break: the progress dialog is not closed and no message is
			// shown.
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
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};
	
	/**
	 * Receives the reply to initData; on success it is the only place storeInfo is assigned.
	 */
	Handler storeInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:// 网络连接失败
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 链接超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
				break;
			case FusionCode.STOREINFO_SUCCESS:// 查询返回
				closeDialog();
				storeInfo = (StoreInfo) msg.obj;
				Log.i(TAG,String.valueOf(storeInfo));
				// A null store closes the dialog and stops here, so neither follow-up query is
				// sent and the placeholders stay as laid out.
				if(storeInfo != null ){
					
					setBasecInfo(storeInfo);
					// Page "1" with size "5" asks for the first five hot goods; this runs only
					// after storeInfo is set, which hotGoodsHandler depends on when it reads
					// storeInfo.hours.
					HotGoods4StoreLogic.getInstance().qHotGoods(hotGoodsHandler, FusionField.city, storeid, "1", "5");//5个热销商品
					// Same paging, "1" and "5", for the first five reviews, sent with
					// FusionField.USERID rather than the current user object.
					QDianPingLogic.getInstance().qDianPing(dianpingHandler, FusionField.USERID, storeid, "1", "5");//5条点评
					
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
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			// For PARAMERROR the message object is the server's text, shown as a short toast
			// instead of the tip dialog.
			case FusionCode.PARAMERROR:// 一般错误处理
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfo4BrachActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};
	
	/**
	 * Receives the review list requested after the store loaded and either fills dianPinglView or
	 * shows the no-reviews text.
	 */
	Handler dianpingHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:// 网络连接失败
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 链接超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
				break;
			case FusionCode.QDIANPING_SUCCESS:// 评价返回
				closeDialog();
				// This local list shadows the field of the same name; the field is left untouched.
				ArrayList<DianPing> dianPingList = (ArrayList) msg.obj;
				// A null or empty list shows nodianpingstv; a non-empty one hides it and installs
				// a new DianPingAdapter over the received list.
				if (dianPingList != null && dianPingList.size() > 0) {
					nodianpingstv.setVisibility(View.GONE);
					dianPingAdapter = new DianPingAdapter(StoreInfo4BrachActivity.this, dianPingList);
					dianPinglView.setAdapter(dianPingAdapter);
				}else{
					nodianpingstv.setVisibility(View.VISIBLE);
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
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:// 一般错误处理
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfo4BrachActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * Receives the hot-goods list requested after the store loaded and either fills
	 * poductRecommdlView or shows the no-goods text.
	 */
	Handler hotGoodsHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:// 网络连接失败
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 链接超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
				break;
			case FusionCode.HOTGOODS_SUCCESS:// 查询推荐返回
				closeDialog();
				// Local list shadowing the field of the same name; only this local value reaches
				// the adapter.
				ArrayList<Product4Store> product4StoreList = (ArrayList) msg.obj;
				if (product4StoreList != null && product4StoreList.size() > 0) {
					nohotgoodstv.setVisibility(View.GONE);
					// The store's opening hours go into the adapter together with the list.
					adapter = new ProductRecommdapter(StoreInfo4BrachActivity.this, product4StoreList,storeInfo.hours);
					poductRecommdlView.setAdapter(adapter);
				}else{
					nohotgoodstv.setVisibility(View.VISIBLE);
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
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:// 一般错误处理
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfo4BrachActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};
	
	/**
	 * Receives the reply to QuitFavoriteLogic.doQuitfav started from the favourite button.
	 */
	Handler quitFavHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:// 网络连接失败
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 链接超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
				break;
			case FusionCode.DOQUITFAV_SUCCESS:
				closeDialog();
				// Setting "0" makes the next favourite tap send an add request instead of another
				// removal.
				isfav = "0";
				showTipMsgDialog((String)msg.obj);
				favImg.setImageResource(R.drawable.ic_collect);
				break;
			// On failure the server's message is shown and isfav and the icon keep their previous
			// values.
			case FusionCode.DOQUITFAV_FAIL:
				closeDialog();
				showTipMsgDialog((String)msg.obj);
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
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:// 一般错误处理
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfo4BrachActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};
	
	/**
	 * Receives the reply to FavoriteLogic.dofav started from the favourite button.
	 */
	Handler doFavHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:// 网络连接失败
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:// 链接超时
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
				break;
			case FusionCode.DOFAV_SUCCESS:
				closeDialog();
				// Setting "1" makes the next favourite tap send a removal request.
				isfav = "1";
				showTipMsgDialog((String)msg.obj);
				favImg.setImageResource(R.drawable.ic_collect_sel);
				break;
			case FusionCode.DOFAV_FAIL:
				closeDialog();
				showTipMsgDialog((String)msg.obj);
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
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:// 一般错误处理
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfo4BrachActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};
	
	/**
	 * Closes the tip dialog when the message with what 1, posted 2000 ms after the tip is shown,
	 * arrives; other codes are ignored.
	 */
	private Handler handler4TipMsgToast = new Handler() {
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
	 * Single listener for every clickable view in the screen, dispatched by view id.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phoneTv:
				if (storeInfo != null) {
					if (storeInfo.phone != null || !"".equals(storeInfo.phone)) {
						calllPhone(storeInfo.phone);
					}
				}
				break;
			case R.id.menulayoutBtn:
				// isFastDoubleClick filters repeated taps so one tap opens at most one product
				// list.
				if (!CommonUtil.isFastDoubleClick()) {
					// The shopping cart is emptied when FusionField.lastStoreid differs from this
					// store, before opening the product list.
					if(!FusionField.lastStoreid.equals(storeid)){
						ShoppingCartBO.clearGoods();
					}
					Bundle bundle = new Bundle();
					// Without a loaded store the bundle stays empty and ProductListActivity still
					// opens.
					if (storeInfo != null) {
						bundle.putString("storeinfo_lbsx", storeInfo.lbsx);
						bundle.putString("storeinfo_lbsy", storeInfo.lbsy);
						bundle.putString("hours", storeInfo.hours);
						bundle.putString("storeid", storeid);
						bundle.putString("stand", storeInfo.stand);
						bundle.putString("storeName", storeName);
						bundle.putString("waiSongPrice", waiSongPrice);
					}
					jumpToPage(ProductListActivity.class, bundle, false);
				}
				break;
			case R.id.favlayoutBtn:
				if (!CommonUtil.isFastDoubleClick()) {
					// showDialog(String) builds its dialog with FusionField.currentActivity as
					// context, so this screen is recorded before a progress dialog may be shown.
					FusionField.currentActivity = StoreInfo4BrachActivity.this;
					if (FusionField.currentUser == null) {
						// 登录
						showDialog(NOTI_4FAV_LOGIN_DIALOG);
					} else {
						Log.i(TAG, "--isfav--"+isfav);
						// Chooses add or remove from isfav; if the isFav reply has not arrived
						// yet, isfav is null and neither request is sent.
						if("0".equals(isfav)){
							showDialog(getString(R.string.dofav_loading));
							FavoriteLogic.getInstance().dofav(doFavHandler, Constant.FAVSTORE, FusionField.currentUser.userid, storeid);
						}else if("1".equals(isfav)){
							showDialog(getString(R.string.dounfav_loading));
							QuitFavoriteLogic.getInstance().doQuitfav(quitFavHandler, storeid,FusionField.currentUser.userid);
						}
					}
				}
				
				break;
			// Opens MoreBrachStoreActivity with only the storeid; this branch has no double-click
			// guard.
			case R.id.morebrachBtn:
				Bundle moreBundle = new Bundle();
				Log.i(TAG, "=店id="+storeid);
				moreBundle.putString("storeid", storeid);
				jumpToPage(MoreBrachStoreActivity.class, moreBundle, false);
				break;
			case R.id.dianpingBtn:
				if (!CommonUtil.isFastDoubleClick()) {
					// Recorded for the same reason as in the favourite branch; the review screen
					// is opened only for a logged-in user, otherwise the login prompt appears.
					FusionField.currentActivity = StoreInfo4BrachActivity.this;
					if (FusionField.currentUser == null) {
						// 登录
						showDialog(NOTI_4MSG_LOGIN_DIALOG);
					} else {
						Bundle dpbundle = new Bundle();
						dpbundle.putString("storeid", storeid);
						jumpToPage(DianPingActivity.class,dpbundle,false);
					}
				}
				break;

			// Opens the SMS composer with a fixed share text through sendSMS.
			case R.id.shareBtn:
				if (!CommonUtil.isFastDoubleClick()) {
					String msgbody = "Hi,我现在都用\"速订外卖\"点餐了，叫外卖每份省一元，下载\"http://203.0.113.10/waimai.apk\"";
					sendSMS(msgbody);
				}
				break;
			case R.id.back:
				finish();
				break;

			}
		}
	};

	/**
	 * Extras must be read before initViews, because initViews ends in initData, which sends
	 * storeid with the store request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storeinfo4brach);
		
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				storeid = extras.getString("storeid");
				storeName = extras.getString("storeName");
			}
		}

		initViews();
	}

	/**
	 * Binds all views and listeners, then starts loading by calling initData as its last step.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(storeName);
		backBtn = (Button) findViewById(R.id.back);
		titleRight = (LinearLayout) findViewById(R.id.title_right);
		shopNameTv = (TextView) findViewById(R.id.shopNameTv);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		addrTv = (TextView) findViewById(R.id.addrTv);
		
		appidImg = (ImageView) findViewById(R.id.appid_img);
		favImg = (ImageView) findViewById(R.id.favImg);
		
		dianpingBtn = (Button) findViewById(R.id.dianpingBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		
		openTimeTv = (TextView) findViewById(R.id.openTimeTv);
		cansendTv = (TextView) findViewById(R.id.cansendTv);
		waisongTv = (TextView) findViewById(R.id.waisongTv);
		
		nohotgoodstv = (TextView) findViewById(R.id.nohotgoodstv);
		nodianpingstv = (TextView) findViewById(R.id.nodianpingstv);
		morebrachBtn = (LinearLayout) findViewById(R.id.morebrachBtn);
		
		// titleRight gets a background and the shared listener but is hidden right after.
		titleRight.setBackgroundResource(R.drawable.title_nearbymap_r);
		backBtn.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.GONE);
		backBtn.setOnClickListener(onClick);
		titleRight.setOnClickListener(onClick);
		morebrachBtn.setOnClickListener(onClick);
		dianpingBtn.setOnClickListener(onClick);
		shareBtn.setOnClickListener(onClick);
		phoneTv.setOnClickListener(onClick);
		/**ImageView 溢出进行滚到底部*/
		final ScrollView svResult = (ScrollView) findViewById(R.id.scrollView);
		// Posting defers the scroll until the view has been laid out, so fullScroll uses the
		// measured content height.
		svResult.post(new Runnable() {
		    public void run() {
		    	svResult.fullScroll(ScrollView.FOCUS_DOWN);
		    }
		});
		
		poductRecommdlView = (MyListView2) findViewById(R.id.detailView);
		dianPinglView = (MyListView2) findViewById(R.id.dianPinglView);
		favlayoutBtn = (LinearLayout)findViewById(R.id.favlayoutBtn);
		menulayoutBtn = (LinearLayout)findViewById(R.id.menulayoutBtn);

		favlayoutBtn.setOnClickListener(onClick);
		menulayoutBtn.setOnClickListener(onClick);
		
		// A tap on any hot-goods row opens the store's product list with the same store extras as
		// the menu button; the tapped item is read but not forwarded.
		poductRecommdlView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Product4Store itemAtPosition = (Product4Store) parent.getItemAtPosition(position);
				Bundle b = new Bundle();
				b.putString("storeid", storeid);
				b.putString("storeName", storeName);
				b.putString("waiSongPrice", waiSongPrice);
				
				b.putString("stand", storeInfo.stand);
				if(storeInfo!=null){
					b.putString("hours", storeInfo.hours);
					b.putString("storeinfo_lbsx", storeInfo.lbsx);
					b.putString("storeinfo_lbsy", storeInfo.lbsy);
				}
				jumpToPage(ProductListActivity.class, b, false);
			}

		});
		initData();
	}

	/**
	 * Shows the loading dialog, then asks for the store; the reply arrives in storeInfoHandler.
	 */
	private void initData() {
		showDialog(getString(R.string.data_loading));
		Log.i(TAG, "--storeid--"+storeid);
		StoreInfoLogic.getInstance().qStoreInfo(storeInfoHandler, storeid);
	}
	
	/**
	 * Runs after onCreate and again on every return to the screen, for example after
	 * LoginActivity, so the favourite icon is re-queried once a user exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(FusionField.currentUser != null){
			initIsFav();
		}
	}
	
	
	/**
	 * Constant.FAVSTORE is the same type argument that dofav sends, so the query and the add
	 * request refer to the same kind of favourite.
	 */
	private void initIsFav(){
		//是否收藏店qIsFav
		IsFavoriteLogic.getInstance().isFav(isFavHandler,Constant.FAVSTORE,FusionField.currentUser.userid, storeid);
	}

	/**
	 * 显示店铺基本信息并加载店家LOGO
	 * 
	 * @param storeInfo
	 */
	private void setBasecInfo(StoreInfo storeInfo) {
		// The title set from the storeName extra is replaced here with the server's store name.
		titleText.setText(storeInfo.store);
		
		shopNameTv.setText(storeInfo.store);
		phoneTv.setText(storeInfo.phone);
		addrTv.setText(storeInfo.addr);
		
		openTimeTv.setText(storeInfo.hours);
		cansendTv.setText(storeInfo.stand);
		// cost is kept both for display and for the bundles sent to ProductListActivity.
		waiSongPrice = storeInfo.cost;
		waisongTv.setText(waiSongPrice);
		
		// imageLoader is created here, so setStoreLogo's asynchronous branch only runs after a
		// store has loaded.
		imageLoader = new AsyncImageLoaderManager(StoreInfo4BrachActivity.this);
		
		String url;
		// storeLogoMap keeps the first logo path seen for each storeid; later visits reuse that
		// path and ignore storeInfo.logo. Either way the path is appended to a fixed host prefix,
		// e.g. "/img/s1.png" yields prefix + "/img/s1.png".
		if (FusionField.storeLogoMap.containsKey(storeid)) {
			url = FusionField.storeLogoMap.get(storeid);
			url = "http://203.0.113.20:80" + url;
		} else {
			String logo = storeInfo.logo;
			FusionField.storeLogoMap.put(storeid, logo);
			url = "http://203.0.113.20:80" + logo;
		}
		setStoreLogo(appidImg, url);
	}
	
	/**
	 * Builds a fresh progress dialog with the my_progress_bar layout; the custom view is set after
	 * show() because AlertDialog installs its own content when first shown and would replace it.
	 */
	protected void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(R.layout.my_progress_bar, null);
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
	
	// 2秒提示操作 背景透明状态，
	protected AlertDialog ad4TipMsg;

	/**
	 * One tip dialog is reused; if it is still showing, a new message is dropped, so two errors
	 * within the 2 s window show only the first.
	 */
	private void showTipMsgDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();
		}
		ad4TipMsg.setCancelable(true);

		View view = LayoutInflater.from(this).inflate(R.layout.my_tip_toast, null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			
			// Schedules handler4TipMsgToast to close the tip 2000 ms after it appears.
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}
	
	/**
	 * Creates a new alert for each call; only ids 1, NETWORK_ERROR and NETWORK_TIMEOUT_ERROR give
	 * the OK button a dismiss listener, and the handlers pass only the two network codes.
	 */
	private void setShowDialog(final int id, String msg){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
	
		default:
			break;
		}
	}

	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}

	private void setData() {
		product4StoreList = new ArrayList<Product4Store>();
		for (int i = 0; i < 5; i++) {
			Product4Store nbs = new Product4Store();
			nbs.shopid = String.valueOf(i);
			nbs.name = "菜" + i;
			nbs.mktprc = "12";
			nbs.curprc = "10";
			nbs.logo = "";
			product4StoreList.add(nbs);
		}
	}
	
	private void setData2() {
		dianPingList = new ArrayList<DianPing>();
		for (int i = 0; i < 5; i++) {
			DianPing nbs = new DianPing();
			nbs.cont = "评价内容"+i;
			nbs.time = DateUtil.getCurrentDay();
			nbs.user = "user"+i;
			dianPingList.add(nbs);
		}
	}

	
	
	
	/**
	 * 系统短信息
	 * 
	 * @param smsBody
	 */
	private void sendSMS(String smsBody) {
		// "smsto:" with no number opens the messaging app without a recipient, and the sms_body
		// extra pre-fills the text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);
		startActivity(intent);
	}

	/**
	 * @param imageView
	 *            以图片缓存方式显示图片,展示店家LOGO,并缓存图片
	 * 
	 */
	private void setStoreLogo(final ImageView imageView, final String url) {
		// Looks up the logo in three steps: a file under /sdcard/aoben named after the last URL
		// segment, then the store image cache keyed by the full URL, then an asynchronous
		// download. For ".../img/s1.png" the file checked is "/sdcard/aoben/s1.png".
		if (url != null && url.trim().length() != 0) {
			String[] split = url.split("/");
			final String fileName = split[split.length-1];
			Log.i(TAG, "/sdcard/aoben/" + fileName);
			Bitmap bm = BitmapUtil.loadImageResource("/sdcard/aoben/" + fileName);
			
			if (bm == null) {
				// Used only when no file was found on disk.
				bm = (Bitmap) CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).get(url);
			} else {
				Log.i(TAG, "从本地获取图片" + fileName + "ok");
			}
			if (imageView != null) {
				if (bm != null) {
					// A bitmap from disk or cache is scaled to the store image size and given
					// rounded corners before display.
					bm = BitmapUtil.toRoundCorner(
							BitmapUtil.zoomBitmap(bm, Constant.img_store_widthPixels, Constant.img_store_heightPixels),
							Constant.ROUNDCORNER, true);
					imageView.setImageBitmap(bm);
				} else { // find image
					if (url != null && !"".equals(url)) {
						
						// Download path, taken only when neither the file nor the cache has the
						// image; the callback may run later, after the screen has changed.
						imageLoader.addTask(url, imageView, new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap, ImageView iv) {

								if (imageBitmap != null && iv != null) {
									Bitmap bitmap = BitmapUtil.toRoundCorner(BitmapUtil.zoomBitmap(imageBitmap,
											Constant.img_store_widthPixels, Constant.img_store_heightPixels), Constant.ROUNDCORNER, true);
									iv.setImageBitmap(bitmap);
									// 本地缓存
									boolean saveImage = FileHelper.saveImage(bitmap, fileName);
									if (saveImage) {
										Log.i(TAG, "--缓存图片ok--");
									}
									CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).put(url, bitmap);
								} else {
									// A failed download picks the default icon by comparing the
									// store image size with the H constants.
									if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
											&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
										imageView.setImageResource(R.drawable.defaulticon_no_h);
									} else {
										imageView.setImageResource(R.drawable.defaulticon_no);
									}
								}
							}

							@Override
							public void progressChanged(long totalSize, long currenSize) {

							}

							@Override
							public void errorMsg(String str) {
								// Errors reported by the loader always show the plain default
								// icon.
								imageView.setImageResource(R.drawable.defaulticon_no);
							}
						});
					} 
				}
			}
		}
	}
	/**
	 * Login-or-register prompt built by createDialog; dispatchKeyEvent dismisses it on the back
	 * key.
	 */
	protected AlertDialog backAd;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		case NOTI_4FAV_LOGIN_DIALOG:
			dialog = createDialog(NOTI_4FAV_LOGIN_DIALOG);
			break;
		case NOTI_4MSG_LOGIN_DIALOG:
			dialog = createDialog(NOTI_4MSG_LOGIN_DIALOG);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	/**
	 * Builds and immediately shows the login prompt in backAd, and wires its buttons so each
	 * dismisses it before leaving.
	 */
	private Dialog createDialog(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		backAd = builder.create();
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.gologinorregister_layout, null);
		TextView upTextView = (TextView) layout.findViewById(R.id.label_tip);
		TextView downTextView = (TextView) layout.findViewById(R.id.label_loginorregister);
		switch (id) {
			case NOTI_4FAV_LOGIN_DIALOG:
			case NOTI_4MSG_LOGIN_DIALOG:
			upTextView.setText(R.string.noti_unlogin_txt);
			downTextView.setText(R.string.login_and_register);
			break;
		}
		
		Button okBtn = (Button) layout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
		// The cancel button is relabelled as the register button and opens URegisterActivity.
		cancelBtn.setText("注册");//注册按钮
		
		if(backAd!=null && !backAd.isShowing()){
			backAd.show();
			backAd.getWindow().setContentView(layout);
		}
		// 点击登录，进入登录界面
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (backAd != null && backAd.isShowing()) {
					backAd.dismiss();
				}
				
				Bundle bd = new Bundle();
				switch (id) {
				
					// The favourite prompt sends jumptag "storeInfo4brach" with storeid and
					// storeName, while the review prompt sends jumptag "dianping" with only the
					// storeid.
					case NOTI_4FAV_LOGIN_DIALOG://收藏
						bd.putString("jumptag", "storeInfo4brach");
						bd.putString("storeid", storeid);
						bd.putString("storeName", storeName);
						break;
					case NOTI_4MSG_LOGIN_DIALOG://留言
						bd.putString("jumptag", "dianping");
						bd.putString("storeid", storeid);
						break;
				}
				// LoginFlag "0" is added for both prompts before LoginActivity opens.
				bd.putString("LoginFlag", "0");
				jumpToPage(LoginActivity.class, bd, true, 1, false);
			}
		});

		// 注册
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (backAd != null && backAd.isShowing()) {
					backAd.dismiss();
				}
				Bundle bd = new Bundle();
				// Registration gets only a jumptag, without the storeid.
				bd.putString("jumptag", "register_storeInfo4brach");
				jumpToPage(URegisterActivity.class, bd, true, 2, false);
			}
			
		});
		
		return backAd;
	}
	
	// 返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// 按返回键，自定义返回
			case KeyEvent.KEYCODE_BACK:
				if (backAd != null && backAd.isShowing()) {
					backAd.dismiss();
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * Reads the "back" extra of any returned result and only logs it; no screen state changes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String value = data.getExtras().getString("back");
			data.getExtras().getString("return");
			Log.i(TAG, "--value--"+value);
		}
	}
	
	 
	/**
	 * 拨打电话
	 * 
	 * @param phone_number
	 */
	private void calllPhone(String phone_number) {
		// ACTION_DIAL opens the dialer with a "tel:" URI pre-filled, e.g. "tel:" + "12345", and
		// leaves placing the call to the user; null or empty numbers are ignored.
		if (phone_number != null && !phone_number.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_number));
			startActivity(intent);
		}
	}
	
}
