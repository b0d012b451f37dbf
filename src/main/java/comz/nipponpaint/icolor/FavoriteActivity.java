/*
 * Shows the user's saved favorites in a grid, each tile with a picture loaded from a local file
 * and up to three paint colors looked up in the color database. init loads every favorite,
 * attaches its matching colors and then sets an inner adapter that reads the activity's favorites
 * list directly. The header button toggles a delete mode through the adapter's isShowDelete flag.
 * In that mode each tile shows a delete icon that removes the favorite from the database, the list
 * and its image folder, and taps no longer open the editor. Outside delete mode, tapping a tile
 * opens CaseEditActivity with that favorite.
 */
package comz.nipponpaint.icolor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import comz.nipponpaint.icolor.common.BaseListViewActivity;
import comz.nipponpaint.icolor.model.dao.ColorDao;
import comz.nipponpaint.icolor.model.dao.FavoriteDao;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.model.rsp.FavoriteBean;
import comz.nipponpaint.icolor.util.Cons;
import comz.nipponpaint.icolor.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class FavoriteActivity extends BaseListViewActivity implements View.OnClickListener {
	private ImageButton ib_back;
	private Button btn_operate;
	private GridView gridView;
	private FavoriteDao favoriteDao;
	/**
	 * Shared by the adapter, the item-click handler and the delete handler, so a grid position
	 * always indexes the same list the tiles were drawn from.
	 */
	private List<FavoriteBean> favorites;
	private FavoriteGridAdapter adapter;
	private ColorDao colorDao;
	private DisplayImageOptions options;
	/**
	 * One listener instance serves every tile, and onBackPressed clears the displayed-image set
	 * that AnimateFirstDisplayListener holds.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		init();
	}

	private void init() {
		favoriteDao = FavoriteDao.getInstance(getApplicationContext());
		colorDao = ColorDao.getInstance(getApplicationContext());
		// Colors are resolved here, before the adapter is set, so the first layout already sees
		// each favorite's filled colorList; getColorList must return a mutable list.
		favorites = favoriteDao.queryFavorite();
		// Each favorite stores its color codes as one comma-separated string. Every code is looked
		// up and only the first match is kept; a code with no match is skipped.
		for (FavoriteBean favorite : favorites) {
			String[] ary = favorite.getColors().split(",");
			for (int i = 0; i < ary.length; i++) {
				// The codes are not trimmed, so "A, B" looks up "A" and " B" with its leading
				// space.
				List<ColorBean> found = colorDao.queryColorByCondition(3, ary[i]);
				if (!found.isEmpty()) favorite.getColorList().add(found.get(0));
			}
		}
		// Pictures are cached in memory only, never on disk, and decoded as RGB_565 at 2 bytes per
		// pixel. The loading drawable serves as placeholder, empty-URI and failure image, and a
		// corner radius of 0 leaves corners square.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).showStubImage(R.drawable.ic_loading)
				.showImageForEmptyUri(R.drawable.ic_loading).showImageOnFail(R.drawable.ic_loading).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(0)).build();
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		btn_operate = (Button) findViewById(R.id.btn_operate);
		ib_back.setOnClickListener(this);
		btn_operate.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new FavoriteGridAdapter();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Taps are ignored while delete icons are visible, so a favorite can only be
				// removed through its icon in that mode.
				if (!adapter.isShowDelete) {
					Intent intent = new Intent(FavoriteActivity.this, CaseEditActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// FavoriteBean is passed as a Serializable extra, so it must stay serializable.
					intent.putExtra("favorite", favorites.get(pos));
					startActivity(intent);
				}
			}
		});
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_operate:
			// The button's label is the only record of the mode: a label equal to the delete
			// string means normal mode, so the click switches to delete mode and shows the
			// complete label.
			if (btn_operate.getText().toString().equals(getString(R.string.delete))) {
				btn_operate.setText(getString(R.string.complete));
				adapter.isShowDelete = true;
				// notifyDataSetChanged redraws every tile so bindDataToHolder reapplies the new
				// visibility of the delete icons.
				adapter.notifyDataSetChanged();
			} else {
				btn_operate.setText(getString(R.string.delete));
				adapter.isShowDelete = false;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		AnimateFirstDisplayListener.getDisplayedImages().clear();
		super.onBackPressed();
	}

	public class FavoriteGridAdapter extends BaseAdapter {
		/**
		 * Read by onItemClick and bindDataToHolder and written only by onClick, which must call
		 * notifyDataSetChanged after each change.
		 */
		public boolean isShowDelete = false;
		private LayoutInflater inflater = LayoutInflater.from(FavoriteActivity.this);

		@Override
		public int getCount() {
			// Returns 0 while favorites is null, so the grid stays empty instead of failing.
			return favorites != null ? favorites.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return favorites.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so after a deletion the ids of all later tiles shift down by
			// one.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new tile is inflated and its child views are stored in the tag once, and recycled
			// tiles reuse those lookups.
			if (view == null) {
				view = inflater.inflate(R.layout.item_favorite, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
				viewHolder.iv_favorite = (ImageView) view.findViewById(R.id.iv_favorite);
				viewHolder.iv_color1 = (ImageView) view.findViewById(R.id.iv_color1);
				viewHolder.tv_color1_code = (TextView) view.findViewById(R.id.tv_color1_code);
				viewHolder.tv_color1_name = (TextView) view.findViewById(R.id.tv_color1_name);
				viewHolder.iv_color2 = (ImageView) view.findViewById(R.id.iv_color2);
				viewHolder.tv_color2_code = (TextView) view.findViewById(R.id.tv_color2_code);
				viewHolder.tv_color2_name = (TextView) view.findViewById(R.id.tv_color2_name);
				viewHolder.iv_color3 = (ImageView) view.findViewById(R.id.iv_color3);
				viewHolder.tv_color3_code = (TextView) view.findViewById(R.id.tv_color3_code);
				viewHolder.tv_color3_name = (TextView) view.findViewById(R.id.tv_color3_name);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// A binding error, such as a missing swatch file or a malformed RGB string, is only
			// printed, and the tile is still returned, possibly half filled.
			try {
				bindDataToHolder(viewHolder, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		private class ViewHolder {
			public ImageView iv_delete;
			public ImageView iv_favorite;
			public ImageView iv_color1;
			public ImageView iv_color2;
			public ImageView iv_color3;
			public TextView tv_color1_code;
			public TextView tv_color1_name;
			public TextView tv_color2_code;
			public TextView tv_color2_name;
			public TextView tv_color3_code;
			public TextView tv_color3_name;
		}

		private void bindDataToHolder(ViewHolder viewHolder, int pos) throws Exception {
			if (pos < 0 || pos >= favorites.size())
				return;
			final FavoriteBean data = favorites.get(pos);
			imageLoader.displayImage("file://" + data.getImgPath(), viewHolder.iv_favorite, options,
					animateFirstListener);
			viewHolder.iv_delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
			// The listener captures the bean, not the position, so it removes the right favorite
			// even after earlier deletions shift positions. The steps run in order: database,
			// list, image folder, then a redraw.
			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					favoriteDao.delete(data);
					favorites.remove(data);
					FileUtils.deleteFolder(data.getImgPath());
					notifyDataSetChanged();
				}
			});
			// At most three colors are shown, and any beyond the third are ignored. Every slot is
			// hidden first, so a recycled tile shows only this favorite's colors.
			((View) viewHolder.iv_color1.getParent()).setVisibility(View.GONE);
			((View) viewHolder.iv_color2.getParent()).setVisibility(View.GONE);
			((View) viewHolder.iv_color3.getParent()).setVisibility(View.GONE);
			// For a favorite with two colors, slots 1 and 2 are filled and slot 3 stays hidden
			// from the reset above.
			for (int i = 0; i < data.getColorList().size(); i++) {
				if (i == 0)
					showColor(data.getColorList().get(i),viewHolder.iv_color1, viewHolder.tv_color1_code, viewHolder.tv_color1_name);
				else if (i == 1)
					showColor(data.getColorList().get(i),viewHolder.iv_color2, viewHolder.tv_color2_code, viewHolder.tv_color2_name);
				else if (i == 2)
					showColor(data.getColorList().get(i),viewHolder.iv_color3, viewHolder.tv_color3_code, viewHolder.tv_color3_name);
				else
					break;
			}
		}
		
		/**
		 * Each ImageView's parent must be a RelativeLayout, otherwise the cast throws and getView
		 * catches the exception.
		 */
		private void showColor(ColorBean color,ImageView iv_color,TextView tv_color_code,TextView tv_color_name)throws Exception{
			String rgb = color.getColor_rgb();
			((RelativeLayout)iv_color.getParent()).setVisibility(View.VISIBLE);
			tv_color_code.setVisibility(View.VISIBLE);
			tv_color_code.setText(color.getColor_code());
			tv_color_name.setVisibility(View.VISIBLE);
			tv_color_name.setText(color.getCate_name());
			// The background is cleared first, and each branch below then sets it again.
			iv_color.setBackgroundColor(getResources().getColor(R.color.transparent));
			if (rgb == null || rgb.equals("")) {
				// no RGB value: use the small swatch picture as background
				InputStream is = new FileInputStream(new File(Cons.IMAGE_PATH + color.getPicture_small()));
				iv_color.setBackgroundDrawable(Drawable.createFromStream(is, ""));
				is.close();
			} else {
				String[] ary = rgb.split(",");
				// The stored value must be three decimal parts, for example "255,128,0", which
				// gives Color.rgb(255, 128, 0). Spaces or fewer than three parts throw, and
				// getView catches the exception.
				iv_color.setBackgroundColor(Color.rgb(Integer.valueOf(ary[0]), Integer.valueOf(ary[1]), Integer.valueOf(ary[2])));
			}
		}
	}
}
