/*
 * Builds CustomDialog instances on a bare Activity, with @Config running the test under the plain
 * Application class. It checks the two factories Alert and AlertOKmsg through a single listener
 * that records which button reported itself.
 */
package com.ixvovex.cyj.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ixvovex.cyj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 提示框的按钮：点哪个就以哪个回调并关闭；没有文字的按钮和标题不显示
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDialogTest {

	@Test
	public void eachButtonReportsItselfAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Holds the last button code the listener saw; an array lets the anonymous class write it.
		final int[] which = { 0 };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int w) {
				which[0] = w;
			}
		};
		// An empty title hides the title view. The negative button reports BUTTON_NEGATIVE and
		// closes the dialog.
		CustomDialog dialog = CustomDialog.Alert(activity, "", "是否删除该车辆？", "删除", "取消", listener);
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_title).getVisibility());
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
		assertFalse(dialog.isShowing());

		dialog = CustomDialog.AlertOKmsg(activity, "修改成功", listener);
		// AlertOKmsg hides the negative button and labels the positive one "确定"; its click reports
		// BUTTON_POSITIVE.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_negative).getVisibility());
		TextView ok = (TextView) dialog.findViewById(R.id.dialog_positive);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
	}
}
