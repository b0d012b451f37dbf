/*
 * Lists color series as rows, each a title that folds or unfolds a grid of that series' colors.
 * updateData sets the series names and the map from name to colors. Each row view keeps one
 * ColorGridAdapter in its grid and reuses it. A row is open according to opened if the user has
 * toggled it, else according to showPos. Tapping a color broadcasts Cons.ACTION_PICK_COLOR with
 * the item as the "color" extra.
 */
package comz.nipponpaint.icolor;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comz.nipponpaint.icolor.common.NoScrollGridView;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.util.Cons;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ColorSeriesListAdapter extends BaseAdapter {

	private Context context;
	private List<String> colorSeries;
	private Map<String, List<ColorBean>> colorMap;
	private int showCount;
	/**
	 * -2 opens no row by default, -1 opens every row, and any other value opens only that
	 * position.
	 */
	private int showPos = -2;
	/**
	 * Open or closed state of each row the user has toggled, by position.
	 */
	private SparseBooleanArray opened = new SparseBooleanArray();

	public ColorSeriesListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * showCount is cached, so getCount is 0 for a null list. opened is not cleared, so toggled
	 * states stay keyed by position when new data arrives.
	 */
	public void updateData(List<String> data, Map<String, List<ColorBean>> colorMap) {
		this.colorSeries = data;
		this.colorMap = colorMap;
		if (data != null) {
			showCount = data.size();
		} else {
			showCount = 0;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return showCount;
	}

	@Override
	public Object getItem(int position) {
		return (colorSeries != null && position >= 0 && position < colorSeries
				.size()) ? colorSeries.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ListHolder listHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_color_series, null);
			listHolder = new ListHolder();
			listHolder.tv_series = (TextView) view.findViewById(R.id.tv_series);
			listHolder.gv_color = (NoScrollGridView) view
					.findViewById(R.id.gv_color);
			view.setTag(listHolder);
		} else {
			listHolder = (ListHolder) view.getTag();
		}

		bindDataToHolder(listHolder, position);

		return view;
	}

	/**
	 * Does not notify; the value applies the next time rows are bound.
	 */
	public void showSeries(int pos) {
		this.showPos = pos;
	}

	/**
	 * Example: with showPos 2 and nothing toggled, row 2 is open and the others are closed. Once
	 * row 2 is tapped closed, opened stores false for it, and later binds keep it closed. A series
	 * with no entry in colorMap passes null to the grid, which then shows no items.
	 */
	private void bindDataToHolder(final ListHolder listHolder, final int position) {
		if (position >= 0 && position < colorSeries.size()) {
			final String series = colorSeries.get(position);
			final List<ColorBean> colors = colorMap.get(series);
			
			// The state belongs to the position, not to the row view, which may be recycled from
			// another series.
			boolean open = opened.get(position, position == showPos || showPos == -1);
			listHolder.gv_color.setVisibility(open ? View.VISIBLE : View.GONE);
			listHolder.tv_series.setCompoundDrawablesWithIntrinsicBounds(null,
					null, context.getResources().getDrawable(open ? R.drawable.arrow_down : R.drawable.arrow_right),
					null);
			listHolder.tv_series.setText(series);
			
			// A new listener is set on each bind and captures this position, so a recycled view
			// writes its state to the right key.
			listHolder.tv_series.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listHolder.gv_color.getVisibility() == View.VISIBLE) {
						listHolder.gv_color.setVisibility(View.GONE);
						// 改变右边的图标
						listHolder.tv_series
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										context.getResources().getDrawable(
												R.drawable.arrow_right),
										null);
					} else {
						listHolder.gv_color.setVisibility(View.VISIBLE);
						listHolder.tv_series
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										context.getResources().getDrawable(
												R.drawable.arrow_down), null);
					}
					opened.put(position, listHolder.gv_color.getVisibility() == View.VISIBLE);
				}
			});
			
			// The adapter and item listener are created once per row view and reused when that
			// view is recycled for another series.
			ColorGridAdapter adapter = null;
			
			if(listHolder.gv_color.getAdapter() == null){
				adapter = new ColorGridAdapter(context);
				listHolder.gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						Intent intent = new Intent(Cons.ACTION_PICK_COLOR);
						// the grid's adapter is reused for recycled rows, so read the item it currently shows
						intent.putExtra("color", (Serializable) parent.getItemAtPosition(pos));
						context.sendBroadcast(intent);
					}
				});
			}else{
				adapter = (ColorGridAdapter)listHolder.gv_color.getAdapter();
			}
			adapter.updateList(colors);
			// Setting the adapter again makes the grid reload the list, since updateList does not
			// notify.
			listHolder.gv_color.setAdapter(adapter);
		}
	}

	static class ListHolder {
		public TextView tv_series;
		public NoScrollGridView gv_color;
	}
}
