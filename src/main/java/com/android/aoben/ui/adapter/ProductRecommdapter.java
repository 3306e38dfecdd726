/*
 * Lists recommended stores by name, each with a fixed order label. Tapping a row's button starts
 * ProductListActivity with that store's storeid and the hours string given to the constructor.
 * Rows are recycled through a ViewHolder kept in the row's tag.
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

import com.android.aoben.model.Product4Store;
import com.android.aoben.ui.R;
import com.android.aoben.ui.product.ProductListActivity;

import java.util.ArrayList;

/**
 * 获取推荐的餐馆列表中的适配器
 */
public class ProductRecommdapter extends BaseAdapter {
	private ArrayList<Product4Store> product4StoreList = null;
	private LayoutInflater mInflater;
	/**
	 * Passed unchanged into every Intent under the key "hours".
	 */
	private String hours;

	/**
	 * Kept to build and start the Intent when a row is clicked.
	 */
	private Context context;

	public ProductRecommdapter(Context context,
			ArrayList<Product4Store> product4Store,String hour) {
		this.product4StoreList = product4Store;
		this.context = context;
		this.hours = hour;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list reports zero rows.
		return product4StoreList == null ? 0 : product4StoreList.size();
	}

	public Object getItem(int position) {
		return product4StoreList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.store_nearby_item, null);
			holder.showProducBtn = (LinearLayout) convertView
					.findViewById(R.id.showProducBtn);
			holder.shopNameTv = (TextView) convertView
					.findViewById(R.id.shopNameTv);
			holder.dingcaiTv = (TextView) convertView
					.findViewById(R.id.dingcaiTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the click listener below captures this row's product.
		final Product4Store product4Store = product4StoreList.get(position);
		// Prints the record to standard output on every bind.
		System.out.println(product4Store.toString());

		holder.shopNameTv.setText(product4Store.name);
		holder.dingcaiTv.setText("订餐");

		// Set again on every bind, replacing the listener from the view's earlier position, so a
		// click always opens the store the row shows now.
		holder.showProducBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				
					Intent intent = new Intent(context,ProductListActivity.class);
					Bundle b = new Bundle();
					b.putString("storeid", product4Store.storeid);
					b.putString("hours", hours);
					intent.putExtras(b);
					context.startActivity(intent);

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView shopNameTv;

		LinearLayout showProducBtn;

		TextView dingcaiTv;

	}

}
