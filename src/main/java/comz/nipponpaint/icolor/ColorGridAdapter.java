/*
 * Feeds a grid of ColorBean items, and each cell shows a swatch, a color code and a category name.
 * updateList swaps the backing list. getView reuses a cell through the ViewHolder stored in its
 * tag, then bindDataToHolder fills it. A swatch is painted from the bean's comma-separated RGB
 * text when there is one; otherwise a small picture is loaded from the local image folder through
 * the ImageLoader and options set up by the context-only constructor. Binding errors are caught
 * and printed, so a bad item does not propagate out of getView.
 */
package comz.nipponpaint.icolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.util.Cons;

import java.util.List;

public class ColorGridAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<ColorBean> colors;
	private LayoutInflater inflater;

	public ColorGridAdapter(Context context, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		
	}

	/**
	 * Takes the ImageLoader singleton. The options keep decoded images in memory only and show the
	 * loading drawable while loading, for an empty URI and on failure. RGB_565 uses 2 bytes per
	 * pixel against 4 for ARGB_8888, and RoundedBitmapDisplayer(0) rounds corners with a radius of
	 * zero.
	 */
	public ColorGridAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showStubImage(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(R.drawable.ic_loading)
				.cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	/**
	 * Does not call notifyDataSetChanged; ColorSeriesListAdapter sets the adapter on the grid
	 * right after this call, which makes the grid read the new list. A null list makes getCount
	 * return 0.
	 */
	public void updateList(List<ColorBean> data) {
		this.colors = data;
	}

	@Override
	public int getCount() {
		return colors != null ? colors.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_color_in_series, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_color = (ImageView) view
					.findViewById(R.id.iv_color);
			viewHolder.tv_color_code = (TextView) view
					.findViewById(R.id.tv_color_code);
			viewHolder.tv_color_name = (TextView) view
					.findViewById(R.id.tv_color_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		try {
			bindDataToHolder(viewHolder, position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private void bindDataToHolder(ViewHolder viewHolder, int pos)
			throws Exception {
		if (pos >= 0 && pos < colors.size()) {
			ColorBean data = colors.get(pos);

			String rgb = data.getColor_rgb();
			if (rgb != null && !rgb.equals("")) {
				String[] ary = rgb.split(",");
				viewHolder.iv_color
						.setBackgroundColor(android.graphics.Color.rgb(
								Integer.valueOf(ary[0]),
								Integer.valueOf(ary[1]),
								Integer.valueOf(ary[2])));
			} else {
				imageLoader
				.displayImage("file:///" + Cons.IMAGE_PATH + data.getPicture_small(),
						viewHolder.iv_color, options,
						new AnimateFirstDisplayListener());
			}
			viewHolder.tv_color_code.setText(data.getColor_code());
			viewHolder.tv_color_name.setText(data.getCate_name());
		}
	}

	/**
	 * Keeps the cell's child views so that a recycled cell skips findViewById.
	 */
	static class ViewHolder {
		public ImageView iv_color;
		public TextView tv_color_code;
		public TextView tv_color_name;
	}
}
