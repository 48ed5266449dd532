/*
 * Bitmap helpers: stamp text, shrink and JPEG-compress to a size limit, save to disk, resolve a
 * picked image's path, start the picker, and turn a bitmap into PNG bytes. Both compressImage
 * overloads share toJpeg, which lowers quality step by step, and save, which writes the bytes and
 * returns the absolute path. The compress and path methods catch their failures and return ""
 * instead of throwing.
 */
package com.zentevex.zhuan.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具。压缩保存失败时返回 ""（MyAsyncTask 会丢弃 null 结果）。
 */
public class UtilsImage {

	/** 在图片下部居中写一行字，返回可修改的副本 */
	public static Bitmap addText(Bitmap src, String text) {
		// Works on a copy, so the source stays unchanged and drawing works even if the source is
		// immutable.
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		// Text size scales with width, e.g. a 660 px wide image gives 30 px text.
		paint.setTextSize(bitmap.getWidth() / 22f);
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		float x = (bitmap.getWidth() - paint.measureText(text)) / 2f;
		// Text wider than the image would give a negative x, so it starts at 0 instead; the
		// baseline sits at 80% of the height.
		canvas.drawText(text, Math.max(0, x), bitmap.getHeight() * 0.8f, paint);
		return bitmap;
	}

	/** 以 JPEG 存到公共图片目录，大小不超过 maxKb（质量最低降到 10），返回路径 */
	public static String compressImage(Bitmap bitmap, String name, int maxKb) {
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// An existing file with the same name is overwritten.
			return save(toJpeg(bitmap, maxKb), new File(dir, name + ".jpg"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 把 srcPath 的图片缩到 1280px 以内、200KB 以内，存到 FileManager.appFile，返回新文件路径 */
	public static String compressImage(String srcPath, String name) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// A bounds-only decode reads the size without allocating pixels.
			BitmapFactory.decodeFile(srcPath, opts);
			int sample = 1;
			// Doubles the sample until the longest side fits, e.g. 4000 px goes 4000, 2000, then
			// 1000 at sample 4.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
			// Unreadable or non-image source files decode to null.
			if (bitmap == null) {
				return "";
			}
			byte[] data = toJpeg(bitmap, 200);
			// Recycled right after compression, because only the bytes are needed from here on.
			bitmap.recycle();
			return save(data, new File(FileManager.appFile, name + ".jpg"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static byte[] toJpeg(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// At most ten compressions, at quality 100, 90 … 10; the last result is returned even if
		// it is still too big, e.g. above 204800 bytes for maxKb 200.
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	private static String save(byte[] data, File file) throws Exception {
		// Creates missing parent directories before writing.
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(file);
		try {
			os.write(data);
		} finally {
			os.close();
		}
		return file.getAbsolutePath();
	}

	/** 相册返回的 Uri 转成文件路径；取不到路径时把内容复制到 FileManager.appFile */
	public static String getUriPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// The DATA column can be missing or point to a file that can't be read; in that
				// case the content is copied instead.
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// A timestamped name keeps earlier copies from being overwritten.
			File file = new File(FileManager.appFile, "pick" + System.currentTimeMillis());
			file.getParentFile().mkdirs();
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				os.write(buf, 0, n);
			}
			os.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		}
	}

	/** 打开相册选图，结果回到 fragment.onActivityResult(requestCode) */
	public static void openPhoto(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Started from the fragment so the result is delivered to that fragment.
		fragment.startActivityForResult(intent, requestCode);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// When recycle is true, the caller must not use the bitmap after this.
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
