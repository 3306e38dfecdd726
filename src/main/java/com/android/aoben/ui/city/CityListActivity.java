/*
 * The screen reads Constant.CURRENTCITY only once, when it is created. The choice goes back only
 * through that static field, with no result intent, so the calling screen must read the field
 * again when it resumes.
 */
package com.android.aoben.ui.city;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.tools.Constant;
import com.android.aoben.ui.BaseActivity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.adapter.CityListAdapter;

/**
 * 城市列表：显示当前城市，点击某城市后将其设为 Constant.CURRENTCITY 并返回。
 * FusionField.city（定位所在城市）保持不变。
 */
public class CityListActivity extends BaseActivity {
	private TextView currentCityTv;
	private ListView cityLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_layout);
		currentCityTv = (TextView) findViewById(R.id.currentCityTv);
		currentCityTv.setText(Constant.CURRENTCITY);
		cityLView = (ListView) findViewById(R.id.cityLView);
		cityLView.setAdapter(new CityListAdapter(this));
		cityLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's item and casts it to String, so
				// CityListAdapter must hold city names. The screen finishes right away, so its own
				// label is never updated.
				Constant.CURRENTCITY = (String) parent.getItemAtPosition(position);
				finish();
			}
		});
	}
}
