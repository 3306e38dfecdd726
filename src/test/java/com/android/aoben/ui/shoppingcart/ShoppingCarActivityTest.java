/*
 * Fills the shared cart through ShoppingCartBO with goods fetched by Goods4SortLogic. It then
 * opens ShoppingCarActivity with the shop id, the delivery fee (waiSongPrice) and the minimum
 * order (stand). An order is followed from the cart, through login or registration, to
 * OrderInfoActicity and the backend's orders and items tables. The cart is held in
 * ShoppingCartBO's static state, which the cart screen, the account screens and the order form all
 * share, so a cart opened after login or registration still holds the goods added before it.
 * ordersFromShop1001InTheCartOpenedAfter holds the steps both account paths share and expects the
 * account screen to have started the cart.
 */
package com.android.aoben.ui.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.goods.Goods4SortLogic;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.model.User;
import com.android.aoben.service.cart.ShoppingCartBO;
import com.android.aoben.ui.R;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.register.URegisterActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart and the order form, with goods of seed shops as the goods list gives them. */
@RunWith(AppTestRunner.class)
public class ShoppingCarActivityTest extends AppTestCase {

	/** Puts count of each goods (shopid) of one category of a shop into the cart, as the goods list does. */
	private static void addToCart(String storeid, String sortid, String... idAndCount) throws Exception {
		// Replies arrive as messages on the main looper. Each one is copied with Message.obtain
		// because Android recycles a message once handleMessage returns.
		List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		FusionField.currentActivity = RuntimeEnvironment.getApplication();
		Goods4SortLogic.getInstance().qGoods4Sort(handler, storeid, sortid, "1", "15");
		// Only the first reply is read, so only the goods it lists can be added.
		idleUntil(() -> !got.isEmpty());
		for (Product4Store goods : (ArrayList<Product4Store>) got.get(0).obj) {
			// idAndCount alternates goods id and count, and must have an even length. For example,
			// "6001", "1" adds one of goods 6001.
			for (int i = 0; i < idAndCount.length; i += 2) {
				if (goods.shopid.equals(idAndCount[i])) {
					ShopCarBean bean = new ShopCarBean();
					bean.product4Store = goods;
					bean.googsNum = idAndCount[i + 1];
					// The cart is keyed by shopid, which here identifies the goods, not the shop's
					// storeid.
					ShoppingCartBO.addGoods(goods.shopid, bean);
				}
			}
		}
	}

	/**
	 * waiSongPrice is the fee shown in waiSongPriceTv, and stand is the minimum quoted in the
	 * toast when an order falls below it.
	 */
	private static ShoppingCarActivity openCart(String storeid, String waiSongPrice, String stand) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingCarActivity.class);
		intent.putExtra("storeid", storeid);
		intent.putExtra("waiSongPrice", waiSongPrice);
		intent.putExtra("stand", stand);
		return Robolectric.buildActivity(ShoppingCarActivity.class, intent).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Gives only an id and a name; when set as currentUser, the order form loads the rest of the
	 * user's details itself.
	 */
	private static User user50001() {
		User user = new User();
		user.userid = "50001";
		user.username = "testuser001";
		return user;
	}

	@Test
	public void cartChangesCountsAndOrdersAboveTheMinimumOnceLoggedIn() throws Exception {
		addToCart("1001", "1", "6001", "1"); // 红烧牛肉面 18 (原价 22)
		// Cart for shop 1001 with delivery 3 and a minimum of 20.
		ShoppingCarActivity cart = openCart("1001", "3", "20");
		ListView lines = (ListView) cart.findViewById(R.id.shoppingcartlView);
		idleUntil(() -> lines.getChildCount() == 1);
		View line = lines.getChildAt(0);
		assertEquals("红烧牛肉面 1 18.0", text(line, R.id.productNameTv) + " " + text(line, R.id.numTv) + " " + text(line, R.id.totalmnyTv));
		// One at 18.0 gives a total of 18.0 against an original 22.0, so the saving is 22.0 - 18.0
		// = 4.0, and the delivery fee is 3.
		assertEquals("1 18.0 22.0 4.0 3", text(cart, R.id.gjFenTv) + " " + text(cart, R.id.gjPriceTv) + " " + text(cart, R.id.yuanjiaTv)
				+ " " + text(cart, R.id.jieshengTv) + " " + text(cart, R.id.waiSongPriceTv));

		cart.findViewById(R.id.title_right).performClick(); // 下单: 18 < 20
		assertEquals("未达到起送标准，起送标准为20元", ShadowToast.getTextOfLatestToast());
		// Below the minimum only the toast appears and nothing is started.
		assertNull(shadowOf(cart).getNextStartedActivity());

		// Clicking the line opens its count controls.
		lines.performItemClick(line, 0, 0);
		assertEquals(View.VISIBLE, line.findViewById(R.id.diancanlayout).getVisibility());
		line.findViewById(R.id.plusBtn).performClick();
		line.findViewById(R.id.plusBtn).performClick();
		line.findViewById(R.id.minusBtn).performClick();
		// 1 + 2 - 1 = 2, so the line and the totals double: 36.0, original 44.0, saving 8.0.
		assertEquals("2 36.0", text(line, R.id.numTv) + " " + text(line, R.id.totalmnyTv));
		assertEquals("2 36.0 44.0 8.0", text(cart, R.id.gjFenTv) + " " + text(cart, R.id.gjPriceTv) + " " + text(cart, R.id.yuanjiaTv)
				+ " " + text(cart, R.id.jieshengTv));
		// The new count is written back to the shared cart, as a string.
		assertEquals("2", ShoppingCartBO.getGoodsNumberByGoodsId("6001"));

		cart.findViewById(R.id.title_right).performClick(); // logged out: log in or register
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您还没有登录", text(ask.getWindow().getDecorView(), R.id.label_tip));
		assertEquals("注册", text(ask.getWindow().getDecorView(), R.id.cancelBtn));
		// okBtn leads to login and cancelBtn (labelled 注册) to registration; either one later opens
		// the cart again.
		ask.findViewById(R.id.okBtn).performClick();
		Intent login = shadowOf(cart).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("shaoppingcar", login.getStringExtra("jumptag"));

		LoginActivity in = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) in.findViewById(R.id.userNameEt)).setText("testuser001");
		((TextView) in.findViewById(R.id.pwdEt)).setText("123456");
		// Focus is put on the password field, as it would be after the password is typed.
		shadowOf(in).setCurrentFocus(in.findViewById(R.id.pwdEt));
		in.findViewById(R.id.login_btn).performClick();
		// Login finishes once it succeeds; the helper then builds the cart that login started.
		idleUntil(in::isFinishing);
		ordersFromShop1001InTheCartOpenedAfter(in, "50001");
	}

	@Test
	public void registeringFromTheCartOrdersFromTheSameShop() throws Exception {
		// Two of goods 6001 this time, so the cart starts at 36.0, and the helper's first minus
		// brings it down to 18.0.
		addToCart("1001", "1", "6001", "2");
		ShoppingCarActivity cart = openCart("1001", "3", "20");
		cart.findViewById(R.id.title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick(); // 注册
		URegisterActivity reg = Robolectric.buildActivity(URegisterActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		((TextView) reg.findViewById(R.id.usernameEdit)).setText("zhaoliu@example.com");
		((TextView) reg.findViewById(R.id.pwdEdit)).setText("abcd12");
		((TextView) reg.findViewById(R.id.pwdConifgEdit)).setText("abcd12");
		reg.findViewById(R.id.acceptCkB).performClick();
		reg.findViewById(R.id.nextBtn).performClick();
		// Registration logs the new user in, and the userid it gets is the one the order must
		// carry.
		idleUntil(() -> FusionField.currentUser != null && FusionField.currentUser.userid != null);
		ordersFromShop1001InTheCartOpenedAfter(reg, FusionField.currentUser.userid);
	}

	/** The cart the login or registration opens (2 of 红烧牛肉面 of shop 1001, 起送 20, 外送 3) orders from that shop. */
	private static void ordersFromShop1001InTheCartOpenedAfter(Activity account, String userid) throws Exception {
		// Builds the cart from the Intent that the account screen started, which must carry over
		// the shop, the fee and the minimum.
		ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class, shadowOf(account).getNextStartedActivity())
				.setup().get();
		assertEquals("3", text(cart, R.id.waiSongPriceTv));
		ListView lines = (ListView) cart.findViewById(R.id.shoppingcartlView);
		idleUntil(() -> lines.getChildCount() == 1);
		View line = lines.getChildAt(0);
		lines.performItemClick(line, 0, 0);
		// From two, one minus leaves one at 18, which is below 20, so ordering is refused; one
		// plus brings it back to 36, and ordering goes ahead.
		line.findViewById(R.id.minusBtn).performClick();
		cart.findViewById(R.id.title_right).performClick(); // 18 < 20
		assertEquals("未达到起送标准，起送标准为20元", ShadowToast.getTextOfLatestToast());
		line.findViewById(R.id.plusBtn).performClick();
		cart.findViewById(R.id.title_right).performClick();
		OrderInfoActicity form = Robolectric.buildActivity(OrderInfoActicity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		// The form loads the shop's phone number and shows it on the call button, so the test
		// waits for it.
		idleUntil(() -> text(form, R.id.callOrderBtn).startsWith("025-84000001"));
		assertEquals("3", text(form, R.id.waisongTv));
		form.findViewById(R.id.callOrderBtn).performClick();
		assertEquals("tel:025-84000001", shadowOf(form).getNextStartedActivity().getDataString());
		idleUntil(() -> !server.backend.table("orders").isEmpty());
		Map<String, String> order = server.backend.table("orders").get(0);
		// mny is 2 × 18 = 36.0 plus delivery 3, which makes 39.0.
		assertEquals(userid + " 1001 39.0", order.get("userid") + " " + order.get("storeid") + " " + order.get("mny"));
	}

	@Test
	public void orderFormFillsTheUserChecksFieldsAndPostsTheOrder() throws Exception {
		// 鸭血粉丝汤坊 2001 (phone 025-84000011, delivery 2): 鸭血粉丝汤 12 (原价 15), 小笼包 10 + 预付 1 (原价 12)
		addToCart("2001", "1", "6101", "1");
		addToCart("2001", "2", "6104", "2");
		// The user is already logged in, so 下单 goes straight to the order form.
		FusionField.currentUser = user50001();
		// Delivery 2 and a minimum of 15.
		ShoppingCarActivity cart = openCart("2001", "2", "15");
		cart.findViewById(R.id.title_right).performClick();
		OrderInfoActicity form = Robolectric.buildActivity(OrderInfoActicity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		idleUntil(() -> text(form, R.id.callOrderBtn).startsWith("025-84000011") && text(form, R.id.shouhuorenEt).equals("测试用户"));
		assertEquals("江苏省南京市玄武区中山路18号 13800000001", text(form, R.id.songcanAddr) + " " + text(form, R.id.phoneEt));
		// The goods come to 12 + 2 × 11 = 34. Adding delivery 2 gives 36.0, and the prepaid part
		// is 2 × 1 = 2.0. Against the original 15 + 2 × 12 = 39, the saving is 39 - 34 = 5.0.
		assertEquals("36.0 2 2.0 34.0 5.0", text(form, R.id.totalPriceTv) + " " + text(form, R.id.waisongTv) + " "
				+ text(form, R.id.yufujineTv) + " " + text(form, R.id.totalMnyTv) + " " + text(form, R.id.shengTv));

		// the field checks' tips, shown when a field loses focus
		TextView name = (TextView) form.findViewById(R.id.shouhuorenEt);
		TextView phone = (TextView) form.findViewById(R.id.phoneEt);
		// Each field is checked when it loses focus, so after every change focus moves to the
		// other field.
		name.requestFocus();
		name.setText("张三!");
		phone.requestFocus();
		assertEquals("收货人不能含有特殊字符或空格", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tipMsgTextView));
		// Besides the tip, the field shows its error mark.
		assertEquals(View.VISIBLE, form.findViewById(R.id.shouhuoren_error).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the tip closes itself
		phone.setText("12345");
		// 12345 fails the phone check when the phone field loses focus.
		name.requestFocus();
		assertEquals("请输入正确的联系电话", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tipMsgTextView));
		assertEquals(View.VISIBLE, form.findViewById(R.id.phone_error).getVisibility());
		name.setText("李四");
		phone.requestFocus();
		// A valid name replaces the error mark with the correct mark.
		assertEquals(View.VISIBLE, form.findViewById(R.id.shouhuoren_correct).getVisibility());
		phone.setText("13900000002");
		((TextView) form.findViewById(R.id.songcanAddr)).setText("中山路20号");

		// 电话下单: dial the shop and post the cart's lines to the recipient, address and phone typed in
		form.findViewById(R.id.callOrderBtn).performClick();
		Intent dial = shadowOf(form).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number but does not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:025-84000011", dial.getDataString());
		idleUntil(() -> !server.backend.table("orders").isEmpty());
		Map<String, String> order = server.backend.table("orders").get(0);
		// The order takes the edited recipient, phone and address rather than the user's stored
		// ones, and mny 36.0 matches totalPriceTv.
		assertEquals("50001 李四 13900000002 中山路20号 36.0", order.get("userid") + " " + order.get("username") + " " + order.get("phone")
				+ " " + order.get("addr") + " " + order.get("mny"));
		List<Map<String, String>> items = server.backend.table("items");
		// There is one item row per cart line, in the order the lines were added.
		assertEquals(2, items.size());
		assertEquals("6101 1 12.0", items.get(0).get("shopid") + " " + items.get(0).get("num") + " " + items.get(0).get("prc"));
		// The prc of 6104 is 11.0, which is its price of 10 plus the prepaid 1.
		assertEquals("6104 2 11.0", items.get(1).get("shopid") + " " + items.get(1).get("num") + " " + items.get(1).get("prc"));
	}
}
