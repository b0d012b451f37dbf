package comz.nipponpaint.icolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import comz.nipponpaint.icolor.model.dao.DatabaseHelper;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.CatalogueServer;

/**
 * Each test gets the catalogue server stand-in on a copy of its data store, and the app's settings
 * pointed at it. Static singletons that hold a context are reset, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MyApplication app;
	protected File data;
	private CatalogueServer server;

	@Before
	public void startServer() throws Exception {
		Field helper = DatabaseHelper.class.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		Path copy = Files.createTempDirectory("catalogue");
		Path source = new File("stubs/server/data").toPath();
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = copy.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		data = copy.toFile();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		server = new CatalogueServer(data);
		String base = server.start();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setSERVER_URL(base);
		Cons.IMAGE_URL = base + "/upload/product/";
		Cons.DOWNLOAD_URL = base + "/download/iColorconfig/";
		Cons.IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/icolor/";
	}

	/**
	 * The phone's media scanner: for an app of this target SDK, Android turns the camera's file
	 * output into a media Uri by asking it to scan the file. It answers with the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's threads and tasks finish. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a progress dialog, such as the sync's, is still up. */
	protected static boolean progressShowing() {
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
		return false;
	}

	/** Replaces text in a file of the server's data store. */
	protected void edit(String file, String from, String to) throws Exception {
		Path path = new File(data, file).toPath();
		Files.writeString(path, Files.readString(path, StandardCharsets.UTF_8).replace(from, to), StandardCharsets.UTF_8);
	}

	/** The text of a TextView in a row or screen. */
	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected String storedVersion() {
		return app.getSharedPreferences("base_constant", Context.MODE_PRIVATE).getString("currentVersion", "-1");
	}

	/** The first start: MainActivity loads the palette and syncs the catalogue. */
	protected MainActivity firstStart() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> !"-1".equals(storedVersion()) && !app.getMap().isEmpty());
		return activity;
	}
}
