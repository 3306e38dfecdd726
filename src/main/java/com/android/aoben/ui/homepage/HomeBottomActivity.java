/*
 * Hosts four tab pages inside one activity group, with a bottom bar of four text tabs above which
 * the chosen child activity's window is embedded. onCreate copies location extras into shared
 * FusionField fields and wires the tabs. onResume, each tab click and the Search key all go
 * through switchPage, which stores the page in the static CURRENT_PAGENO, marks one tab selected,
 * starts the child through the local activity manager and attaches its decor view. Back opens a
 * custom exit dialog whose confirm button destroys the map manager and kills the process.
 * initViews must run before switchPage, which dereferences the container and tab views.
 */
package com.android.aoben.ui.homepage;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.AoBenApplication;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.ui.R;
import com.android.aoben.ui.controller.ActivityTaskManager;
import com.android.aoben.ui.hotrecommend.HotRecommendActivity;
import com.android.aoben.ui.more.MoreMainActivity;
import com.android.aoben.ui.myorders.MyOdersMainActivity;
import com.android.aoben.ui.nearbyfood.NearByFoodActivity;
import com.baidu.mapapi.BMapManager;

import java.io.IOException;

public class HomeBottomActivity extends ActivityGroup implements View.OnClickListener {
//首页 底部操作栏
	
	private static final String TAG = "--HomeBottomActivity--";
	public static final int  HOTTUIJIAN = 0;//热门推荐
	public static final int  NEARBYFOOD = 1;//附近美食
	public static final int  MYORDERS = 2;//我的订单
	public static final int  MORE = 3;//更多
	
	/**
	 * Static, so the last chosen tab outlives this instance within the process; onResume reopens
	 * whatever page it holds.
	 */
	public static int CURRENT_PAGENO = HOTTUIJIAN;
	@SuppressWarnings("unused")
	private TextView txtHottuijian,txtNearbyfood,txtOrders,txtMore,
	              txtNewMessage;
	/**
	 * Window of the most recently started child; switchPage attaches its decor view to the
	 * container.
	 */
	private Window pageView = null;
	private LinearLayout pageContainer;
	
	/**
	 * Id handled by onCreateDialog; the Back key path builds its own dialog in exitDialog and does
	 * not use this id.
	 */
	private static final int DIALOG_EXIT = 3;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bottom_main_page);	
		// Registers this group under its own class name; switchPage also registers it under each
		// child's class name.
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
		
		getIntentVal();//获取传递过来的对象值
		
		initViews();
	}
	
	/**
	 * 获取Inten传递过来的值
	 */
	private void getIntentVal()
	{
			Intent intent = getIntent();
			
			if (null != intent) 
			{
				Bundle bundle = intent.getExtras();
				
				if (null != bundle) 
				{
					
						// A missing key yields null, and the concatenation below turns null into
						// the text "null" rather than leaving the fields null.
						String longitude_lbs=bundle.getString("longitude_lbs");
						String latitude_lbs=bundle.getString("latitude_lbs");
						
						FusionField.Lbsx=longitude_lbs+"";
						FusionField.Lbsy=latitude_lbs+"";		

				}			
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs the full tab switch on every resume, so coming back shows the stored page, the
		// first tab by default.
		switchPage(CURRENT_PAGENO);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	private void initViews(){
		txtHottuijian = (TextView)findViewById(R.id.txt_hottuijian);
		txtNearbyfood = (TextView)findViewById(R.id.txt_nearbyfood);
		txtOrders = (TextView)findViewById(R.id.txt_orders);
		txtMore = (TextView)findViewById(R.id.txt_more);
		
        txtHottuijian.setOnClickListener(this);
        txtNearbyfood.setOnClickListener(this);
        txtOrders.setOnClickListener(this);
        txtMore.setOnClickListener(this);
        

        txtNewMessage = (TextView)findViewById(R.id.homepage_new_message);
        pageContainer = (LinearLayout) findViewById(R.id.pageContainer);

	}
	
	
	/**
	 * 通过id切换页面
	 * @param id
	 */
	public void switchPage(int id){
		
		// Clearing first keeps exactly one page's view in the container after the add at the end.
		pageContainer.removeAllViews();
		
		switch (id) {
		case HOTTUIJIAN://热门推荐
			CURRENT_PAGENO = HOTTUIJIAN;
			txtHottuijian.setSelected(true);
			txtNearbyfood.setSelected(false);
			txtOrders.setSelected(false);
			txtMore.setSelected(false);
			
			Intent hotRecommendIntent = new Intent(this, HotRecommendActivity.class);
			// The child's class name is the id it is kept under in the local activity manager.
			pageView = getLocalActivityManager().startActivity(HotRecommendActivity.class.getName(),
					hotRecommendIntent);
			ActivityTaskManager.getInstance().putActivity(HotRecommendActivity.class.getName(), this);
			
			break;
		case NEARBYFOOD://附近美食
			CURRENT_PAGENO = NEARBYFOOD;
			txtHottuijian.setSelected(false);
			txtNearbyfood.setSelected(true);
			txtOrders.setSelected(false);
			txtMore.setSelected(false);
			
			Intent nearbyFoodIntent = new Intent(this, NearByFoodActivity.class);
			pageView = getLocalActivityManager().startActivity(NearByFoodActivity.class.getName(),
					nearbyFoodIntent);
			ActivityTaskManager.getInstance().putActivity(NearByFoodActivity.class.getName(), this);

			break;
		case MYORDERS://我的订单
			CURRENT_PAGENO = MYORDERS;
			txtHottuijian.setSelected(false);
			txtNearbyfood.setSelected(false);
			txtOrders.setSelected(true);
			txtMore.setSelected(false);
			
			Intent myordersIntent = new Intent(this, MyOdersMainActivity.class);
			pageView = getLocalActivityManager().startActivity(MyOdersMainActivity.class.getName(),
					myordersIntent );
			ActivityTaskManager.getInstance().putActivity(MyOdersMainActivity.class.getName(), this);

			break;
		case MORE://更多
			CURRENT_PAGENO = MORE;
			txtHottuijian.setSelected(false);
			txtNearbyfood.setSelected(false);
			txtOrders.setSelected(false);
			txtMore.setSelected(true);
			
			Intent moreIntent = new Intent(this, MoreMainActivity.class);
			pageView = getLocalActivityManager().startActivity(MoreMainActivity.class.getName(),
					moreIntent);
			ActivityTaskManager.getInstance().putActivity(MoreMainActivity.class.getName(), this);

			break;
		
		// An unknown id changes no tab state and leaves pageView as the window from the previous
		// switch, which is then re-added.
		default:
			break;
		}
		
		// The child's whole decor view is added to fill the container, both width and height.
		pageContainer.addView(pageView.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		pageContainer.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Maps each tab view id to its page constant; clicks on any other view do nothing.
		switch(v.getId()){
		case R.id.txt_hottuijian:
			switchPage(HOTTUIJIAN);
			break;
		case R.id.txt_nearbyfood:
			switchPage(NEARBYFOOD);
			break;
		case R.id.txt_orders:
			switchPage(MYORDERS);
			break;
		case R.id.txt_more:
			switchPage(MORE);
			break;
		}
	}
	
	
	
	/**
	 * 杀掉应用进程
	 */
	public void killXiciProcess()
	{
		 // The activity is finished before the map manager is torn down and the process is ended.
		 finish();
         try
         {
        	AoBenApplication mapApplication = (AoBenApplication) getApplication();
        	BMapManager mapManager = mapApplication.mBMapMan;
        	if (null == mapManager) {
        		// When the application holds no manager, a new one is created on the application
        		// context only so that destroy can be called on it.
        		mapManager = new BMapManager(getApplication());
        	}
        	mapManager.destroy();
            // Sends signal 9 to this process's own pid through a shell command; an IOException
            // from exec is only printed and the process keeps running.
            Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
         }catch (IOException e){
        	 e.printStackTrace();
         }
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
        // Only key-down is handled. Back opens the exit dialog and Search switches to the More
        // tab; both are consumed.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                	exitDialog();
                	return true;
                case KeyEvent.KEYCODE_SEARCH:
                	switchPage(MORE);
                	return true;
            }
        }
        // Key-up events and any other keys get the default dispatch.
        return super.dispatchKeyEvent(event);

	}
	
	/**
	 * For DIALOG_EXIT, builds a confirm dialog whose OK button dismisses it and calls exitApp;
	 * other ids fall back to the default.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DIALOG_EXIT:
			dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.exit_alert_title)
            .setMessage(R.string.exit_alert_msg)
            .setPositiveButton(R.string.dialog_ok,
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    exitApp();
              }
            })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	};
	
	
	private void exitDialog(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the layout's root parameters are not applied until it
		// becomes the dialog content.
		View layout = inflater.inflate(R.layout.exit_layout,
		                               null);
		

		Button okBtn = (Button)layout.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)layout.findViewById(R.id.cancelBtn);
		AlertDialog.Builder loginOutBuilder = new AlertDialog.Builder(this);
		final AlertDialog alertloginOutDialog = loginOutBuilder.create();
		// show must come before setContentView, since AlertDialog installs its own layout when
		// first shown and would replace the custom view.
		alertloginOutDialog.show();
		alertloginOutDialog.getWindow().setContentView(layout);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				alertloginOutDialog.dismiss();
				// Dismissing before exit keeps the dialog window from being left attached when the
				// activity finishes.
				exitApp();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertloginOutDialog.dismiss();
			}
		});
	}
	
	/**
	 * Both exit dialogs end here, which finishes the activity and kills the process.
	 */
	private void exitApp(){
		killXiciProcess();
	}

}
