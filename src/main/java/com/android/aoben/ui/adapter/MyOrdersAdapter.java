/*
 * Feeds a ListView one row per OrderStruct, filling the order number, amount and date fields of
 * the myorderlist_item layout from the OrderStruct at that position. getView inflates a row only
 * when the ListView offers none to recycle, and caches the row's three TextViews in a ViewHolder
 * kept as the row's tag. The adapter keeps the caller's list itself, not a copy, so the caller's
 * later changes to that list show when the rows are next drawn.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.aoben.model.OrderStruct;
import com.android.aoben.ui.R;

import java.util.ArrayList;

/**
 * 我的订单列表适配器：每个订单一行（订单号、金额、时间）
 */
public class MyOrdersAdapter extends BaseAdapter {

	private ArrayList<OrderStruct> orderList = null;
	private LayoutInflater mInflater;

	public MyOrdersAdapter(Context context, ArrayList<OrderStruct> orderList_) {
		orderList = orderList_;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as zero rows, so the ListView never calls getItem or getView, which
		// would fail on it.
		return orderList == null ? 0 : orderList.size();
	}

	/**
	 * The row's OrderStruct; the order list screens pass it on to OrderDetailActivity.
	 */
	public Object getItem(int position) {
		return orderList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView idTv;
		TextView mnyTv;
		TextView dateTv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.myorderlist_item, null);
			holder.idTv = (TextView) convertView.findViewById(R.id.idTv);
			holder.mnyTv = (TextView) convertView.findViewById(R.id.mnyTv);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderStruct orderStruct = orderList.get(position);
		holder.idTv.setText(orderStruct.id);
		holder.mnyTv.setText(orderStruct.mny);
		holder.dateTv.setText(orderStruct.date);
		return convertView;
	}
}
