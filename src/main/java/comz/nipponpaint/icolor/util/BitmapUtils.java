package comz.nipponpaint.icolor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	/**
	 * Scales image so neither side exceeds maxSize px, then JPEG-compresses it with falling quality
	 * until it is at most maxKb kilobytes (or quality 10 is reached) and decodes the result.
	 */
	public static Bitmap compBitmap(Bitmap image, int maxSize, int maxKb) {
		int w = image.getWidth();
		int h = image.getHeight();
		if (w > maxSize || h > maxSize) {
			float scale = (float) maxSize / Math.max(w, h);
			image = Bitmap.createScaledBitmap(image, Math.round(w * scale), Math.round(h * scale), true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > maxKb * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
