/*
 * Exercises the app's update check from end to end. Each test stores an installed version of "1"
 * and launches the main activity, then looks at what the version file under the data folder makes
 * the app do. A file that offers version 2 must lead to a dialog, a download service, a toast and
 * an install intent, and the package that intent points to must match the downloaded copy byte for
 * byte. A file that offers the same version, or no file at all, must bring up no dialog.
 */
package comz.nipponpaint.icolor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateCheckTest extends AppTestBase {

	/**
	 * The version must be committed before the activity is built so that the check run at launch
	 * compares against "1". Waiting until the map is non-empty keeps the asserts from racing the
	 * startup work.
	 */
	private MainActivity start() throws Exception {
		app.getSharedPreferences("base_constant", Context.MODE_PRIVATE).edit().putString("currentVersion", "1").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> !app.getMap().isEmpty());
		return activity;
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		MainActivity activity = start();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getText(R.string.alert_title_newversion), shadowOf(dialog).getTitle().toString());
		assertEquals("新版本修正了若干问题，并更新了色卡和案例数据。", shadowOf(dialog).getMessage().toString());

		Intent intent = new Intent(activity, DownloadService.class);
		DownloadService service = Robolectric.setupService(DownloadService.class);
		// Robolectric does not start real services, so binding to this intent is wired to the
		// service's own binder and the click can reach a live DownloadService.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(activity, DownloadService.class), service.onBind(intent));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(app.getText(R.string.toast_new_version_downloading), ShadowToast.getTextOfLatestToast());

		// The install intent comes only after the download, so the test polls for it instead of
		// idling once.
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "icolor/apk/iColor.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The file at the install URI must equal the packaged file served from the data folder.
		assertArrayEquals(Files.readAllBytes(new File(data, "download/iColorconfig/iColor.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionOrMissingFileOffersNothing() throws Exception {
		File info = new File(data, "download/iColorconfig/iColorandroidversionInfo.xml");
		// Changing the offered version from 2 to 1 makes it equal to the stored one, so there is
		// nothing newer.
		Files.writeString(info.toPath(), Files.readString(info.toPath()).replace("<version>2<", "<version>1<"));
		start();
		// No event marks the end of a check that offers nothing, so a fixed pause and an idle give
		// background work time to post a dialog before the null check.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the version file deleted, a fresh launch must stay just as silent.
		assertTrue(info.delete());
		start();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
