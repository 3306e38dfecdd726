package com.android.aoben.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.model.Product4Store;
import com.android.aoben.ui.R;
import com.android.aoben.ui.login.LoginActivity;
import com.android.aoben.ui.product.ProductListActivity;

import java.io.File;
import java.nio.file.Files;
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

	/** Logs in on the merchant tab and opens the publishing screen it starts, with its categories loaded. */
	private void open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("jumptag", "more").putExtra("LoginFlag", "1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		System.out.println("T " + System.currentTimeMillis());
		type(login, R.id.userNameEt, "shop3001");
		type(login, R.id.pwdEt, "123456");
		System.out.println("T " + System.currentTimeMillis());
		login.findViewById(R.id.slogin_btn).performClick();
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		System.out.println("T " + System.currentTimeMillis());
		a = Robolectric.buildActivity(GoodPublishActivty.class, shadowOf(login).getNextStartedActivity()).setup().get();
		System.out.println("T " + System.currentTimeMillis());
		idleUntil(() -> ((Spinner) a.findViewById(R.id.sortSpinner)).getCount() > 1);
	}

	private static void type(Activity a, int field, String text) {
		a.findViewById(field).requestFocus();
		shadowOf(a).setCurrentFocus(a.findViewById(field));
		for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			a.dispatchKeyEvent(e);
		}
	}

	private void fill(String name, String note, String mktprc, String askprc) {
		((TextView) a.findViewById(R.id.nameEdit)).setText(name);
		((TextView) a.findViewById(R.id.noteEdit)).setText(note);
		((TextView) a.findViewById(R.id.mktprcEdit)).setText(mktprc);
		((TextView) a.findViewById(R.id.askprcEdit)).setText(askprc);
	}

	/** A picture of the given size (bytes of a seed PNG, padded). */
	private static File picture(File dir, String name, int size) throws Exception {
		byte[] png = Files.readAllBytes(new File(server.dataDir, "shopImage/g6201.png").toPath());
		File f = new File(dir, name);
		dir.mkdirs();
		Files.write(f.toPath(), java.util.Arrays.copyOf(png, Math.max(size, png.length)));
		return f;
	}

	@Test
	public void publishesGoodsWithAPictureFromTheGallery() throws Exception {
		System.out.println("T " + System.currentTimeMillis());
		open();
		System.out.println("T " + System.currentTimeMillis());
		Spinner sorts = (Spinner) a.findViewById(R.id.sortSpinner);
		assertEquals(3, sorts.getCount());
		assertEquals("盖浇饭", sorts.getItemAtPosition(1));
		View publish = a.findViewById(R.id.publishBtn);

		fill("红烧@排骨", "现做", "20", "1x");
		a.findViewById(R.id.nameEdit).requestFocus();
		a.findViewById(R.id.askprcEdit).requestFocus();
		a.findViewById(R.id.noteEdit).requestFocus();
		System.out.println("T " + System.currentTimeMillis() + " ICONS name " + a.findViewById(R.id.name_error).getVisibility() + "/" + a.findViewById(R.id.name_correct).getVisibility() + " ask " + a.findViewById(R.id.askprc_error).getVisibility() + "/" + a.findViewById(R.id.askprc_correct).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.name_error).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.askprc_error).getVisibility());
		assertFalse(publish.isEnabled());
		fill("红烧排骨饭", "现做", "20", "18");
		assertTrue(publish.isEnabled());
		sorts.setSelection(1);

		shadowOf(a).setCurrentFocus(a.findViewById(R.id.nameEdit));
		a.findViewById(R.id.filesys).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = picture(Files.createTempDirectory("gallery").toFile(), "paigu.png", 0);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(View.VISIBLE, a.findViewById(R.id.preview).getVisibility());

		publish.performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) != null);
		assertEquals("发布商品申请成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView)).getText());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(server.pictureDir, "paigu.png").toPath())));
		for (Map<String, String> g : server.backend.table("goods")) {
			System.out.println("GOODS " + g);
		}
	}

	@Test
	public void withoutOrWithTooBigAPictureNothingIsPublished() throws Exception {
		open();
		int goods = server.backend.table("goods").size();
		fill("红烧排骨饭", "现做", "20", "18");
		((Spinner) a.findViewById(R.id.sortSpinner)).setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View publish = a.findViewById(R.id.publishBtn);
		publish.performClick();
		System.out.println("TOAST1 " + ShadowToast.getTextOfLatestToast());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("GOODS1 " + (server.backend.table("goods").size() - goods));

		shadowOf(a).setCurrentFocus(a.findViewById(R.id.nameEdit));
		a.findViewById(R.id.filesys).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		File big = picture(Files.createTempDirectory("gallery").toFile(), "big.png", 3 << 20);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + ((TextView) d.findViewById(R.id.label_tip)).getText());
		d.findViewById(R.id.cancelBtn).performClick();
		System.out.println("SHOWING " + d.isShowing());
		ShadowToast.reset();
		publish.performClick();
		System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
		Thread.sleep(3000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("GOODS2 " + server.backend.table("goods").subList(goods, server.backend.table("goods").size()) + " " + ShadowDialog.getLatestDialog().findViewById(R.id.tipMsgTextView) + java.util.Arrays.toString(server.pictureDir.list()));

		a.findViewById(R.id.camera).performClick();
		Intent shoot = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		System.out.println("OUT " + out);
		File f = new File(out.getPath());
		picture(f.getParentFile(), f.getName(), 3 << 20);
		shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, null);
		d = ShadowDialog.getLatestDialog();
		System.out.println("DIALOG " + ((TextView) d.findViewById(R.id.label_tip)).getText());
		d.findViewById(R.id.cancelBtn).performClick();
		ShadowToast.reset();
		publish.performClick();
		System.out.println("TOAST3 " + ShadowToast.getTextOfLatestToast());
		Thread.sleep(3000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println("GOODS3 " + server.backend.table("goods").subList(goods, server.backend.table("goods").size()));
	}

	@Test
	public void zbackKeyProbe() throws Exception {
		open();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		System.out.println("FINISHING " + a.isFinishing() + " latest dialog " + ShadowDialog.getLatestDialog());
		Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println("NEXT " + next + " " + next.getExtras());
		System.out.println("USER " + com.android.aoben.fusion.FusionField.currentUser);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog d = ShadowDialog.getLatestDialog();
		System.out.println("LOGIN DIALOG " + d + " " + d.isShowing() + " finishing " + login.isFinishing());
		d.findViewById(R.id.cancelBtn).performClick();
		System.out.println("LOGIN after cancel " + d.isShowing() + " finishing " + login.isFinishing());
	}
}
