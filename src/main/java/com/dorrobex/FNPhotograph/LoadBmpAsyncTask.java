/*
 * Decodes a photo file off the main thread at half width and height, turns it upright by the EXIF
 * degree that BitmapToolkit reads, and shows it in the ImageView. The optional ProgressBar is
 * visible only while loading.
 */
package com.dorrobex.FNPhotograph;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class LoadBmpAsyncTask extends AsyncTask<String, Void, Bitmap>{

	private ImageView showImage;
	private ProgressBar pb;
	public LoadBmpAsyncTask(ImageView showImage, ProgressBar pb) {
		this.showImage = showImage;
		this.pb = pb;
	}
	public LoadBmpAsyncTask(ImageView showImage) {
		this.showImage = showImage;
	}
	@Override
	protected void onPreExecute() {
		if(pb!=null)
			pb.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onPostExecute(Bitmap result) {
		// A null result, as for a missing or empty path, leaves the old image in place.
		if(showImage!=null&&result!=null)
			showImage.setImageBitmap(result);
		if(pb!=null)
			pb.setVisibility(View.GONE);
	}
	@Override
	protected Bitmap doInBackground(String... params) {
		if(params!=null&&params.length>0&&!TextUtils.isEmpty(params[0])){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 2 halves each side, so a 4000x3000 file decodes to 2000x1500, a quarter
			// of the pixels.
			opts.inSampleSize = 2;
			Bitmap preShowBmp = BitmapFactory.decodeFile(params[0],opts);
			// 读取图片旋转角度
			int degree = BitmapToolkit.readPictureDegree(params[0]);
			// 将图片旋转至原始的角度
			return BitmapToolkit.rotateBitmapByDegree(preShowBmp, degree);
		}
		return null;
	}

}
