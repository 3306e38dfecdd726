/*
 * Adapter that shows review entries (user, time, content) from a list the caller passes in. Each
 * row view caches its three TextViews in a ViewHolder kept in the view's tag, so recycled rows are
 * rebound without lookups.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.aoben.model.DianPing;
import com.android.aoben.ui.R;

import java.util.ArrayList;

/**
 * 点评列表适配器
 */
public class DianPingAdapter extends BaseAdapter {

	private ArrayList<DianPing> dianPingList=null;
	private LayoutInflater mInflater;

	public DianPingAdapter(Context context, ArrayList<DianPing> dianPingList_) {
		// The list is kept by reference, so later changes the caller makes to it show after
		// notifyDataSetChanged.
		dianPingList = dianPingList_;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null list counts as zero rows, so the list view never calls getItem or getView for it.
		return dianPingList == null ? 0 : dianPingList.size();
	}

	public Object getItem(int position) {
		return dianPingList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView userTv;
		TextView timeTv;
		TextView contTv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dianping_item, null);
			holder.contTv = (TextView) convertView.findViewById(R.id.contTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.userTv = (TextView) convertView.findViewById(R.id.userTv);
			
			// Later calls read the holder back from this tag instead of calling findViewById
			// again.
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites all three fields, so no text from a recycled row's previous entry
		// remains.
		DianPing dianPing = dianPingList.get(position);
		holder.contTv.setText(dianPing.cont);
		holder.timeTv.setText(dianPing.time);
		holder.userTv.setText(dianPing.user);
		return convertView;
	}

	
}
