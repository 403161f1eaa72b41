package com.callato.daydiary.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Shrinks a picture file for storing: at most about 480x800 pixels and about 100 KB as JPEG.
 */
public class BitmapCompressUtil {

	private static BitmapCompressUtil instance;

	public static BitmapCompressUtil getInstance() {
		if (instance == null) {
			instance = new BitmapCompressUtil();
		}
		return instance;
	}

	/**
	 * Decodes the file at srcPath scaled down by a power of two, then lowers the JPEG quality
	 * until it fits about 100 KB.
	 */
	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		// The long side fits 800 and the short side 480.
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > hh) {
			be = (int) (w / hh);
		} else if (w <= h && h > hh) {
			be = (int) (h / hh);
		}
		if (w > h && h > ww) {
			be = Math.max(be, (int) (h / ww));
		} else if (w <= h && w > ww) {
			be = Math.max(be, (int) (w / ww));
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = be <= 0 ? 1 : be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		return bitmap == null ? null : compressImage(bitmap);
	}

	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}
}
