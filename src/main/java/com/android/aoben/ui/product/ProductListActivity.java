/*
 * Shows one store's products as a category list beside a product list, and lets the user build a
 * cart whose running totals appear in a bottom panel. onCreate reads the store's extras, then
 * initViews requests the first page of categories; the first category's products are then loaded,
 * and both results arrive in handler. Further pages of categories arrive in moreSortHandler when
 * the category list is scrolled to its end, and further products arrive in moreHandler when the
 * load-more footer is pressed. Tapping a product reveals its plus and minus controls, which edit
 * ShoppingCartBO and the shared totals fields. The checkout button writes the cart to the database
 * and opens ShoppingCarActivity with those totals.
 */
package com.android.aoben.ui.product;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.goods.Goods4SortLogic;
import com.android.aoben.logic.sort.QuerySortListLogic;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.model.Sort;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.DateUtil;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.ProductListAdapter;
import com.android.aoben.ui.adapter.SortAdapter;
import com.android.aoben.ui.homepage.HomeBottomActivity;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @see 显示商品列表
 */
public class ProductListActivity extends BaseActivity {
	protected static final String TAG = "--ProductListActivity--";
	private ProductListAdapter adapter = null;
	/**
	 * Total item count across the cart. It is shared by the plus and minus listeners and by
	 * setTopTotal, and the checkout button is hidden when it is zero.
	 */
	private int totalFen = 0;
	/**
	 * Running sum of current prices. Every update scales the values by ten and divides back, so
	 * 10.5 plus 2.3 is computed as (105 + 23) / 10 = 12.8.
	 */
	private float totalPrice = 0F;
	private float totalAskprcPrice = 0F;
	/**
	 * Savings, always recomputed as totalAskprcPrice minus totalPrice after the other two totals
	 * change.
	 */
	private float sheng = 0F;;
	/**
	 * The quantity controls of the row tapped last, and its item id, so that tapping another row
	 * can hide those controls.
	 */
	LinearLayout lastDiancanlayout;
	int lastItemPosition;
	protected int lastSortItemPosition;
	/**
	 * Quantity of the most recently tapped product. It is reloaded from the cart on each tap and
	 * shared by both its plus and minus listeners.
	 */
	int num =  0;
	private int visibleLastIndex = 0;// 最后的可视项索引
	private int visibleItemCount;// 当前窗口可见项总数
	private Handler loadMoreHandler = new Handler();
	/**
	 * Number of products loaded so far for the current category. The next page starts at
	 * currentNum + 1.
	 */
	private int currentNum = 1;
	/**
	 * Passed through unchanged from the intent to the database order and to the cart screen, as is
	 * stand.
	 */
	private String waiSongPrice = "0";
	private String stand = "0";
	/**
	 * Number of categories loaded so far. The next category page starts at sortCurrentNum + 1.
	 */
	private int sortCurrentNum = 1;
	/**
	 * Default window covering the whole day. onCreate replaces both ends from the "hours" extra,
	 * and product taps are refused while DateUtil.getDateCompareTo returns false for them.
	 */
	private String startTime = "00:00:00";
	private String endTime = "23:59:59";
	/**
	 * 分类列表滚动事件监听，滚动到底部时加载更多分类
	 */
	OnScrollListener onScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// visibleLastIndex is one past the last visible row, so it equals the item count only
			// when the final category is on screen. For example, 20 categories with row 12 first
			// and 8 rows visible gives 20 == 20.
			int itemsLastIndex = sortAdapter.getCount() - 1;
			int lastIndex = itemsLastIndex + 1;

			// More categories are requested only once scrolling stops, not on every scroll frame.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& visibleLastIndex == lastIndex) {
				loadMoreSortData();
				
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Saved for onScrollStateChanged and for moreSortHandler, which scrolls back to
			// visibleLastIndex after appending a page.
			ProductListActivity.this.visibleItemCount = visibleItemCount;
			visibleLastIndex = firstVisibleItem + visibleItemCount;
			Log.e("========================= ", "========================");
			Log.e("firstVisibleItem = ", firstVisibleItem+"");
			Log.e("visibleItemCount = ", visibleItemCount+"");
			Log.e("totalItemCount = ", totalItemCount+"");
			Log.e("========================= ", "========================");
			
		}

	};
	
	private ListView productlView;
	private ListView sortListView;
	private Button backBtn;
	private TextView title_right_tv;
	private TextView titleText;
	
	private LinearLayout panelHandleLayout;// 支付价格操作面板
	private TextView gjFenTv;// 菜品份数
	private TextView gjPriceTv;// 菜品价格
	private TextView yuanjiaTv;// 菜品原价
	private TextView jieshengTv;// 节省金额
	private String productFrom;// 商品来源
	private String storeid;// 店铺id
	private String storeName;// 店铺名称
	private String hours;//营业时间
	private String storeinfo_lbsx;// 经度
	private String storeinfo_lbsy;// 纬度
	private View loadMoreView;// 正在加载视图
	private Button loadMoreButton;// 加载更多按钮
	private AlertDialog ad;
	private AlertDialog ad4TipMsg;

	private ArrayList<Product4Store> product4StoreList_;
	private String loadMoreDataWithsSortid;
	/**
	 * 店铺列表左侧分类适配器
	 */
	private SortAdapter sortAdapter;
	private LinearLayout titleRightBtn;
	
	/**
	 * 商品分类点击事件监听器
	 */
	OnItemClickListener sortItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			if (id >= -1) {
				// The item id is used as the position for the highlight bookkeeping.
				final int realPosition = (int) id;

				final Button sortBtn = (Button) view.findViewById(R.id.sortBtn);
				// The category id travels in the row button's tag and becomes the current sortid.
				sortid = (String) sortBtn.getTag();

				Log.i(TAG, "sortItemClickListener--sortid=" + sortid);
				
				// Products for the category are requested when the button itself is clicked; the
				// row click only attaches that listener.
				sortBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						initData(sortid);
					}
				});

				// Tapping the same row again, except row 0, clears its highlight. Any other tap
				// clears the previous highlight and marks this button.
				if (realPosition == lastSortItemPosition && realPosition != 0) {
					if (lastSortBtn != null) {
						lastSortBtn.setSelected(false);
						lastSortBtn.setTextColor(AoBenUtil
								.getResouceColor(R.color.goods_type_normal));
					}

				} else {
					if (lastSortBtn != null) {
						lastSortBtn.setSelected(false);
						lastSortBtn.setTextColor(AoBenUtil
								.getResouceColor(R.color.goods_type_normal));
					}

					sortBtn.setSelected(true);
					sortBtn.setTextColor(AoBenUtil
							.getResouceColor(R.color.goods_type_sel));
				}

				// 记录前一个btn的引用
				lastSortBtn = sortBtn;
				lastSortItemPosition = realPosition;

			}

		}
	};
	private String sortid;
	protected Button lastSortBtn;
	OnItemClickListener onItemClickListener = new OnItemClickListener() {
		private ShopCarBean shopCarBean;

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, long id) {
			// Rows with id -1, such as the load-more footer, are ignored.
			if (id > -1) {
				Log.i(TAG, "--CURRENT_PAGENO--"+HomeBottomActivity.CURRENT_PAGENO);
				// On the home tab, orders are refused when the located city differs from the
				// current city.
				if(HomeBottomActivity.CURRENT_PAGENO==0){//如果是首页
					if(!FusionField.city.equals(Constant.CURRENTCITY)){
						showTipMsgDialog("非同城用户禁止下单");
						return;
					}
				}
				if(!DateUtil.getDateCompareTo(startTime, endTime)){
					showTipMsgDialog("本店现在是非营业时间,请在营业时间内下单");
					return ;
				}
			
				final int realPosition = (int) id;
				// The product is fetched by its item id rather than by the raw position.
				final Product4Store ps = (Product4Store) parent.getItemAtPosition(realPosition);
				// 商品现价和原价
				final String prcStr = ps.showprc;
				final String askStr = ps.mktprc;
				// 商品id
				final String shopid = ps.shopid;
				// Both prices must be numeric strings, since they are parsed for the totals
				// arithmetic.
				final float pr = Float.parseFloat(prcStr);
			    final float askprc = Float.parseFloat(askStr);
				LinearLayout diancanlayout = (LinearLayout) view
						.findViewById(R.id.diancanlayout);
				
				Log.i(TAG,"--realPosition--"+realPosition+"--lastItemPosition--"+lastItemPosition);
				final EditText distanceEt = (EditText) view.findViewById(R.id.distanceEt);
				distanceEt.setCursorVisible(false);
				// 先从内存中获取shopCarBean
				shopCarBean = ShoppingCartBO
						.getShopCarBean(shopid);
				if (shopCarBean == null) {
					// 内存中没有则新建
					shopCarBean = new ShopCarBean();
					shopCarBean.product4Store = ps;

				} 
				String goodsNumberByGoodsId = ShoppingCartBO.getGoodsNumberByGoodsId(shopid);
				// The cart stores counts as strings. The current count is shown in the edit box
				// and becomes the starting value of num.
				int gNum = Integer.parseInt(goodsNumberByGoodsId);
				distanceEt.setText(goodsNumberByGoodsId);
				num = gNum;
				ImageView minusBtn = (ImageView) view
						.findViewById(R.id.minusBtn);
				ImageView plusBtn = (ImageView) view
						.findViewById(R.id.plusBtn);
			
				minusBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.minusBtn:
							Log.i(TAG,"--minusBtn--");
							
							// This check runs on the count before this press, so the button hides
							// only when the total was already zero.
							if (totalFen <= 0) {// 当商品数量为0时，消除右上角结算按钮显示状态
								titleRightBtn.setVisibility(View.GONE);
							}

							// At zero the product is removed from the cart instead of going
							// negative, and the totals are left unchanged.
							if (num <= 0) {
								num = 0;
								// 从内存中删除该商品
								ShoppingCartBO
										.delGoods(shopid);
							} else {
								// Decrementing to 0 keeps the entry with count "0"; a further
								// press at zero removes it.
								num--;
								totalFen-=1;
								totalPrice = (totalPrice*10 - pr*10)/10F;
								totalAskprcPrice = (totalAskprcPrice*10 - askprc*10)/10F;
								String newNumber = num+"";
								// The cart is updated only if the product is already in it; a new
								// bean is never added by the minus button.
								boolean goodsExists = ShoppingCartBO.isGoodsExists(shopid);
								// 数据缓存
								if(goodsExists){
									shopCarBean.googsNum = newNumber;
									// 存内存
									ShoppingCartBO
											.upGoods(
													shopid,
													shopCarBean);
								}
								
							}

							// Clamps keep the panel from showing negative totals.
							if (totalFen <= 0) {
								totalFen = 0;
							}
							if (totalPrice <= 0) {
								totalPrice = 0;
							}
							// 重新计算节省的费用
							sheng = (totalAskprcPrice*10 - totalPrice*10)/10F;

							gjFenTv.setText(totalFen + "");
							gjPriceTv.setText(totalPrice + "");
							yuanjiaTv.setText(totalAskprcPrice + "");
							jieshengTv.setText(sheng + "");
							distanceEt.setText(num+"");
							break;

						default:
							break;
						}
					}
				});
				
				plusBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.plusBtn:
							// Every plus press writes the new count into the bean, then updates
							// the entry if it exists or adds it otherwise.
							num+=1;
							String goodsNumber = num+"";
							shopCarBean.googsNum = goodsNumber;
							boolean goodsExists = ShoppingCartBO.isGoodsExists(shopid);
							if(goodsExists){
								ShoppingCartBO.upGoods(shopid, shopCarBean);
							}else{
								ShoppingCartBO.addGoods(shopid, shopCarBean);
							}
							totalFen+=1;
							// Shows the checkout button once the cart total is positive.
							if (totalFen <= 0) {
								titleRightBtn.setVisibility(View.GONE);
							}else{
								titleRightBtn.setVisibility(View.VISIBLE);
							}
							// 1、商品总价格=单价*数量+商品总价格
							totalPrice = (totalPrice*10 + pr*10)/10F;
							totalAskprcPrice = (totalAskprcPrice*10 + askprc*10)/10F;
							// 2.节省的费用
							sheng =(totalAskprcPrice*10 - totalPrice*10)/10F;
							distanceEt.setText(goodsNumber);
							gjFenTv.setText(totalFen + "");// 3.总件数
							gjPriceTv.setText(totalPrice + "");
							yuanjiaTv.setText(totalAskprcPrice + "");
							jieshengTv.setText(sheng + "");
							break;

						default:
							break;
						}
					}

				});
				// Re-tapping the same row keeps its controls open. Tapping any other row hides the
				// previous row's controls, opens this one and shows the price panel.
				if (realPosition == lastItemPosition
						&& realPosition != 0) {
					diancanlayout.setVisibility(View.VISIBLE);
				} else {
					
					if (lastDiancanlayout != null) {
						lastDiancanlayout.setVisibility(View.INVISIBLE);
					}
					
					diancanlayout.setVisibility(View.VISIBLE);

					panelHandleLayout.setVisibility(View.VISIBLE);
					gjFenTv.setText(totalFen + "");

				}
				// Stored for the next tap's comparison.
				lastDiancanlayout = diancanlayout;
				lastItemPosition = realPosition;
				Log.i(TAG,"**realPosition**"+realPosition+"**lastItemPosition**"+lastItemPosition);
			}

		}
	};

	OnClickListener onClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.title_right:
				// Coordinates are parsed from the store's x and y strings and the user's
				// FusionField values, so each must be numeric.
				CommonUtil.gps2m(Double.parseDouble(storeinfo_lbsy), Double.parseDouble(storeinfo_lbsx), Double.parseDouble(FusionField.Lbsy), Double.parseDouble(FusionField.Lbsx));
				// Today's stored order is cleared first so that the database holds only the
				// current cart map together with waiSongPrice.
				AoBenDBManager.getInstance().clearTodayOrder();
				AoBenDBManager.getInstance().addTodayOrder(ShoppingCartBO.hm,waiSongPrice);
				
				// The totals are handed to the cart screen so that it starts from the same figures
				// shown here.
				Bundle bundle = new Bundle();
				bundle.putInt("totalFen", totalFen);
				bundle.putFloat("totalPrice", totalPrice);
				bundle.putFloat("totalAskprcPrice", totalAskprcPrice);
				bundle.putFloat("jiesheng", sheng);
				bundle.putString("storeid", storeid);
				bundle.putString("waiSongPrice", waiSongPrice);
				bundle.putString("stand", stand);
				
				//跳到购物车
				jumpToPage(ShoppingCarActivity.class, bundle,false);
				break;

			default:
				break;
			}
			
		}
	};
	/**
	 * Receives the first page of both categories and products. Most error codes show a message and
	 * then fall back to the product list stored in the database.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case FusionCode.RETURN_JSONOBJECT:
				closeDialog();
				break;
			case FusionCode.RETURN_JSON_EXCEPTION:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				// Shows the product list kept by AoBenDBManager when the server reply is unusable.
				obtainPro4StoreList();
				break;
			case FusionCode.NETWORK_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_ERROR, getString(R.string.network_error));
				break;
			case FusionCode.NETWORK_TIMEOUT_ERROR:
				closeDialog();
				setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR, getString(R.string.network_timeout));
				obtainPro4StoreList();
				break;
			case FusionCode.RESPONSE_NODATA:
				closeDialog();
				break;
			case FusionCode.GOODS4STORE_SUCCESS:// 获取商品
				closeDialog();
				product4StoreList_ = (ArrayList<Product4Store>) msg.obj;
				int size = product4StoreList_.size();
				if (product4StoreList_ != null) {
					// Only a full first page of 15, the size requested in initData, adds the
					// load-more footer, because only then may more products follow. The previous
					// list's footer goes first.
					productlView.removeFooterView(loadMoreView);
					if(size == Constant.addNum){
						//满一页时显示加载更多
						productlView.addFooterView(loadMoreView);
					}
					// Paging continues from however many products this first page held.
					currentNum = size;
					// A new adapter replaces the previous category's list instead of appending to
					// it.
					adapter = new ProductListAdapter(ProductListActivity.this,product4StoreList_);
					productlView.setAdapter(adapter);
				} 
				break;
			case FusionCode.SORT4STORE_SUCCESS:// 获取商品在店铺中的分类
				closeDialog();
				ArrayList<Sort> sortList_ = (ArrayList<Sort>) msg.obj;
				if (sortList_ != null && sortList_.size() > 0) {
					// The first category becomes current, and its products are requested right
					// away through initData.
					sortid = sortList_.get(0).sortid;
					sortCurrentNum = sortList_.size();
					sortAdapter = new SortAdapter(ProductListActivity.this,sortList_);
					sortListView.setAdapter(sortAdapter);
					// Category paging stays enabled only while pages come back non-empty.
					isLoadMoreSort = true;
					//初始化商品 
					initData(sortid);
				}else{
					isLoadMoreSort = false;
				}
				break;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainPro4StoreList();
				break;
			case FusionCode.SERVER_HTTP_NACA_FIX:
			case FusionCode.SERVER_HTTP_TYPE_ERR:
			case FusionCode.SERVER_HTTP_INITCLASS_ERROR:
			case FusionCode.SERVER_HTTP_METHOD_NOTEXISTS:
			case FusionCode.SERVER_HTTP_APP_NOTEXISTS:
			case FusionCode.SERVER_HTTP_CLASSNAME_ERROR:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_common));
				obtainPro4StoreList();
				break;
			case FusionCode.SERVER_DOC_LOAD_ERROR:
			case FusionCode.SERVER_INIT_INVALID_ACCESS:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_openfile_error));
				obtainPro4StoreList();
				break;
			case FusionCode.SERVER_HTTP_NOT_LOGIN:
			// These codes leave the loading dialog as it is and show nothing.
			case FusionCode.SERVER_INIT_MATCH_ERROR:
				// 无需判断
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				obtainPro4StoreList();
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				obtainPro4StoreList();
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(ProductListActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				obtainPro4StoreList();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				obtainPro4StoreList();
				break;
			}
		}
	};

	protected boolean isLoadMoreSort = false;

	/**
	 * Appends later pages of categories to the existing adapter, then scrolls back to where the
	 * user was.
	 */
	Handler moreSortHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			int what = msg.what;
			switch (what) {
			case FusionCode.SORT4STORE_SUCCESS:// 获取商品在店铺中的分类
				ArrayList<Sort> sortList_ = (ArrayList<Sort>) msg.obj;
				if (sortList_ != null && sortList_.size() > 0) {
					// Growing the count moves the start of the next category request.
					sortCurrentNum += sortList_.size();
					sortAdapter.addNewSortList(sortList_);
					sortAdapter.notifyDataSetChanged();
					sortListView.setSelection(visibleLastIndex);
					isLoadMoreSort = true;
				}else{
					isLoadMoreSort = false;
				}
				break;
			default:
				break;
			}
		
			
		}
		
	};
	/**
	 * Handles later product pages. Unlike handler, its errors show a message only and do not fall
	 * back to the database list.
	 */
	Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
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
			case FusionCode.GOODS4STORE_SUCCESS:// 获取商品
				closeDialog();
				ArrayList<Product4Store> moreList = (ArrayList<Product4Store>) msg.obj;
				// A non-empty page is appended to the adapter and advances currentNum. An empty
				// page removes the footer, which ends product paging for the category.
				if (moreList != null && moreList.size() > 0) {
					currentNum = currentNum + moreList.size();
					
					adapter.addNewProductList(moreList);
					adapter.notifyDataSetChanged();
					
				} else {
					productlView.removeFooterView(loadMoreView);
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
				// 无需判断
				break;
			case FusionCode.SERVER_INIT_RESTRICT_USER:
				closeDialog();
				showTipMsgDialog(getString(R.string.user_haveno_right));
				break;
			case FusionCode.SERVER_CHECK_TIMEOUT:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_validation_timeout));
				break;
			case FusionCode.PARAMERROR:
				closeDialog();
				String paramerror = (String) msg.obj;
				Toast.makeText(ProductListActivity.this, paramerror, Toast.LENGTH_SHORT).show();
				break;
			default:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_error));
				break;
			}
		}
	};

	/**
	 * showTipMsgDialog posts message 1 two seconds after showing its dialog, and this closes it.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productlist);
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				productFrom = extras.getString("productFrom");
				storeid = extras.getString("storeid");
				// The store id is also published in FusionField.lastStoreid.
				FusionField.lastStoreid  = storeid;
				storeName = extras.getString("storeName");
				waiSongPrice = extras.getString("waiSongPrice");
				stand = extras.getString("stand");
				hours = extras.getString("hours");
				storeinfo_lbsx = extras.getString("storeinfo_lbsx");
				storeinfo_lbsy = extras.getString("storeinfo_lbsy");
				// If the store has no coordinates, the user's own coordinates from FusionField are
				// used.
				if(storeinfo_lbsx==null||"".equals(storeinfo_lbsx)){//为空,取默认
					storeinfo_lbsx = FusionField.Lbsx;
					storeinfo_lbsy = FusionField.Lbsy;
				}
				
				Log.i(TAG,"--hours--"+hours);
				// Hours are expected as "start-end". For example, "08:00:00-22:00:00" gives a
				// startTime of 08:00:00 and an endTime of 22:00:00.
				if(hours!=null&&!"".equals(hours)){
					String[] split = hours.split("-");
					startTime = split[0];
					endTime = split[1];
				}
			}
		}
		initViews();
	}

	/**
	 * 初始化页面相关视图
	 */
	private void initViews() {
		backBtn = (Button) findViewById(R.id.back);
		title_right_tv = (TextView)findViewById(R.id.title_right_tv);
		titleRightBtn = (LinearLayout)findViewById(R.id.title_right);
		backBtn.setVisibility(View.VISIBLE);
		title_right_tv.setText("下一步");
		
		backBtn.setOnClickListener(onClickListener);
		titleRightBtn.setOnClickListener(onClickListener);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setVisibility(View.VISIBLE);

		/** 以下是支付价格操作面板 */
		panelHandleLayout = (LinearLayout) findViewById(R.id.panelHandle);

		gjFenTv = (TextView) findViewById(R.id.gjFenTv);
		yuanjiaTv = (TextView) findViewById(R.id.yuanjiaTv);
		jieshengTv = (TextView) findViewById(R.id.jieshengTv);
		gjPriceTv = (TextView) findViewById(R.id.gjPriceTv);
		panelHandleLayout.setVisibility(View.VISIBLE);
		/** 以上是支付价格操作面板 */

		productlView = (ListView) findViewById(R.id.productlView);
		sortListView = (ListView) findViewById(R.id.sortListView);

		Log.i(TAG,"--当前定位城市-"+FusionField.city);
		Log.i(TAG,"--当前城市-"+Constant.CURRENTCITY);
		
		// Taps on products drive the cart, and scrolling the category list drives category paging.
		productlView.setOnItemClickListener(onItemClickListener);
		sortListView.setOnScrollListener(onScrollListener);
		// a)初始化列表左侧商品分类。。。。。
		
		initSortData();
		// 初始化正在加载视图
		initLoadMoreView();
		// Fills the panel from whatever the cart already holds.
		setTopTotal();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		titleText.setText(storeName);
		
		// setTopTotal adds onto these fields, so they are zeroed first; otherwise returning from
		// another screen would count the cart twice.
		totalFen = 0;
		totalPrice = 0F;
		totalAskprcPrice = 0F;
		sheng = 0F;
		// 从内存加载，并且填充
		setTopTotal();

	}

	/**
	 * 初始化"正在加载"视图
	 */
	private void initLoadMoreView() {
		// The footer view is created once and added or removed by the handlers as pages arrive.
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label changes to a loading text. Two seconds later the next page is
				// requested through moreHandler and the label is restored; the new products are
				// appended only when moreHandler receives them.
				loadMoreButton.setText(AoBenUtil
						.getResouceStr(R.string.more_loading));

				loadMoreHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreData();
						adapter.notifyDataSetChanged();
						loadMoreButton.setText(AoBenUtil
								.getResouceStr(R.string.loadmore));

					}
				}, 2000);
			}
		});
	}

	/**
	 * 初次加载数据
	 */
	public void initData(String sortid) {
		
		Log.i(TAG, "--initData-sortid-"+sortid);
		
		// Later product pages reuse this id in loadMoreData.
		loadMoreDataWithsSortid = sortid;
		showDialog(getString(R.string.data_loading));
		// Requests the first page, from Constant.startNum with Constant.addNum items.
		Goods4SortLogic.getInstance().qGoods4Sort(handler, storeid, sortid, Constant.startNum+"",Constant.addNum+"");
	}
	
	private void initSortData() {
		showDialog(getString(R.string.data_loading));
		QuerySortListLogic.getInstance().qSort4Store(handler, storeid, Constant.startNum+"",Constant.addNum+"");	
	}
	
	
	private void loadMoreSortData() {
		if(isLoadMoreSort){
			// Requests items sortCurrentNum + 1 through sortCurrentNum + Constant.addNum, and only
			// while isLoadMoreSort is true.
			QuerySortListLogic.getInstance().qSort4Store(moreSortHandler, storeid, sortCurrentNum+1+"",(sortCurrentNum+Constant.addNum)+"");	
		}
		
	}
	

	/**
	 * 加载更多数据
	 */
	private void loadMoreData() {
		Log.i(TAG, "loadMoreData--loadMoreDataWithsSortid--"+loadMoreDataWithsSortid);
		// With currentNum at 15 and a page size of 15, this requests "16" through "30".
		Goods4SortLogic.getInstance().qGoods4Sort(moreHandler, storeid, loadMoreDataWithsSortid, currentNum+1+"",(currentNum+Constant.addNum)+"");
		Log.i(TAG, "--currentNum-"+currentNum+"----"+(currentNum+Constant.addNum));
	}

	private void obtainPro4StoreList(){
		// The stored list replaces the adapter only when it is non-empty; otherwise the current
		// list stays.
		ArrayList<Product4Store> obtainPro4StoreList = AoBenDBManager.getInstance().obtainPro4StoreList();
		if(obtainPro4StoreList!=null&&obtainPro4StoreList.size()>0){
			adapter = new ProductListAdapter(this,obtainPro4StoreList);
			productlView.setAdapter(adapter);
		}
	}
	
	//设置总金额和份数
	private void setTopTotal(){
		// Iterates every entry in ShoppingCartBO.hm and adds count times price into the totals.
		// For example, 3 items at 10.5 add (0 + 3 * 105) / 10 = 31.5.
		HashMap<String, ShopCarBean> hm = ShoppingCartBO.hm;
		//遍历本店铺里的菜品
		Set<String> keySet = hm.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()){
			String next = iterator.next();
			ShopCarBean shopCarBean = ShoppingCartBO.getShopCarBean(next);
			Product4Store product4Store = shopCarBean.product4Store;
			
			String googsNumStr = ShoppingCartBO.getGoodsNumberByGoodsId(next);
			String curprcStr = product4Store.showprc;
			String askprcStr = product4Store.mktprc;
						
			float curprc = Float.parseFloat(curprcStr);
			float askprc = Float.parseFloat(askprcStr);
			int googsNum = Integer.parseInt(googsNumStr);
			//商品总价格
			totalPrice = (totalPrice*10 + googsNum*(curprc*10))/10F;
			//被划线的原价商品总价格
			totalAskprcPrice = (totalAskprcPrice*10 + googsNum*(askprc*10))/10F;
			
			totalFen+=googsNum;
			// Visibility is set for each entry in turn, so the check after the loop decides the
			// final state.
			if(totalFen<=0){//当商品数量为0时，消除右上角结算按钮显示状态
				titleRightBtn.setVisibility(View.GONE);
				continue;
			}else{
				titleRightBtn.setVisibility(View.VISIBLE);
			}
		}
		// Savings are computed once, after all entries are summed.
		sheng = (totalAskprcPrice*10-totalPrice*10)/10F;
		
		// With an empty cart, the panel shows zeros and the checkout button is hidden.
		gjFenTv.setText(totalFen+"");
		gjPriceTv.setText(totalPrice+"");
		Log.i(TAG,"[totalAskprcPrice]"+totalAskprcPrice+"[sheng]"+sheng);
		yuanjiaTv.setText(totalAskprcPrice+"");
		jieshengTv.setText(sheng+"");
		// When the total is zero, the panel shows zeros and the checkout button is hidden.
		if(totalFen>0){
			panelHandleLayout.setVisibility(View.VISIBLE);
		}else{
			titleRightBtn.setVisibility(View.GONE);
		}
	}
	
	protected void showDialog(String message) {
		// A new dialog is built on FusionField.currentActivity for each call, and ad always points
		// at the latest one. Its custom view is set after show().
		Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		ad = builder.create();
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_progress_bar, null);
		TextView msm = (TextView) view
				.findViewById(R.id.ProgressTextView);
		msm.setText(message);
		if (ad != null && !ad.isShowing()) {
			ad.show();
			Window window = ad.getWindow();
			window.setContentView(view);
		}
	}

	private void closeDialog() {
		// Dismisses only the dialog held in ad.
		if (ad != null && ad.isShowing()) {
			ad.dismiss();
		}
	}

	private void showTipMsgDialog(String message) {
		// One tip dialog is created once and reused. If it is already showing, the new message is
		// not displayed and no new close is scheduled.
		Builder builder = new AlertDialog.Builder(
				FusionField.currentActivity);
		if (ad4TipMsg == null) {
			ad4TipMsg = builder.create();

		}
		ad4TipMsg.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_tip_toast, null);
		TextView msm = (TextView) view
				.findViewById(R.id.tipMsgTextView);
		msm.setText(message);
		if (ad4TipMsg != null && !ad4TipMsg.isShowing()) {
			ad4TipMsg.show();
			Window window = ad4TipMsg.getWindow();
			window.setContentView(view);
			// 关闭操作。。
			handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * Shows a new alert with msg. For id 1 and the two network error codes, the OK button
	 * dismisses it; other ids attach no listener to OK.
	 */
	private void setShowDialog(int id, String msg) {
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.alert_layout, null);
		TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
		tipTextview.setText(msg);
		Button okBtn = (Button) layout.findViewById(R.id.alertOk_btn);

		Builder builder = new AlertDialog.Builder(this);
		final AlertDialog alertDialog = builder.create();
		if (alertDialog != null && !alertDialog.isShowing()) {
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(layout);
		}
		switch (id) {
		case 1:
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		case FusionCode.NETWORK_ERROR:
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR:
			okBtn.setOnClickListener(new OnClickListener() {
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

	/**
	 * 关闭提示框
	 */
	private void closeTipMsgDialog() {
		if (ad4TipMsg != null && ad4TipMsg.isShowing()) {
			ad4TipMsg.dismiss();
		}
	}

	/**
	 * 给适配器填充假数据，方便查看效果....
	 */
	private void setData() {
		// Appends ten products with ids "0" to "9", a current price of "10" and an original price
		// of "12". The adapter must already exist.
		for (int i = 0; i < 10; i++) {
			Product4Store nbs = new Product4Store();
			nbs.shopid= i + ""; 
			nbs.name = "菜" + i;
			nbs.mktprc = "12";
			nbs.showprc = "10";
			nbs.logo = "";
			adapter.addNewProduct(nbs);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 释放缓存
	 */
	@SuppressWarnings("unused")
	private void releaseCache() {
		// While the logo map holds more than one entry, each logo's bitmap is looked up in the
		// goods cache. When found, its entry is dropped from the map unless the key is
		// "nonImage_load", and the bitmap is recycled.
		HashMap<String, String> goodsLogoMap = FusionField.goodsLogoMap;
		Iterator<String> iterator = goodsLogoMap.keySet().iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			if(goodsLogoMap.size() > 1){
				Bitmap bitmap = (Bitmap) CacheFactory.getInstance(FusionField.APP_GOODS_CACHE_TYPE).get(goodsLogoMap.get(key));
				if(bitmap != null){
					if(!key.equals("nonImage_load")){//noImageBmp 必须存在 缓存中
						iterator.remove();
						goodsLogoMap.remove(key);
					}
					bitmap.recycle(); //回收图片
				}
			}
		}
	}
	
}
