package comz.nipponpaint.icolor.common;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the screens that show image lists through the shared image loader.
 */
public class BaseListViewActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
