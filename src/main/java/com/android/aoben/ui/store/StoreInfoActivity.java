/*
 * Shows one store's details, a list of nearby stores and a favorite toggle, using storeid and
 * storeName taken from the launching Intent. initData asks StoreInfoLogic for the store. Its reply
 * goes to storeInfoHandler, which fills the views, loads the logo, and only then asks
 * QStoreByBrachLogic for nearby stores, whose reply goes to handler. When a user is logged in,
 * onResume asks for the favorite state, and the favorite button then calls the favorite or
 * unfavorite logic depending on isfav. Each reply Handler turns FusionCode result codes into
 * dialogs. They all share one progress dialog (ad) and one reused tip dialog (ad4TipMsg).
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.brachstore.QStoreByBrachLogic;
import com.android.aoben.logic.fav.FavoriteLogic;
import com.android.aoben.logic.fav.IsFavoriteLogic;
import com.android.aoben.logic.fav.QuitFavoriteLogic;
import com.android.aoben.logic.storeinfo.StoreInfoLogic;
import com.android.aoben.model.NearByStore;
import com.android.aoben.model.StoreInfo;
import com.android.aoben.service.asynctask.AsyncImageLoaderManager;
import com.android.aoben.service.asynctask.ImageCallback;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.images.BitmapUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.NearByStoreAdapter;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.product.ProductListActivity;
import com.android.aoben.ui.register.URegisterActivity;
import com.android.aoben.widget.MyListView2;

import java.util.ArrayList;
import java.util.List;

public class StoreInfoActivity extends BaseActivity {

	/**
	 * Log tag used by setFaceImg and the favorite click path.
	 */
	private final static String TAG = "--StoreInfoActivity--";

	// 对话框常量定义
	private static final int NOTI_LOGIN_DIALOG = 1002;

	/**
	 * Null when the Intent has no extras; the store and favorite requests are still sent with it.
	 */
	private String storeid;
	private String storeName;
	/**
	 * Stays "0" until store info arrives; the menu button forwards whatever value it holds at
	 * click time.
	 */
	private String waiSongPrice = "0";
	/**
	 * Null until STOREINFO_SUCCESS delivers a non-null object; the phone and menu clicks check it
	 * before use.
	 */
	private StoreInfo storeInfo;

	private ImageView appidImg;
	private ImageView favImg;

	private TextView shopNameTv;
	private TextView phoneTv;
	private TextView addrTv;
	private TextView openTimeTv;
	private TextView cansendTv;
	private TextView waisongTv;
	private TextView noteTv;
	private TextView nodatatipTv;

	/**
	 * Null until the first ISFAV reply, then "0" or "1". While it is neither, a favorite click
	 * does nothing.
	 */
	private String isfav;

	private NearByStoreAdapter adapter = null;

	private MyListView2 detailView;

	/**
	 * Only filled by setData; the nearby-list handler uses its own local list of the same name.
	 */
	private ArrayList<NearByStore> nearByStoreList_;

	private LinearLayout favlayoutBtn = null;
	private LinearLayout menulayoutBtn = null;

	/**
	 * Progress dialog, replaced on each showDialog(String) call and dismissed by closeDialog.
	 */
	private AlertDialog ad;

	/**
	 * Tip dialog, created once and reused. It is auto-closed 2000 ms after being shown.
	 */
	private AlertDialog ad4TipMsg;

	private TextView titleText;
	private LinearLayout titleRight;
	private Button backBtn;

	/**
	 * Login/register prompt built by createDialog; the back key dismisses it in dispatchKeyEvent.
	 */
	protected AlertDialog backAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras before initViews because initViews ends in initData, which needs
		// storeid for the request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storeinfo);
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

	private AsyncImageLoaderManager imageLoader;

	/**
	 * Binds the views and click listeners, then starts the store-info request. The listeners must
	 * be set before any reply arrives, since the handlers write into these views.
	 */
	private void initViews() {

		titleText = (TextView) findViewById(R.id.title_text);
		backBtn = (Button) findViewById(R.id.back);
		titleRight = (LinearLayout) findViewById(R.id.title_right);
		// The right title button is given a background and a click listener but is hidden right
		// away, so onClick can never see its id.
		titleRight.setBackgroundResource(R.drawable.title_nearbymap_r);
		backBtn.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.GONE);

		backBtn.setOnClickListener(onClick);
		titleRight.setOnClickListener(onClick);

		shopNameTv = (TextView) findViewById(R.id.shopNameTv);
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		addrTv = (TextView) findViewById(R.id.addrTv);
		openTimeTv = (TextView) findViewById(R.id.openTimeTv);
		cansendTv = (TextView) findViewById(R.id.cansendTv);
		waisongTv = (TextView) findViewById(R.id.waisongTv);
		noteTv = (TextView) findViewById(R.id.noteTv);
		nodatatipTv = (TextView) findViewById(R.id.nodatatipTv);

		appidImg = (ImageView) this.findViewById(R.id.appid_img);
		favImg = (ImageView) this.findViewById(R.id.favImg);
		
		final ScrollView svResult = (ScrollView)findViewById(R.id.scrollView);
		// 滚动至最底部
		svResult.post(new Runnable() {

			@Override
			public void run() {
				svResult.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		detailView = (MyListView2) this.findViewById(R.id.detailView);

		/**
		 * 设置点击进入商户菜单层
		 */

		favlayoutBtn = (LinearLayout) this.findViewById(R.id.favlayoutBtn);
		menulayoutBtn = (LinearLayout) this.findViewById(R.id.menulayoutBtn);
		favlayoutBtn.setOnClickListener(onClick);
		menulayoutBtn.setOnClickListener(onClick);
		// The phone number becomes tappable and goes through calllPhone, which opens the dialer.
		phoneTv.setOnClickListener(onClick);

		initData();
	}

		@Override
	protected void onResume() {
		super.onResume();
		if (FusionField.currentUser != null) {
			initIsFav();
		}
	}

	private void initIsFav() {
		// The Constant.FAVSTORE type argument matches the one FavoriteLogic.dofav is called with.
		IsFavoriteLogic.getInstance().isFav(isFavHandler, Constant.FAVSTORE,
				FusionField.currentUser.userid, storeid);
	}

	/**
	 * 获取商户基本信息
	 */

	private void initData() {
		// The progress dialog opened here is closed by whichever storeInfoHandler branch handles
		// the reply, except the not-login and match-error codes, which return without touching it.
		showDialog(this.getString(R.string.data_loading));
		StoreInfoLogic.getInstance().qStoreInfo(storeInfoHandler, storeid);
	}
	
	/**
	 * Fills the text views from the StoreInfo, keeps cost as the delivery price, then builds the
	 * logo URL and loads it. imageLoader must be created before setFaceImg, because only the
	 * download path in setFaceImg uses it.
	 */
	private void setBasecInfo(StoreInfo storeInfo) {

		titleText.setText(storeName);
		shopNameTv.setText(storeInfo.store);
		phoneTv.setText(storeInfo.phone);
		addrTv.setText(storeInfo.addr);
		noteTv.setText(storeInfo.note);
		openTimeTv.setText(storeInfo.hours);
		cansendTv.setText(storeInfo.stand);
		waiSongPrice = storeInfo.cost;
		waisongTv.setText(waiSongPrice);
		
		imageLoader = new AsyncImageLoaderManager(StoreInfoActivity.this);
		String url;
		// FusionField.storeLogoMap is shared by class name, so the first logo path seen for a
		// storeid is reused on later visits in place of the newly received storeInfo.logo. For
		// example, if "/a.png" was stored first, a later reply with "/b.png" still loads "/a.png".
		if(FusionField.storeLogoMap.containsKey(storeid)) {
			url = FusionField.storeLogoMap.get(storeid);
			url =  "http://203.0.113.10:80" + url;
		} else {
			String logo = storeInfo.logo;
			FusionField.storeLogoMap.put(storeid, logo);
			url =  "http://203.0.113.10:80" + logo;
		}
		setFaceImg(appidImg, url);
	}

	/**
	 * Looks for the bitmap in three places in turn: the file on external storage named by the
	 * URL's last path segment, then the in-memory cache keyed by the full URL, then an async
	 * download. Both found and downloaded bitmaps are scaled to the store image size and given
	 * round corners before display. A null or blank URL returns at once.
	 */
	private void setFaceImg(ImageView imageView, String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		Bitmap bm;
		// Only the part after the final "/" is kept. For example, ".../logo/s12.png" gives
		// "s12.png", so two URLs ending in the same name share one local file.
		final String[] split = url.split("/");
		final String fileName = split[split.length - 1];
		Log.i(TAG, "/sdcard/aoben/" + fileName);
		bm =  BitmapUtil.loadImageResource("/sdcard/aoben/" + fileName);
		if(bm == null) {
			bm = (Bitmap) CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).get(url);
		} else {
			Log.i(TAG, "从本地获取图片" +fileName + "ok");
		}
		if (imageView != null) {
			if (bm != null) {
				bm = BitmapUtil.zoomBitmap(bm, Constant.img_store_widthPixels, Constant.img_store_heightPixels);
				bm = BitmapUtil.toRoundCorner(bm, Constant.ROUNDCORNER, true);
				imageView.setImageBitmap(bm);
			} else {
				if ((url != null) && (!"".equals(url))) {
					// The callback runs once the download ends. A bitmap that arrives is shown,
					// saved under fileName so the first lookup finds it next time, and put into
					// the URL-keyed cache.
					imageLoader.addTask(url, imageView, new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								ImageView iv) {
							// A missing bitmap or view falls back to a placeholder. The
							// placeholder is picked by comparing the configured store image size
							// with the H_ size pair; only an exact match on both width and height
							// gives the _h drawable.
							if ((imageBitmap == null) || (iv == null)) {
								if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS && Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
									imageView.setImageResource(R.drawable.defaulticon_no_h);
								} else {
									imageView.setImageResource(R.drawable.defaulticon_no);
								}
							} else {
								imageBitmap = BitmapUtil.zoomBitmap(imageBitmap, Constant.img_store_widthPixels, Constant.img_store_heightPixels);
								imageBitmap = BitmapUtil.toRoundCorner(imageBitmap, Constant.ROUNDCORNER, true);
								iv.setImageBitmap(imageBitmap);
								boolean saveImage = FileHelper.saveImage(imageBitmap, fileName);
								if(saveImage) {
									Log.i(TAG, "--缓存图片ok--");
								}
								CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).put(url, imageBitmap);
							}
						}

						@Override
						public void progressChanged(long downloadLen,
								long totalLen) {
						}

						// Unlike the null-bitmap branch, this always uses the plain placeholder,
						// whatever the image size.
						public void errorMsg(String msg) {
							imageView.setImageResource(R.drawable.defaulticon_no);
						}
					});
				}
			}
		}
	}

	/**
	 * 点击监听
	 */

	View.OnClickListener onClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phoneTv:
				// Dialing is only reached after store info has loaded; calllPhone then rejects a
				// null or empty number itself.
				if (storeInfo != null
						&& (storeInfo.phone != null || !""
								.equals(storeInfo.phone))) {
					calllPhone(storeInfo.phone);
				}
				break;
			case R.id.menulayoutBtn:
				if (!CommonUtil.isFastDoubleClick()) {
					// When the menu is opened for a store other than the last one, the shopping
					// cart is emptied so it never mixes goods from two stores.
					// FusionField.lastStoreid must be non-null here because equals is called on
					// it.
					if (!FusionField.lastStoreid.equals(storeid)) {
						ShoppingCartBO.clearGoods();

					}
					
					Bundle bundle = new Bundle();
					bundle.putString("storeid", storeid);
					bundle.putString("storeName", storeName);
					bundle.putString("waiSongPrice", waiSongPrice);
					// stand, hours and coordinates are added only once store info has loaded;
					// storeid, storeName and waiSongPrice are always sent.
					if (storeInfo != null) {
						bundle.putString("stand", storeInfo.stand);
						bundle.putString("hours", storeInfo.hours);
						bundle.putString("storeinfo_lbsx", storeInfo.lbsx);
						bundle.putString("storeinfo_lbsy", storeInfo.lbsy);
					}
					jumpToPage(ProductListActivity.class, bundle, false);
				}
				break;
			case R.id.favlayoutBtn:
				if (!CommonUtil.isFastDoubleClick()) {
					// showDialog(String) and showTipMsgDialog build their dialogs on
					// FusionField.currentActivity, so it is pointed here before either can run.
					FusionField.currentActivity = StoreInfoActivity.this;
					if (FusionField.currentUser == null) {
						// 弹出未登录提示的对话框
						showDialog(NOTI_LOGIN_DIALOG);
					}else {
						Log.i(TAG, "--isfav--"+isfav);
						// The request chosen depends on the last known state: "0" sends a favorite
						// request, "1" sends an unfavorite request. The reply handlers flip isfav,
						// so repeated taps alternate between the two.
						if ("0".equals(isfav)) {
							showDialog(StoreInfoActivity.this.getString(R.string.dofav_loading));
							FavoriteLogic.getInstance().dofav(doFavHandler, Constant.FAVSTORE,
									FusionField.currentUser.userid, storeid);
						} else if ("1".equals(isfav)) {
							showDialog(StoreInfoActivity.this.getString(R.string.dounfav_loading));
							QuitFavoriteLogic.getInstance().doQuitfav(quitFavHandler, storeid, FusionField.currentUser.userid);
						}
					}

				}
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 是否收藏
	 */
	Handler isFavHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.ISFAV:
				closeDialog();
				isfav = (String)msg.obj;
				if ("0".equals(isfav)) {
					favImg.setImageResource(R.drawable.ic_collect);
				} else if ("1".equals(isfav)) {
					favImg.setImageResource(R.drawable.ic_collect_sel);
				}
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
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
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
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			// These two codes end handling with no dialog change.
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * 商家列表
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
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
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfoActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.QSTOREBYBRACH_SUCCESS:
				closeDialog();
				// This local list hides the field of the same name; the field is not touched here.
				ArrayList<NearByStore> nearByStoreList_ = (ArrayList<NearByStore>) msg.obj;
				if (nearByStoreList_ != null && nearByStoreList_.size() > 0) {
					List<NearByStore> subList;
					// subList gives a view of the first five entries. For example, 8 results show
					// indexes 0 to 4, while exactly 5 or fewer are shown whole.
					if (nearByStoreList_.size() > 5) {
						subList = nearByStoreList_.subList(0, 5);
					} else {
						subList = nearByStoreList_;
					}
					nodatatipTv.setVisibility(View.GONE);
					adapter = new NearByStoreAdapter(StoreInfoActivity.this,
							subList);
					detailView.setAdapter(adapter);
				} else {
					// A null or empty result shows the no-nearby-stores tip in place of the list.
					nodatatipTv.setVisibility(View.VISIBLE);
					nodatatipTv.setText("没有周边商户");
				}
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}

	};

	/**
	 * Receives the store-info query. On success it fills the views and only then starts the
	 * nearby-store query, so the nearby list always follows a successful store load.
	 */
	Handler storeInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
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
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfoActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.STOREINFO_SUCCESS:
				closeDialog();
				storeInfo = (StoreInfo) msg.obj;
				// A null StoreInfo skips filling the views, but the nearby query below is still
				// sent.
				if (storeInfo != null) {
					setBasecInfo(storeInfo);
				}

				// Nearby stores are searched around the position in FusionField.Lbsx/Lbsy within
				// Constant.rang, with this store's id passed along.
				QStoreByBrachLogic.getInstance().queryStoreByBrach(handler, storeid, FusionField.Lbsx, FusionField.Lbsy, Constant.rang);

				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * 进行收藏
	 */
	Handler doFavHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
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
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfoActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.DOFAV_SUCCESS:
				closeDialog();
				isfav = "1";
				showTipMsgDialog((String)msg.obj);
				favImg.setImageResource(R.drawable.ic_collect_sel);
				break;
			case FusionCode.DOFAV_FAIL:
				closeDialog();
				showTipMsgDialog((String)msg.obj);
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * 取消收藏
	 */
	Handler quitFavHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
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
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(StoreInfoActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.DOQUITFAV_SUCCESS:
				closeDialog();
				isfav = "0";
				showTipMsgDialog((String)msg.obj);
				favImg.setImageResource(R.drawable.ic_collect);
				break;
			case FusionCode.DOQUITFAV_FAIL:
				closeDialog();
				showTipMsgDialog((String)msg.obj);
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * 弹出进度条
	 */

	protected void showDialog(String message) {

		// Built on FusionField.currentActivity rather than this, while the layout is inflated from
		// this.
		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		ad = builder.create();

		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		if (ad != null && !ad.isShowing()) {
			// AlertDialog installs its own content during show, so the custom view has to be set
			// on the window afterwards or it would be replaced.
			ad.show();
			// 注意顺序
			ad.getWindow().setContentView(view);
		}
	}

	/**
	 * 关闭进度条
	 */

	private void closeDialog() {
		if (ad != null) {
			if (ad.isShowing()) {
				ad.dismiss();
			}
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showTipMsgDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();
		}
		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(R.layout.my_tip_toast,
				null);
		TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			ad4TipMsg.getWindow().setContentView(view);
			// Sends message 1 to handler4TipMsgToast, which closes the tip 2000 ms later.
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}
	
	/**
	 * Builds a fresh alert with msg and an OK button. OK only gets a dismiss listener for
	 * NETWORK_ERROR, NETWORK_TIMEOUT_ERROR and id 1; for any other id the button has no action.
	 * Unlike the other dialogs, this one is built on this activity.
	 */
	private void setShowDialog(final int id, String msg) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			// 注意顺序
			alertDialog.getWindow().setContentView(layout);
		}
		switch (id) {
		case FusionCode.NETWORK_ERROR:
			okBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (alertDialog != null) {
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}
			});
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR:
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (alertDialog != null) {
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}
			});
			break;
		case 1:
			okBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (alertDialog != null) {
						if (alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭提示信息
	 */
	private void closeTipMsgDialog() {
		// The isShowing check makes the delayed close harmless when the tip is already gone.
		if (ad4TipMsg != null) {
			if (ad4TipMsg.isShowing()) {
				ad4TipMsg.dismiss();
			}
		}
	}

	// 用于提示信息关闭的handler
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


	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than NOTI_LOGIN_DIALOG returns null. The framework keeps the returned
		// dialog per id, so later showDialog(NOTI_LOGIN_DIALOG) calls reshow it without calling
		// createDialog again.
		Dialog dialog = null;
		switch (id) {// id:用于区分哪一个Dialog
		case NOTI_LOGIN_DIALOG:
			dialog = createDialog(NOTI_LOGIN_DIALOG);
			break;
		}
		return dialog;
	}

	/**
	 * 新建一个对话框
	 * 
	 * @param id
	 * @return
	 */
	private Dialog createDialog(int id) {
		// Builds the not-logged-in prompt, shows it right away, and returns it to onCreateDialog.
		// backAd holds it so the button listeners and the back key can dismiss it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		backAd = builder.create();
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.gologinorregister_layout, null);
		TextView upTextView = (TextView) layout.findViewById(R.id.label_tip);
		TextView downTextView = (TextView) layout
				.findViewById(R.id.label_loginorregister);

		switch (id) {
		// 该对话框是提示未登录的对话框
		case NOTI_LOGIN_DIALOG:
			upTextView.setText(R.string.noti_unlogin_txt);
			downTextView.setText(R.string.login_and_register);
			break;
		}
		Button okBtn = (Button) layout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
		// The cancel button is relabeled so it opens registration instead of just cancelling.
		cancelBtn.setText("注册");
		if (backAd != null && !backAd.isShowing()) {
			backAd.show();
			// 注意顺序
			backAd.getWindow().setContentView(layout);
		}

		/**
		 * okBtn 的单击事件
		 */
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backAd.dismiss();
				// The login page is given jumptag "storeInfo" plus this store's id and name along
				// with LoginFlag "0".
				Bundle bd = new Bundle();
				bd.putString("jumptag", "storeInfo");
				bd.putString("storeid", storeid);
				bd.putString("storeName", storeName);
				bd.putString("LoginFlag", "0");
				jumpToPage(LoginActivity.class, bd, true,
						1, false);

			}
		});

		/**
		 * cancelBtn 的单击事件
		 */
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (backAd != null) {
					if (backAd.isShowing()) {
						backAd.dismiss();
					}
				}
				// The register page gets only its jumptag; no store data goes with it.
				Bundle bd = new Bundle();
				bd.putString("jumptag", "register_storeInfo");
				jumpToPage(URegisterActivity.class, bd, true, 2, false);
			}
		});
		return backAd;
	}

	/**
	 * 监听返回事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back-key down the login prompt is dismissed if showing. The event still goes to the
		// default handling, so its result is returned unchanged.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (backAd != null) {
					if (backAd.isShowing()) {
						backAd.dismiss();
					}
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void setData() {
		// Replaces the field with five NearByStore entries, indexes 0 to 4, each named by a fixed
		// prefix plus its index.
		nearByStoreList_ = new ArrayList<NearByStore>();
		for (int i = 0; i < 5; i++) {
			NearByStore nbs = new NearByStore();
			nbs.storeName = "肯德基" + i;
			nearByStoreList_.add(nbs);
		}
	}
	
	/**
	 * 一键拨号
	 */
	private void calllPhone(String phone_number) {
		// ACTION_DIAL only opens the dialer with "tel:" plus the number filled in; nothing is
		// dialed, so no call permission is required. A null or empty number does nothing.
		if (phone_number != null && !phone_number.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + phone_number));
			startActivity(intent);
		}
	}
}
