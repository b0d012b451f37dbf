/*
 * A focusable popup that lists text items and passes taps to a listener set by the caller. A
 * transparent background with outside touch enabled makes a tap outside close it.
 */
package comz.nipponpaint.icolor.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import comz.nipponpaint.icolor.R;

/**
 * A drop-down list of text items. A tap outside it dismisses it.
 */
public class PopMenu extends PopupWindow {
	private ListView listView;
	private ArrayAdapter<String> adapter;

	public PopMenu(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.popmenu, null), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Each item is shown in R.id.textView of the item_pomenu layout.
		adapter = new ArrayAdapter<String>(context, R.layout.item_pomenu, R.id.textView);
		listView = (ListView) getContentView().findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// Without a background the popup ignores outside touches.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	/**
	 * Appends after any items already there and keeps duplicates.
	 */
	public void addItems(String[] items) {
		for (String item : items)
			adapter.add(item);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
