package com.example.geekhome.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;

/**
 * The app's picture folder on storage (head image and upload image) and bitmap helpers.
 */
public class UtilPhon {
	private static final String FOLDER = Environment.getExternalStorageDirectory() + "/GeekHome/";
	public static String HeadImg_Path = FOLDER + "head.jpg";
	public static String UpImg_Path = FOLDER + "upimg.jpg";

	public static void isFile() {
		new File(FOLDER).mkdirs();
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static Bitmap compressBitmap(Bitmap bitmap, float newHeight, float newWidth) {
		Matrix matrix = new Matrix();
		matrix.postScale(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Crops the centre square of the bitmap to a circle. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}
}
