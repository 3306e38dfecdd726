/*
 * Shows one store's products in a list and lets the user change each product's quantity in the
 * shared shopping cart, while a panel keeps a running item count and price. onCreate reads the
 * store's details from the intent extras. initViews then wires the title buttons, the list
 * listeners and the load-more footer, requests the first page through Goods4SortLogic and rebuilds
 * the totals from the cart. Replies come back on two Handlers: handler shows the first page, or
 * falls back to products stored in the local database on most errors, and moreHandler appends
 * later pages. The title-right button saves the cart as today's order and opens
 * ShoppingCarActivity with the totals and fees.
 */
package com.android.aoben.ui.product;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.tools.AoBenUtil;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.ProductListAdapter;
import com.android.aoben.ui.shoppingcart.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class OldProductListActivity extends BaseActivity {

    protected static final String TAG = "--ProductListActivity--";

    /**
     * Show totalFen and totalPrice; they are rewritten after every plus or minus press and by
     * setTopTotal.
     */
    private TextView gjFenTv;
    private TextView gjPriceTv;

    /**
     * ad is the loading dialog and is replaced by a new one on every showDialog call. ad4TipMsg is
     * built once and reused for every short tip message.
     */
    private AlertDialog ad;
    private AlertDialog ad4TipMsg;

    private Button backBtn;
    private TextView title_right_tv;
    /**
     * Visible only while the item count is positive; clicking it saves the order and moves on to
     * ShoppingCarActivity.
     */
    private LinearLayout titleRightBtn;
    private TextView titleText;

    private LinearLayout panelHandleLayout;

    private ListView productlView;

    /**
     * Holds the first page from the server, which becomes the adapter's initial data.
     */
    private ArrayList<Product4Store> product4StoreList_;

    /**
     * Set when the first page succeeds or the local fallback finds rows. The load-more footer is
     * attached only in the same branch that creates this adapter, so the delayed load-more task
     * always finds it set.
     */
    private ProductListAdapter adapter = null;

    /**
     * Running totals. The buttons change them one press at a time, but setTopTotal adds onto their
     * current values, so they must be zero before it runs or the cart would be counted twice.
     */
    private int totalFen = 0;
    private float totalPrice = 0;

    /**
     * The quantity panel of the row tapped last and its position. The next tap uses them to hide
     * that panel. The position starts at 0, which the click handler relies on for a first tap on
     * row 0.
     */
    LinearLayout lastDiancanlayout;
    int lastItemPosition;

    /**
     * Quantity of the product tapped last. It is reloaded from the cart on every row tap, and
     * every plus and minus listener reads and writes this single field.
     */
    int num = 0;

    /**
     * Category id sent with every product query.
     */
    private String sortid = "1";

    // 底部载入更多布局 begin
    private View loadMoreView;
    private Button loadMoreButton;
    /**
     * Updated by onScroll with the index of the last row on screen and the number of visible rows.
     */
    private int visibleLastIndex = 0;  //最后的可视项索引
    private int visibleItemCount = 0;  // 当前窗口可见项总数
    private Handler loadMoreHandler = new Handler();
    /**
     * Count of products loaded so far. The first page sets it to that page's size and each later
     * page adds its own size. loadMoreData requests the range that starts just after it.
     */
    private int currentNum = 1;
    // 底部载入更多布局 end


    private String waiSongPrice = "0"; // 外送费
    private String stand        = "0"; // 包间费
    private String storeid;
    /**
     * Store coordinates as strings. They must parse as doubles when the checkout button is
     * pressed.
     */
    private String storeinfo_lbsx;
    private String storeinfo_lbsy;

    private String storeName;

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
            int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
        }

        //firstVisibleItem:当前能看见的第一个列表项ID（从0开始）
        //visibleItemCount:当前能看见的列表项个数（小半个也算）
        //totalItemCount:列表项共数
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            OldProductListActivity.this.visibleItemCount = visibleItemCount;
            // Index of the last row shown. For example, first visible row 3 with 5 rows visible
            // gives 3 + 5 - 1 = 7.
            visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

            Log.e("========================= ","========================");
            Log.e("firstVisibleItem = ", String.valueOf(firstVisibleItem));
            Log.e("visibleItemCount = ", String.valueOf(visibleItemCount));
            Log.e("totalItemCount = ", String.valueOf(totalItemCount));
            Log.e("========================= ","========================");
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Cart entry of the product tapped last, shared by the plus and minus listeners created
        // for that tap.
        private ShopCarBean shopCarBean;

		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Footer rows such as the load-more button report id -1 and are ignored. The id is
            // then used as the list position, which assumes the adapter's ids match positions.
            if(id > -1){
                int realPosition = (int) id;
                Product4Store ps = (Product4Store) parent.getItemAtPosition(realPosition);//获得选项中的对象

                final String prcStr     = ps.curprc;
				final String shopid     = ps.shopid;

				// curprc must be a numeric string, or parseFloat throws before any controls are
				// wired.
				final float pr          = Float.parseFloat(prcStr);

				final LinearLayout diancanlayout  = (LinearLayout)view.findViewById(R.id.diancanlayout);

				Log.i(TAG, "--realPosition--" + realPosition + "--lastItemPosition--" + lastItemPosition);

                final EditText distanceEt         = (EditText)view.findViewById(R.id.distanceEt);
                distanceEt.setCursorVisible(false);

                // Reuses the product's existing cart entry so that edits update it. Otherwise a
                // new entry wraps the product; it enters the cart only on the first plus press.
                shopCarBean = ShoppingCartBO.getShopCarBean(shopid);
                if(shopCarBean == null){
                    shopCarBean = new ShopCarBean();
                    shopCarBean.product4Store = ps;
                }
                String goodsNumberByGoodsId = ShoppingCartBO.getGoodsNumberByGoodsId(shopid);
                // The cart's stored count must parse as an int. num is reset to it so that the
                // buttons start from the saved quantity instead of another row's value.
                int gNum = Integer.parseInt(goodsNumberByGoodsId);
                distanceEt.setText(goodsNumberByGoodsId);
                num = gNum;
                final ImageView minusBtn = (ImageView)view.findViewById(R.id.minusBtn);
                final ImageView plusBtn  = (ImageView)view.findViewById(R.id.plusBtn);

                minusBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch(v.getId()){
						case R.id.minusBtn:
							Log.i(TAG, "--minusBtn--");

							if(totalFen <= 0){
								titleRightBtn.setVisibility(View.GONE);
							}
							// A minus press at quantity 0 keeps the count at 0 and removes the
							// product from the cart instead of going negative.
							if(num <= 0){
								num = 0;

								ShoppingCartBO.delGoods(shopid);
							}else{

								--num;
								totalFen--;
								totalPrice = totalPrice - pr;

								String newNumber = String.valueOf(num);

								// The lowered count is written back only for products already in
								// the cart. Example: quantity 1, one minus stores "0" and the
								// entry stays; the next minus finds num 0 and deletes it.
								if(ShoppingCartBO.isGoodsExists(shopid)){
									shopCarBean.googsNum = newNumber;

									ShoppingCartBO.upGoods(shopid, shopCarBean);
								}

							}

							// Keeps both totals from dropping below zero before they are shown.
							if(totalFen <= 0){
								totalFen = 0;
							}

							if(totalPrice <= 0){
								totalPrice = 0f;
							}

							gjFenTv.setText(String.valueOf(totalFen));
			                gjPriceTv.setText(String.valueOf(totalPrice));

							distanceEt.setText(String.valueOf(num));

							break;
						}

					}
				});

                plusBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						switch(v.getId()){
						case R.id.plusBtn:
							++num;
							String goodsNumber = String.valueOf(num);

							shopCarBean.googsNum = goodsNumber;

                            // The first plus press for a product adds its entry to the cart; later
                            // presses update it.
                            if(ShoppingCartBO.isGoodsExists(shopid)){
                                ShoppingCartBO.upGoods(shopid, shopCarBean);
                            }else{
                                ShoppingCartBO.addGoods(shopid, shopCarBean);
                            }

                            ++totalFen;

                            if(totalFen <= 0){
                                titleRightBtn.setVisibility(View.GONE);
                            }else{
                                titleRightBtn.setVisibility(View.VISIBLE);
                            }

                            // Each press adds one unit price. For example, two presses on a
                            // product at 10 and one on a product at 12.5 give 32.5.
                            totalPrice = totalPrice + pr;

                            distanceEt.setText(goodsNumber);

                            gjFenTv.setText(String.valueOf(totalFen));
                            gjPriceTv.setText(String.valueOf(totalPrice));

							break;
						}

					}
				});

                // Tapping a new row hides the previous row's panel and shows this one. Tapping the
                // same row again hides its panel. Row 0 is special because lastItemPosition starts
                // at 0: the first tap on row 0 matches the start value, so it must still show the
                // panel.
                if(realPosition == lastItemPosition){
					if(realPosition == 0){
						if(lastDiancanlayout!=null){
							lastDiancanlayout.setVisibility(View.INVISIBLE);
						}

						diancanlayout.setVisibility(View.VISIBLE);
						panelHandleLayout.setVisibility(View.VISIBLE);

						gjFenTv.setText(String.valueOf(totalFen));

					}else{
						if(lastDiancanlayout!=null){
							lastDiancanlayout.setVisibility(View.INVISIBLE);
						}
					}
				}else{
					if(lastDiancanlayout!=null){
						lastDiancanlayout.setVisibility(View.INVISIBLE);
					}

					diancanlayout.setVisibility(View.VISIBLE);
					panelHandleLayout.setVisibility(View.VISIBLE);

					gjFenTv.setText(String.valueOf(totalFen));
				}

                // Remembered so that the next tap can hide this panel.
                lastDiancanlayout = diancanlayout;
                lastItemPosition = realPosition;

                Log.i(TAG, "**realPosition**" + realPosition + "**lastItemPosition**" + lastItemPosition);

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productlist);

        Intent intent = getIntent();
        if(intent != null){
            Bundle extras = intent.getExtras();
            if(extras != null){
            	// The store id is also copied into the global FusionField.lastStoreid, where code
            	// outside this activity can read it.
            	storeid   = extras.getString("storeid");
            	FusionField.lastStoreid = storeid;
        		storeName = extras.getString("storeName");
        		waiSongPrice = extras.getString("waiSongPrice");
        		stand        = extras.getString("stand");
        		storeinfo_lbsx   = extras.getString("storeinfo_lbsx");
        		storeinfo_lbsy   = extras.getString("storeinfo_lbsy");

        		// When the store has no x coordinate, both coordinates are taken from the global
        		// FusionField values, so the checkout parse has numbers to work with.
        		if(storeinfo_lbsx == null || "".equals(storeinfo_lbsx)){
        			storeinfo_lbsx = FusionField.Lbsx;
        			storeinfo_lbsy = FusionField.Lbsy;
        		}
            }
        }

        initViews();

    }

    /**
     * Looks up the views before initData and setTopTotal, which both write to them. The footer is
     * inflated before the first request, because the first-page handler may attach it.
     */
    private void initViews() {
        backBtn			= (Button)findViewById(R.id.back);

        title_right_tv = (TextView)findViewById(R.id.title_right_tv);
        titleRightBtn	= (LinearLayout)findViewById(R.id.title_right);

        backBtn.setVisibility(View.VISIBLE);
        title_right_tv.setText("下一步");

        backBtn.setOnClickListener(onClickListener);
        titleRightBtn.setOnClickListener(onClickListener);
        titleText       = (TextView)findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);

        panelHandleLayout	= (LinearLayout)findViewById(R.id.panelHandle);

        gjFenTv         = (TextView)findViewById(R.id.gjFenTv);
        gjPriceTv       = (TextView)findViewById(R.id.gjPriceTv);

        panelHandleLayout.setVisibility(View.VISIBLE);

        productlView = (ListView) findViewById(R.id.productlView);
        productlView.setOnItemClickListener(onItemClickListener);

        // 底部载入更多布局 begin
        initLoadMoreView();
        //滚动事件
        productlView.setOnScrollListener(onScrollListener);
        // 底部载入更多布局 end

        initData();

        // Totals start at zero here. onResume runs right after onCreate, zeroes them again and
        // rebuilds them, so the two calls do not add up.
        setTopTotal();

    }

    @Override
    protected void onResume(){
    	super.onResume();

    	// Zeroes the totals before setTopTotal, because that method adds onto them. Returning from
    	// another screen therefore shows the cart as it is now.
    	titleText.setText(storeName);

    	totalFen = 0;
        totalPrice = 0;

        setTopTotal();
    }


    /**
     * Inflates the footer without attaching it; the first-page handler adds it only when a full
     * page arrives.
     */
    private void initLoadMoreView() {
        // 底部载入更多布局 begin
        loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button shows a loading label, and after 2000 ms the next page is requested
                // and the label is restored. moreHandler appends the rows and refreshes the list
                // when the reply arrives.
                loadMoreButton.setText(AoBenUtil.getResouceStr(R.string.more_loading));
                //延迟2秒后请求下一页数据
                loadMoreHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadMoreData();
                        adapter.notifyDataSetChanged();
                        loadMoreButton.setText(AoBenUtil.getResouceStr(R.string.loadmore));
                    }
                }, 2000);
            }
        });
    }

    /**
     * Shows the loading dialog and requests the first page, from Constant.startNum with page size
     * Constant.addNum. The reply goes to handler.
     */
    private void initData(){

    	showDialog(getString(R.string.data_loading));

    	Log.i(TAG, "--storeid--"+storeid);
        Log.i(TAG, "--sortid--"+sortid);

    	Goods4SortLogic.getInstance().qGoods4Sort(handler, storeid, sortid, String.valueOf(Constant.startNum), String.valueOf(Constant.addNum));
    }

    private void loadMoreData(){

        // Requests the range that follows what is loaded. For a page size of 10 with 10 products
        // loaded, it asks for 11 to 20. The reply goes to moreHandler.
        Goods4SortLogic.getInstance().qGoods4Sort(moreHandler, storeid, sortid, String.valueOf(currentNum + 1), String.valueOf(currentNum + Constant.addNum));

        Log.i(TAG, "--currentNum-"+currentNum+"----"+(currentNum+Constant.addNum));

    }

    /**
     * Fallback after a failed first-page load. The list is filled from the local database only
     * when that returns rows; otherwise the list stays as it is.
     */
    private void obtainPro4StoreList(){
		ArrayList<Product4Store> obtainPro4StoreList = AoBenDBManager.getInstance().obtainPro4StoreList();
		if(obtainPro4StoreList != null && obtainPro4StoreList.size() > 0){
			adapter = new ProductListAdapter(this,obtainPro4StoreList);
	        productlView.setAdapter(adapter);
		}
	}

	/**
	 * Rebuilds the top totals from every cart entry as count times current price. For example, 2
	 * of "10" and 1 of "12.5" give 3 items and 32.5. Every entry needs a product4Store whose
	 * curprc parses as a float and a count that parses as an int. With an empty cart the labels
	 * show zeros and the checkout button is hidden.
	 */
	private void setTopTotal() {
		// Reads the cart map directly and looks up each key's entry and count through
		// ShoppingCartBO.
		HashMap<String, ShopCarBean> hm = ShoppingCartBO.hm;

		Set<String> keySet = hm.keySet();
		Iterator<String> iterator = keySet.iterator();

		while(iterator.hasNext()){
			String next = iterator.next();

			ShopCarBean shopCarBean = ShoppingCartBO.getShopCarBean(next);

			Product4Store product4Store = shopCarBean.product4Store;

			String googsNumStr = ShoppingCartBO.getGoodsNumberByGoodsId(next);

			String curprcStr = product4Store.curprc;

			float curprc     = Float.parseFloat(curprcStr);
			int googsNum = Integer.parseInt(googsNumStr);

			totalPrice += googsNum * curprc;
			totalFen   += googsNum;

			if(totalFen <= 0){
				titleRightBtn.setVisibility(View.GONE);
			}else{
				titleRightBtn.setVisibility(View.VISIBLE);
			}
		}

		gjFenTv.setText(String.valueOf(totalFen));
		gjPriceTv.setText(String.valueOf(totalPrice));
		// The panel is forced visible only when the cart holds items; with none, only the checkout
		// button is hidden.
		if(totalFen > 0){
			panelHandleLayout.setVisibility(View.VISIBLE);
		}else{
			titleRightBtn.setVisibility(View.GONE);
		}
	}


    // 第一次拉去商品页面数据
    Handler handler = new Handler(){

        // Handles the reply to the first-page request. Success builds a new adapter. Most error
        // codes close the loading dialog, show a message and fall back to the local product list.
        // Network errors show a dialog with an OK button, and timeouts also fall back.
        // SERVER_HTTP_NOT_LOGIN and SERVER_INIT_MATCH_ERROR do nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch(what){
            case FusionCode.RETURN_JSON_EXCEPTION:
            	closeDialog();
                showTipMsgDialog(getString(R.string.server_error));
                obtainPro4StoreList();
                break;
            case FusionCode.NETWORK_ERROR:
                closeDialog();
                setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
                break;
            case FusionCode.NETWORK_TIMEOUT_ERROR:
            	closeDialog();
            	setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
            	obtainPro4StoreList();
            	break;
            case FusionCode.GOODS4STORE_SUCCESS:
            	closeDialog();

            	product4StoreList_ = (ArrayList<Product4Store>)msg.obj;
            	int size = product4StoreList_.size();

            	if(product4StoreList_ !=null && size>0){

            		// A full page suggests more rows exist, so the load-more footer is attached. A
            		// shorter page leaves the list without it.
            		if (size == Constant.addNum) {
                        productlView.addFooterView(loadMoreView);    // 设置列表底部视图
                    }

                    // Sets the loaded count that loadMoreData builds on.
                    currentNum = size;

                    // A fresh adapter replaces whatever the list held, including the local
                    // fallback.
                    adapter = new ProductListAdapter(OldProductListActivity.this, product4StoreList_);
                	productlView.setAdapter(adapter);
            	}

				break ;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				obtainPro4StoreList();
				break ;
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
            case FusionCode.SERVER_INIT_MATCH_ERROR:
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
            	break ;
            case FusionCode.PARAMERROR:
            	closeDialog();
            	// For this code the message object is a ready-made text and is shown as a toast.
            	String paramerror = (String)msg.obj;
            	Toast.makeText(OldProductListActivity.this, paramerror, Toast.LENGTH_SHORT).show();
            	obtainPro4StoreList();
            	break ;
            default:
            	closeDialog();
            	showTipMsgDialog(getString(R.string.server_error));
            	obtainPro4StoreList();
            	break ;
            }
        }

    };

    // 第二次拉取商品页面数据
    Handler moreHandler = new Handler(){

        // Handles the reply to a load-more request. Success appends the rows and raises
        // currentNum. Errors only show a message and leave the list and currentNum unchanged, so
        // the next press asks for the same range again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch(what){
            case FusionCode.RETURN_JSON_EXCEPTION:
            	closeDialog();
                showTipMsgDialog(getString(R.string.server_error));
                break;
            case FusionCode.NETWORK_ERROR:
                closeDialog();
                setShowDialog(FusionCode.NETWORK_ERROR,getString(R.string.network_error));
                break;
            case FusionCode.NETWORK_TIMEOUT_ERROR:
            	closeDialog();
            	setShowDialog(FusionCode.NETWORK_TIMEOUT_ERROR,getString(R.string.network_timeout));
            	break;
            case FusionCode.GOODS4STORE_SUCCESS:
            	closeDialog();

            	ArrayList<Product4Store> moreList = (ArrayList<Product4Store>)msg.obj;

            	if(moreList!=null && moreList.size()>0){
                    // For example, 10 loaded plus a page of 4 gives 14, so the next request starts
                    // at 15.
                    currentNum = currentNum + moreList.size();

                    adapter.addNewProductList(moreList);

                    adapter.notifyDataSetChanged();

            	}else{
            		// An empty or null page means nothing is left, so the load-more footer is
            		// removed.
            		productlView.removeFooterView(loadMoreView);    // 移除列表底部视图
            	}

				break ;
			case FusionCode.SERVER_HTTP_OBJ_LOST:
			case FusionCode.SERVER_HTTP_REQ_ERR:
			case FusionCode.SERVER_APPCENTER_WRITE_FAIL:
				closeDialog();
				showTipMsgDialog(getString(R.string.server_loading_error));
				break ;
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
            	break ;
            case FusionCode.PARAMERROR:
            	closeDialog();
            	String paramerror = (String)msg.obj;
            	Toast.makeText(OldProductListActivity.this, paramerror, Toast.LENGTH_SHORT).show();
            	break ;
            default:
            	closeDialog();
            	showTipMsgDialog(getString(R.string.server_error));
            	break ;
            }

        }
    };

    View.OnClickListener  onClickListener =  new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Back closes the screen. The title-right button clears the stored order for today and
            // writes the whole cart with the delivery fee. It then opens the cart screen with the
            // count, total, store id and both fees.
            switch(v.getId()){
                case R.id.back:
                    finish();
                    break;

                case R.id.title_right:

                	// All four coordinate strings must be non-null and numeric, or parseDouble
                	// throws before the order is saved.
                	CommonUtil.gps2m(Double.parseDouble(storeinfo_lbsy), Double.parseDouble(storeinfo_lbsx), Double.parseDouble(FusionField.Lbsy), Double.parseDouble(FusionField.Lbsx));

                	AoBenDBManager.getInstance().clearTodayOrder();
                	AoBenDBManager.getInstance().addTodayOrder(ShoppingCartBO.hm,waiSongPrice);

                	Bundle bundle = new Bundle();
                	bundle.putInt("totalFen", totalFen);   // 商品总份数
                	bundle.putFloat("totalPrice", totalPrice); // 商品总金额
                	bundle.putString("storeid", storeid);   //门店号
                	bundle.putString("waiSongPrice", waiSongPrice);
                	bundle.putString("stand", stand);
                    // Assumed from the shared base class: the last argument is passed through
                    // unchanged and this code does not show its meaning.
                    jumpToPage(ShoppingCarActivity.class,bundle,false);
                    break;
            }
        }
    };

    // 用于关闭提示框
    private Handler handler4TipMsgToast = new Handler(){

        // Message 1 closes the tip dialog; showTipMsgDialog sends it 2000 ms after showing a tip.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:
                    closeTipMsgDialog();
                    break;
            }
        }
    };

    protected void showDialog(String message) {
        // The dialog is built on FusionField.currentActivity, not on this activity. Each call
        // replaces ad, so closeDialog only dismisses the dialog created last.
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);

        ad = builder.create();

        View view = LayoutInflater.from(this).inflate(R.layout.my_progress_bar, null);//获取ViewDialog的布局
        TextView msm = (TextView) view.findViewById(R.id.ProgressTextView);
        msm.setText(message);
        if(ad != null){
            if(!ad.isShowing()){
                ad.show();
                // The custom layout is set on the window after show(), so it replaces the dialog's
                // default content.
                ad.getWindow().setContentView(view);
            }
        }
    }

    private void closeDialog(){
        if(ad != null){
            if(ad.isShowing()){
                ad.dismiss();
            }
        }
    }

    private void showTipMsgDialog(String message){
        // Reuses one tip dialog. When a tip is already showing, the new message is dropped and no
        // further close message is queued.
        AlertDialog.Builder builder = new AlertDialog.Builder(FusionField.currentActivity);

        if(ad4TipMsg == null){
            ad4TipMsg = builder.create();
        }

        ad4TipMsg.setCancelable(true);

        View view = LayoutInflater.from(this).inflate(R.layout.my_tip_toast, null);//获取ViewDialog的布局
        TextView msm = (TextView) view.findViewById(R.id.tipMsgTextView);
        msm.setText(message);
        if(ad4TipMsg != null){
            if(!ad4TipMsg.isShowing()){
            	ad4TipMsg.show();
            	ad4TipMsg.getWindow().setContentView(view);
                handler4TipMsgToast.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }

    /**
     * 弹出框
     */
    private void setShowDialog(int id,String msg) {
        // Builds a new dialog with a message and an OK button on each call. The id picks the OK
        // listener: for NETWORK_TIMEOUT_ERROR, NETWORK_ERROR and 1 it dismisses the dialog, and no
        // other id gets a listener.
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_layout, null);

        //给提示文字赋值
        TextView tipTextview = (TextView) layout.findViewById(R.id.label_tip);
        tipTextview.setText(msg);

        Button okBtn = (Button)layout.findViewById(R.id.alertOk_btn);

        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        final AlertDialog alertDialog = builder.create();
        if(alertDialog != null){
            if(alertDialog.isShowing() == false){
                alertDialog.show();
                alertDialog.getWindow().setContentView(layout);
            }
        }

        switch(id){
            case FusionCode.NETWORK_TIMEOUT_ERROR:

                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(alertDialog != null){
                            if(alertDialog.isShowing() == true){
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
                break;
            case FusionCode.NETWORK_ERROR:
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(alertDialog != null){
                            if(alertDialog.isShowing() == true){
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
                break;
            case 1:
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(alertDialog != null){
                            if(alertDialog.isShowing() == true){
                                alertDialog.dismiss();
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Dismisses the shared tip dialog if it is showing; called from handler4TipMsgToast.
     */
    private void closeTipMsgDialog(){
        if(ad4TipMsg != null){
            if(ad4TipMsg.isShowing()){
                ad4TipMsg.dismiss();
            }
        }
    }

    private void setData(){
    	for(int i=0; i<10; i++){
    		Product4Store nbs=new Product4Store();

    		nbs.shopid   = String.valueOf(i);
    		nbs.name     = "菜"+i;
    		nbs.mktprc   = "12";
    		nbs.curprc   = "10";
    		nbs.logo     = "";

    		adapter.addNewProduct(nbs);
  		}
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    private void releaseCache(){
    	HashMap<String, String> goodsLogoMap = FusionField.goodsLogoMap;

		Set<String> keySet = goodsLogoMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if(goodsLogoMap.size()>1){
				Bitmap bitmap = (Bitmap) CacheFactory.getInstance(FusionField.APP_GOODS_CACHE_TYPE).get(goodsLogoMap.get(key));

				if (bitmap != null) {
					if(!key.equals("nonImage_load")){
						iterator.remove();
						goodsLogoMap.remove(key);
					}
					bitmap.recycle();
				}
			}
		}
    }
}
