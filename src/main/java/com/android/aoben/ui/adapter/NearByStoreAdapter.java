/*
 * Shows each nearby store's name in a list row. When the row's showProducBtn area is tapped, it
 * opens ProductListActivity and passes that store's coordinates, hours, id, stand and name as
 * intent extras.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.model.NearByStore;
import com.android.aoben.ui.R;
import com.android.aoben.ui.product.ProductListActivity;

import java.util.List;

public class NearByStoreAdapter extends BaseAdapter { 
	/**
	 * Held by reference; a null list gives zero rows.
	 */
	private List<NearByStore> nearByStoreList =null;
	 private LayoutInflater mInflater = null;
	 /**
	  * Kept to build the Intent and start the activity from the click listener.
	  */
	 private Context context=null;
	 public NearByStoreAdapter(Context context,List<NearByStore> storeList) {
		  nearByStoreList = storeList;
		  this.context=context;
		  mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	 
	 public int getCount() {
		  return nearByStoreList==null?0:nearByStoreList.size();
	 }
	 
	 public Object getItem(int position) {
		  return nearByStoreList.get(position);
	 }
	 
	 public long getItemId(int position) {
		  return position;
	 }
	 
	 public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder holder;    
	  // Views are inflated and looked up once per new row; recycled rows reuse the holder from
	  // their tag.
	  if (convertView == null) {
	   holder = new ViewHolder();   
	   convertView = mInflater.inflate(R.layout.store_nearby_item, null);
	   holder.showProducBtn = (LinearLayout)convertView.findViewById(R.id.showProducBtn);  
	   holder.shopNameTv=(TextView)convertView.findViewById(R.id.shopNameTv);
	   convertView.setTag(holder);
	  }else{
	   holder = (ViewHolder)convertView.getTag();
	  }
	  
	  // Declared final so the click listener can capture the store for this position.
	  final NearByStore nearByStore=nearByStoreList.get(position);
	  //设置title---------------------------------
	  holder.shopNameTv.setText(nearByStore.storeName);  
	  // A new listener is set on every call, replacing the one from the row's previous position,
	  // so a recycled row opens the store it now shows.
	  holder.showProducBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = null;
			Bundle bundle = null;
			intent = new Intent(context, ProductListActivity.class);	
			bundle = new Bundle();
			
			// Values are copied straight from the model and may be null; the keys must match what
			// the receiving activity looks up.
			bundle.putString("storeinfo_lbsx", nearByStore.lbsx);
			bundle.putString("storeinfo_lbsy", nearByStore.lbsy);	
			bundle.putString("hours", nearByStore.hours);
			bundle.putString("storeid", nearByStore.storeid);	
			bundle.putString("stand", nearByStore.stand);
			bundle.putString("storeName", nearByStore.storeName);		
			intent.putExtras(bundle); 
			context.startActivity(intent); 
		}
	  });
	  
	  return convertView;
	 }
	 
	 class ViewHolder { 
		 LinearLayout showProducBtn;
		 TextView  shopNameTv;
	 }
}
