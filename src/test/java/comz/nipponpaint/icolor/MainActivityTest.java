/*
 * Robolectric tests of the start screen, where a first start syncs the catalogue from step files
 * under data into the DAOs, the palette map and the stored version, and then shows a menu that
 * opens each screen. Other tests break the sync by renaming or deleting a step or an image, and
 * check what gets stored, the version left behind and that the progress dialog closes. The camera
 * and album buttons start picker intents, and their results open the editor with the extras
 * checked here.
 */
package comz.nipponpaint.icolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ViewAnimator;

import comz.nipponpaint.icolor.model.dao.CategoryDao;
import comz.nipponpaint.icolor.model.dao.ColorDao;
import comz.nipponpaint.icolor.model.dao.SampleDao;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startLoadsPaletteAndShowsMenuThatOpensEachScreen() throws Exception {
		MainActivity activity = firstStart();
		// Child 1 of the view animator is the menu, shown once loading has finished.
		assertEquals(1, ((ViewAnimator) activity.findViewById(R.id.viewAnimator)).getDisplayedChild());
		// Keys 0 to 8 of the palette map each hold colours, and key 9 is present but empty.
		for (int key = 0; key < 9; key++) assertFalse(app.getMap().get(key).isEmpty());
		assertTrue(app.getMap().get(9).isEmpty());

		activity.findViewById(R.id.ib_case).performClick();
		assertEquals(CaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ib_search).performClick();
		assertEquals(ColorSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ib_camera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its photo to icolor/temp/camera.jpg.
		assertTrue(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith("icolor/temp/camera.jpg"));
		activity.findViewById(R.id.ib_album).performClick();
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("image/*", album.getType());
	}

	@Test
	public void firstStartSyncsCatalogueAndRestartDoesNotSyncAgain() throws Exception {
		firstStart();
		assertEquals("1", storedVersion());
		// The sync stores two categories with status "Y" and one with "N", three cases, and the
		// colour counts asserted for these two queries.
		assertEquals(2, CategoryDao.getInstance(app).queryCategory("Y").size());
		assertEquals(1, CategoryDao.getInstance(app).queryCategory("N").size());
		assertEquals(3, SampleDao.getInstance(app).querySampleByCategoryId("Y", "-1").size());
		assertEquals(3, ColorDao.getInstance(app).queryColorByCondition(1, "").size());
		assertEquals(2, ColorDao.getInstance(app).queryColorByCondition(2, "100").size());
		File image = new File(Cons.IMAGE_PATH + "case1_original.jpg");
		assertEquals(new File(data, "upload/product/case1_original.jpg").length(), image.length());

		// The copied image is deleted and dialogs are reset, so a restart that synced again would
		// restore the file or show a new ProgressDialog.
		assertTrue(image.delete());
		ShadowDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		// The test waits for the palette map, then sleeps and idles once more so a background sync
		// that had started would have time to run before the asserts.
		idleUntil(() -> !app.getMap().isEmpty());
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(image.exists());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void failedStepEndsTheSyncChainAndClosesTheDialog() throws Exception {
		File step7 = new File(data, "step7.json");
		// Without step7 the sync fails at once, shows the failure toast and closes its dialog.
		assertTrue(step7.renameTo(new File(data, "away.json")));
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> !progressShowing());
		assertEquals("no such step", ShadowToast.getTextOfLatestToast());

		assertTrue(new File(data, "away.json").renameTo(step7));
		// With step6 deleted the chain stops there. Colours stored by earlier steps remain, no
		// categories are stored and the version stays -1, so the next start syncs again.
		assertTrue(new File(data, "step6.json").delete());
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> !progressShowing());
		assertFalse(ColorDao.getInstance(app).queryColorByCondition(2, "100").isEmpty());
		assertTrue(CategoryDao.getInstance(app).queryCategory("Y").isEmpty());
		assertEquals("-1", storedVersion());
	}

	@Test
	public void syncEndsWhenAnImageIsMissingOrThereAreNone() throws Exception {
		// A missing source image must not stop the first sync from storing version 1.
		assertTrue(new File(data, "upload/product/effect_3492.png").delete());
		firstStart();
		assertEquals("1", storedVersion());
		assertFalse(new File(Cons.IMAGE_PATH + "effect_3492.png").exists());

		// With every image name turned into .gif, the version 2 sync has no images to copy and
		// must still finish.
		for (String step : new String[] {"step5.json", "step6.json"}) {
			edit(step, ".png", ".gif");
			edit(step, ".jpg", ".gif");
		}
		Files.writeString(new File(data, "step7.json").toPath(), "{\"version\":\"2\"}");
		// The stored version in the "base_constant" preferences is reset to -1 so the next start
		// syncs again.
		app.getSharedPreferences("base_constant", Context.MODE_PRIVATE).edit().putString("currentVersion", "-1").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> "2".equals(storedVersion()));
		assertFalse(progressShowing());
	}

	@Test
	public void photoFromCameraOrAlbumOpensTheEditor() throws Exception {
		MainActivity activity = firstStart();
		activity.findViewById(R.id.ib_camera).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A camera result with an empty intent opens the editor with type 0 and the camera.jpg
		// uri.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaseEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(0, edit.getIntExtra("type", -1));
		assertTrue(((Uri) edit.getParcelableExtra("uri")).getPath().endsWith("icolor/temp/camera.jpg"));

		Uri picture = Uri.fromFile(new File(data, "upload/product/case1_original.jpg"));
		activity.findViewById(R.id.ib_album).performClick();
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picture));
		edit = shadowOf(activity).getNextStartedActivity();
		// An album result opens the editor with type 1, the picked uri and hasBitmap set.
		assertEquals(1, edit.getIntExtra("type", -1));
		assertEquals(picture, edit.getParcelableExtra("uri"));
		assertTrue(edit.getBooleanExtra("hasBitmap", false));
	}
}
