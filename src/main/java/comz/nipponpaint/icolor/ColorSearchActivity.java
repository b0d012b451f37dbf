/*
 * Lets the user browse colors by family tab, or search them by name or code across every family.
 * Tab lists come from the application's map, keyed 0 to 9 through indexMap. effectColorList is
 * built at start from two levels of queryColorByCondition(2, ...) starting at "349". A tab change,
 * a pop-up menu pick or a search swaps the list held by the inner ColorGridAdapter, and tapping a
 * cell opens ColorSearchAlert. notChange lets a tab change clear the search box without its text
 * watcher starting a search.
 */
package comz.nipponpaint.icolor;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import comz.nipponpaint.icolor.common.PopMenu;
import comz.nipponpaint.icolor.model.dao.ColorDao;
import comz.nipponpaint.icolor.model.rsp.Color;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorSearchActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_back;
	private Button btn_search;

	private EditText et_search;
	private RadioGroup rg_type;
	private GridView gv_color;
	private RadioButton rb_art;
	private RadioButton rb_out;

	private ColorGridAdapter adapterColor;

	private List<Color> colors;
	/**
	 * One list reused by every search: cleared, refilled and handed to the adapter, so the adapter
	 * holds this same object.
	 */
	private List<Color> searchList = new ArrayList<Color>();

	/**
	 * Lists taken from this map are not copied here, so the adapter shows the map's own list
	 * objects.
	 */
	private Map<Integer, List<Color>> map;
	private List<Color> outColorList;
	private List<Color> effectColorList;

	/**
	 * Maps radio button ids to keys of map.
	 */
	private Map<Integer, Integer> indexMap;
	private PopMenu artPopMenu;
	private PopMenu outPopMenu;

	/**
	 * Starts empty so that toArray in initPopMenu allocates a new array sized to the number of
	 * distinct art names.
	 */
	private String[] aryArt = new String[] {};
	private InputMethodManager imm;
	private ColorDao colorDao;
	/**
	 * Set just before code calls setText(""), so that the one onTextChanged call it causes is
	 * skipped.
	 */
	private boolean notChange = false;

	/**
	 * Art subcategories. The list stays empty until initPopMenu finds the art category, and both
	 * the art menu labels and its item lookups read it.
	 */
	private List<ColorBean> artList = new ArrayList<ColorBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_search);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		colorDao = ColorDao.getInstance(getApplicationContext());
		initIndexMap();

		map = ((MyApplication) getApplication()).getMap();

		// Key 8 is the rb_out entry in indexMap; the first item of the outer menu shows this list.
		outColorList = map.get(8);
		// For each bean the first query returns, a second query with that bean's cate_id returns
		// colors. Each is copied to a Color with its code, name and thumbnail; rgb is not set
		// here, so the grid and the alert draw these colors from the thumbnail file.
		List<ColorBean> colorList = colorDao.queryColorByCondition(2, "349");
		effectColorList = new ArrayList<Color>();
		for(int i=0;i<colorList.size();i++){
			ColorBean bean = colorList.get(i);
			List<ColorBean> effectList = colorDao.queryColorByCondition(2, bean.getCate_id());
			for(int j=0;j<effectList.size();j++){
				ColorBean colorBean = effectList.get(j);
				Color color = new Color();
				color.setCode(colorBean.getColor_code());
				color.setName(colorBean.getCate_name());
				color.setThumb(colorBean.getPicture_small());
				effectColorList.add(color);
			}
		}
		
		
		
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		gv_color = (GridView) findViewById(R.id.gv_color);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		rb_art = (RadioButton) findViewById(R.id.rb_art);

		ib_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		
		rb_art.setOnClickListener(this);
		rb_out = (RadioButton) findViewById(R.id.rb_out);
		rb_out.setOnClickListener(this);

		// On each tab change, the gray tab gets 5 columns and every other tab 7. The tab's list is
		// loaded through indexMap, and the adapter is created on the first change only. The search
		// box is cleared with notChange set so the watcher skips that edit, and the keyboard is
		// hidden.
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				gv_color.setNumColumns((checkedId == R.id.rb_gray) ? 5 : 7);
				colors = map.get(indexMap.get(checkedId));

				if (adapterColor == null) {
					adapterColor = new ColorGridAdapter();
				} 
				adapterColor.updateData(colors);
				gv_color.setAdapter(adapterColor);
				notChange = true;
				et_search.setText("");
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			}
		});

		((RadioButton) rg_type.getChildAt(0)).setChecked(true);
		// The watcher below is not attached yet, so the flag that this check set is not consumed.
		notChange = false;

		// pos indexes the adapter's current colorList, which may be a tab list, a menu list or the
		// search results.
		gv_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				new ColorSearchAlert(ColorSearchActivity.this,
						adapterColor.colorList.get(pos)).show();
			}
		});

		// Every edit runs a full search, except the single edit that follows setting notChange.
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (notChange) {
					notChange = false;
				} else {
					search();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The menu listeners call adapterColor, which the initial tab check above has already
		// created.
		initPopMenu();
	}

	/**
	 * Builds both drop-down menus. If no category is found for "艺术漆", the art menu is built
	 * without entries.
	 */
	private void initPopMenu() {
		List<String> list = new ArrayList<String>();

		List<ColorBean> colorList = colorDao.queryColorByCondition(4, "艺术漆");
		if(colorList != null && !colorList.isEmpty()){
			artList = colorDao.queryColorByCondition(2, colorList.get(0).getCate_id());
		}

		// Keeps the first occurrence of each name in query order; for example, names A, B, A give
		// menu items A, B.
		for (ColorBean color : artList)
			if (!list.contains(color.getCate_name())) {
				list.add(color.getCate_name());
			}
		aryArt = list.toArray(aryArt);

		artPopMenu = new PopMenu(this);
		artPopMenu.addItems(aryArt);
		artPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The menu shows each name once, so pos picks a label and the first art category of
				// that name is loaded. colors gets a new list, so the list that the application map
				// holds for the tab stays as it is.
				int index = 0;
				while (!aryArt[pos].equals(artList.get(index).getCate_name())) index++;
				List<ColorBean> artColorList = colorDao.queryColorByCondition(2, artList.get(index).getCate_id());
				
				colors = new ArrayList<Color>();
				for(int i=0;i<artColorList.size();i++){
					ColorBean colorBean = artColorList.get(i);
					Color color = new Color();
					color.setCode(colorBean.getColor_code());
					color.setName(colorBean.getCate_name());
					color.setThumb(colorBean.getPicture_small());
					colors.add(color);
				}
				
				// The grid keeps the same adapter, so the notifyDataSetChanged inside updateData
				// redraws it.
				adapterColor.updateData(colors);
			
				artPopMenu.dismiss();
			}
		});
		
		// Position 0 shows outColorList and position 1 shows effectColorList.
		String[] array = new String[]{"外墙色系","质感效果"};
		outPopMenu = new PopMenu(this);
		outPopMenu.addItems(array);
		outPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Both lists go to the adapter without copying, as the shared instances.
				if(pos == 0){
					adapterColor.updateData(outColorList);
				}else{
					adapterColor.updateData(effectColorList);
				}
				
				gv_color.setAdapter(adapterColor);
				
				outPopMenu.dismiss();
			}
		});
	}

	/**
	 * The gray tab (key 6) is the only one with 5 columns. rb_out (8) and rb_art (9) are tabs too,
	 * and a click on either also opens a pop-up menu.
	 */
	private void initIndexMap() {
		indexMap = new HashMap<Integer, Integer>();
		indexMap.put(R.id.rb_red, 0);
		indexMap.put(R.id.rb_orange, 1);
		indexMap.put(R.id.rb_yellow, 2);
		indexMap.put(R.id.rb_green, 3);
		indexMap.put(R.id.rb_blue, 4);
		indexMap.put(R.id.rb_purple, 5);
		indexMap.put(R.id.rb_gray, 6);
		indexMap.put(R.id.rb_mid, 7);
		indexMap.put(R.id.rb_out, 8);
		indexMap.put(R.id.rb_art, 9);
	}

	/**
	 * The query is trimmed and lowercased. An empty query matches every color, because
	 * contains("") is true, so clearing the box lists all colors. The call order fixes the result
	 * order: keys 0 to 8, then effectColorList, then key 9.
	 */
	private void search() {
		String s = et_search.getText().toString().trim().toLowerCase();

		searchList.clear();
		add2searchlist(s, map.get(0));
		add2searchlist(s, map.get(1));
		add2searchlist(s, map.get(2));
		add2searchlist(s, map.get(3));
		add2searchlist(s, map.get(4));
		add2searchlist(s, map.get(5));
		add2searchlist(s, map.get(6));
		add2searchlist(s, map.get(7));
		add2searchlist(s, map.get(8));// 外墙漆

		add2searchlist(s, effectColorList);

		add2searchlist(s, map.get(9));// 艺术漆

		adapterColor.updateData(searchList);
		adapterColor.notifyDataSetChanged();
		gv_color.setAdapter(adapterColor);
	}

	/**
	 * A match is a case-insensitive substring of the name or the code; for example, "bl" matches
	 * the name "Blue". searchList.contains relies on Color.equals, so duplicates are dropped only
	 * as far as that method counts them equal.
	 */
	private void add2searchlist(String s, List<Color> colors) {
		for (Color color : colors) {
			if (!(color.getName().trim().toLowerCase().contains(s) || color
					.getCode().trim().toLowerCase().contains(s))) {
				continue;
			}
			if (!searchList.contains(color))
				searchList.add(color);
		}
	}
	
	/**
	 * Same matching, but a color counts as already listed when any entry in searchList has an
	 * equal code.
	 */
	private void addOutColor2searchlist(String s, List<Color> colors){
		for (Color color : colors) {
			if (!(color.getName().trim().toLowerCase().contains(s) || color
					.getCode().trim().toLowerCase().contains(s))) {
				continue;
			}
			boolean isExisted = false;
			for(Color color2 : searchList){
				if(color2.getCode().equals(color.getCode())){
					isExisted = true;
					break;
				}
			}
			if (!isExisted)
				searchList.add(color);
		}
	}

	/**
	 * rb_out and rb_art clicks open their menu below the button at the button's width, in addition
	 * to the group's checked-change listener. btn_search hides the keyboard before it searches.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.rb_out:
			outPopMenu.setWidth(rb_out.getWidth());
			outPopMenu.showAsDropDown(rb_out);
			break;
		case R.id.rb_art:
			artPopMenu.setWidth(rb_art.getWidth());
			artPopMenu.showAsDropDown(rb_art);
			break;
		case R.id.btn_search:
			imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			search();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over Color lists for tabs, menus and search. updateData notifies at once, so
	 * swapping lists refreshes a grid already bound to it. colorList is public because the grid's
	 * item click reads it.
	 */
	public class ColorGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		public List<Color> colorList;

		public ColorGridAdapter() {
			this.inflater = LayoutInflater.from(ColorSearchActivity.this);
		}

		public void updateData(List<Color> data) {
			this.colorList = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return colorList != null ? colorList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return colorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_color_in_search, null);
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

		/**
		 * The code and name are set before the swatch. With no RGB, the background is first made
		 * transparent and the thumbnail is then decoded from Cons.IMAGE_PATH plus the thumb name.
		 * A missing file throws inside this method, getView catches it, and the cell keeps its
		 * text over a transparent swatch.
		 */
		private void bindDataToHolder(ViewHolder viewHolder, int pos)
				throws Exception {
			if (pos >= 0 && pos < colorList.size()) {
				Color data = colorList.get(pos);
				viewHolder.tv_color_code.setText(data.getCode());
				viewHolder.tv_color_name.setText(data.getName());

				String rgb = data.getRgb();
				if (rgb != null && !rgb.equals("")) {
					String[] ary = rgb.split(",");
					viewHolder.iv_color
							.setBackgroundColor(android.graphics.Color.rgb(
									Integer.valueOf(ary[0]),
									Integer.valueOf(ary[1]),
									Integer.valueOf(ary[2])));
				} else {
					viewHolder.iv_color.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
					InputStream is = new FileInputStream(new File(Cons.IMAGE_PATH + data.getThumb()));
					viewHolder.iv_color
					.setBackgroundDrawable(Drawable.createFromStream(
							is, ""));
					is.close();
				}
			}
		}

		private class ViewHolder {
			public ImageView iv_color;
			public TextView tv_color_code;
			public TextView tv_color_name;
		}
	}
}
