/*
 * Shows stores near a location and, after a keyword search, a list of their products whose counts
 * the user changes to fill a cart held in ShoppingCartBO.hm. onCreate reads the start coordinates
 * from the intent, builds the views and asks QStoreByDistanceLogic for stores; nearbyfoodHandler
 * turns the reply into the store list or an error. A search goes through QStoreByGoodsLogic to
 * searchfoodHandler, which recomputes the top totals from the cart and swaps in the product panel.
 * The title-right button then either opens the map or, once it reads "下一步", saves the cart as
 * today's order and opens the cart screen. Tapped rows, running totals and FusionField.lastStoreid
 * are shared between the row listeners, the switch-store dialog and setTopTotal.
 */
package com.android.aoben.ui.nearbyfood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.qstorebd.QStoreByDistanceLogic;
import com.android.aoben.logic.qstorebd.QStoreByGoodsLogic;
import com.android.aoben.model.NearByStore;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.DateUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.NearByFoodAdapter;
import com.android.aoben.ui.adapter.ProductListAdapter;
import com.android.aoben.ui.adapter.StepAdapter;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.register.SetLocActivity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;
import com.android.aoben.ui.store.StoreInfo4BrachActivity;
import com.android.aoben.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NearByFoodActivity extends BaseActivity {
	protected static final String TAG = "--NearByFoodActivity-";
	/**
	 * Set to the last non-empty store list received, and static, so it can be read without an
	 * instance of this activity.
	 */
	public static ArrayList<NearByStore> nearByStoreList_ = null;
	/**
	 * Coordinates picked on SetLocActivity, filled in onActivityResult and falling back to
	 * FusionField.Lbsx/Lbsy when empty.
	 */
	public static String set_lbsx = "";
	public static String set_lbsy = "";
	/**
	 * True after a location is picked in onActivityResult; choosing a range in the step list sets
	 * it back to false.
	 */
	public static boolean isSetLoc = false;
	protected String keyserchProStoreId;
	/**
	 * Store of the last product row accepted without a store conflict; it becomes the "storeid"
	 * sent to the cart screen.
	 */
	protected String storeid_;

	private MyListView nearbyfoodListView = null;
	/**
	 * 本地生活列表适配器
	 */
	private NearByFoodAdapter adapter = null;
	private TextView titleText = null;
	private TextView title_right_tv = null;
	private Button titleLeft = null;
	private Button setLocBtn = null;
	private Button stepImg = null;
	private LinearLayout titleRight = null;
	private ImageView delSearch = null;
	private RelativeLayout searchLayout = null;
	private EditText keywordET = null;
	private ImageView searchIV = null;
	private TextView error_message = null;
	/**
	 * isDown and isUp hold the scroll direction that onScroll last saw; the fling handler reads
	 * them.
	 */
	private boolean isDown;
	private boolean isUp;
	private int oldFirstVisibleItem = 0;
	private Animation showAction, hideAction;
	/**
	 * hashHide and hashShowed record whether the search bar is hidden, so each fling toggles it at
	 * most once per direction change.
	 */
	private boolean hashHide;
	private boolean hashShowed = true;
	private String lbs;
	private String lbsx;
	private String lbsy;
	private String lbsx_temp;
	private String lbsy_temp;
	/**
	 * Search radius passed to both queries; it starts at "1" and the step list replaces it with
	 * the picked value divided by 1000.
	 */
	public static String rangStr = "1";
	/**
	 * Order panel of the previously tapped product row, hidden when a different row is tapped.
	 */
	LinearLayout lastDiancanlayout;
	int lastItemPosition;
	/**
	 * Row panel and count field saved before the switch-store dialog opens, so its OK button can
	 * reset them.
	 */
	protected LinearLayout curDiancanlayout;
	protected EditText curDistanceEt;
	private PopupWindow mPop;
	private LinearLayout popLay;
	private ListView stepLView;
	private LinearLayout productPanelHandle;
	private ListView productlView;
	private ProductListAdapter productListAdapter = null;
	private TextView gjFenTv; // 总份数
	private TextView gjPriceTv; // 购价
	private TextView yuanjiaTv; // 原价
	private TextView jieshengTv; // 节省
	/**
	 * Running totals for the top bar: item count, selling price, market price and the saving
	 * (market minus selling).
	 */
	private int totalFen = 0;
	private float totalPrice = 0;
	/**
	 * Delivery fee and minimum order of the tapped product's store, forwarded to the cart screen.
	 */
	protected String waiSongPrice = "0";
	protected String stand = "0";
	/**
	 * Opening hours of the last tapped product that had a shophours value; a product without one
	 * reuses these, or the full-day defaults if none came before.
	 */
	private String startTime = "00:00:00"; // 营业时间起时间
	private String endTime = "23:59:59"; // 营业时间止时间
	protected String keyword;
	/**
	 * Count of the product in the tapped row; every row's plus and minus listeners share this
	 * field.
	 */
	int num = 0;
	private float totalAskprcPrice = 0;
	private float sheng = 0;
	/**
	 * Request code used when SetLocActivity is opened for a result.
	 */
	private static final int REQUESTCODE = 1;
	/**
	 * Id of the managed dialog built in onCreateDialog/createDialog.
	 */
	private static final int NOTI_NOTSAMESTORE_DIALOG = 1001; //提示更换店铺后清空购物车弹层
	private AlertDialog ad;
	private AlertDialog ad4TipMsg;
	protected AlertDialog backAd;
	
	
	/**
	 * Handles taps on product rows after a search: checks opening hours, asks before mixing stores
	 * in the cart, then opens the row's order panel with plus and minus buttons that change the
	 * cart and the top totals.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		// One field for all rows; the plus and minus listeners read it when clicked, so it holds
		// the bean of the most recently accepted row.
		private ShopCarBean shopCarBean;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is looked up by its id rather than by position; any id of -1 or above goes
			// ahead.
			if (id >= -1) {
				if (curDiancanlayout != null)
					curDiancanlayout.setVisibility(View.INVISIBLE);
                int realPosition = (int) id;
				Product4Store ps = (Product4Store) parent
						.getItemAtPosition(realPosition);
				String hours = ps.shophours;
				
				// shophours is read as "start-end", e.g. "09:00-21:00" gives startTime "09:00" and
				// endTime "21:00"; a value without "-" throws at split[1].
				if (hours != null && !"".equals(hours)) {
					String[] split = hours.split("-");
					startTime = split[0];
					endTime = split[1];
				}

				// A false result from DateUtil.getDateCompareTo is taken as outside opening hours:
				// only a tip is shown and the row stays closed.
				if (!DateUtil.getDateCompareTo(startTime, endTime)) { // 当前不是营业时间
					showTipMsgDialog("本店现在是非营业时间,请在营业时间内下单");
				} else { // 当前是营业时间
					final String storeid = ps.storeid;
					Log.i(TAG, "--lastItemstoreid--" + FusionField.lastStoreid
							+ "--storeid--" + storeid);
					String prcStr = ps.showprc;
					String askStr = ps.mktprc;
					final String shopid = ps.shopid;
					final float pr = Float.parseFloat(prcStr);
					final float askprc = Float.parseFloat(askStr);
					final LinearLayout diancanlayout = (LinearLayout) view
							.findViewById(R.id.diancanlayout);
					Log.i(TAG, "--realPosition--" + realPosition
							+ "--lastItemPosition--" + lastItemPosition);
					final EditText distanceEt = (EditText) view
							.findViewById(R.id.distanceEt);
					// Hides the cursor of the count field; the count changes only through the plus
					// and minus buttons.
					distanceEt.setCursorVisible(false);
					 // 跟上一次点击的不是同一家店,就清空购物车
					if (!FusionField.lastStoreid.equals(storeid) && !FusionField.lastStoreid.equals("")
							&& !ShoppingCartBO.hm.isEmpty()) {
						// 提示更换店铺后清空购物车
						curDiancanlayout = diancanlayout;
						curDistanceEt = distanceEt;
						// A cart that already holds goods from another store needs confirmation
						// first; FusionField.lastStoreid is left as it was, so nothing in this row
						// changes until the dialog's OK empties the cart.
						showDialog(NOTI_NOTSAMESTORE_DIALOG);
					} else {
						// The cart's shop, minimum and fee change only once its goods are this shop's.
						storeid_ = storeid;
						stand = ps.standard;
						waiSongPrice = ps.cost;
						// Reuses the cart entry for this product if it exists, else a new bean
						// around ps that plusBtn adds to the cart on its first tap.
						shopCarBean = ShoppingCartBO.getShopCarBean(shopid);
						if (shopCarBean == null) {
							shopCarBean = new ShopCarBean();
							shopCarBean.product4Store = ps;
						}
						// The cart count as a string is parsed to seed num, so the row shows and
						// continues from what the cart already holds.
						String goodsNumberByGoodsId = ShoppingCartBO.getGoodsNumberByGoodsId(shopid);
						int gNum = Integer.parseInt(goodsNumberByGoodsId);
						distanceEt.setText(goodsNumberByGoodsId);
						num = gNum;
						ImageView minusBtn = (ImageView) view
								.findViewById(R.id.minusBtn);
						ImageView plusBtn = (ImageView) view
								.findViewById(R.id.plusBtn);
						// Minus listener: decrements num and the totals, but at zero removes the
						// product from the cart instead of going negative.
						minusBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.minusBtn:
									Log.i(TAG, "--minusBtn--");
									// This check runs before the decrement, so the title-right
									// button hides only when the total was already zero when the
									// tap came in.
									if (totalFen <= 0) {
										titleRight.setVisibility(View.GONE);
									}
									if (num <= 0) {
										num = 0;
										ShoppingCartBO.delGoods(shopid);
									} else {
										// An entry that reaches 0 stays in the cart with count
										// "0"; the next minus tap, seeing num at 0, deletes it.
										num = num - 1;
										totalFen -= 1;
										// Prices are scaled by ten before subtracting: totalPrice
										// 7.0 and pr 3.5 give (70 - 35) / 10 = 3.5.
										totalPrice = (totalPrice * 10 - pr * 10) / 10;
										totalAskprcPrice = (totalAskprcPrice * 10 - askprc * 10) / 10;
										String newNumber = num + "";
										if (ShoppingCartBO
												.isGoodsExists(shopid)) {
											shopCarBean.googsNum = newNumber;
											ShoppingCartBO.upGoods(shopid,
													shopCarBean);
										}
									}
									if (totalFen <= 0)
										totalFen = 0;
									if (totalPrice <= 0)
										totalPrice = 0;

									// With market price 5 and price 3.5 at one item, sheng is (50
									// - 35) / 10 = 1.5.
									sheng = (totalAskprcPrice * 10 - totalPrice * 10) / 10;
									gjFenTv.setText(totalFen + "");
									gjPriceTv.setText(totalPrice + "");
									yuanjiaTv.setText(totalAskprcPrice + "");
									jieshengTv.setText(sheng + "");
									distanceEt.setText(num + "");

									break;
								}

							}
						});
						// Plus listener: checks the store again, then increments num, stores the
						// new count on the shared bean and adds or updates the cart entry.
						plusBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.plusBtn: //加号按钮
									// 跟上一次点击的不是同一家店,就清空购物车
									if (!FusionField.lastStoreid.equals(storeid) && !FusionField.lastStoreid.equals("")
											&& !ShoppingCartBO.hm.isEmpty()) {
										// Opens the same switch-store dialog as a row tap, without
										// updating curDiancanlayout or curDistanceEt.
										showDialog(NOTI_NOTSAMESTORE_DIALOG);
									} else {
										num = num + 1;
										String goodsNumber = num+"";
										shopCarBean.googsNum = goodsNumber;
										if (ShoppingCartBO
												.isGoodsExists(shopid)) {
											ShoppingCartBO.upGoods(shopid,
													shopCarBean);
										} else {
											ShoppingCartBO.addGoods(
													shopid, shopCarBean);
										}
										// Two taps on a product priced 3.5 with market price 5,
										// from an empty cart, give totalFen 2, totalPrice 7.0,
										// totalAskprcPrice 10.0 and sheng 3.0.
										totalFen += 1;
										if (totalFen <= 0) {
											titleRight.setVisibility(View.GONE);
										} else {
											titleRight.setVisibility(View.VISIBLE);
										}
										totalPrice = (totalPrice * 10 + pr * 10) / 10;
										totalAskprcPrice = (totalAskprcPrice * 10 + askprc * 10) / 10;
										sheng = (totalAskprcPrice * 10 - totalPrice * 10) / 10;
										distanceEt.setText(goodsNumber);
										gjFenTv.setText(totalFen + "");
										gjPriceTv.setText(totalPrice + "");
										yuanjiaTv.setText(totalAskprcPrice + "");
										jieshengTv.setText(sheng + "");
									}
									break;
								}
							}

						});
						// Tapping the same row again only re-shows its panel; position 0 always
						// takes the other branch, which also hides the previous panel.
						if (realPosition == lastItemPosition && realPosition != 0) {// 点击的是同一个条目
							diancanlayout.setVisibility(View.VISIBLE);
						} else {

							if (lastDiancanlayout != null) {
								lastDiancanlayout.setVisibility(View.INVISIBLE);
							}
							diancanlayout.setVisibility(View.VISIBLE);
							gjFenTv.setText(totalFen + "");
						}
						// Recorded only in this accepted branch, so the next tap compares against
						// the store whose goods the cart may now hold.
						lastDiancanlayout = diancanlayout;
						lastItemPosition = realPosition;
						FusionField.lastStoreid = storeid;
						Log.i(TAG, "**realPosition**" + realPosition
								+ "**lastItemPosition**" + lastItemPosition);

					}

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before getIntentInfo and initViews, and initViews before
		// initData, because the query's handler writes into the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbyfood_main);
		getIntentInfo();
		initViews();
		initShowOrHideDownMenu();
		Log.i(TAG, lbsy_temp+"----"+lbsy_temp);
		// Uses the intent coordinates; initData falls back to FusionField when they are null or
		// empty.
		initData(lbsx_temp, lbsy_temp);
	}

	/**
	 * 获取意图的信息
	 */
	private void getIntentInfo() {
		// Reads the "lbs" extra, if any, into lbsx/lbsy and keeps copies in the _temp fields that
		// later re-queries use.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				lbs = extras.getString("lbs");
				Log.i(TAG, "lbs=" + lbs);
				if (lbs != null && !"".equals(lbs)) {
					// lbs is SetLocActivity's "longitude-latitude", read in the same order as in
					// onActivityResult. Without a "-", reading split[1] throws
					// ArrayIndexOutOfBoundsException.
					String[] split = lbs.split("-");
					lbsx = split[0];
					lbsy = split[1];
					lbsx_temp = lbsx;
					lbsy_temp = lbsy;
				}
			}
		}
	}

	/**
	 * 初始化主视图界面
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		titleLeft = (Button) findViewById(R.id.back);
		titleRight = (LinearLayout) findViewById(R.id.title_right);

		setLocBtn = (Button) findViewById(R.id.setLocBtn);
		gjFenTv = (TextView) findViewById(R.id.gjFenTv);
		gjPriceTv = (TextView) findViewById(R.id.gjPriceTv);
		yuanjiaTv = (TextView) findViewById(R.id.yuanjiaTv);
		jieshengTv = (TextView) findViewById(R.id.jieshengTv);
		titleText.setText(AoBenUtil.getResouceStr(R.string.toptitle_nearbyfood));
		
		title_right_tv.setText("地图");
		// Starts with the title-right button reading "地图" (map); the search reply changes it to
		// "下一步", and its click handler branches on that text.
		titleRight.setVisibility(View.VISIBLE);
		setLocBtn.setVisibility(View.GONE);

		searchLayout = (RelativeLayout) findViewById(R.id.search_zone);
		searchIV = (ImageView) findViewById(R.id.search_img);
		stepImg = (Button) findViewById(R.id.stepImgBtn);
		stepImg.setVisibility(View.GONE);
		searchIV.setOnClickListener(onClickListener);

		keywordET = (EditText) findViewById(R.id.keyword);
		delSearch = (ImageView) findViewById(R.id.delete_search_button);
		delSearch.setOnClickListener(onClickListener);
		keywordET.addTextChangedListener(new TextChangeListener());
		error_message = (TextView) findViewById(R.id.error_handle);

		nearbyfoodListView = (MyListView) findViewById(R.id.nearbyfood_list);
		productPanelHandle = (LinearLayout) findViewById(R.id.productPanelHandle);
		productPanelHandle.setVisibility(View.GONE);
		productlView = (ListView) findViewById(R.id.productlView);
		// initPopMenu inflates popLay, so it must run before stepLView is looked up inside it.
		initPopMenu();
		stepLView = (ListView) popLay.findViewById(R.id.stepLView);
		StepAdapter stepAdapter = new StepAdapter(this);
		stepLView.setAdapter(stepAdapter);

		titleLeft.setOnClickListener(onClickListener);
		titleRight.setOnClickListener(onClickListener);
		setLocBtn.setOnClickListener(onClickListener);
		stepImg.setOnClickListener(onClickListener);

		// A tap on a store row opens StoreInfo4BrachActivity with the store id and name.
		nearbyfoodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				NearByStore hs = (NearByStore) parent.getItemAtPosition(position);
				String shopid = hs.storeid;
				Log.i(TAG, shopid + "");
				Bundle b = new Bundle();
				b.putString("storeid", shopid);
				b.putString("storeName", hs.storeName);
				jumpToPage(StoreInfo4BrachActivity.class, b, false);

			}
		});

		// Choosing a range re-queries stores around the intent coordinates, not around a location
		// picked later in SetLocActivity.
		stepLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				isSetLoc = false;
				rangStr = (String) parent.getItemAtPosition(position);
				float rangint = Float.parseFloat(rangStr);
				// The picked value is divided by 1000: "500" becomes 0.5 and rangStr "0.5", which
				// is also copied into Constant.rang.
				rangStr = rangint / 1000 + "";
				Log.i(TAG, "搜索周边距离:" + rangStr);
				Constant.rang = rangStr;
				closePop();
				initData(lbsx_temp, lbsy_temp);
			}
		});
		productlView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 设置顶部购物总计
	 */
	private void setTopTotal() {
		// Rebuilds the top totals from the whole cart instead of the running sums, so they match
		// the cart after a new search.
		totalFen = 0;
		totalPrice = totalAskprcPrice = sheng = 0;
		HashMap<String, ShopCarBean> hm = ShoppingCartBO.hm;
		Set<String> keySet = hm.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String next = iterator.next();
			ShopCarBean shopCarBean = ShoppingCartBO.getShopCarBean(next);
			Product4Store product4Store = shopCarBean.product4Store;
			String googsNumStr = ShoppingCartBO.getGoodsNumberByGoodsId(next);
			String curprcStr = product4Store.showprc;
			String askStr = product4Store.mktprc;
			float curprc = Float.parseFloat(curprcStr);
			float askprc = Float.parseFloat(askStr);
			int googsNum = Integer.parseInt(googsNumStr);
			// Each entry adds count times price scaled by ten: 3 items at 2.5 add (0 + 3 * 25) /
			// 10 = 7.5.
			totalPrice = (totalPrice * 10 + googsNum * (10 * curprc)) / 10;
			totalAskprcPrice = (totalAskprcPrice * 10 + googsNum * (10 * askprc)) / 10;
			totalFen += googsNum;
			// The title-right visibility follows the running count after each entry; an empty cart
			// skips the loop and leaves it unchanged.
			if (totalFen <= 0) {
				titleRight.setVisibility(View.GONE);
			} else {
				titleRight.setVisibility(View.VISIBLE);
			}
		}
		// When the cart adds up to zero the total text views keep their previous values.
		if (totalFen > 0) {
			sheng = (totalAskprcPrice * 10 - totalPrice * 10) / 10;
			gjFenTv.setText(totalFen + "");
			gjPriceTv.setText(totalPrice + "");
			yuanjiaTv.setText(totalAskprcPrice + "");
			jieshengTv.setText(sheng + "");
		}
	}

	/**
	 * Builds the range popup around step_layout_pop; the PopupWindow is created only once, but the
	 * layout is inflated on every call.
	 */
	private void initPopMenu() {
		popLay = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.step_layout_pop, null);
		if (mPop == null)
			mPop = new PopupWindow(popLay, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		// A background drawable together with setFocusable(true) lets a touch outside the popup or
		// the back key dismiss it.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	// 关闭pop
	public void closePop() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * Watches the search field: any edit hides the error text, and the clear icon shows only while
	 * the trimmed text is non-empty.
	 */
	class TextChangeListener implements TextWatcher {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			error_message.setVisibility(View.GONE);
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String key = s.toString().trim();
			if (key != null && key.length() > 0) {
				delSearch.setVisibility(View.VISIBLE);
			} else {
				delSearch.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData(String lbsx, String lbsy) {
		// Empty or missing coordinates fall back to FusionField.Lbsx and Lbsy before the store
		// query starts.
		if (lbsx == null || lbsx.equals("")) {
			lbsx = FusionField.Lbsx;
		}
		if (lbsy == null || lbsy.equals("")) {
			lbsy = FusionField.Lbsy;
		}
		QStoreByDistanceLogic.getInstance().queryStoreByDistance(
				nearbyfoodHandler, lbsx, lbsy, rangStr);
		// The loading dialog is shown after the request is sent; the handler's cases close it as
		// the reply arrives.
		showDialog(getString(R.string.data_loading));
	}

	/**
	 * Handles the store-by-distance reply on the main thread: success fills the store list, other
	 * codes close the loading dialog and show a tip or an alert.
	 */
	Handler nearbyfoodHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.QSTOREBYDISTANCE_SUCCESS:
				closeDialog();
				@SuppressWarnings("unchecked")
				ArrayList<NearByStore> nbsList = (ArrayList<NearByStore>) msg.obj;
				if (nbsList != null && nbsList.size() > 0) {
					// 显示数据
					error_message.setVisibility(View.GONE);
					nearbyfoodListView.setVisibility(View.VISIBLE);
					// A new adapter is built for each non-empty reply, and the list is also stored
					// in the static nearByStoreList_.
					adapter = new NearByFoodAdapter(NearByFoodActivity.this,
							nbsList);
					nearbyfoodListView.setAdapter(adapter);
					NearByFoodActivity.nearByStoreList_ = nbsList;
				} else {
					// 显示没有数据信息
					error_message.setText(AoBenUtil
							.getResouceStr(R.string.not_foundfdata));
					// An empty or null list hides the store list and shows the "not found" text
					// instead.
					error_message.setVisibility(View.VISIBLE);
					nearbyfoodListView.setVisibility(View.GONE);
				}
				break;
			case FusionCode.RETURN_JSON_EXCEPTION:// 服务器端错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			// Network errors get an alert with an OK button through setShowDialog; most other
			// failures get the tip that closes itself.
			case FusionCode.NETWORK_ERROR:// 网络出现异常
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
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
			// These two codes do nothing, so the loading dialog stays up.
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			// For parameter errors msg.obj carries the message text, shown as a toast.
			case FusionCode.PARAMERROR:// 参数错误
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(NearByFoodActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;

			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}

		}

	};

	/**
	 * Handles the product-search reply; the error codes are treated as in nearbyfoodHandler.
	 */
	Handler searchfoodHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.QSTOREBYGOODS_SUCCESS:
				closeDialog();
				// Totals are recomputed from the cart before the product list is shown, so counts
				// kept from earlier searches appear in the top bar.
				setTopTotal(); //设置顶部购物车合计
				@SuppressWarnings("unchecked")
				ArrayList<Product4Store> nbsList = (ArrayList<Product4Store>) msg.obj;
				if (nbsList != null && nbsList.size() > 0) {
					// 显示数据
					error_message.setVisibility(View.GONE);
					nearbyfoodListView.setVisibility(View.GONE);
					productPanelHandle.setVisibility(View.VISIBLE);
					productlView.setVisibility(View.VISIBLE);
					productListAdapter = new ProductListAdapter(
							NearByFoodActivity.this, nbsList);
					productlView.setAdapter(productListAdapter);
					// Shows the back button and turns the title-right button into "下一步", which
					// onClickListener uses to go to the cart.
					titleLeft.setVisibility(View.VISIBLE);
					title_right_tv.setText("下一步");
				} else {
					// 显示没有数据信息
					error_message.setText(AoBenUtil
							.getResouceStr(R.string.not_found));
					// When nothing is found only the error text is shown; the store list and
					// panels keep their visibility.
					error_message.setVisibility(View.VISIBLE);
				}
				break;
			case FusionCode.RETURN_JSON_EXCEPTION:// 服务器端错误
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			case FusionCode.NETWORK_ERROR:// 网络出现异常
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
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
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:// 参数错误
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(NearByFoodActivity.this, paramerror,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}

		}

	};

	/**
	 * 按钮点击监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens SetLocActivity for a result, recording this activity as
			// FusionField.currentActivity first; the picked location comes back in
			// onActivityResult.
			case R.id.setLocBtn:
				closeDialog();
				FusionField.currentActivity = NearByFoodActivity.this;
				Bundle b = new Bundle();
				b.putString("locflag", "nearbyfood");
				jumpToPage(SetLocActivity.class, b, true, REQUESTCODE,false);
				break;
			case R.id.stepImgBtn:
				// Shows the range popup under the button, shifted 5 pixels left.
				mPop.showAsDropDown(v, -5, 0);
				break;
			case R.id.search_img:
				keyword = keywordET.getText().toString().trim();
				// After trimming, inner spaces are also removed: " rice noodle " becomes
				// "ricenoodle".
				keyword = keyword.replaceAll(" ", "");
				if ("".equals(keyword) || keyword == null) {
					showTipMsgDialog(getString(R.string.search_error));
				} else {
					showDialog(getString(R.string.search_loading));
					// The product search uses FusionField.Lbsx and Lbsy, not the intent or picked
					// coordinates, with the current rangStr.
					QStoreByGoodsLogic.getInstance().qStoresByGoods(
							searchfoodHandler, FusionField.Lbsx,
							FusionField.Lbsy, rangStr, keyword);
				}
				break;
			// Clears the keyword and puts the last store adapter back; the product panel's
			// visibility is not changed here.
			case R.id.delete_search_button:
				keywordET.setText("");
				delSearch.setVisibility(View.GONE);
				nearbyfoodListView.setAdapter(adapter);
				break;
			// Leaves the product view: store list shown, panel and back button hidden, title-right
			// back to the map label.
			case R.id.back:
				keywordET.setText("");
				nearbyfoodListView.setVisibility(View.VISIBLE);
				productPanelHandle.setVisibility(View.GONE);
				titleLeft.setVisibility(View.GONE);
				title_right_tv.setText("地图");
				break;
			case R.id.title_right:
				if ("下一步".equals(title_right_tv.getText().toString().trim())) {
					//先清除今日订单
					AoBenDBManager.getInstance().clearTodayOrder();
					// Clearing first keeps today's order to the cart as it is now; the fee is
					// stored with the goods.
					AoBenDBManager.getInstance().addTodayOrder(ShoppingCartBO.hm,waiSongPrice);
					// Totals, fee and minimum order go to ShoppingCarActivity in the bundle.
					Bundle bundle = new Bundle();
					bundle.putInt("totalFen", totalFen);
					bundle.putFloat("totalPrice", totalPrice);
					bundle.putFloat("totalAskprcPrice", totalAskprcPrice);
					bundle.putFloat("jiesheng", sheng);
					bundle.putString("storeid", keyserchProStoreId);
					bundle.putString("waiSongPrice", waiSongPrice);
					bundle.putString("stand", stand);
					bundle.putString("storeid", storeid_);
					jumpToPage(ShoppingCarActivity.class, bundle, false);
				} else {
					// Any other title text opens the map of nearby stores.
					jumpToPage(NearByStoreInMapActivity.class, null, false);
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * listview滑动监听
	 */
	private AbsListView.OnScrollListener ResultOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Only a fling toggles the search bar: hidden while scrolling down, shown with
			// showAction while scrolling up.
			case SCROLL_STATE_FLING:
				if (isDown && hashHide == false) {
					searchLayout.setVisibility(View.GONE);
					hashShowed = false;
					hashHide = true;
				} else if (isUp && hashShowed == false) {
					searchLayout.setVisibility(View.VISIBLE);
					searchLayout.startAnimation(showAction);
					hashShowed = true;
					hashHide = false;
				}
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Direction comes from the first visible index: a rise means down, a fall means up,
			// and index 1 always counts as up.
			if (firstVisibleItem != 1
					&& firstVisibleItem > oldFirstVisibleItem) {
				isDown = true;
				isUp = false;
			}
			if (firstVisibleItem == 1
					|| firstVisibleItem < oldFirstVisibleItem) {
				isUp = true;
				isDown = false;
			}

			oldFirstVisibleItem = firstVisibleItem;

		}
	};

	/**
	 * 获取返回时 数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on results carrying "back" = "back" and only when hosted inside
		// HomeBottomActivity, whose tab 1 is selected first.
		if (data != null) {
			String value = data.getExtras().getString("back");
			if ("back".equals(value)) {
				Activity parentActivity = getParent();
				if (parentActivity instanceof HomeBottomActivity) {
					((HomeBottomActivity) parentActivity).switchPage(1);
					String setloc = data.getExtras().getString("setloc");
					if ("setloc".equals(setloc)) {
						lbs = data.getExtras().getString("lbs");
						Log.i(TAG, "lbs=" + lbs);
						if (lbs != null && !"".equals(lbs)) {
							// Same "longitude-latitude" split as getIntentInfo, but into the
							// static set_ fields; lbsx_temp and lbsy_temp stay unchanged.
							String[] split = lbs.split("-");
							set_lbsx = split[0];
							set_lbsy = split[1];
							if (set_lbsx == null
									|| set_lbsx.equals("")) {
								set_lbsx = FusionField.Lbsx;
							}
							if (set_lbsy == null
									|| set_lbsy.equals("")) {
								set_lbsy = FusionField.Lbsy;
							}
							isSetLoc = true;
							// The picked location is queried with range "2" rather than rangStr,
							// and no loading dialog is opened for it.
							QStoreByDistanceLogic.getInstance()
									.queryStoreByDistance(nearbyfoodHandler,
											set_lbsx, set_lbsy,
											"2");
						} else {
							// 没有获取道到当前的位置
							Toast.makeText(this, "没有获取到该位置信息，请重新选择",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	/**
	 * 上下显示与隐藏动画
	 */
	private void initShowOrHideDownMenu() {
		// Builds the show and hide translations for the search bar, each lasting 500 ms;
		// showAction is played when a fling brings the bar back.
		showAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				-1, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(500);
		hideAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				-1, 0.0f,
				-1, -1.0f);
		hideAction.setDuration(500);
	}

	/**
	 * 显示正在加载进度对话框
	 * 
	 * @param message
	 *            显示的信息
	 */
	protected void showDialog(String message) {
		// Takes a String, unlike Activity.showDialog(int), which goes through onCreateDialog; the
		// dialog is built on FusionField.currentActivity.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		// A new dialog replaces ad on every call, so closeDialog can dismiss only the latest one.
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(R.layout.my_progress_bar,
				null);
		TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		if (ad != null && !ad.isShowing()) {
			ad.show();
			ad.getWindow().setContentView(view);
		}
	}

	/**
	 * 关闭正在加载进度对话框
	 */
	private void closeDialog() {
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	/**
	 * 显示错误提示
	 * 
	 * @param message
	 */
	private void showTipMsgDialog(String message) {
		// Shows a short tip that closes itself after 2000 ms through handler4TipMsgToast.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		// One dialog is reused for all tips; while it is showing, a new message is not shown.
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
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * Message 1 closes the tip dialog; showTipMsgDialog posts it with its delay.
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

	// 显示提示对话框
	private void setShowDialog(int id, final String msg) {
		// Builds a new alert around alert_layout on each call and shows it at once.
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alert_layout, null);

		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);
		AlertDialog.Builder builder = new AlertDialog.Builder(NearByFoodActivity.this);
		final AlertDialog alertDialog = builder.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			alertDialog.getWindow().setContentView(layout);
		}
		// Only id 1, NETWORK_ERROR and NETWORK_TIMEOUT_ERROR give the OK button a listener, which
		// dismisses the dialog; for other ids OK does nothing.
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
	 * 关闭 提示信息
	 */
	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}

	/**
	 * 关闭软键盘
	 */
	public void collapseSoftInputMethod() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing focus when the screen pauses keeps the search field from holding it on return.
		if (keywordET != null) {
			keywordET.clearFocus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCache(); // 清除缓存
	}

	/**
	 * 释放内存
	 */
	private void releaseCache() {
		// Frees cached store logo bitmaps when the activity is destroyed.
		HashMap<String, String> storeLogoMap = FusionField.storeLogoMap;
		Iterator<String> iterator = storeLogoMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			// Entries are removed only while the map holds more than one, so the last remaining
			// entry is always kept.
			if (storeLogoMap.size() > 1) {
				// The map value is the cache key; entries with no cached bitmap stay in the map.
				Bitmap bitmap = (Bitmap) CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE)
						.get(storeLogoMap.get(key));
				if (bitmap != null) {
					// The "nonImage_load" entry stays in the map and its bitmap stays usable.
					if (!key.equals("nonImage_load")) {
						iterator.remove();
						storeLogoMap.remove(key);
						bitmap.recycle();
					}
				}
			}
		}
	}
	
	
	/**
	 * 创建对话框
	 * 
	 * @param id
	 * @return
	 */
	private Dialog createDialog(int id) {
		// Builds the switch-store dialog; it is shown here, from inside onCreateDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		backAd = builder.create();
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.gologinorregister_layout,
				null);
		final TextView upTextView = (TextView) layout
				.findViewById(R.id.label_tip);
		switch (id) {

		case NOTI_NOTSAMESTORE_DIALOG:
			upTextView.setText("继续(清空之前下单)/取消");
			break;
		default:
			break;
		}
		Button okBtn = (Button) layout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
		cancelBtn.setText("取消");
		if (backAd != null && !backAd.isShowing()) {
			backAd.show();
			backAd.getWindow().setContentView(layout);
		}
		// OK empties the whole cart, sets the saved row's count to "0", opens that row's panel and
		// zeros all top totals.
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backAd.dismiss();
				ShoppingCartBO.clearGoods();
				curDistanceEt.setText("0");
				if (curDiancanlayout != null) {
					curDiancanlayout.setVisibility(View.VISIBLE);
				}
				if (lastDiancanlayout != null) {
					lastDiancanlayout.setVisibility(View.INVISIBLE);
				}
				totalFen = 0;
				totalPrice = totalAskprcPrice = sheng = 0;
				gjFenTv.setText(totalFen + "");
				gjPriceTv.setText(totalPrice + "");
				yuanjiaTv.setText(totalAskprcPrice + "");
				jieshengTv.setText(sheng + "");
			}
		});
		// Cancel only closes the dialog; the cart and the last store stay as they were.
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backAd != null && backAd.isShowing()) {
					backAd.dismiss();
				}
			}
		});

		return backAd;
	}
	
	/**
	 * Managed-dialog hook: the dialog built here is reused by later
	 * showDialog(NOTI_NOTSAMESTORE_DIALOG) calls, and its buttons read the cur/last fields when
	 * clicked.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only the switch-store id builds a dialog; any other id returns null.
		switch (id) {
		// 提示更换店铺后清空购物车的对话框
		case NOTI_NOTSAMESTORE_DIALOG:
			dialog = createDialog(NOTI_NOTSAMESTORE_DIALOG);
			break;

		default:
			break;
		}
		return dialog;
	}
}
