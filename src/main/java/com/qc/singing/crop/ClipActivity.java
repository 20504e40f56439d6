/*
 * Lets the user crop a picture. initView reads the extras and hands the aspect settings and image
 * to ClipNewLayout. The rotate button turns the picture, and the confirm button saves the clip and
 * returns its path, or shows a toast when nothing could be saved. Back closes without a result,
 * and onDestroy frees the layout's bitmaps before the base class tears down.
 */
package com.qc.singing.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.qc.singing.R;
import com.qc.singing.activity.base.QCBaseActivity;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.StringUtils;
import com.qc.singing.utils.UiShowUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片：extras "path" 图片路径，"width"/"height" 裁剪后的大小，"isFixed" 裁剪框是否保持宽高比。
 * 完成后以 RESULT_OK 返回，"data" 为裁剪后的图片路径（ActivityUtil.openClip, REQUEST_CLIP）。
 */
public class ClipActivity extends QCBaseActivity implements View.OnClickListener {

	private static final String TAG = ClipActivity.class.getSimpleName();
	private ClipNewLayout clipLayout;
	private int width, height;
	private boolean isFixed;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_clip);
		String path = getIntent().getStringExtra("path");
		// Width and height default to 0 when absent; saveClip then keeps the clip at the size it
		// was cut.
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);
		isFixed = getIntent().getBooleanExtra("isFixed", false);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		findViewById(R.id.clip_rotate).setOnClickListener(this);
		((TextView) findViewById(R.id.title_txt)).setText(R.string.clip_title);
		clipLayout = (ClipNewLayout) findViewById(R.id.clip_layout);
		clipLayout.setAspectRatio(width, height, isFixed);
		clipLayout.loadImage(path, getWindow());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.clip_rotate:
				// Each tap turns the picture a further 90 degrees.
				clipLayout.rotateImage(90);
				break;
			case R.id.title_right:
				String path = saveClip();
				if (StringUtils.isNotEmpty(path)) {
					setResult(RESULT_OK, new Intent().putExtra("data", path));
					finish();
				} else {
					UiShowUtil.getInstance().showToast(this, "裁剪失败");
				}
				break;
		}
	}

	/**
	 * Writes the clipped part, scaled to width x height when the size is fixed, as a JPEG in the
	 * image cache; null when there is nothing to clip or the file cannot be written.
	 */
	private String saveClip() {
		Bitmap bitmap = clipLayout.getBitmap();
		if (bitmap == null) {
			return null;
		}
		if (isFixed && width > 0 && height > 0) {
			// Scales only when the size is fixed and both sides are positive; e.g. a width of 0
			// leaves the clip unscaled.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		// The timestamp gives each saved clip a new name in the cache folder.
		File file = new File(Constants.IMAGE_CACHE_DIR, "clip_" + System.currentTimeMillis() + ".jpg");
		// Creates the cache folder when it is missing, since FileOutputStream does not create
		// parent folders.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG at quality 90; the path is returned after writing, and the finally block closes
			// the stream on both the success and the failure path.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (clipLayout != null) {
			clipLayout.recycleBitmaps();
		}
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
