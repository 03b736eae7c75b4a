/*
 * Saves captured JPEG bytes as upright photo files and answers questions about the camera folder.
 * addImage picks the target path, decodes the bytes and rotates them by the angle FNPhotograph
 * holds for the camera in use. It then mirrors front-camera shots, re-encodes at qualityValue and
 * resets the stored EXIF degree to 0. The other helpers write raw bytes, report free space, find
 * the newest entry in DIRECTORY and read EXIF orientation.
 */
package com.dorrobex.FNPhotograph;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("DefaultLocale")
public class Storage {
	private static final String TAG = "CameraStorage";
	public static String DIRECTORY = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/DCIM/Camera";
			/**
			 * Hash of the lower-cased DIRECTORY, computed once at class load, so later changes to
			 * DIRECTORY do not change it.
			 */
			public static final String BUCKET_ID = String.valueOf(DIRECTORY.toLowerCase()  
					.hashCode());
	/**
	 * These negative codes cannot be confused with a real byte count from getAvailableSpace.
	 */
	public static final long UNAVAILABLE = -1L;
	public static final long PREPARING = -2L;
	public static final long UNKNOWN_SIZE = -3L;
	public static final long LOW_STORAGE_THRESHOLD = 50000000L;
	// 图片保存质量默认值
	public static int qualityValue = 100;

	public static void writeFile(String path, byte[] data) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
		} catch (Exception e) {
			Log.e(TAG, "Failed to write data", e);
		} finally {
			try {
				// If the stream never opened, out is null and this call throws, which the empty
				// catch swallows.
				out.close();
			} catch (Exception e) {
			}
		}
	}

	public static void setStorageImageQuality(int quality) {
		// Applies to every later save; Bitmap.compress rejects values outside 0 to 100.
		qualityValue = quality;
	}

	public static String addImage(Context context, String title, byte[] jpeg,
			String customSavePath,boolean isFrontCamera, boolean isAbsolutePath) {
		String path = null;
		// Path example: customSavePath /sdcard/pics with title IMG1 gives /sdcard/pics/IMG1.jpg,
		// and /sdcard/a.png is kept as is. With no custom path, the result is DIRECTORY/IMG1.jpg.
		if (!TextUtils.isEmpty(customSavePath)) {
			path = generateCustomFilepath(customSavePath, title);
		} else {
			path = generateFilepath(title);
		}
		File savePath = new File(DIRECTORY);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}

		// An absolute path replaces the generated one unchanged, so an empty customSavePath here
		// returns null below.
		if(isAbsolutePath){
			path = customSavePath;
		}

		if (TextUtils.isEmpty(path)) {
			return null;
		}

		File tmpPath = new File(path);
		Log.i("lyh", "absPath : " + tmpPath.getAbsolutePath());
		if (!tmpPath.getParentFile().exists()) {
			tmpPath.getParentFile().mkdirs();
		}
		Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if(isFrontCamera){
			// Front shots are rotated first and then flipped left to right by convertBmp.
			bmp = convertBmp(BitmapToolkit.rotateBitmapByDegree(bmp, FNPhotograph.frontCameraRotatedValue));
		}else{
			bmp = BitmapToolkit.rotateBitmapByDegree(bmp, FNPhotograph.backCameraRotatedValue);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG-named paths are still written as JPEG.
			bmp.compress(Bitmap.CompressFormat.JPEG, qualityValue, out);
			BitmapToolkit.setPictureDegree(path, 0);
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}

		return path;
	}

	public static Bitmap convertBmp(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Matrix matrix = new Matrix();
		// Scale -1 on x mirrors the image horizontally; createBitmap shifts the result back so it
		// keeps the size w by h.
		matrix.postScale(-1, 1);
		return Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
	}

	public static void deleteImage(ContentResolver resolver, Uri uri) {
		try {
			resolver.delete(uri, null, null);
		} catch (Throwable th) {
			Log.e(TAG, "Failed to delete image: " + uri);
		}
	}

	public static String generateFilepath(String title) {
		return DIRECTORY + '/' + title + ".jpg";
	}

	/**
	 * 通过用户自定义路径生成图片文件保存路径
	 * 
	 * @param path
	 *            图片保存目录或完整的图片文件路径
	 * @param title
	 *            未指定文件名时使用的文件名
	 */
	public static String generateCustomFilepath(String path, String title) {
		return (TextUtils.isEmpty(path) || !(path.endsWith(".jpg") || path
				.endsWith(".png"))) ? path + '/' + title + ".jpg" : path;
	}

	public static long getAvailableSpace() {
		String state = Environment.getExternalStorageState();
		Log.d(TAG, "External storage state=" + state);
		if (Environment.MEDIA_CHECKING.equals(state)) {
			return PREPARING;
		}
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return UNAVAILABLE;
		}

		File dir = new File(DIRECTORY);
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			return UNAVAILABLE;
		}

		try {
			StatFs stat = new StatFs(DIRECTORY);
			// The long cast makes the multiplication 64-bit. For example, 1000000 blocks of 4096
			// bytes is 4096000000, which is past the int range.
			return stat.getAvailableBlocks() * (long) stat.getBlockSize();
		} catch (Exception e) {
			Log.i(TAG, "Fail to access external storage", e);
		}
		return UNKNOWN_SIZE;
	}

	/**
	 * Starting temp at -1 lets a file with lastModified 0 still be chosen. With equal times, the
	 * first listed entry wins, and directories count too. The result is null when the folder is
	 * empty or cannot be listed.
	 */
	public static File getLatestImage() {
		// 初始化最后存储文件
		File latestFile = null;
		// 获取文件夹
		File DCIMDir = new File(DIRECTORY);
		// 如果文件不存在，则创建
		if (!DCIMDir.exists()) {
			DCIMDir.mkdirs();
		}
		// 如果文件夹不为空
		if (DCIMDir.listFiles() != null && DCIMDir.listFiles().length > 0) {
			// 记录最后更新值
			long temp = -1;
			// 从文件夹所有文件中查找最后更新的文件
			for (File file : DCIMDir.listFiles()) {
				// 如果文件更新时间大于记录值，则赋值
				if (file.lastModified() > temp) {
					// 更新时间记录值
					temp = file.lastModified();
					// 最后更新文件
					latestFile = file;
				}
			}
			// 返回最后更新的文件
			return latestFile;
		}
		return latestFile;
	}

	/**
	 * 获取指定路径图片的EXIF方向值
	 */
	public static String readExif(String path) {
		String temp = null;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Null if the tag is absent or the file cannot be read.
			temp = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static class SaveParams {
		public SaveParams(String path) {
			filePath = path;
		}

		/**
		 * 保存路径
		 */
		public String filePath;
		public boolean isAlbum;
		/**
		 * 图片的质量(0-100)
		 */
		public int quality = 100;

	}

}
