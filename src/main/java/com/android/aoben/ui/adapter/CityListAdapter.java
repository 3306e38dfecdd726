/*
 * Shows the names from the city_array string resource as a list, one TextView row per name.
 * Recycled rows keep their TextView in the view tag.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.aoben.ui.R;

public class CityListAdapter extends BaseAdapter{
	private String[] city_arrays;
	private LayoutInflater mInflater ;
	public CityListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// The array is loaded once at construction, so the row count stays fixed for the adapter's
		// lifetime.
		city_arrays = context.getResources().getStringArray(R.array.city_array);
	}
	@Override
	public int getCount() {
		return city_arrays.length;
	}

	@Override
	public Object getItem(int position) {
		return city_arrays[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position; there is no stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cityTv;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_list_item, null);
			cityTv = (TextView) convertView.findViewById(R.id.cityTv);
			// The tag holds the row's TextView, so a recycled row skips findViewById. The else
			// branch assumes every convertView came from this adapter.
			convertView.setTag(cityTv);
		} else {
			cityTv = (TextView) convertView.getTag();
		}
		cityTv.setText(city_arrays[position]);
		return convertView;
	}
}
