/*
 * Checks ServerAdaptor's GET and download calls against the local catalogue data. Each listener
 * from record() appends one line per callback, and await() removes them oldest first, so every
 * action is paired with exactly one await. Downloads are judged by the result line and by the file
 * lengths in the image folder.
 */
package comz.nipponpaint.icolor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comz.nipponpaint.icolor.AppTestBase;
import comz.nipponpaint.icolor.util.Cons;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ServerAdaptorTest extends AppTestBase {
	private final List<String> results = new ArrayList<String>();

	/**
	 * Lines read "ok <data>" or "error <code>", which the asserts compare as plain strings.
	 */
	private ServiceSyncListener record() {
		return new ServiceSyncListener() {
			@Override
			public void onSuccess(ActionResponse returnObj) {
				results.add("ok " + returnObj.getData());
			}

			@Override
			public void onError(ActionResponse returnObj) {
				results.add("error " + returnObj.getCode());
			}
		};
	}

	private String await() throws Exception {
		idleUntil(() -> !results.isEmpty());
		return results.remove(0);
	}

	@Test
	public void getSucceedsOnlyOnRetcodeOne() throws Exception {
		// Step 7 succeeds and passes on only the data part. Step 2 fails with code 0, while port
		// 9, with nothing listening, fails with -1.
		ServerAdaptor.getInstance(app).doGetAction("api.php?step=7", record());
		assertEquals("ok {\"version\":\"1\"}", await());
		ServerAdaptor.getInstance(app).doGetAction("api.php?step=2", record());
		assertEquals("error 0", await());
		app.setSERVER_URL("http://127.0.0.1:9");
		ServerAdaptor.getInstance(app).doGetAction("api.php?step=7", record());
		assertEquals("error -1", await());
	}

	@Test
	public void downloadStaysInTheImageFolderAndSkipsFilesItHas() throws Exception {
		ServerAdaptor.getInstance(app).doDownLoadAction("case1_map.jpg", record());
		assertTrue(await().startsWith("ok"));
		assertEquals(new File(data, "upload/product/case1_map.jpg").length(), new File(Cons.IMAGE_PATH, "case1_map.jpg").length());

		// A name that climbs out of the image folder must fail with -1 and leave no file behind.
		ServerAdaptor.getInstance(app).doDownLoadAction("../outside.jpg", record());
		assertEquals("error -1", await());
		assertFalse(new File(Cons.IMAGE_PATH, "../outside.jpg").exists());

		// A four-byte file already in place must survive. The call still succeeds, but the length
		// stays 4 rather than the served image's length.
		FileWriter kept = new FileWriter(new File(Cons.IMAGE_PATH, "case2_map.jpg"));
		kept.write("kept");
		kept.close();
		ServerAdaptor.getInstance(app).doDownLoadAction("case2_map.jpg", record());
		assertTrue(await().startsWith("ok"));
		assertEquals(4, new File(Cons.IMAGE_PATH, "case2_map.jpg").length());

		// A name the server does not have ends in error -1.
		ServerAdaptor.getInstance(app).doDownLoadAction("missing.jpg", record());
		assertEquals("error -1", await());
	}
}
