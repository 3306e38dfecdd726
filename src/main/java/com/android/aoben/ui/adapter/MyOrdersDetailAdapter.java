/*
 * Feeds a ListView one row per Order item of an order, showing its shop name, count and price in
 * the myorder_detail_item layout. Rows are recycled: a new row is inflated only when the ListView
 * offers none, and its three TextViews are cached in a ViewHolder kept as the row's tag, so a
 * reused row skips the findViewById lookups.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.aoben.model.Order;
import com.android.aoben.ui.R;

import java.util.ArrayList;

/**
 * 订单详细商品列表适配器：每个商品一行（名称、份数、单价）
 */
public class MyOrdersDetailAdapter extends BaseAdapter {

	/** Orders read back from the local database have no items, so this may be null. */
	private ArrayList<Order> orders = null;
	private LayoutInflater mInflater;

	public MyOrdersDetailAdapter(Context context, ArrayList<Order> orders_) {
		orders = orders_;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Zero rows for a null list means getItem and getView are never called, and both read the
		// list without a check.
		return orders == null ? 0 : orders.size();
	}

	public Object getItem(int position) {
		return orders.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView productNameTv;
		TextView car_fenTv;
		TextView curpriceTv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.myorder_detail_item, null);
			holder.productNameTv = (TextView) convertView.findViewById(R.id.productNameTv);
			holder.car_fenTv = (TextView) convertView.findViewById(R.id.car_fenTv);
			holder.curpriceTv = (TextView) convertView.findViewById(R.id.curpriceTv);
			convertView.setTag(holder);
		} else {
			// A recycled row always came from this method, so its tag is the ViewHolder set above.
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = orders.get(position);
		holder.productNameTv.setText(order.shopName);
		holder.car_fenTv.setText(order.num);
		holder.curpriceTv.setText(order.prc);
		return convertView;
	}
}
