/*
 * Binds a list of sample records to grid rows, each showing the sample picture, up to three colour
 * swatches with their code and name texts, and two buttons. A caller hands over the list with
 * updateList. getView then inflates or reuses a row, caches its child views in a ViewHolder tag,
 * and bindDataToHolder fills them for one position. Sample pictures load asynchronously through
 * the supplied image loader from file URIs under Cons.IMAGE_PATH. Swatches come either from an
 * "r,g,b" string or from a small picture file read synchronously from that same folder.
 */
package comz.nipponpaint.icolor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.model.rsp.SampleBean;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class SampleGridAdapter extends BaseAdapter {

	private List<SampleBean> samples;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor and shared by every row's image request.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private Context context;

	public SampleGridAdapter(Context context, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;

		// Images are cached in memory only, never on disk, and the loading drawable is shown while
		// loading, for an empty URI and on failure; a corner radius of 0 draws the bitmap with
		// square corners.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showStubImage(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading)
				.showImageOnFail(R.drawable.ic_loading).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(0)).build();

	}

	/**
	 * Only swaps the reference, so the grid redraws with the new data once the caller calls
	 * notifyDataSetChanged.
	 */
	public void updateList(List<SampleBean> samples) {
		this.samples = samples;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid can be attached before updateList is called.
		return samples != null ? samples.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this does not guard against a null list, so it must only be called after
		// updateList.
		return samples.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across updateList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the grid supplies the layout params when it adds the
			// row.
			convertView = inflater.inflate(R.layout.item_case, null);
			holder = new ViewHolder();
			holder.layout_colors = (LinearLayout) convertView
					.findViewById(R.id.layout_colors);
			holder.layout3 = (LinearLayout) convertView
					.findViewById(R.id.layout3);
			holder.iv_sample = (ImageView) convertView
					.findViewById(R.id.iv_sample);
			holder.iv_color1 = (ImageView) convertView
					.findViewById(R.id.iv_color1);
			holder.tv_color1_code = (TextView) convertView
					.findViewById(R.id.tv_color1_code);
			holder.tv_color1_name = (TextView) convertView
					.findViewById(R.id.tv_color1_name);
			holder.iv_color2 = (ImageView) convertView
					.findViewById(R.id.iv_color2);
			holder.tv_color2_code = (TextView) convertView
					.findViewById(R.id.tv_color2_code);
			holder.tv_color2_name = (TextView) convertView
					.findViewById(R.id.tv_color2_name);
			holder.iv_color3 = (ImageView) convertView
					.findViewById(R.id.iv_color3);
			holder.tv_color3_name = (TextView) convertView
					.findViewById(R.id.tv_color3_name);
			holder.btn_catename = (Button) convertView
					.findViewById(R.id.btn_catename);
			holder.btn_indi = (Button) convertView.findViewById(R.id.btn_indi);
			// Keeping the holder in the tag lets a recycled row skip the findViewById lookups on
			// later calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any binding error, such as a missing swatch file or a malformed rgb string, is printed
		// and the row is still returned, keeping whatever its views last showed.
		try {
			bindDataToHolder(holder, position);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private void bindDataToHolder(ViewHolder viewHolder, final int pos)
			throws Exception {
		// Positions outside the list leave the row untouched.
		if (pos >= 0 && pos < samples.size()) {
			SampleBean data = samples.get(pos);
			imageLoader.displayImage("file://" + Cons.IMAGE_PATH
					+ data.getPrimitive_map(), viewHolder.iv_sample, options,
					animateFirstListener);
			viewHolder.layout_colors.setVisibility(View.VISIBLE);
			// The colour list must hold at least one entry, since get(0) is unguarded; the second
			// and third colours are optional and stay null when absent.
			ColorBean color1 = data.getColorList().get(0);
			ColorBean color2 = null;
			if (data.getColorList().size() > 1) {
				color2 = data.getColorList().get(1);
			}
			ColorBean color3 = null;
			if (data.getColorList().size() > 2) {
				color3 = data.getColorList().get(2);
			}
			String color_rgb = color1.getColor_rgb();
			if (color_rgb != null && !color_rgb.equals("")) {
				// "12,34,56" splits into three parts and becomes Color.rgb(12, 34, 56); a space
				// after a comma, as in "12, 34,56", makes Integer.valueOf throw.
				String[] ary = color_rgb.split(",");
				viewHolder.iv_color1.setBackgroundColor(Color.rgb(
						Integer.valueOf(ary[0]), Integer.valueOf(ary[1]),
						Integer.valueOf(ary[2])));
			} else {
				// The background is cleared to transparent first, then replaced by a drawable
				// decoded from the swatch picture file on the UI thread.
				viewHolder.iv_color1.setBackgroundColor(context.getResources()
						.getColor(R.color.transparent));
				InputStream is = new FileInputStream(new File(Cons.IMAGE_PATH
						+ color1.getPicture_small()));
				viewHolder.iv_color1.setBackgroundDrawable(Drawable
						.createFromStream(is, ""));
				is.close();
			}
			viewHolder.tv_color1_code.setText(color1.getColor_code());
			viewHolder.tv_color1_name.setText(color1.getCate_name());
			// 颜色2: its line is hidden when the sample has a single colour
			((View) viewHolder.iv_color2.getParent()).setVisibility(color2 != null ? View.VISIBLE : View.GONE);
			if (color2 != null) {
				color_rgb = color2.getColor_rgb();
				// Unlike the first colour, an empty picture name here skips the file read and
				// leaves the swatch background as it was.
				if (color_rgb != null && !color_rgb.equals("")) {
					String[] ary = color_rgb.split(",");
					viewHolder.iv_color2.setBackgroundColor(Color.rgb(
							Integer.valueOf(ary[0]), Integer.valueOf(ary[1]),
							Integer.valueOf(ary[2])));
				} else if (!"".equals(color2.getPicture_small())) {
					viewHolder.iv_color2.setBackgroundColor(context.getResources()
							.getColor(R.color.transparent));
					InputStream is = new FileInputStream(new File(Cons.IMAGE_PATH
							+ color2.getPicture_small()));
					viewHolder.iv_color2.setBackgroundDrawable(Drawable
							.createFromStream(is, ""));
					is.close();
				}
				viewHolder.tv_color2_code.setText(color2.getColor_code());
				viewHolder.tv_color2_name.setText(color2.getCate_name());
			}

			// 颜色3
			if (!data.getIscomm().equals("N") && color3 != null) {
				if (color3 != null) {
					// the row may be recycled from one where layout3 was hidden
					viewHolder.layout3.setVisibility(View.VISIBLE);
					color_rgb = color3.getColor_rgb();
					if (color_rgb != null && !color_rgb.equals("")) {
						String[] ary = color_rgb.split(",");
						viewHolder.iv_color3.setBackgroundColor(Color.rgb(
								Integer.valueOf(ary[0]),
								Integer.valueOf(ary[1]),
								Integer.valueOf(ary[2])));
					} else if (!"".equals(color3.getPicture_small())) {
						viewHolder.iv_color3
								.setBackgroundColor(context.getResources()
										.getColor(R.color.transparent));
						InputStream is = new FileInputStream(new File(
								Cons.IMAGE_PATH + color3.getPicture_small()));
						viewHolder.iv_color3.setBackgroundDrawable(Drawable
								.createFromStream(is, ""));
						is.close();
					}
					// The third swatch shows only a name, as the holder has no code text for it.
					viewHolder.tv_color3_name.setText(color3.getCate_name());

				}
			} else {
				// The third line is hidden when iscomm is "N" or there is no third colour;
				// getIscomm must not be null, as equals is called on it.
				viewHolder.layout3.setVisibility(View.GONE);
			}
			viewHolder.btn_catename.setText(data.getCatename());
			viewHolder.btn_catename.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// Opens CaseEditActivity for this row's sample; context is expected to be an Activity,
			// since startActivity from another kind of context needs FLAG_ACTIVITY_NEW_TASK.
			viewHolder.btn_indi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CaseEditActivity.class);
					// pos is read at click time, so after updateList it refers to the new list.
					// SampleBean is passed as a Serializable extra, so it must stay serializable.
					intent.putExtra("sample", samples.get(pos));
					context.startActivity(intent);
				}
			});
		}
	}

	static class ViewHolder {
		public LinearLayout layout_colors;
		public LinearLayout layout3;
		public ImageView iv_sample;
		public ImageView iv_color1;
		public TextView tv_color1_code;
		public TextView tv_color1_name;
		public ImageView iv_color2;
		public TextView tv_color2_code;
		public TextView tv_color2_name;
		public ImageView iv_color3;
		public TextView tv_color3_name;
		public Button btn_catename;
		public Button btn_indi;
	}

}
