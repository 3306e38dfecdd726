/*
 * Shows the cart for one shop, totals its quantities and prices from the shared ShoppingCartBO.hm
 * map, lets the user change quantities row by row, and starts checkout. The shop id, minimum order
 * (stand) and delivery fee come in through the launching intent and are written to the
 * "aoben.lastuserinfo" preferences. onResume reads them back, so opening the cart without a shop
 * reuses the last one. The plus and minus listeners change both the map entry and the activity's
 * running totals. The back and order buttons save the cart as today's unpaid order; the order
 * button then checks the minimum, stores the totals, and either prompts for login or registration
 * or opens the order page with the totals in a Bundle.
 */
package com.android.aoben.ui.shoppingcart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.ShopCartListAdapter;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.register.URegisterActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class  ShoppingCarActivity extends BaseActivity {
    protected static final String TAG = "--ShoppingCarActivity--";

    private ListView shoppingcartlView;
    private ShopCartListAdapter adapter = null;
    private LinearLayout orderBtn;
    private TextView title_right_tv,titleText;
    private TextView gjFenTv,yuanjiaTv,gjPriceTv,jieshengTv,waiSongPriceTv;
	private Button backBtn;
    /**总共的份数*/
    private int totalFen;
    /**总共的价格*/
    private float totalPrice;
    /**未登陆的提示框窗口对象*/
    protected AlertDialog backAd;
    /**未登录提示框的id**/
    private final static int NOTI_LOGIN_DIALOG = 1002;
    /**
     * The panel of the row whose controls were last shown, and that row's id. The item click
     * handler reads them to hide the previous panel and to detect a second click on the same row.
     */
    protected LinearLayout lastDiancanlayout;
    int lastItemPosition;
    private String storeid;
    private String stand;
    /**
     * Sum of quantity times mktprc over the cart; sheng is this value minus totalPrice, the amount
     * saved.
     */
    private float totalAskprcPrice;
    private float sheng;
    /**
     * The delivery fee, kept as text; it is "0" when neither the intent nor the preferences give
     * one.
     */
    private String waiSongPrice="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_shopcar_list);
		getIntentInfo();
		initViews();
	}
	
    /**
     * Copies the cart totals and shop settings from the launching extras and writes them to
     * preferences at once, so the onResume that follows reads this shop's minimum and fee. The
     * totals read here are replaced when onResume recounts the cart.
     */
    private void getIntentInfo () {
        Intent intent = this.getIntent();
        if (intent != null ) {
            Bundle extras = intent.getExtras();
            // A cart opened without a shop (after a login or registration) keeps the stored shop.
            if (extras != null && extras.getString("storeid") != null) {
                totalFen = extras.getInt("totalFen");
                totalPrice = extras.getFloat("totalPrice");
                totalAskprcPrice = extras.getFloat("totalAskprcPrice");
                sheng= extras.getFloat("jiesheng");
                storeid  = extras.getString("storeid");
                stand  = extras.getString("stand");
                waiSongPrice = extras.getString("waiSongPrice");
                // An absent or empty fee becomes "0" before it is stored, so this path never
                // stores an empty or missing fee.
                if(waiSongPrice==null||"".equals(waiSongPrice)){
                	waiSongPrice="0";
                }
                savaMnyInfoo();
            }
        }
    }
	
	/**
	 * Binds the title bar, the total fields and the list. It must run after setContentView and
	 * before onResume, which writes into gjFenTv and the other total fields.
	 */
	private void initViews(){		
		backBtn=(Button)findViewById(R.id.back);
		orderBtn=(LinearLayout)findViewById(R.id.title_right);
		backBtn.setVisibility(View.VISIBLE);
		orderBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(onClickListener);
		orderBtn.setOnClickListener(onClickListener);
		
		title_right_tv=(TextView)findViewById(R.id.title_right_tv);
		titleText=(TextView)findViewById(R.id.title_text);
		gjFenTv=(TextView)findViewById(R.id.gjFenTv);
		yuanjiaTv=(TextView)findViewById(R.id.yuanjiaTv);
		jieshengTv=(TextView)findViewById(R.id.jieshengTv);
		gjPriceTv=(TextView)findViewById(R.id.gjPriceTv);
		waiSongPriceTv=(TextView)findViewById(R.id.waiSongPriceTv);
		
		titleText.setText("购物车");
		title_right_tv.setText("下单");
		
	
		shoppingcartlView=(ListView)findViewById(R.id.shoppingcartlView);
		adapter=new ShopCartListAdapter(this);
		shoppingcartlView.setAdapter(adapter);
		shoppingcartlView.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences("aoben.lastuserinfo", MODE_PRIVATE);
		// The stored shop, minimum and fee are those of the intent's shop, or of the last shop when
		// the intent named none. The fee falls back to "0" when the key was never written.
		waiSongPrice=settings.getString("waiSongPrice", "0");	
		storeid=settings.getString("storeid", storeid);
		stand=settings.getString("stand", stand);
		waiSongPriceTv.setText(waiSongPrice);
		// The totals are recounted from the shared cart map on every resume, so they match
		// ShoppingCartBO.hm whenever the screen returns; the values taken from the intent are
		// dropped here.
		totalFen = 0;
		totalPrice = 0;
		totalAskprcPrice=0;
		sheng=0;
		HashMap<String, ShopCarBean> hm = ShoppingCartBO.hm;
        Set<String> keySet = hm.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            ShopCarBean shopCarBean = hm.get(next);
            // Null entries are skipped. A quantity or price that is not a number throws
            // NumberFormatException.
            if  (shopCarBean != null ) {
		        totalFen += Integer.parseInt(shopCarBean.googsNum);
		        // Each product adds quantity times price, worked in tenths: 2 units at showprc
		        // "12.5" give (0*10 + 2*12.5*10)/10 = 25.0.
		        totalPrice = (totalPrice*10+Integer.parseInt(shopCarBean.googsNum)* Float.parseFloat(shopCarBean.product4Store.showprc)*10)/10;
		        totalAskprcPrice = (totalAskprcPrice*10+Integer.parseInt(shopCarBean.googsNum)* Float.parseFloat(shopCarBean.product4Store.mktprc)*10)/10;
            }
        }
        // The saving is list total minus sale total; with mktprc "15" and the two units above,
        // (300 - 250)/10 = 5.0.
        sheng=(totalAskprcPrice*10 - totalPrice*10)/10;	
        totalPrice=totalPrice*10/10;
        totalAskprcPrice=totalAskprcPrice*10/10;
        gjFenTv.setText(String.valueOf(totalFen));
        yuanjiaTv.setText(String.valueOf(totalAskprcPrice));
        jieshengTv.setText(String.valueOf(sheng));
        gjPriceTv.setText(String.valueOf(totalPrice));
    }
	
	 /**
	  * Each click on a row looks up that row's controls and attaches new minus and plus listeners,
	  * replacing any set on an earlier click, then toggles the row's panel. The row id is used as
	  * its position; ids below -1 are ignored.
	  */
	 AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> arg0, View view, final int position,
	                long id) {
	            if (id >= -1 ) {
	                final int realPosition = (int) id;
	           	 LinearLayout  diancanlayout = (LinearLayout)view.findViewById(R.id.diancanlayout);
	           	 Log.i(TAG, "--realPosition--"+realPosition+"--lastItemPosition--"+lastItemPosition);

                ImageView minusBtn = (ImageView)view.findViewById(R.id.minusBtn);
                ImageView plusBtn = (ImageView)view.findViewById(R.id.plusBtn);
                final TextView numTv = (TextView)view.findViewById(R.id.numTv);
                final TextView totalmnyTv = (TextView)view.findViewById(R.id.totalmnyTv);
                // The minus button's tag is a TextView that holds the goods id; both listeners
                // read the id from it.
                final TextView idTv_m = (TextView)minusBtn.getTag(); 
                final TextView idTv_p = (TextView)plusBtn.getTag();
                final EditText distanceEt;
                distanceEt = (EditText)view.findViewById(R.id.distanceEt);
                distanceEt.setCursorVisible(false);
                // Lowers the row's quantity by one and takes one unit's prices off the running
                // totals without recounting the map. At zero, the entry stays in the cart with
                // quantity "0" and the totals do not change.
                minusBtn.setOnClickListener(new OnClickListener() {
                	private ShopCarBean shopCarBean;

					@Override
                    public void onClick(View v) {
                        switch(v.getId()) {
                        case R.id.minusBtn:
                             Log.i(TAG, "--minusBtn--");
                             String  shopid = idTv_m.getText().toString();
                             shopCarBean= ShoppingCartBO.getShopCarBean(shopid);
                             Product4Store ps = shopCarBean.product4Store;
                             String prcStr = ps.showprc;
                             String askStr = ps.mktprc;
                             float pr=Float.parseFloat(prcStr);
                             float askprc=Float.parseFloat(askStr);
                             String goodsNumberByGoodsId = ShoppingCartBO.getGoodsNumberByGoodsId(shopid);	
                             int num=Integer.parseInt(goodsNumberByGoodsId);
                             String newNumber="";
                             if( num<=0){
                            	 num=0;
                            	 newNumber= String.valueOf(num);
                            	 shopCarBean.googsNum  = newNumber;
                 	             shopCarBean.product4Store  = ps;
                 	             ShoppingCartBO.upGoods(shopid, shopCarBean); 
                             }else{
                            	 num--; 
                            	newNumber= String.valueOf(num);
                            	totalFen=totalFen-1;
                            	//按十倍计算后再还原
                            	totalPrice=(totalPrice*10-pr*10)/10;
                            	totalAskprcPrice=(totalAskprcPrice*10-askprc*10)/10;
                            	// The map entry is written back only if the goods are still in the
                            	// cart; the totals above have already dropped either way.
                            	if (ShoppingCartBO.isGoodsExists(shopid) ) {
                   	                 shopCarBean.googsNum  = newNumber;
                   	                 shopCarBean.product4Store  = ps;
                   	                ShoppingCartBO.upGoods(shopid, shopCarBean); 
                                }
                             }
                           	// The count and the sale total are held at zero or above before the
                           	// saving is recomputed.
                           	if(totalFen<=0){
                        		totalFen=0;
                        	}
                        	if(totalPrice<=0){
                        		totalPrice=0;
                        	} 
                        	sheng=(totalAskprcPrice*10- totalPrice*10)/10;  
                        	gjFenTv.setText(String.valueOf(totalFen));
                            gjPriceTv.setText(String.valueOf(totalPrice));
                            yuanjiaTv.setText(String.valueOf( totalAskprcPrice));
                            jieshengTv.setText(String.valueOf( sheng));
                             distanceEt.setText(newNumber);
                             numTv.setText(newNumber);
                             // The row subtotal at sale price: 2 units at 12.5 give (2*125)/10 =
                             // 25.0.
                             totalmnyTv.setText(String.valueOf(((Integer.parseInt(newNumber))*(pr*10))/10));
                            break;
                        }                    
                    }
                });
                // Raises the quantity by one, always writes the entry back with upGoods, and adds
                // one unit's sale and list prices to the totals. From 25.0 at price 12.5, the new
                // total is (250 + 125)/10 = 37.5.
                plusBtn.setOnClickListener(new OnClickListener() {
                	private ShopCarBean shopCarBean;

					@Override
                    public void onClick(View v) {
                        switch(v.getId()) {
                        case R.id.plusBtn:
                            // The goods id is read from the minus button's tag, the same field the
                            // minus listener uses.
                            String  shopid = idTv_m.getText().toString();
                            shopCarBean= ShoppingCartBO.getShopCarBean(shopid);
                            Product4Store ps = shopCarBean.product4Store;
                            String prcStr = ps.showprc;
                            String mktprcStr = ps.mktprc;
                            float pr=Float.parseFloat(prcStr);
                            float askprc=Float.parseFloat(mktprcStr);
                            String goodsNumberByGoodsId = ShoppingCartBO.getGoodsNumberByGoodsId(shopid);	
                            int num=Integer.parseInt(goodsNumberByGoodsId);
                            num++;
                            shopCarBean.googsNum  = String.valueOf(num);
                            shopCarBean.product4Store  = ps;
                            ShoppingCartBO.upGoods(shopid, shopCarBean); 
                            totalFen=totalFen+1;
                        	//按十倍计算后再还原
                        	totalPrice=(totalPrice*10+pr*10)/10;
                        	totalAskprcPrice=(totalAskprcPrice*10+askprc*10)/10;
                        	sheng=(totalAskprcPrice*10- totalPrice*10)/10;  
                        	distanceEt.setText( String.valueOf(num));
                        	numTv.setText( String.valueOf(num));
                        	totalmnyTv.setText(String.valueOf((num*(pr*10))/10));
                        	gjFenTv.setText(String.valueOf(totalFen));
                        	yuanjiaTv.setText(String.valueOf(totalAskprcPrice));
                        	gjPriceTv.setText(String.valueOf(totalPrice));
                        	jieshengTv.setText(String.valueOf(sheng));
                            break;
                    	}
                	}
                });
	            // Clicking the same row again hides its panel while it is open. Row 0 is never hidden
	            // this way, so clicking it twice leaves it open. Any other click hides the previous
	            // panel and shows this one.
	            if (realPosition == lastItemPosition && realPosition != 0 && diancanlayout.getVisibility() == View.VISIBLE) {
		                if ( lastDiancanlayout != null) {
		                	lastDiancanlayout.setVisibility(View.GONE);
		                }
		            } else {
		                if ( lastDiancanlayout != null) {
		                	lastDiancanlayout.setVisibility(View.GONE);
		                }
		                diancanlayout.setVisibility(View.VISIBLE);
		            }
	        	  // These are recorded after either branch, so the next click compares against
	        	  // this row and hides this panel.
	        	  lastDiancanlayout = diancanlayout;
	        	  lastItemPosition = realPosition;
	        	   Log.i(TAG, "**realPosition**"+realPosition+"**lastItemPosition**"+lastItemPosition);
	            }
	        }
	    };

	    /**
	     * Handles the title bar's back and order buttons.
	     */
	    OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
                Bundle bundle ;
				switch (v.getId()) {
				case R.id.back:
					// finish() only asks for the activity to close and the method goes on, so the
					// cart is still saved as today's unpaid order.
					ShoppingCarActivity.this.finish();
					savaUnPayOrder(waiSongPrice);
					break;
				case R.id.title_right:
					// The unpaid order is saved before any check, so it is written even when the
					// minimum stops the order or login is needed.
					savaUnPayOrder(waiSongPrice);
					if(stand==null||"".equals(stand)){
						stand="0";
			        }
					Log.i(TAG, "-"+stand+"-"+totalPrice);
                    // The minimum is compared against the sale total. With stand "20" and a total
                    // of 15.0, a toast names the minimum and nothing else happens; at 20.0 or more
                    // the order goes on.
                    if (Float.parseFloat(stand) > totalPrice) {
                        Toast.makeText(ShoppingCarActivity.this, "未达到起送标准，起送标准为"+stand+"元", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The totals are stored so the cart keeps this shop when it is reopened
                    // without one, as after login or registration.
                    savaMnyInfoo();
                    // The current screen is recorded in FusionField before the login check,
                    // whichever way that check goes.
                    FusionField.currentActivity  = ShoppingCarActivity.this;
                    if (null == FusionField.currentUser) {
                        showDialog(NOTI_LOGIN_DIALOG);
                        return;
                    }
                    // The order page gets the prices, shop, fee and minimum, but not the count.
                    bundle = new Bundle();
                    bundle.putFloat("totalPrice", totalPrice);
                    bundle.putString("storeid", storeid);
                    bundle.putFloat("totalAskprcPrice", totalAskprcPrice);
                    bundle.putFloat("jiesheng", sheng);
                    bundle.putString("waiSongPrice", waiSongPrice);
                    bundle.putString("stand", stand);
                    jumpToPage(OrderInfoActicity.class, bundle, false);
					break;
				default:
					break;
				}
			}
		};

			 /**
			  * Called by showDialog the first time NOTI_LOGIN_DIALOG is requested; the Activity
			  * keeps the returned dialog for later calls. Any other id yields null.
			  */
			 @Override
			    protected Dialog onCreateDialog(int id) {
			        Dialog dialog = null;
			        switch (id) {
			        case  NOTI_LOGIN_DIALOG:
			            dialog = createDialog(NOTI_LOGIN_DIALOG);
			            break;
			        }
			        
			        return dialog;
			    }
			 
			 /**
			  * Builds the login prompt into backAd, shows it at once, and then replaces the
			  * window's content with the inflated layout. OK leads to the login page, and the
			  * second button, relabelled as register, leads to the registration page; both close
			  * the prompt first.
			  */
			 private Dialog createDialog(final int id) {
			        AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        backAd = builder.create();
			        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			        View view = inflater.inflate(R.layout.gologinorregister_layout, null);
			        final TextView upTextView = (TextView)view.findViewById(R.id.label_tip);
			        final TextView downTextView = (TextView)view.findViewById(R.id.label_loginorregister);
			        Button okBtn = (Button)view.findViewById(R.id.okBtn);
			        Button cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
			        switch (id) {
			        case NOTI_LOGIN_DIALOG:
			        	cancelBtn.setText("注册");
			            upTextView.setText(R.string.noti_unlogin_txt);
			            downTextView.setText(R.string.login_and_register);
			            break;
			        default:
			            break;
			        }
			        if (backAd != null && !backAd.isShowing()) {
			            backAd.show();
			            backAd.getWindow().setContentView(view);
			        }
			        //设置按钮事件
			        okBtn.setOnClickListener(new OnClickListener() {
			            public void onClick(View v) {
			                backAd.dismiss();
			                if (id == NOTI_LOGIN_DIALOG) {
                                Bundle bd = new Bundle();
                                bd.putString("jumptag", "shaoppingcar");
                                bd.putString("LoginFlag", "0");
                                jumpToPage(LoginActivity.class, bd, true, 1, false);
			                }
			            }
			        });
			        cancelBtn.setOnClickListener(new OnClickListener() {
			            
			            public void onClick(View v) {
			                
			                backAd.dismiss();
				             switch (id) {
				                case NOTI_LOGIN_DIALOG:
				                    // 跳转注册页面
	                                Bundle bd = new Bundle();
	                                bd.putString("jumptag", "register_shaoppingcar");
	                                jumpToPage(URegisterActivity.class, bd, true, 2, false);
				                    break;
				                default:
				                    break;
				                }
			            }
			        });
			        return backAd;
			    }

			 /**
			  * A back key press closes the login prompt if it is showing. The event still goes to
			  * the superclass, so the usual back handling follows.
			  */
			 @Override
			    public boolean dispatchKeyEvent(KeyEvent event) {
			        if (event.getAction() == KeyEvent.ACTION_DOWN) {
			            switch (event.getKeyCode()) {
			            case KeyEvent.KEYCODE_BACK:
			                if (backAd != null && backAd.isShowing()) {
			                    backAd.dismiss();
			                } 
			               break;
			            }
			        }
			        return super.dispatchKeyEvent(event);
			    }

			 /**
			  * When a started page returns data, the fee is reloaded from the stored settings; a
			  * result without data leaves the fee as it is.
			  */
			 @Override
			    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			        super.onActivityResult(requestCode, resultCode, data);
			        if (null != data) {
			        	SharedPreferences settings = getSharedPreferences("aoben.lastuserinfo", MODE_PRIVATE);
			        	waiSongPrice=settings.getString("waiSongPrice", "0");	
			        }
			 }
			 
			 /**
			  * Writes the totals and shop settings under the keys that onResume reads; commit()
			  * writes them before returning. The count is not stored.
			  */
			 private void savaMnyInfoo(){
					SharedPreferences settings = getSharedPreferences("aoben.lastuserinfo", MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = settings.edit();
					prefsEditor.putFloat("totalPrice", totalPrice);
					prefsEditor.putString("waiSongPrice", waiSongPrice);
					prefsEditor.putFloat("totalAskprcPrice", totalAskprcPrice);
					prefsEditor.putFloat("jiesheng", sheng);
					prefsEditor.putString("storeid", storeid);
					prefsEditor.putString("stand", stand);
					prefsEditor.commit();
				}
			 
			 /**
			  * The parameter shadows the field, and both callers pass the field. The stored unpaid
			  * order is cleared first, then filled from ShoppingCartBO.hm and the fee.
			  */
			 private void savaUnPayOrder(String waiSongPrice){
			     AoBenDBManager.getInstance().clearTodayOrder() ;//刷新当前未支付订单
			     AoBenDBManager.getInstance().addTodayOrder(ShoppingCartBO.hm,waiSongPrice);
			 }

}
