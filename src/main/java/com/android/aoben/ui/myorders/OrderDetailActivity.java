/*
 * Shows one order's details. onCreate reads the serialized OrderStruct passed under the
 * "orderStruct" extra and keeps its Shop list. initViews binds the views and hands that list to
 * MyOrdersDetailAdapter for the item list. setValue copies the order's header fields into the text
 * views on every onResume. The screen needs that extra, since initViews and setValue both read
 * orderStruct and its list without a null check.
 */
package com.android.aoben.ui.myorders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.aoben.model.Order;
import com.android.aoben.model.OrderStruct;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.MyOrdersDetailAdapter;
import com.android.aoben.widget.MyListView2;

import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
    private Button backBtn ;
    private TextView titleText,shrNameTv,shrAddrTv,phoneTv,
    dateTv,totalMnyTv,hashPayTv,beizhuTv,storeNameTv;
    private OrderStruct orderStruct;
    private ArrayList<Order> orders;
    private MyListView2 detailView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.myorder_detail);
        Intent intent=this.getIntent();
        if(intent!=null){
            Bundle extras=intent.getExtras();
            if(extras!=null){
                orderStruct=(OrderStruct)extras.getSerializable("orderStruct");
                orders=orderStruct.Shop;
            }
        }
        // Runs after the extras are read, because the adapter is built from orders and would
        // otherwise receive null.
        initViews();
        
      
    }
    private void initViews(){
        backBtn=(Button)findViewById(R.id.back);
        backBtn.setVisibility(View.VISIBLE);
        titleText=(TextView)findViewById(R.id.title_text);
        shrNameTv=(TextView)findViewById(R.id.shrNameTv);//收货人姓名
        shrAddrTv=(TextView)findViewById(R.id.shrAddrTv);//收货人收货地址
        phoneTv=(TextView)findViewById(R.id.phoneTv);//收货人联系电话
        storeNameTv=(TextView)findViewById(R.id.storeNameTv);
        dateTv=(TextView)findViewById(R.id.dateTv);
        totalMnyTv=(TextView)findViewById(R.id.totalMnyTv);
        hashPayTv=(TextView)findViewById(R.id.hashPayTv);
        totalMnyTv=(TextView)findViewById(R.id.totalMnyTv);
        beizhuTv=(TextView)findViewById(R.id.beizhuTv);
       
        titleText.setText("订单详细信息");
        backBtn.setOnClickListener(onClickListener);
        detailView=(MyListView2)findViewById(R.id.detailView);
        // The adapter gets the list object held by the order itself, so the rows show what Shop
        // held when the screen opened.
        detailView.setAdapter(new MyOrdersDetailAdapter(this, orders));
    }
    
    
   

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled on each resume, and onCreate has already run initViews by then, so every view
        // field used here is bound.
        setValue();
    }
    private void setValue(){
        shrNameTv.setText(orderStruct.username);
        shrAddrTv.setText(orderStruct.Addr);
        phoneTv.setText(orderStruct.phone);
        dateTv.setText(orderStruct.date);
        totalMnyTv.setText(orderStruct.mny);
        hashPayTv.setText(orderStruct.mny);
        beizhuTv.setText(orderStruct.beizhu);
        storeNameTv.setText(orderStruct.storeName);
        
    }
    /**
     * Only the back button is registered with this listener, and it closes the screen without
     * setting a result.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.back:
                OrderDetailActivity.this.finish();
                break;
              
            default:
                break;
            }
            
        }
    };

}
