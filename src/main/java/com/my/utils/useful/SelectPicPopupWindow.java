/*
 * An activity shown as a picker: one button opens the camera writing into a new MediaStore image,
 * another opens the gallery, and any other click closes it. The chosen image is decoded at a
 * reduced sample size, optionally center-cropped, scaled, and saved as a JPEG at quality 90 in the
 * app cache directory. Settings arrive as intent extras written by toTakePhoto and read once in
 * onCreate; the saved path goes back to the caller as the "filepath" extra.
 */
package com.my.utils.useful;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.ixvovex.cyj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片的弹出窗口（拍照 / 从相册选择 / 取消）。
 * 取到的图片按要求裁剪、缩小后存成jpg文件，文件路径以 "filepath" 返回给调用的界面
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private int mOutputX;
	private int mOutputY;
	private int mAspectX;
	private int mAspectY;
	private boolean mCrop;
	private String mFileName;
	private Uri mCameraUri;

	/**
	 * 选一张图片，缩小到不超过 outputX * outputY，比例不变
	 */
	public static void toTakePhoto(Activity activity, int requestCode,
			int outputX, int outputY) {
		// Zero aspect values and crop false send savePicture down the plain scale-to-fit branch.
		toTakePhoto(activity, requestCode, outputX, outputY, 0, 0, false, null);
	}

	/**
	 * 选一张图片；crop 为 true 时先从中间裁出 aspectX:aspectY，再缩放成 outputX * outputY
	 *
	 * @param fileName 保存的文件名，null 时自动取名
	 */
	public static void toTakePhoto(Activity activity, int requestCode,
			int outputX, int outputY, int aspectX, int aspectY, boolean crop,
			String fileName) {
		// The extra keys written here must match the ones onCreate reads.
		Intent intent = new Intent(activity, SelectPicPopupWindow.class);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("crop", crop);
		intent.putExtra("fileName", fileName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_popup);
		Intent intent = getIntent();
		mOutputX = intent.getIntExtra("outputX", 0);
		mOutputY = intent.getIntExtra("outputY", 0);
		mAspectX = intent.getIntExtra("aspectX", 0);
		mAspectY = intent.getIntExtra("aspectY", 0);
		mCrop = intent.getBooleanExtra("crop", false);
		mFileName = intent.getStringExtra("fileName");
		// pop_layout and btn_cancel fall into the default branch of onClick and close the picker.
		findViewById(R.id.pop_layout).setOnClickListener(this);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// 相机把照片写到相册里新建的一条记录中
			mCameraUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new ContentValues());
			// The camera writes to the EXTRA_OUTPUT Uri, so onActivityResult reads the image from
			// mCameraUri instead of from the result Intent.
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Album results carry the picked image's Uri in data.
			Uri uri = requestCode == REQUEST_CAMERA ? mCameraUri : data.getData();
			String path = savePicture(uri);
			// When saving fails no result is set, so the caller gets RESULT_CANCELED, the same as
			// for a cancelled pick.
			if (path != null) {
				setResult(RESULT_OK, new Intent().putExtra("filepath", path));
			}
		}
		finish();
	}

	/**
	 * 读出图片，裁剪缩小后存到缓存目录；失败返回null
	 */
	private String savePicture(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
			options.inJustDecodeBounds = true;
			decode(uri, options);
			// 先按2的倍数缩小着读，避免大图占满内存
			options.inSampleSize = 1;
			// Doubles the sample size while one more halving still meets both targets. With a
			// 4000x3000 image and a 500x500 target it stops at 4, because 8 would give only 375
			// rows; the decode is then 1000x750.
			while (options.outWidth / (options.inSampleSize * 2) >= mOutputX
					&& options.outHeight / (options.inSampleSize * 2) >= mOutputY) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(uri, options);
			if (bitmap == null) {
				return null;
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int outW;
			int outH;
			if (mCrop && mAspectX > 0 && mAspectY > 0) {
				// 从中间裁出要求的比例
				int cropW = Math.min(w, h * mAspectX / mAspectY);
				int cropH = Math.min(h, w * mAspectY / mAspectX);
				bitmap = Bitmap.createBitmap(bitmap, (w - cropW) / 2,
						(h - cropH) / 2, cropW, cropH);
				outW = mOutputX;
				outH = mOutputY;
			} else {
				// Capped at 1 so small images are never enlarged: 1000x750 into 500x500 gives a
				// scale of 0.5, so 500x375.
				float scale = Math.min(1f, Math.min((float) mOutputX / w,
						(float) mOutputY / h));
				outW = Math.round(w * scale);
				outH = Math.round(h * scale);
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, outW, outH, true);
			// A caller-supplied name overwrites any earlier file of that name in the cache
			// directory.
			File file = new File(getCacheDir(), mFileName != null ? mFileName
					: "pic_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each call opens a fresh stream because the bounds pass has already consumed the first one.
	 */
	private Bitmap decode(Uri uri, BitmapFactory.Options options)
			throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
