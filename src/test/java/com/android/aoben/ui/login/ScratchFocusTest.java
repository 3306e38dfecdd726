package com.android.aoben.ui.login;

import android.content.Intent;
import com.android.aoben.AppTestCase;
import com.android.aoben.AppTestRunner;
import com.android.aoben.ui.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ScratchFocusTest extends AppTestCase {
	@Test
	public void focus() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("jumptag", "more").putExtra("LoginFlag", "0");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		System.out.println("F0 " + a.getCurrentFocus() + " wf=" + a.hasWindowFocus());
		a.findViewById(R.id.userNameEt).requestFocus();
		System.out.println("F1 " + a.getCurrentFocus() + " r=" + a.findViewById(R.id.userNameEt).isFocused());
		LoginActivityTest.type(a, R.id.userNameEt, "testuser001");
		System.out.println("F2 " + a.getCurrentFocus() + " text=" + ((android.widget.TextView) a.findViewById(R.id.userNameEt)).getText());
		LoginActivityTest.type(a, R.id.pwdEt, "123456");
		System.out.println("F3 " + a.getCurrentFocus() + " text=" + ((android.widget.TextView) a.findViewById(R.id.pwdEt)).getText());
	}
}
