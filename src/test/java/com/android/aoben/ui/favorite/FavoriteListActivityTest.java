/*
 * Adds favourites through the server command with id 212, logs in, and opens FavoriteListActivity,
 * which starts on the shop tab. The right title tab switches to goods, and the footer's load-more
 * button fetches the next page. The left tab then returns to shops.
 */
package com.android.aoben.ui.favorite;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.ui.R;
import com.android.aoben.ui.myorders.MyOrdersTabTest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** FavoriteListActivity (from More): the shop and goods tabs against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class FavoriteListActivityTest extends AppTestCase {

	private static int rows(ListView list) {
		// Footer views count as list items, so they are subtracted. Before an adapter is set, the
		// list has zero rows.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	@Test
	public void shopAndGoodsTabsListTheirFavouritesAndPage() throws Exception {
		MyOrdersTabTest.post("{\"id\":\"212\",\"flag\":\"0\",\"userid\":\"50001\",\"destid\":\"3001\"}");
		MyOrdersTabTest.logIn();
		FavoriteListActivity a = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.favorite_listview);
		idleUntil(() -> rows(list) == 1);
		assertEquals("小李快餐", ((TextView) list.getChildAt(0).findViewById(R.id.fav_nameTv)).getText().toString());
		a.findViewById(R.id.title_layout_rightayout).performClick(); // no favourite goods yet
		idleUntil(() -> rows(list) == 0);

		// Nineteen goods favourites are added. The goods tab's first page shows 15 rows, and load
		// more brings the remaining 4, for 19 in all.
		for (String goods : new String[] { "6001", "6002", "6003", "6004", "6005", "6006", "6101", "6102", "6103", "6104",
				"6201", "6202", "6203", "6301", "6302", "6401", "6402", "6403", "6501" }) {
			MyOrdersTabTest.post("{\"id\":\"212\",\"flag\":\"1\",\"userid\":\"50001\",\"destid\":\"" + goods + "\"}");
		}
		a.findViewById(R.id.title_layout_rightayout).performClick();
		idleUntil(() -> rows(list) == 15);
		assertEquals(View.VISIBLE, a.findViewById(R.id.title_layout_right_focusImg).getVisibility());
		assertEquals("鲜肉生煎", ((TextView) list.getChildAt(0).findViewById(R.id.fav_nameTv)).getText().toString());
		list.findViewById(R.id.loadMoreButton).performClick();
		// Advances the main looper clock by 2 s, running the tasks delayed up to then, before the
		// test waits for the new rows.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		idleUntil(() -> rows(list) > 15);
		assertEquals(19, rows(list));

		a.findViewById(R.id.title_layout_leftlayout).performClick();
		idleUntil(() -> rows(list) == 1);
		// Back on the shop tab there is one row and no load-more footer.
		assertEquals(0, list.getFooterViewsCount());
	}
}
