package comz.nipponpaint.icolor;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its URI is shown. The shown URIs are shared by every instance
 * until a screen clears them.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	public static List<String> getDisplayedImages() {
		return displayedImages;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (!displayedImages.contains(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
			displayedImages.add(imageUri);
		}
	}
}
