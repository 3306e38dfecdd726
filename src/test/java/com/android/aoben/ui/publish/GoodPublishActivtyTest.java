/*
 * Covers the merchant goods-publishing screen reached through the merchant login: field checks,
 * choosing a picture from the gallery or the camera, the picture size limit, uploading the picture
 * with the goods, and logout on back. open() types the credentials as key events so the login
 * screen's own input handling runs, then builds GoodPublishActivty from the intent the login
 * started. A publish is verified by reading the category's goods back through Goods4SortLogic and
 * by comparing the uploaded bytes in server.pictureDir. Dialogs and toasts are read through
 * Robolectric's shadows, after idling the main looper, since the upload finishes there.
 */
package com.android.aoben.ui.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.logic.goods.Goods4SortLogic;
import com.android.aoben.model.Product4Store;
import com.android.aoben.ui.R;
import com.android.aoben.ui.login.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: merchant shop3001 (store 3001, 小李快餐: 盖浇饭, 汤) publishes goods with a picture. */
@RunWith(AppTestRunner.class)
public class GoodPublishActivtyTest extends AppTestCase {
	private GoodPublishActivty a;

	/** Logs in on the merchant login and opens the publishing screen it starts, with the categories loaded. */
	private void open() throws Exception {
		// jumptag "more" and LoginFlag "1" make the login open the merchant login, which starts
		// the publishing screen on success.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent.putExtra("jumptag", "more").putExtra("LoginFlag", "1"))
				.setup().get();
		// Each pair is a field id and the text to type into it.
		for (Object[] field : new Object[][] { { R.id.userNameEt, "shop3001" }, { R.id.pwdEt, "123456" } }) {
			View v = login.findViewById((Integer) field[0]);
			// Focus is set both on the view and in the shadow, so key events sent to the activity
			// reach this field.
			v.requestFocus();
			shadowOf(login).setCurrentFocus(v);
			// The virtual keyboard map turns each character into its key events; dispatching them
			// types the text as a user would.
			for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(((String) field[1]).toCharArray())) {
				login.dispatchKeyEvent(e);
			}
		}
		login.findViewById(R.id.slogin_btn).performClick();
		// peek waits without consuming the intent, so getNextStartedActivity can take it on the
		// next line.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		a = Robolectric.buildActivity(GoodPublishActivty.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// More than one item, because position 0 is the "--请选择分类--" prompt, not a category.
		idleUntil(() -> ((Spinner) a.findViewById(R.id.sortSpinner)).getCount() > 1);
	}

	/** Fills name, description, market and selling price, and picks the first category. */
	private void fill(String... values) {
		// values must hold at least four entries, in this order; fewer throws
		// ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.nameEdit, R.id.noteEdit, R.id.mktprcEdit, R.id.askprcEdit };
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
		((Spinner) a.findViewById(R.id.sortSpinner)).setSelection(1);
		// Runs the selection callbacks the spinner posts, so the screen sees the chosen category
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A real picture (a seed PNG) made `size` bytes long. */
	private static File picture(File f, int size) throws Exception {
		// A seed picture from server.dataDir, so the content is a valid PNG.
		byte[] png = Files.readAllBytes(new File(server.dataDir, "shopImage/g6201.png").toPath());
		f.getParentFile().mkdirs();
		// copyOf pads with zero bytes up to size. Math.max keeps the picture whole when size is
		// smaller, so size 0 writes the seed PNG unchanged.
		Files.write(f.toPath(), Arrays.copyOf(png, Math.max(size, png.length)));
		f.deleteOnExit();
		return f;
	}

	/** Clicks the gallery button (no view holds the focus) and answers the pick with the uri, as the gallery app does. */
	private void pickFromGallery(Uri picked) {
		a.findViewById(R.id.filesys).performClick();
		// The shadow records the pick request instead of opening a gallery.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers RESULT_OK with the uri to the screen's onActivityResult.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** A gallery whose pictures have no file path (the data column is null), as newer platforms answer. */
	public static class PathlessGallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor has exactly the requested columns, and its one row is all nulls, so every
			// column reads null, including the file path.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[projection.length]);
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String tip() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null while no dialog or no tip view exists, so idleUntil can poll before the tip
		// appears.
		TextView t = d == null ? null : (TextView) d.findViewById(R.id.tipMsgTextView);
		return t == null ? null : t.getText().toString();
	}

	@Test
	public void publishesGoodsWithAnUploadedPictureIntoTheShopsList() throws Exception {
		Map<String, String> sort = new HashMap<String, String>();
		sort.put("storeid", "3001");
		sort.put("sortid", "7");
		sort.put("sortname", "小炒");
		// A third category, 小炒 with id 7, for store 3001, added before the screen loads its
		// categories.
		server.backend.add("sorts", sort);
		open();
		Spinner sorts = (Spinner) a.findViewById(R.id.sortSpinner);
		// The prompt first, then the two seed categories and the added one.
		assertEquals(Arrays.asList("--请选择分类--", "盖浇饭", "汤", "小炒"), Arrays.asList(sorts.getItemAtPosition(0), sorts.getItemAtPosition(1),
				sorts.getItemAtPosition(2), sorts.getItemAtPosition(3)));
		View publish = a.findViewById(R.id.publishBtn);
		// The '@' in the name and the "1x" selling price are both invalid input.
		fill("红烧@排骨", "现做", "20", "1x");
		// Moving focus through the fields takes it off the name and price fields, which is when
		// their error marks appear.
		for (int id : new int[] { R.id.nameEdit, R.id.askprcEdit, R.id.noteEdit }) {
			a.findViewById(id).requestFocus();
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.name_error).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.askprc_error).getVisibility());
		// While any field is invalid the publish button stays disabled.
		assertFalse(publish.isEnabled());
		fill("红烧排骨饭", "现做", "20", "18");
		// Chooses 小炒 (id 7), the category that is read back at the end.
		sorts.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(publish.isEnabled());
		// Size 0 keeps the seed PNG as it is, small enough to upload.
		File photo = picture(new File(a.getCacheDir(), "paigu.png"), 0);
		pickFromGallery(Uri.fromFile(photo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.preview).getVisibility());

		publish.performClick();
		// the upload runs off the main thread: the click returns with its progress showing
		Dialog uploading = ShadowDialog.getLatestDialog();
		assertTrue(uploading.isShowing());
		assertEquals("正在上传图片,请稍等", ((TextView) uploading.findViewById(R.id.ProgressTextView)).getText().toString());
		// Polls until the tip reads 发布商品申请成功, which only happens after the upload and the publish
		// have both finished.
		idleUntil(() -> "发布商品申请成功".equals(tip()));
		// The server stores the upload under the picked file's name with identical bytes.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(server.pictureDir, "paigu.png").toPath()));
		List<Product4Store> listed = new ArrayList<Product4Store>();
		// Reads category 7 of store 3001 back through the app's own goods query and keeps the list
		// delivered with what 203002.
		Goods4SortLogic.getInstance().qGoods4Sort(new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 203002) {
					listed.addAll((List<Product4Store>) msg.obj);
				}
			}
		}, "3001", "7", "1", "15");
		idleUntil(() -> listed.size() == 1);
		assertEquals("红烧排骨饭", listed.get(0).name);
		assertEquals("/shopImage/paigu.png", listed.get(0).logo);
		assertEquals("18", listed.get(0).curprc);
	}

	@Test
	public void withoutAPictureOrWithOneTooBigNothingIsPublished() throws Exception {
		open();
		// The goods count before any attempt; it must be the same after all three attempts.
		int goods = server.backend.table("goods").size();
		fill("红烧排骨饭", "现做", "20", "18");
		// "none" publishes without a picture; "gallery" and "camera" offer a picture over the
		// limit first.
		for (String source : new String[] { "none", "gallery", "camera" }) {
			if (source.equals("gallery")) {
				// 3 << 20 is 3,145,728 bytes, a valid PNG padded with zeros.
				pickFromGallery(Uri.fromFile(picture(new File(a.getCacheDir(), "big.png"), 3 << 20)));
			} else if (source.equals("camera")) {
				a.findViewById(R.id.camera).performClick();
				Intent shoot = shadowOf(a).getNextStartedActivityForResult().intent;
				// The camera writes to the path given in EXTRA_OUTPUT, so the oversized file is
				// put there before the result arrives.
				picture(new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 3 << 20);
				// The camera result carries no data intent; the screen finds the picture at its
				// output path.
				shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, null);
			}
			if (!source.equals("none")) {
				Dialog big = ShadowDialog.getLatestDialog();
				// An oversized picture raises the pic_big prompt, and cancelling it leaves no
				// picture chosen.
				assertEquals(a.getString(R.string.pic_big), ((TextView) big.findViewById(R.id.label_tip)).getText());
				big.findViewById(R.id.cancelBtn).performClick();
			}
			// Clears earlier toasts so the wait below sees only this pass's toast.
			ShadowToast.reset();
			a.findViewById(R.id.publishBtn).performClick();
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			// The source is the assertion message, so a failure names the pass that failed.
			assertEquals(source, "商品图片上传失败", ShadowToast.getTextOfLatestToast());
		}
		// Runs anything still queued before counting, so a late insert would be seen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(goods, server.backend.table("goods").size());

		// Registers the pathless gallery under the authority used in the uri below.
		Robolectric.buildContentProvider(PathlessGallery.class).create("com.example.gallery");
		ShadowToast.reset();
		pickFromGallery(Uri.parse("content://com.example.gallery/images/1"));
		// A picture without a file path is rejected with the image_zoom_save_failed toast, and no
		// preview is shown.
		assertEquals(a.getString(R.string.image_zoom_save_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.preview).getVisibility());
	}

	@Test
	public void backKeyLogsTheMerchantOutToTheMerchantLogin() throws Exception {
		open();
		// Both the down and the up event are sent, as a real back press delivers them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Back clears the logged-in user as well as finishing the screen.
		assertNull(FusionField.currentUser);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login it returns to carries LoginFlag "1", the same extra open() used for the
		// merchant login.
		assertEquals("1", next.getStringExtra("LoginFlag"));

		// opened again with nobody logged in, back still leads to the merchant login
		GoodPublishActivty again = Robolectric.buildActivity(GoodPublishActivty.class).setup().get();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
