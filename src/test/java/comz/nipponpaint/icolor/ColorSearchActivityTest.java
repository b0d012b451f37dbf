/*
 * Robolectric tests of the colour search screen, which has radio tabs for colour families, a
 * search box, and drop-down popups for exterior and art colour groups. open() runs the first start
 * and fills the activity and grid fields that the helpers use. shown() reads the colour codes in
 * the grid. pick() opens a popup from a button, checks its entries, selects one and expects the
 * popup to close.
 */
package comz.nipponpaint.icolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import comz.nipponpaint.icolor.model.rsp.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ColorSearchActivityTest extends AppTestBase {
	/**
	 * Set by open(), which every test calls before using these fields.
	 */
	private ColorSearchActivity activity;
	private GridView grid;

	private void open() throws Exception {
		firstStart();
		activity = Robolectric.buildActivity(ColorSearchActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.gv_color);
	}

	/**
	 * Codes are kept in adapter order, so the asserts also check the order of the grid.
	 */
	private List<String> shown() {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) codes.add(((Color) grid.getAdapter().getItem(i)).getCode());
		return codes;
	}

	/**
	 * The popup's adapter holds plain strings, the entry names.
	 */
	private List<String> items(Adapter adapter) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) texts.add((String) adapter.getItem(i));
		return texts;
	}

	/**
	 * pos is an index into expected, and selecting an entry must close the popup.
	 */
	private void pick(int button, List<String> expected, int pos) {
		activity.findViewById(button).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		assertEquals(expected, items(list.getAdapter()));
		list.performItemClick(null, pos, pos);
		assertFalse(popup.isShowing());
	}

	@Test
	public void tabsAndSearchShowPaletteColours() throws Exception {
		open();
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_red)).isChecked());
		assertEquals(7, grid.getNumColumns());
		assertEquals(Arrays.asList("NN1001-1", "NN1002-2"), shown());
		TextView code = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_color_code);
		assertEquals("NN1002-2", code.getText().toString());

		EditText search = (EditText) activity.findViewById(R.id.et_search);
		// "nn110" finds NN1101-1, so matching ignores case.
		search.setText("nn110");
		assertEquals(Arrays.asList("NN1101-1", "NN1102-2"), shown());
		search.setText("紅");
		assertEquals(Arrays.asList("NN1001-1", "NN1802-2"), shown());
		search.setText("e349");
		assertEquals(Arrays.asList("E3491", "E3492"), shown());

		((RadioButton) activity.findViewById(R.id.rb_gray)).setChecked(true);
		// Idling the main looper lets the work queued by the tab change run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, grid.getNumColumns());
		// Switching tabs clears the search box.
		assertEquals("", search.getText().toString());
		assertEquals(Arrays.asList("NN1601-1", "NN1602-2"), shown());
		activity.findViewById(R.id.btn_search).performClick();
		// With the box empty, the search button lists 20 colours rather than the two of the gray
		// tab.
		assertEquals(20, shown().size());
	}

	@Test
	public void dropDownsShowOuterEffectAndArtColoursAndDetail() throws Exception {
		open();
		// Exterior entry 1 is the effect group, whose colours are E3491 and E3492.
		pick(R.id.rb_out, Arrays.asList("外墙色系", "质感效果"), 1);
		assertEquals(Arrays.asList("E3491", "E3492"), shown());
		pick(R.id.rb_out, Arrays.asList("外墙色系", "质感效果"), 0);
		assertEquals(Arrays.asList("NN1801-1", "NN1802-2"), shown());

		// Art entry 1 is 金屬漆, which holds only A3003.
		pick(R.id.rb_art, Arrays.asList("肌理漆", "金屬漆"), 1);
		assertEquals(Arrays.asList("A3003"), shown());
		pick(R.id.rb_art, Arrays.asList("肌理漆", "金屬漆"), 0);
		assertEquals(Arrays.asList("A3001", "A3002"), shown());

		// Clicking a colour opens a ColorSearchAlert that shows that colour's code and name.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		ColorSearchAlert alert = (ColorSearchAlert) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("A3002", ((TextView) alert.findViewById(R.id.tv_color_code)).getText().toString());
		assertEquals("石紋", ((TextView) alert.findViewById(R.id.tv_color_name)).getText().toString());
	}

	@Test
	public void artMenuLoadsTheNamedCategoryAndLeavesSearchAsItWas() throws Exception {
		// A second category named 肌理漆, with one colour A3004, is inserted into step5 before the
		// entry with cate_id 320.
		edit("step5.json", "{\"cate_id\":\"320\"", "{\"cate_id\":\"315\",\"cate_name\":\"肌理漆\",\"cate_twname\":\"肌理漆\",\"cate_status\":\"Y\",\"nextclass\":["
				+ "{\"cateid\":\"3004\",\"cate_name\":\"浮砂\",\"cate_twname\":\"浮砂\",\"color_code\":\"A3004\",\"color_rgb\":\"200,190,170\"}]},{\"cate_id\":\"320\"");
		open();
		activity.findViewById(R.id.btn_search).performClick();
		List<String> all = shown();
		// The art menu still lists two names, and picking 金屬漆 still shows A3003 alone.
		pick(R.id.rb_art, Arrays.asList("肌理漆", "金屬漆"), 1);
		assertEquals(Arrays.asList("A3003"), shown());
		activity.findViewById(R.id.btn_search).performClick();
		// Picking from the art menu leaves the result of an empty search the same as before it.
		assertEquals(all, shown());
	}

	@Test
	public void menusOpenWithoutArtCategories() throws Exception {
		// Renaming 艺术漆 in both step files leaves the catalogue with no art group under that name.
		edit("step1.json", "艺术漆", "艺术涂料");
		edit("step5.json", "艺术漆", "艺术涂料");
		open();
		pick(R.id.rb_out, Arrays.asList("外墙色系", "质感效果"), 1);
		assertEquals(Arrays.asList("E3491", "E3492"), shown());
		activity.findViewById(R.id.rb_art).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The exterior menu still works, and the art button opens an empty popup instead of
		// failing.
		assertEquals(0, ((ListView) popup.getContentView().findViewById(R.id.listView)).getAdapter().getCount());
	}
}
