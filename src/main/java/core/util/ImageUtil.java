/*
 * Resizes an image file to fit a bounding box and saves it upright as JPEG in three steps. It
 * reads only the bounds and the EXIF rotation, then decodes with the largest power-of-two sample
 * that keeps the image at least the target size. Finally it scales and rotates in one matrix and
 * compresses to dest. Once the image has been decoded, a failure returns false and deletes any
 * partly written file, and the decoded bitmaps are recycled before returning.
 */
package core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

	/** quality 小于 0 时使用的 JPEG 质量 */
	private static final int DEFAULT_QUALITY = 85;

	/**
	 * 把 src 图片按比例缩小到 maxWidth x maxHeight 以内（不放大），按 EXIF 方向摆正后以 JPEG 写入 dest。
	 *
	 * @param quality JPEG 质量 0-100，小于 0 用默认值
	 * @return 写入成功返回 true
	 */
	public static boolean saveResizedImage(String src, String dest, int maxWidth, int maxHeight, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		// A file that cannot be decoded leaves outWidth at -1, so it is rejected before any pixel
		// memory is allocated.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		int degrees = readRotation(src);
		// Sizes are compared after rotation, so a 4000x3000 photo tagged 90 degrees is treated as
		// 3000 wide and 4000 high.
		boolean swap = degrees == 90 || degrees == 270;
		int width = swap ? options.outHeight : options.outWidth;
		int height = swap ? options.outWidth : options.outHeight;

		// 先按 2 的幂次采样，解码出不小于目标尺寸的图，再精确缩放
		int sample = 1;
		// For example, 4000x3000 into 1000x1000: halving once gives 2000x1500, which passes, so
		// sample becomes 2; halving again gives 1000x750, which fails since 750 < 1000, so sample
		// stays 2.
		while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return false;
		}
		// Scale is based on the expected decoded size and capped at 1, so smaller images are never
		// enlarged. Continuing the example, 2000x1500 gives min(0.5, 0.667) = 0.5, for a final
		// 1000x750.
		float scale = Math.min(1f, Math.min((float) maxWidth / (width / sample), (float) maxHeight / (height / sample)));
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Scaling comes before rotation, and createBitmap applies both in one filtered pass. It
		// may return the source bitmap itself when nothing changes, which the recycle step checks.
		matrix.postRotate(degrees);
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		File file = new File(dest);
		if (file.getParentFile() != null) {
			// A folder that cannot be created surfaces as an exception when the stream opens, and
			// that exception is caught below.
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		boolean ok = false;
		try {
			out = new FileOutputStream(file);
			// A quality below 0 selects DEFAULT_QUALITY.
			ok = result.compress(Bitmap.CompressFormat.JPEG, quality < 0 ? DEFAULT_QUALITY : quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close may have lost buffered bytes, so it also counts as a failure.
					ok = false;
				}
			}
			// 写失败时不留下残缺文件
			if (!ok) {
				file.delete();
			}
			if (result != bitmap) {
				result.recycle();
			}
			// The decoded bitmap is recycled on success too; only the written file remains.
			bitmap.recycle();
		}
		return ok;
	}

	private static int readRotation(String path) {
		try {
			// Only the three plain rotations are mapped; mirrored orientations, files without EXIF
			// and read errors all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
