/*
 * Robolectric tests of the case editor, which shows a case image or a photo, records points tapped
 * on a draw view, applies a colour picked from a series dialog and saves the result as a favorite.
 * A stored case is taken from SampleDao and passed as the "sample" extra, while photo runs pass a
 * uri or a bitmap set on the app. Output files are checked in the temp and favorite folders on
 * external storage, and the favorite is also checked through FavoriteActivity.
 */
package comz.nipponpaint.icolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import comz.nipponpaint.icolor.model.dao.FavoriteDao;
import comz.nipponpaint.icolor.model.dao.SampleDao;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.model.rsp.FavoriteBean;
import comz.nipponpaint.icolor.model.rsp.SampleBean;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CaseEditActivityTest extends AppTestBase {
	/**
	 * The editor writes its result_*.jpg and mask.jpg files into this folder.
	 */
	private final File temp = new File(Environment.getExternalStorageDirectory(), "icolor/temp");

	private CaseEditActivity open(Intent intent) {
		return Robolectric.buildActivity(CaseEditActivity.class, intent.setClass(app, CaseEditActivity.class)).setup().get();
	}

	/**
	 * Sends a down and an up event at the same time and point. The up event is dispatched before
	 * the && is evaluated, so both events always reach the view, and the result is true only when
	 * the view consumed both.
	 */
	private static boolean touch(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		boolean down = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		return view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0)) && down;
	}

	@Test
	public void caseIsMarkedColouredAndCollected() throws Exception {
		firstStart();
		// The first case of category "Y" with id "-1" is used as a known case that has three
		// colours.
		SampleBean sample = SampleDao.getInstance(app).querySampleByCategoryId("Y", "-1").get(0);
		CaseEditActivity edit = open(new Intent().putExtra("sample", sample));
		ImageView image = edit.findViewById(R.id.image);
		Drawable shown = image.getDrawable();
		assertNotNull(shown);

		View draw = edit.findViewById(R.id.drawView);
		int w = draw.getWidth(), h = draw.getHeight();
		// The single & makes all three taps run even if one of them returns false.
		assertTrue(touch(draw, w / 4, h / 4) & touch(draw, w * 3 / 4, h / 4) & touch(draw, w / 2, h * 3 / 4));
		Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		draw.draw(canvas);
		// Three taps give three circles and one path joining them. Drawn circle 1 is the second
		// tap, so its centre x is w*3/4.
		assertEquals(1, shadowOf(canvas).getPathPaintHistoryCount());
		assertEquals(3, shadowOf(canvas).getCirclePaintHistoryCount());
		assertEquals(w * 3 / 4, shadowOf(canvas).getDrawnCircle(1).centerX, 0);

		edit.findViewById(R.id.btn_select_color).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		ListView series = picker.findViewById(R.id.lv_color_series);
		// The picker lists five colour series, and populateItems creates the row views so their
		// children can be read.
		assertEquals(5, series.getAdapter().getCount());
		shadowOf(series).populateItems();
		// The first series row starts expanded, with its colour grid visible.
		GridView grid = series.getChildAt(0).findViewById(R.id.gv_color);
		assertEquals(View.VISIBLE, grid.getVisibility());
		ColorBean picked = (ColorBean) grid.getAdapter().getItem(1);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The picker closes only after applying the colour finishes, so the test idles until it is
		// gone.
		idleUntil(() -> !picker.isShowing());

		File[] results = temp.listFiles((d, n) -> n.startsWith("result_") && n.endsWith(".jpg"));
		assertEquals(1, results.length);
		byte[] original = Files.readAllBytes(new File(Cons.IMAGE_PATH + sample.getPicture_original()).toPath());
		// Exactly one result file is written, and it holds the same bytes as the case's original
		// image.
		assertArrayEquals(original, Files.readAllBytes(results[0].toPath()));
		assertNotSame(shown, image.getDrawable());
		assertTrue(new File(temp, "mask.jpg").isFile());

		edit.findViewById(R.id.btn_collect).performClick();
		List<FavoriteBean> favorites = FavoriteDao.getInstance(app).queryFavorite();
		assertEquals(1, favorites.size());
		File saved = new File(favorites.get(0).getImgPath());
		assertTrue(saved.isFile());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "icolor/favorite"), saved.getParentFile());
		String[] ids = sample.getColor_id().split(";");
		// The saved colour list is the case's three ids, with ";" replaced by ",", followed by the
		// picked colour's cate_id. A color_id of "a;b;c" and a pick with cate_id x give "a,b,c,x".
		assertEquals(ids[0] + "," + ids[1] + "," + ids[2] + "," + picked.getCate_id(), favorites.get(0).getColors());

		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		GridView tiles = favorite.findViewById(R.id.gridView);
		assertEquals(1, tiles.getAdapter().getCount());
		View tile = tiles.getAdapter().getView(0, null, tiles);
		// The favorite tile's first swatch shows the case's first colour code.
		assertEquals(sample.getColorList().get(0).getColor_code(), ((TextView) tile.findViewById(R.id.tv_color1_code)).getText().toString());
	}

	@Test
	public void photoFromCameraOrAlbumIsShownAndNotCollectedWithoutColour() throws Exception {
		firstStart();
		File picture = new File(data, "upload/product/case2_original.jpg");
		// Camera path, where the image is read from the uri with type 0.
		CaseEditActivity camera = open(new Intent().putExtra("uri", Uri.fromFile(picture)).putExtra("type", 0).putExtra("hasBitmap", true));
		assertNotNull(((ImageView) camera.findViewById(R.id.image)).getDrawable());

		// Album path, where the bitmap is set on the app directly and no uri is passed.
		app.setBitmap(BitmapFactory.decodeFile(picture.getPath()));
		CaseEditActivity album = open(new Intent().putExtra("hasBitmap", true));
		assertNotNull(((ImageView) album.findViewById(R.id.image)).getDrawable());
		// Without a colour applied, collect stores no favorite and does not create the favorite
		// folder.
		album.findViewById(R.id.btn_collect).performClick();
		assertTrue(FavoriteDao.getInstance(app).queryFavorite().isEmpty());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "icolor/favorite").exists());
	}

	@Test
	public void seriesRowsOpenByPositionNotByRecycledView() throws Exception {
		firstStart();
		SampleBean sample = SampleDao.getInstance(app).querySampleByCategoryId("Y", "-1").get(0);
		CaseEditActivity edit = open(new Intent().putExtra("sample", sample));
		edit.findViewById(R.id.btn_select_color).performClick();
		ListView series = ShadowDialog.getLatestDialog().findViewById(R.id.lv_color_series);
		ListAdapter adapter = series.getAdapter();
		// Row 0 is built fresh and shows the first series expanded.
		View row = adapter.getView(0, null, series);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gv_color).getVisibility());
		// The same view is reused for position 1, which must come out collapsed.
		row = adapter.getView(1, row, series);
		assertEquals(View.GONE, row.findViewById(R.id.gv_color).getVisibility());
		// Clicking the series title on the view that now shows position 1 expands position 1.
		row.findViewById(R.id.tv_series).performClick();
		row = adapter.getView(2, row, series);
		assertEquals(View.GONE, row.findViewById(R.id.gv_color).getVisibility());
		// Position 2 stays collapsed in the reused view while position 1 shows expanded, so the
		// open state follows the position and not the recycled view.
		assertEquals(View.VISIBLE, adapter.getView(1, row, series).findViewById(R.id.gv_color).getVisibility());
	}
}
