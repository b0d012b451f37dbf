/*
 * Runs the app once under Robolectric against a local catalogue server, then prints what the main
 * screen and the first-run sync produced. The settings must point at the server before
 * MainActivity is built. The code then polls the main looper until the sync stores a version, and
 * reads the views, the palette map and the DAO tables.
 */
package comz.nipponpaint.icolor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import comz.nipponpaint.icolor.model.dao.CategoryDao;
import comz.nipponpaint.icolor.model.dao.ColorDao;
import comz.nipponpaint.icolor.model.dao.SampleDao;
import comz.nipponpaint.icolor.model.rsp.CategoryBean;
import comz.nipponpaint.icolor.model.rsp.Color;
import comz.nipponpaint.icolor.model.rsp.ColorBean;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CatalogueServer;

/**
 * The start: Robolectric plays the phone. It starts the catalogue server stand-in, points the app's
 * settings at it, launches MainActivity (the application first), lets the first-run sync finish and
 * prints what the main screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		CatalogueServer server = new CatalogueServer(new File("stubs/server/data"));
		String base = server.start();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Set before the activity is built, so the launch and its sync use the local server and
		// store images in the folder counted at the end.
		app.setSERVER_URL(base);
		Cons.IMAGE_URL = base + "/upload/product/";
		Cons.DOWNLOAD_URL = base + "/download/iColorconfig/";
		Cons.IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/icolor/";

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits at most 60 seconds for the stored currentVersion to leave its default "-1". Each
		// pass runs the main looper's pending tasks and sleeps 50 ms so background work can
		// finish. On time-out it prints whatever is there.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end
				&& "-1".equals(activity.getSharedPreferences("base_constant", Context.MODE_PRIVATE).getString("currentVersion", "-1"))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One more pass runs callbacks posted just as the version changed.
		shadowOf(Looper.getMainLooper()).idle();

		ViewAnimator animator = (ViewAnimator) activity.findViewById(R.id.viewAnimator);
		System.out.println("== " + activity.getString(R.string.app_name) + " main screen ==");
		// Prints only the child the animator currently shows.
		System.out.println("menu:" + labels(animator.getChildAt(animator.getDisplayedChild())));
		int colours = 0;
		for (List<Color> list : app.getMap().values()) colours += list.size();
		System.out.println("palette colours loaded: " + colours);
		System.out.println("synced version: " + activity.getSharedPreferences("base_constant", Context.MODE_PRIVATE).getString("currentVersion", "-1"));
		StringBuilder categories = new StringBuilder();
		// Queries categories for "Y" and then "N", printing each flag with the category's sample
		// count, queried by its id with an empty first argument.
		for (String iscomm : new String[] {"Y", "N"})
			for (CategoryBean bean : CategoryDao.getInstance(app).queryCategory(iscomm))
				categories.append(" ").append(bean.getCate_name()).append("(").append(iscomm).append(", ")
						.append(SampleDao.getInstance(app).querySampleByCategoryId("", bean.getCate_id()).size()).append(" cases)");
		System.out.println("case categories:" + categories);
		StringBuilder series = new StringBuilder();
		// Uses the same walk as the edit screen's colour picker: level 1 with "" gives the top
		// categories, level 2 with a category id gives its series, and level 2 with a series id
		// gives that series' colours, which are counted.
		for (ColorBean top : ColorDao.getInstance(app).queryColorByCondition(1, ""))
			for (ColorBean bean : ColorDao.getInstance(app).queryColorByCondition(2, top.getCate_id()))
				series.append(" ").append(bean.getCate_name()).append("(")
						.append(ColorDao.getInstance(app).queryColorByCondition(2, bean.getCate_id()).size()).append(")");
		System.out.println("colour series:" + series);
		// Expects the image folder to exist, since list() gives null for a missing one.
		System.out.println("images stored: " + new File(Cons.IMAGE_PATH).list().length + " in " + Cons.IMAGE_PATH);
		server.stop();
	}

	/**
	 * Joins the text of every TextView under the view as " [text]" pieces, depth first in child
	 * order. For example, a layout holding TextViews A and B gives " [A] [B]"; other leaf views
	 * add nothing.
	 */
	private static String labels(View view) {
		if (view instanceof TextView) return " [" + ((TextView) view).getText() + "]";
		String text = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text += labels(((ViewGroup) view).getChildAt(i));
		return text;
	}
}
