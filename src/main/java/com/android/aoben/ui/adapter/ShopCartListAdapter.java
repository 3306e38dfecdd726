/*
 * Shows shopping cart lines from a LinkedHashMap of ShopCarBean keyed by string. Each row shows
 * product name, product id, unit price, quantity and a line total. A map has no index, so each
 * constructor copies the keys in iteration order into ids, and getItem and getView turn a position
 * into a key through that array. The one-argument constructor reads the static ShoppingCartBO.hm;
 * the other uses the map it is given.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.ui.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ShopCartListAdapter extends BaseAdapter {
	private static final String TAG = "--ShopCartListAdapter--";

	/**
	 * Refers to the map itself, not a copy, so later changes to a bean's fields show on the next
	 * bind.
	 */
	private LinkedHashMap<String, ShopCarBean> hm;

	/**
	 * Each adapter's own position-to-key mapping, filled by its constructor.
	 */
	public String[] ids = null;

	private LayoutInflater mInflater;

	public ShopCartListAdapter(Context context) {
		// Shares the static cart map with ShoppingCartBO.
		hm = ShoppingCartBO.hm;

		Set<String> keySet = hm.keySet();

		Iterator<String> iterator = keySet.iterator();

		int i = 0;
		// Sized to the map at this moment; ids is built only once, so positions match the keys
		// present when the adapter was made.
		ids = new String[hm.size()];

		while (iterator.hasNext()) { // 按顺序记录hm的键
			String key = iterator.next();
			Log.i(TAG, "key=" + key);
			// Position i maps to the i-th key the map iterates; e.g. keys iterated as "7", "3"
			// give ids {"7", "3"}.
			ids[i++] = key;
		}

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ShopCartListAdapter(Context context,
			LinkedHashMap<String, ShopCarBean> hm) {
		this.hm = hm;
		Set<String> keySet = hm.keySet();

		Iterator<String> iterator = keySet.iterator();

		int i = 0;
		ids = new String[hm.size()];

		while (iterator.hasNext()) { // 按顺序记录hm的键
			String key = iterator.next();
			ids[i++] = key;
		}

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// Counts the live map, while positions are resolved through the ids array built in the
		// constructor.
		return hm == null ? 0 : hm.size();
	}

	public Object getItem(int position) {
		// Position to key to bean; an index past ids throws ArrayIndexOutOfBoundsException.
		return hm.get(ids[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;


		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_shopcart_item,
					null);

			holder.productNameTv = (TextView) convertView
					.findViewById(R.id.productNameTv);
			holder.idTv = (TextView) convertView.findViewById(R.id.idTv);

			holder.curpriceTv = (TextView) convertView
					.findViewById(R.id.curpriceTv);

			holder.distanceEt = (TextView) convertView
					.findViewById(R.id.distanceEt);

			holder.diancanlayout = (LinearLayout) convertView
					.findViewById(R.id.diancanlayout);

			holder.fenTv = (TextView) convertView.findViewById(R.id.numTv);

			holder.totalmnyTv = (TextView) convertView
					.findViewById(R.id.totalmnyTv);

			holder.minusBtn = (ImageView) convertView
					.findViewById(R.id.minusBtn);

			holder.plusBtn = (ImageView) convertView.findViewById(R.id.plusBtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The ordering controls are hidden in the cart list.
		holder.diancanlayout.setVisibility(View.GONE);

		// With an empty cart, ids is empty and no lookup is tried.
		if (ids.length > 0) {
			ShopCarBean shopCarBean = hm.get(ids[position]);
			if (shopCarBean != null) {
				Product4Store product4Store = shopCarBean.product4Store;
				holder.productNameTv.setText(product4Store.name);
				holder.idTv.setText(product4Store.shopid);

				holder.minusBtn.setTag(holder.idTv);// 把产品ID控件设置到减号标签里
				holder.plusBtn.setTag(holder.idTv);// 把产品ID控件设置到加号标签里

				String showprc = product4Store.showprc;
				holder.curpriceTv.setText(showprc);

				// The quantity is stored as a string. It is shown as-is here and parsed below,
				// where non-numeric text throws NumberFormatException.
				String num = shopCarBean.googsNum;

				holder.fenTv.setText(num);

				int mun = Integer.parseInt(num);
				float price = Float.parseFloat(showprc);

				// Shows the parsed count, so "03" appears as "3" here but as "03" in fenTv.
				holder.distanceEt.setText(mun + "");

				// Total is (count × (price × 10)) / 10 in float; e.g. count 3 and price "2.5" give
				// 3 × 25.0 / 10 = 7.5, shown as "7.5".
				holder.totalmnyTv.setText((mun * (price * 10)) / 10 + "");
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView productNameTv;

		TextView idTv;// 产品id

		TextView curpriceTv;

		TextView distanceEt;

		ImageView minusBtn;

		ImageView plusBtn;

		LinearLayout diancanlayout;

		TextView fenTv;

		TextView totalmnyTv;
	}
}
