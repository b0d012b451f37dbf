/*
 * Robolectric tests of the case browser, a grid of sample cases filtered by a left category menu
 * inside a SlideLayout, together with its title, favorite, download, home, camera and album
 * buttons. Each test calls firstStart() and then opens a fresh CaseActivity through open(), and
 * reads what the adapters hold through menu() and caseIds(). Some tests rewrite the step JSON
 * files under data before the first start or before a download, so the stored catalogue reflects
 * the altered input. The download test also renames a step file to make one step of the sync fail.
 */
package comz.nipponpaint.icolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import comz.nipponpaint.icolor.common.SlideLayout;
import comz.nipponpaint.icolor.model.rsp.CategoryBean;
import comz.nipponpaint.icolor.model.rsp.SampleBean;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CaseActivityTest extends AppTestBase {

	private static CaseActivity open() {
		return Robolectric.buildActivity(CaseActivity.class).setup().get();
	}

	/**
	 * Names are kept in adapter order and not sorted, so the asserts on this list also check the
	 * order of the left menu.
	 */
	private static List<String> menu(CaseActivity activity) {
		ListView list = activity.findViewById(R.id.lv_menu_left);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((CategoryBean) list.getAdapter().getItem(i)).getCate_name());
		return names;
	}

	/**
	 * The ids are sorted so the tests compare which cases are shown, whatever order the adapter
	 * uses. The sort compares strings, which is enough for the one-digit ids used here.
	 */
	private static List<String> caseIds(CaseActivity activity) {
		GridView grid = activity.findViewById(R.id.gridView);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((SampleBean) grid.getAdapter().getItem(i)).getId());
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void browserShowsCasesByCategoryAndItsButtonsWork() throws Exception {
		firstStart();
		CaseActivity activity = open();
		GridView grid = activity.findViewById(R.id.gridView);
		ListView menu = activity.findViewById(R.id.lv_menu_left);
		SlideLayout slide = activity.findViewById(R.id.slidelayout);
		assertEquals(List.of("1", "2", "3"), caseIds(activity));
		int pos = 0;
		while (!"1".equals(((SampleBean) grid.getAdapter().getItem(pos)).getId())) pos++;
		// The row is built for case 1, wherever the adapter put it, because caseIds sorts and so
		// cannot give its position.
		View row = grid.getAdapter().getView(pos, null, grid);
		assertEquals("C1001", text(row, R.id.tv_color1_code));
		assertEquals("象牙白", text(row, R.id.tv_color1_name));
		assertEquals("C1004", text(row, R.id.tv_color2_code));
		assertEquals("砂岩", text(row, R.id.tv_color3_name));
		// Case 1 has three colours, so the third swatch block must be visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout3).getVisibility());
		assertEquals(List.of("室内家居百搭色", "客廳", "臥室", "外墙百搭色", "外牆"), menu(activity));

		activity.findViewById(R.id.ib_more).performClick();
		assertEquals(0, slide.mCurrentScreen);
		menu.performItemClick(null, 2, 2);
		assertEquals(List.of("3"), caseIds(activity));
		assertEquals(1, slide.mCurrentScreen);
		// Position 3 is the exterior parent 外墙百搭色, whose case 4 is not among the three cases shown
		// at start.
		menu.performItemClick(null, 3, 3);
		assertEquals(List.of("4"), caseIds(activity));
		// The case 1 row is passed back as convertView, so the layout3 check proves that a
		// recycled three-colour row hides its third block for the two-colour case 4.
		row = grid.getAdapter().getView(0, row, grid);
		assertEquals("E3491", text(row, R.id.tv_color2_code));
		assertEquals(View.GONE, row.findViewById(R.id.layout3).getVisibility());
		menu.performItemClick(null, 1, 1);
		assertEquals(List.of("1", "2"), caseIds(activity));
		// tv_out_wall switches the grid to exterior cases whatever was picked in the menu.
		activity.findViewById(R.id.tv_out_wall).performClick();
		assertEquals(List.of("4"), caseIds(activity));
		// Two clicks on ib_more toggle the slide away and back, ending on screen 1.
		activity.findViewById(R.id.ib_more).performClick();
		activity.findViewById(R.id.ib_more).performClick();
		assertEquals(1, slide.mCurrentScreen);

		activity.findViewById(R.id.iv_logo_in_title_right).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.paintvendor.example/chi/inspiration.php", web.getDataString());
		// Each click records its own started intent, so getNextStartedActivity reads them in the
		// order they were started.
		activity.findViewById(R.id.btn_favorites).performClick();
		assertEquals(FavoriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Case 4 is the only item left after the exterior filter, so position 0 must send it as
		// the "sample" extra.
		grid.performItemClick(null, 0, 0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaseEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("4", ((SampleBean) edit.getSerializableExtra("sample")).getId());
		activity.findViewById(R.id.btn_home).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadSaysLatestOrReplacesTheCatalogue() throws Exception {
		firstStart();
		CaseActivity activity = open();
		// With step7.json renamed away that step fails, and the download must show the failure
		// toast and close its progress dialog.
		File step7 = new File(data, "step7.json");
		assertTrue(step7.renameTo(new File(data, "away.json")));
		activity.findViewById(R.id.btn_download).performClick();
		idleUntil(() -> "no such step".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progressShowing());
		assertTrue(new File(data, "away.json").renameTo(step7));
		// With step7 restored and its version equal to the stored one, the download only reports
		// that the catalogue is up to date.
		activity.findViewById(R.id.btn_download).performClick();
		idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// A higher version in step7 makes the next download re-sync.
		Files.writeString(step7.toPath(), "{\"version\":\"2\"}");
		File step6 = new File(data, "step6.json");
		String cases = Files.readString(step6.toPath(), StandardCharsets.UTF_8);
		cases = cases.substring(0, cases.indexOf("{\"cate_id\":\"12\"")) + cases.substring(cases.indexOf("{\"cate_id\":\"21\""));
		Files.writeString(step6.toPath(), cases.replace("客廳", "起居室"), StandardCharsets.UTF_8);
		activity.findViewById(R.id.tv_out_wall).performClick();
		activity.findViewById(R.id.btn_download).performClick();
		idleUntil(() -> "2".equals(storedVersion()));
		assertEquals(List.of("1", "2"), caseIds(activity));
		GridView grid = activity.findViewById(R.id.gridView);
		// Clicking position 0 after the data swap checks that the click handler reads the same
		// list the adapter now shows.
		grid.performItemClick(null, 0, 0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(((SampleBean) grid.getAdapter().getItem(0)).getId(), ((SampleBean) edit.getSerializableExtra("sample")).getId());

		// A second re-sync in the same visit, its last image missing, then one with no images.
		assertTrue(new File(data, "upload/product/effect_3492.png").delete());
		// The image is removed both at its source and from the local image folder, so the version
		// 3 sync cannot copy it and must still finish.
		assertTrue(new File(Cons.IMAGE_PATH + "effect_3492.png").delete());
		Files.writeString(step7.toPath(), "{\"version\":\"3\"}");
		activity.findViewById(R.id.btn_download).performClick();
		idleUntil(() -> "3".equals(storedVersion()));
		// Turning every .png and .jpg name into .gif leaves the version 4 sync with none of the
		// expected images. The sync must still store the version and close its dialog.
		for (String step : new String[] {"step5.json", "step6.json"}) {
			edit(step, ".png", ".gif");
			edit(step, ".jpg", ".gif");
		}
		Files.writeString(step7.toPath(), "{\"version\":\"4\"}");
		activity.findViewById(R.id.btn_download).performClick();
		idleUntil(() -> "4".equals(storedVersion()));
		assertFalse(progressShowing());

		CaseActivity reopened = open();
		// The new instance shows the category rename and the removal, so both were written to
		// storage and not only held by the old activity.
		assertEquals(List.of("室内家居百搭色", "起居室", "外墙百搭色", "外牆"), menu(reopened));
		assertEquals(List.of("1", "2"), caseIds(reopened));
	}

	@Test
	public void caseWithAColourMissingFromTheCatalogueStillShows() throws Exception {
		// One colour id used by the cases is swapped for 9999, which no colour in the catalogue
		// has.
		edit("step6.json", "\"3003\"", "\"9999\"");
		firstStart();
		CaseActivity activity = open();
		assertEquals(List.of("1", "2", "3"), caseIds(activity));
		GridView grid = activity.findViewById(R.id.gridView);
		for (int i = 0; i < 3; i++) {
			SampleBean sample = (SampleBean) grid.getAdapter().getItem(i);
			// Case 2 drops from three colours to two while all three cases stay listed. The
			// unknown colour is skipped rather than hiding its case.
			assertEquals("2".equals(sample.getId()) ? 2 : 3, sample.getColorList().size());
		}
	}

	@Test
	public void cameraAndAlbumResultsOpenTheEditor() throws Exception {
		firstStart();
		CaseActivity activity = open();
		activity.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// At 2048x1536 the photo is wider than 1024, so the app must scale it down before keeping
		// it.
		Bitmap photo = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		Bitmap kept = app.getBitmap();
		// The kept bitmap fits in 1024 on both sides and is not empty.
		assertTrue(kept.getWidth() <= 1024 && kept.getHeight() <= 1024 && kept.getWidth() > 0);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaseEditActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("hasBitmap", false));

		activity.findViewById(R.id.btn_album).performClick();
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("image/*", album.getType());
		Uri picture = Uri.fromFile(new File(data, "upload/product/case1_original.jpg"));
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		assertNotNull(app.getBitmap());
		// After the album result the bitmap kept from the camera is recycled, because the app
		// holds a single bitmap at a time.
		assertTrue(kept.isRecycled());
		assertEquals(CaseEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void caseWithOneColourShowsItsOwnRow() throws Exception {
		// Blanking the second and third category ids of the case that used 1003 and 1006 leaves
		// that case, case 3, with a single colour.
		edit("step6.json", "\"category2\":[{\"cateid\":\"1003\"}],\"category3\":[{\"cateid\":\"1006\"}]",
				"\"category2\":[{\"cateid\":\"\"}],\"category3\":[{\"cateid\":\"\"}]");
		firstStart();
		CaseActivity activity = open();
		GridView grid = activity.findViewById(R.id.gridView);
		int one = 0, three = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String id = ((SampleBean) grid.getAdapter().getItem(i)).getId();
			if (id.equals("3")) one = i;
			if (id.equals("1")) three = i;
		}
		// Case 3 is rendered into the view first built for three-colour case 1, so the checks
		// prove that recycling hides the second and third swatches.
		View row = grid.getAdapter().getView(one, grid.getAdapter().getView(three, null, grid), grid);
		assertEquals("A3002", text(row, R.id.tv_color1_code));
		assertEquals(View.GONE, ((View) row.findViewById(R.id.iv_color2).getParent()).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.layout3).getVisibility());
		assertEquals("臥室", text(row, R.id.btn_catename));
		// btn_indi inside the row opens the editor with the row's own case, here case 3.
		row.findViewById(R.id.btn_indi).performClick();
		assertEquals("3", ((SampleBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("sample")).getId());
	}
}
