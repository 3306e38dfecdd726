package com.android.aoben.ui.product;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.publish.GoodsPublishLogic;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.ui.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TempIconCacheTest extends AppTestCase {
	@Test
	public void cached() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		String logo = "tmpicon" + System.nanoTime() + ".png";
		Files.copy(new File(server.pictureDir, "g6001.png").toPath(), new File(server.pictureDir, logo).toPath());
		int[] published = { 0 };
		Handler counter = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				published[0] += msg.what == 217002 ? 1 : 0;
			}
		};
		FusionField.currentActivity = RuntimeEnvironment.getApplication();
		GoodsPublishLogic.getInstance().publish(counter, "1001", "1", "加料面", "", "12", "10", logo);
		idleUntil(() -> published[0] == 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class);
		intent.putExtra("storeid", "1001");
		ProductListActivity a = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		ListView goods = (ListView) a.findViewById(R.id.productlView);
		idleUntil(() -> goods.getChildCount() > 0 && goods.getAdapter().getCount() == 4);
		goods.setSelection(3);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		String url = "http://203.0.113.10:80/shopImage/" + logo;
		for (int i = 0; i < 50; i++) { org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
		System.out.println("TEMP map=" + FusionField.goodsLogoMap + " children=" + goods.getChildCount());
		for (int i = 0; i < goods.getChildCount(); i++) System.out.println("TEMP row " + i + " tag=" + goods.getChildAt(i).findViewById(R.id.procuctLogo).getTag());
		idleUntil(() -> CacheFactory.getInstance("ICON").get(url) != null);
		System.out.println("TEMP icon cached " + url);
		new File("/sdcard/aoben/" + logo).delete();
	}
}
