/*
 * Decodes images into Bitmaps, shrinking large ones at decode time: a bounds-only pass reads the
 * source size, the larger whole-number ratio of source to target width or height becomes the
 * sample size, and a second pass decodes the pixels. Stream input is first read into a byte array
 * so both passes can use it, while the one-argument stream variant decodes at full size and closes
 * its stream.
 */
package com.welvatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BMPTool {

	/** 
	 * 根据bytes流创建一个合适大小的bitmap对象
	 * @param bytes 图片字节流
	 * @param dstWidth 图片预期宽度
	 * @param dstHeight 图片预期高度
	 * @return
	 */
	public static Bitmap createFromBytes(byte[] bytes, int dstWidth, int dstHeight) {
		Bitmap bmp = null;
		if (bytes != null) {
			//配置对象,只获取宽高,并不获取像素值
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With this flag set the decode returns no bitmap and only fills outWidth and
			// outHeight.
			options.inJustDecodeBounds = true;
			//仅解析大小
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			//原始占目标的倍数
			int xRatio = srcWidth / dstWidth;
			int yRatio = srcHeight / dstHeight;
			// A 1000x600 source with a 200x200 target gives ratios 5 and 3, so 5 is used; a source
			// smaller than the target gives 0, which the decoder treats as 1, and a zero target
			// size throws on the division.
			int inSampleSize = (xRatio > yRatio) ? xRatio : yRatio;
			//根据目标宽高填充bitmap
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			// The decoder turns the sample size into a power of two, so 5 acts as 4 and the result
			// can be larger than the target.
			bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		}
		return bmp;
	}

	/** 根据静态文件创建图片对象,用完后关闭流 */
	public static Bitmap createBitmapFromStream(InputStream srcStream) {
		Bitmap bmp = null;
		if (srcStream != null) {
			bmp = BitmapFactory.decodeStream(srcStream);
		}
		// The stream is closed here after decoding, so callers must not read it again.
		StreamUtil.close(srcStream, null);
		return bmp;
	}

	/** 根据网络流创建一个bitmap对象 */
	public static Bitmap createBitmapFromStream(InputStream srcStream, int dstWidth, int dstHeight) {
		Bitmap bmp = null;
		// A stream can be read only once, so both decodes below read its bytes.
		byte[] bytes = (srcStream != null) ? StreamUtil.getBytes(srcStream) : null;
		// Stays null when the stream was null or no bytes could be read, and null is then returned
		// without decoding.
		if (bytes != null) {
			//配置对象,只获取宽高,并不获取像素值
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int srcWidth = options.outWidth;
			int srcHeight = options.outHeight;
			//原始占目标的倍数
			int xRatio = srcWidth / dstWidth;
			int yRatio = srcHeight / dstHeight;
			// Same sizing as createFromBytes: 800x800 to 100x300 gives ratios 8 and 2, so 8.
			int inSampleSize = (xRatio > yRatio) ? xRatio : yRatio;
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
			bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		}
		return bmp;
	}

}
