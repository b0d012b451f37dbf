/*
 * Robolectric tests of the favorites grid, where each tile shows up to three swatches looked up
 * from the colour ids stored in a favorite. save() copies a case image into the favorite folder
 * and stores a FavoriteBean that points at it. open() runs the first start, saves a two-colour and
 * a three-colour favorite and opens the screen. Rows are found by image path because the adapter's
 * order is not fixed by these tests.
 */
package comz.nipponpaint.icolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import comz.nipponpaint.icolor.model.dao.FavoriteDao;
import comz.nipponpaint.icolor.model.rsp.FavoriteBean;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavoriteActivityTest extends AppTestBase {
	/**
	 * Image files of the two- and three-colour favorites, set by open().
	 */
	private File two, three;
	private FavoriteActivity activity;
	private GridView grid;

	/**
	 * colors is a comma list of colour ids. Files.copy throws if the target already exists, so
	 * each name is saved once per test.
	 */
	private File save(String name, String colors) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), Cons.FAVORITE_PATH);
		dir.mkdirs();
		File image = new File(dir, name);
		Files.copy(new File(data, "upload/product/case1_original.jpg").toPath(), image.toPath());
		FavoriteBean bean = new FavoriteBean();
		bean.setImgPath(image.getAbsolutePath());
		bean.setColors(colors);
		FavoriteDao.getInstance(app).saveFavorite(bean);
		return image;
	}

	private void open() throws Exception {
		firstStart();
		two = save("two.jpg", "1001,3001");
		three = save("three.jpg", "1001,1002,1003");
		activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.gridView);
	}

	/**
	 * Returns -1 when no favorite points at the file, as checked after a delete.
	 */
	private int position(File image) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((FavoriteBean) grid.getAdapter().getItem(i)).getImgPath().equals(image.getAbsolutePath())) return i;
		return -1;
	}

	private View row(File image) {
		return grid.getAdapter().getView(position(image), null, grid);
	}

	@Test
	public void gridShowsSwatchesAndItemOpensEditor() throws Exception {
		open();
		assertEquals(2, grid.getAdapter().getCount());
		View row = row(two);
		assertEquals("C1001", text(row, R.id.tv_color1_code));
		assertEquals("象牙白", text(row, R.id.tv_color1_name));
		// Colour 1001 is a plain swatch whose background is rgb 250,245,230.
		assertEquals(android.graphics.Color.rgb(250, 245, 230), ((ColorDrawable) row.findViewById(R.id.iv_color1).getBackground()).getColor());
		assertEquals("A3001", text(row, R.id.tv_color2_code));
		assertEquals("砂岩", text(row, R.id.tv_color2_name));
		// A3001 comes from the art group and gets a bitmap background instead of a plain colour.
		assertTrue(row.findViewById(R.id.iv_color2).getBackground() instanceof BitmapDrawable);
		// The two-colour favorite hides the whole third swatch block.
		assertEquals(View.GONE, ((View) row.findViewById(R.id.iv_color3).getParent()).getVisibility());
		row = row(three);
		assertEquals(View.VISIBLE, ((View) row.findViewById(R.id.iv_color3).getParent()).getVisibility());
		assertEquals("C1003", text(row, R.id.tv_color3_code));
		assertEquals("珊瑚紅", text(row, R.id.tv_color3_name));

		// Opening a favorite sends it as the "favorite" extra with all three colours resolved.
		grid.performItemClick(row, position(three), position(three));
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaseEditActivity.class.getName(), edit.getComponent().getClassName());
		FavoriteBean favorite = (FavoriteBean) edit.getSerializableExtra("favorite");
		assertEquals(three.getAbsolutePath(), favorite.getImgPath());
		assertEquals(3, favorite.getColorList().size());

		activity.findViewById(R.id.ib_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deleteModeRemovesFavouriteAndItsImage() throws Exception {
		open();
		Button operate = (Button) activity.findViewById(R.id.btn_operate);
		assertEquals(View.GONE, row(two).findViewById(R.id.iv_delete).getVisibility());
		// Delete mode changes the button text to 完成 and shows the delete icons.
		operate.performClick();
		assertEquals("完成", operate.getText().toString());
		View row = row(two);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
		grid.performItemClick(row, position(two), position(two));
		// In delete mode a tile click opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Deleting removes the grid item, the stored record and that favorite's image file, and
		// leaves the other favorite and its file.
		row.findViewById(R.id.iv_delete).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(-1, position(two));
		assertEquals(1, FavoriteDao.getInstance(app).queryFavorite().size());
		assertEquals(three.getAbsolutePath(), FavoriteDao.getInstance(app).queryFavorite().get(0).getImgPath());
		assertFalse(two.exists());
		assertTrue(three.exists());

		// Leaving delete mode restores the button text and hides the icons.
		operate.performClick();
		assertEquals("删除", operate.getText().toString());
		assertEquals(View.GONE, row(three).findViewById(R.id.iv_delete).getVisibility());
	}

	@Test
	public void recycledTileShowsOnlyItsOwnColours() throws Exception {
		open();
		// The two-colour favorite is rendered into the view built for the three-colour one, and
		// must hide the third swatch left over from it.
		View row = grid.getAdapter().getView(position(two), row(three), grid);
		assertEquals("C1001", text(row, R.id.tv_color1_code));
		assertEquals("A3001", text(row, R.id.tv_color2_code));
		assertEquals(View.GONE, ((View) row.findViewById(R.id.iv_color3).getParent()).getVisibility());
	}

	@Test
	public void favouriteWithAColourGoneFromTheCatalogueStillShows() throws Exception {
		firstStart();
		// 9999 matches no colour, so it is skipped and 1002's code C1002 becomes the first swatch.
		save("gone.jpg", "9999,1002");
		activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals("C1002", text(grid.getAdapter().getView(0, null, grid), R.id.tv_color1_code));
	}
}
