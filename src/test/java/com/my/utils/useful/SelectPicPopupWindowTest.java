/*
 * Checks how SelectPicPopupWindow handles a picture taken from the album. The helper starts the
 * popup from the intent that toTakePhoto sends, serves a blank 800x400 PNG at a content URI and
 * returns that URI as the album's result. It then decodes the file named in the popup's result.
 * The tests compare its size for the cropping and non-cropping calls.
 */
package com.my.utils.useful;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixvovex.cyj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 从相册选的图片按调用时的要求裁剪缩小，存成文件后把路径返回
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPicPopupWindowTest {

	/** 从相册选一张 800x400 的图，返回存下的图片 */
	private Bitmap pick(boolean crop) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		if (crop) {
			// Asks for a 300x300 output at a 1:1 aspect with cropping on. The 800x400 source is
			// cropped to 400x400, then scaled to 300x300.
			SelectPicPopupWindow.toTakePhoto(host, 11, 300, 300, 1, 1, true, null);
		} else {
			// Without cropping, 400x400 only bounds the size: 800x400 is halved to 400x200,
			// keeping its 2:1 ratio.
			SelectPicPopupWindow.toTakePhoto(host, 11, 400, 400);
		}
		Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
		// The popup is built from the intent the host started, so it sees the same size and crop
		// extras.
		SelectPicPopupWindow pop = Robolectric.buildActivity(
				SelectPicPopupWindow.class, started).setup().get();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(
				Bitmap.CompressFormat.PNG, 100, png);
		final byte[] bytes = png.toByteArray();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Makes opening this URI through the resolver return the PNG bytes, as if it were an album
		// image.
		shadowOf(pop.getContentResolver()).registerInputStreamSupplier(uri,
				() -> new ByteArrayInputStream(bytes));

		pop.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity shadow = shadowOf(pop);
		Intent album = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// Delivers the album's answer as if the user had picked this URI.
		shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));

		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The result carries the saved file's path in the "filepath" extra.
		byte[] saved = Files.readAllBytes(Paths.get(shadow.getResultIntent().getStringExtra("filepath")));
		return BitmapFactory.decodeByteArray(saved, 0, saved.length);
	}

	@Test
	public void croppedToTheAspectThenScaled() throws Exception {
		Bitmap saved = pick(true);
		assertEquals(300, saved.getWidth());
		assertEquals(300, saved.getHeight());
	}

	@Test
	public void otherwiseOnlyShrunkKeepingTheRatio() throws Exception {
		Bitmap saved = pick(false);
		assertEquals(400, saved.getWidth());
		assertEquals(200, saved.getHeight());
	}
}
